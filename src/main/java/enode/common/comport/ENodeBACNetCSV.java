/*
 * Holds the settings of a BACnet gateway port in the module tree and turns a CSV point list into a
 * bacnet.ini file. The settings round-trip through XML attributes and also fill the ini's
 * [BACNET_GATEWAY] section. generIni resets the parse state and feeds each row after the header to
 * parser. parser builds BacnetServer entries, per-server Device lists and per-type counts in
 * shared fields. writetoFile then emits one global section, one section per server and one per
 * point from that state. Rows depend on order: a row with an empty first column belongs to the
 * last server row above it.
 */
package enode.common.comport;

import enode.common.comport.GUI.ENodeBACNetCSVDefaultPanel;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventListener;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.usermessage.IENodeUserMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ENodeBACNetCSV extends ENodeCommunicationPort {

    protected String bacnetIp = "192.1.1.2";
    protected int bacnetId = 1001;
    protected String serverName = "Enode Test Server Name";
    protected int bacnetPort = 47808;
    protected String bacnetServerDescription = "Server Description";
    protected int reSubPeriod = 3;
    protected boolean sendingCOV = false;
    protected String username = "";
    protected String password = "";
    protected int maxSupport = 128;
    protected String csv_path = "";

    public String getCsv_path() {
        return csv_path;
    }

    public void setCsv_path(String csv_path) {
        this.csv_path = csv_path;
    }





    public String getBacnetIp() {
        return bacnetIp;
    }

    public void setBacnetIp(String bacnetIp) {
        this.bacnetIp = bacnetIp;
    }

    public int getBacnetId() {
        return bacnetId;
    }

    public void setBacnetId(int bacnetId) {
        this.bacnetId = bacnetId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getBacnetPort() {
        return bacnetPort;
    }

    public void setBacnetPort(int bacnetPort) {
        this.bacnetPort = bacnetPort;
    }

    public String getBacnetServerDescription() {
        return bacnetServerDescription;
    }

    public void setBacnetServerDescription(String bacnetServerDescription) {
        this.bacnetServerDescription = bacnetServerDescription;
    }

    public int getReSubPeriod() {
        return reSubPeriod;
    }

    public void setReSubPeriod(int reSubPeriod) {
        this.reSubPeriod = reSubPeriod;
    }

    public boolean isSendingCOV() {
        return sendingCOV;
    }

    public void setSendingCOV(boolean sendingCOV) {
        this.sendingCOV = sendingCOV;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getMaxSupport() {
        return maxSupport;
    }

    public void setMaxSupport(int maxSupport) {
        this.maxSupport = maxSupport;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }




    public ENodeBACNetCSV(){
        this("?CSV?");
    }

    public ENodeBACNetCSV(String baseName) {
        super(baseName);
        setDefaultImages("eNodeIconEthernet.png");
        // Instance field initializers run after super returns and before this line, so
        // selfTreeNodeListener is already set when it is registered here.
        getTreeNode().addENodeModuleEventListener(selfTreeNodeListener);
    }

    public boolean isComplete(){
        return true;
    }

    private boolean hasTreeNodeWarning() {
        return getTreeNode().getENodeUserMessageHandler().hasWarning();
    }

    /**
     * Prints the type of each event raised by this port's own tree node.
     */
    private final ENodeModuleEventListener selfTreeNodeListener = (final ENodeModuleEvent evt) -> {
        System.out.println("Rex received event " + evt.getEventType().toString());
        switch (evt.getEventType()) {
        }
    };
    private final PropertyChangeListener otherPortPropertyChangeListener = (final PropertyChangeEvent pce) -> {

    };

    @Override
    public JPanel getDefaultPanel() {
        return new ENodeBACNetCSVDefaultPanel(this);
    }

    @Override
    public int getMaximumNumberOfChildren() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // The name attribute, then the BACnet fields and csv_path, each under its field name.
        super.saveToXMLElement(document, element, eNodeModuleConfigurer);
        element.setAttribute("bacnetIp", bacnetIp);
        element.setAttribute("bacnetId", String.valueOf(bacnetId));
        element.setAttribute("serverName", serverName);
        element.setAttribute("bacnetPort", String.valueOf(bacnetPort));
        element.setAttribute("bacnetServerDescription", bacnetServerDescription);
        element.setAttribute("reSubPeriod", String.valueOf(reSubPeriod));
        element.setAttribute("sendingCOV", String.valueOf(sendingCOV));
        element.setAttribute("username", username);
        element.setAttribute("password", password);
        element.setAttribute("maxSupport", String.valueOf(maxSupport));
        element.setAttribute("csv_path", csv_path);
        return element;
    }

    @Override
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        super.loadFromXMLElement(element, eNodeModuleConfigurer);
        // An element saved with the name alone keeps the declared defaults.
        if (element.hasAttribute("bacnetIp")) {
            bacnetIp = element.getAttribute("bacnetIp");
            // Once bacnetIp is present, the other attributes are expected too. getAttribute
            // returns an empty string for a missing one, and parseInt on that throws
            // NumberFormatException, leaving the fields before it already overwritten.
            bacnetId = Integer.parseInt(element.getAttribute("bacnetId"));
            serverName = element.getAttribute("serverName");
            bacnetPort = Integer.parseInt(element.getAttribute("bacnetPort"));
            bacnetServerDescription = element.getAttribute("bacnetServerDescription");
            reSubPeriod = Integer.parseInt(element.getAttribute("reSubPeriod"));
            sendingCOV = Boolean.parseBoolean(element.getAttribute("sendingCOV"));
            username = element.getAttribute("username");
            password = element.getAttribute("password");
            maxSupport = Integer.parseInt(element.getAttribute("maxSupport"));
            csv_path = element.getAttribute("csv_path");
        }
    }

    public boolean isSameIncludingName(ENodeEthernet other) {
        return false;
    }

    private enum EthernetWarnings implements IENodeUserMessage {

        WARNING;

        @Override
        public String getUserMessage() {
            return null;
        }

        @Override
        public boolean isWarning() {
            return true;
        }
        
    }

    //for writing to .ini file
    static class Device {

        /**
         * One CSV point. name is the server's device instance joined to the object name by an
         * underscore, type is the code from strToValueType, mapObjectInstance is the point's
         * ordinal among points of the same type, and map_idx is its ordinal among all points.
         */
        String name;
        int type;
        int instance;
        int mapObjectInstance;
        String property;
        float covInc;  // reference 7 of CSV
        int pollIntvl; // reference 8 of CSV
        int respTimeout;// reference 9 of CSV
        int map_idx;
        String desp = ""; // reference 10 of CSV

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getInstance() {
            return instance;
        }

        public void setInstance(int instance) {
            this.instance = instance;
        }

        public int getMapObjectInstance() {
            return mapObjectInstance;
        }

        public void setMapObjectInstance(int mapObjectInstance) {
            this.mapObjectInstance = mapObjectInstance;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public float getCovInc() {
            return covInc;
        }

        public void setCovInc(float covInc) {
            this.covInc = covInc;
        }

        public int getPollIntvl() {
            return pollIntvl;
        }

        public void setPollIntvl(int pollIntvl) {
            this.pollIntvl = pollIntvl;
        }

        public int getRespTimeout() {
            return respTimeout;
        }

        public void setRespTimeout(int respTimeout) {
            this.respTimeout = respTimeout;
        }

        public int getMap_idx() {
            return map_idx;
        }

        public void setMap_idx(int map_idx) {
            this.map_idx = map_idx;
        }

        public String getDesp() {
            return desp;
        }

        public void setDesp(String desp) {
            this.desp = desp;
        }

    }

    static class BacnetServer {

        /**
         * One server row. name is generated as BACNET_DEV plus the number of servers before it,
         * and serves as the ini section name and the key in both server maps.
         */
        String name;
        String ip;
        int port;
        int dev_instance;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getDev_instance() {
            return dev_instance;
        }

        public void setDev_instance(int dev_instance) {
            this.dev_instance = dev_instance;
        }

    }

    /**
     * Maps a type code to the number of points of that type seen so far. The current count becomes
     * the next point's mapObjectInstance, and after parsing each entry is written as a MAP_IDX_
     * line.
     */
    private HashMap<Integer, Integer> hashMapValueTypeCount = new HashMap<Integer, Integer>();
    /**
     * Keyed by generated server name; the insertion order fixes the order of server sections and
     * their MAP_START values.
     */
    private HashMap<String, BacnetServer> hashMapServer = new LinkedHashMap<String, BacnetServer>(); // CSV order
    /**
     * Each server's points in row order, appended by parser under the key of the latest server
     * row.
     */
    private HashMap<String, ArrayList<Device>> hashMapServerDeviceList = new HashMap<String, ArrayList<Device>>();
    /**
     * The temp_ fields carry state across rows: the latest server row's instance and name, and the
     * last poll interval and timeout given. generIni resets all of them first.
     */
    private int temp_dev_instance;
    private int total_instance_count = 0;
    private String temp_server_name; // current server name
    private int temp_interval = 0;
    private int temp_timeout = 0;
    /**
     * The object type column must match this text exactly: case-sensitive, with no trimming, so "
     * Analog Input" falls to the default branch.
     */
    private static final String ANALOG_INPUT = "Analog Input";
    private static final String ANALOG_OUTPUT = "Analog Output";
    private static final String ANALOG_VALUE = "Analog Value";
    private static final String BINARY_INPUT = "Binary Input";
    private static final String BINARY_OUTPUT = "Binary Output";
    private static final String BINARY_VALUE = "Binary Value";
    private static final String MULTI_INPUT = "Multi-State Input";
    private static final String MULTI_OUTPUT = "Multi-State Output";
    private static final String MULTI_VALUE = "Multi-State Value";

    //open csv file
    public void generIni(String dest_path) {
        // Clearing first makes a second call rebuild the ini from scratch instead of adding to the
        // previous parse's servers and counts.
        total_instance_count = 0;
        temp_interval = 0;
        temp_timeout = 0;
        temp_dev_instance = 0;
        temp_server_name = "";
        hashMapValueTypeCount.clear();
        hashMapServer.clear();
        hashMapServerDeviceList.clear();
        int lineNum = 1;
        FileReader fr = null;
        String line = "";
        try {
            fr = new FileReader(csv_path);
            BufferedReader br = new BufferedReader(fr);
            
            while ((line = br.readLine()) != null) {
                // lineNum starts at 1, so the header line is read but never parsed.
                if (lineNum > 1) {
                    parser(line);
                }
                lineNum++;
            }
            br.close();
            fr.close();
            // Runs only after the whole CSV has been parsed. dest_path names the folder, and
            // bacnet.ini is created inside it.
            writetoFile(dest_path+"/bacnet.ini");
        } catch (FileNotFoundException e) {
            // A missing CSV prints a trace and returns without writing; the finally block still
            // runs before the return.
            e.printStackTrace();
            return;
        } catch (IOException e) {
        } finally {
            // Closed here as well, so a row that fails to parse does not leave the CSV open.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
            System.out.println("end");
        }
    
        // Reached only after a normal run: the FileNotFoundException branch returns before it, and
        // an unchecked exception skips it.
        System.out.println("  ------------- gen ini -------");
    }

    //write to ini file
    private void writetoFile(String dest_path) {
        System.out.print("   bacnet path = " + dest_path);
        try {
            FileWriter myWriter = new FileWriter(dest_path);
            // Each line ends in CRLF. Besides the port's own settings, BACNET_DEV_NUM is the
            // number of server rows and OBJ_NUM is the number of points.
            myWriter.write("[BACNET_GATEWAY]\r\n");
            myWriter.write("CFG_VERSION=1.00\r\n");
            myWriter.write("ENV_BACNET_IFACE=eth1\r\n");
            myWriter.write("IP_ADDR=" + bacnetIp + "\r\n");
            myWriter.write("PORT_NUM=" + bacnetPort + "\r\n");
            myWriter.write("DEV_NAME=" + serverName + "\r\n");   
            myWriter.write("USERNAME=" + username + "\r\n"); 
            myWriter.write("PASSWORD=" + password + "\r\n"); 
            myWriter.write("DEV_INSTANCE=" + bacnetId + "\r\n");
            myWriter.write("DESCRIPTION=" + bacnetServerDescription + "\r\n");
            myWriter.write("RESUB_TIME=" + reSubPeriod + "\r\n");
            myWriter.write("COV_CONFIRM=" + (sendingCOV ? 1 : 0) + "\r\n");
            myWriter.write("MAX_APDU=1476\r\n");
            myWriter.write("BACNET_DEV_NUM=" + hashMapServer.size() + "\r\n");
            myWriter.write("OBJ_NUM=" + total_instance_count + "\r\n");
            // The keys are sorted so the MAP_IDX_ lines come out by ascending type code. E.g. two
            // Analog Input points and one Binary Value give MAP_IDX_0=2 then MAP_IDX_5=1.
            List<Integer> list = new ArrayList<>(hashMapValueTypeCount.keySet());

            Collections.sort(list);
            //write the object count of each value type, sorted by type
            Iterator it = list.iterator();
            int idx;
            while (it.hasNext()) {
                idx = (int) it.next();
                myWriter.write("MAP_IDX_" + idx + "=" + hashMapValueTypeCount.get(idx) + "\r\n");
            }
            
            //write each device server infomation
            it = hashMapServer.keySet().iterator();
            // A running offset of each server's first point. A server's rows sit together in the
            // CSV, so a point's MAP_IDX equals MAP_START plus its index. Servers with 2 and 3
            // points get MAP_START 0 and 2, and the second server's points get MAP_IDX 2, 3 and 4.
            int map_start = 0;
            while (it.hasNext()) {
                BacnetServer tmpServer = hashMapServer.get(it.next());
                // The list is found under the same generated name the server was stored with, so
                // every stored server has one.
                ArrayList<Device> tmpDeviceList = hashMapServerDeviceList.get(tmpServer.name);
                myWriter.write("[" + tmpServer.name + "]\r\n");
                myWriter.write("PORT_NUM=" + tmpServer.port + "\r\n");
                myWriter.write("IP_ADDR=" + tmpServer.ip + "\r\n");
                myWriter.write("DEV_INSTANCE=" + tmpServer.dev_instance + "\r\n");

                myWriter.write("MAP_START=" + map_start + "\r\n");
                myWriter.write("OBJ_NUM=" +tmpDeviceList.size() + "\r\n");
                map_start+=tmpDeviceList.size() ;
                //write a device point
                for (int i = 0; i < tmpDeviceList.size(); i++) {
                    // Point sections take the server's name plus a zero-based index within that
                    // server, e.g. [BACNET_DEV1_0].
                    myWriter.write("[" + tmpServer.name + "_" + i + "]\r\n");
                    myWriter.write("OBJ_NAME=" + tmpDeviceList.get(i).getName() + "\r\n");
                    myWriter.write("OBJECT_TYPE=" + tmpDeviceList.get(i).getType() + "\r\n");
                    myWriter.write("OBJECT_INSTANCE=" + tmpDeviceList.get(i).getInstance() + "\r\n");
                    myWriter.write("MAP_OBJECT_INSTANCE=" + tmpDeviceList.get(i).getMapObjectInstance() + "\r\n");
                    myWriter.write("PROPERTY=85,111\r\n");
                    myWriter.write("OBJ_COV_INC=" + tmpDeviceList.get(i).getCovInc() + "\r\n");
                    myWriter.write("POLL_INTVL=" + tmpDeviceList.get(i).getPollIntvl() + "\r\n");
                    myWriter.write("RESP_TIMEOUT=" + tmpDeviceList.get(i).getRespTimeout() + "\r\n");
                    myWriter.write("MAP_IDX=" + tmpDeviceList.get(i).getMap_idx() + "\r\n");

                    myWriter.write("DESCRIPTION=" + tmpDeviceList.get(i).getDesp() + "\r\n");

                }

            }
            myWriter.close();
        } catch (IOException e) {
            // A missing folder or a failed write leaves generIni, as a bad row does.
            throw new UncheckedIOException(e);
        }
    }

    //parser each data line of .csv file 
    private void parser(String str_line) {
        // Columns are: 0 server IP, 1 port, 2 device instance, 3 object name, 4 type, 5 object
        // instance, 6 COV increment, 7 poll interval, 8 response timeout, 9 description. Columns 3
        // to 6 are needed on every row. There is no quoting, so a comma inside a field shifts the
        // columns after it.
        String[] ary = str_line.split(",");
        // split drops trailing empty strings, so a row of only commas gives length 0 and is
        // skipped. A blank line gives one element and is skipped too.
        if (ary.length > 0 && !str_line.trim().isEmpty()) {
            //check server
            if (!ary[0].isEmpty()) {
                // A non-empty first column starts a new server, and its port and instance must
                // then parse as integers.
                BacnetServer server = new BacnetServer();
                server.setIp(ary[0]);
                server.setPort(Integer.parseInt(ary[1]));
                server.setDev_instance(Integer.parseInt(ary[2]));
                // The name is taken before the put, so servers become BACNET_DEV0, BACNET_DEV1 and
                // so on in CSV order. A repeated IP still makes a separate server.
                server.setName("BACNET_DEV" + hashMapServer.size());
                temp_server_name = server.getName();
                temp_dev_instance = server.getDev_instance();
                
                hashMapServer.put(server.getName(), server);
                
                hashMapServerDeviceList.put(server.getName(), new ArrayList<Device>());
            }
            //add a device 
            Device device = new Device();
            //name = temp_dev_instance + Object Name
            device.setName(temp_dev_instance + "_" + ary[3]);

            // Unrecognised type text is counted as code 0.
            device.setType(strToValueType(ary[4]));

            device.setInstance(Integer.parseInt(ary[5]));
            // The point's zero-based position across the whole CSV, taken before the increment.
            device.setMap_idx(total_instance_count);
            total_instance_count++;
            device.setProperty("85,111");
            device.setCovInc(Float.parseFloat(ary[6]));
            // A blank or absent poll interval reuses the last one given, or 0 if none has been
            // given yet. Rows with 60, blank and 30 get 60, 60 and 30.
            if (ary.length > 7 && !ary[7].isEmpty()) {
                device.setPollIntvl(Integer.parseInt(ary[7]));
                temp_interval = device.getPollIntvl();
            } else {
                device.setPollIntvl(temp_interval);
            }
            // A blank or absent response timeout likewise inherits the previous row's value.
            if (ary.length > 8 && !ary[8].isEmpty()) {
                device.setRespTimeout(Integer.parseInt(ary[8]));
                temp_timeout = device.getRespTimeout();
            } else {
                device.setRespTimeout(temp_timeout);
            }
            
            if (ary.length > 9) {
                device.setDesp(ary[9]);
            }
            
 
            // Points of one type are numbered 0, 1, 2 and so on across all servers, with the count
            // kept one ahead.
            if (!this.hashMapValueTypeCount.containsKey(device.getType())) {
                device.setMapObjectInstance(0);
                this.hashMapValueTypeCount.put(device.getType(), 1);
            } else {
                int tempValueCnt = this.hashMapValueTypeCount.get(device.getType());
                device.setMapObjectInstance(tempValueCnt);
                this.hashMapValueTypeCount.put(device.getType(), tempValueCnt + 1);
               
            }

            // A server row must come before any point row; otherwise temp_server_name is empty, no
            // list exists under it, and get returns null.
            hashMapServerDeviceList.get(temp_server_name).add(device);
        }

    }

    //convert string to Value type 
    private int strToValueType(String str_type) {
        int value = 0;
        // Nine texts map to the codes in the cases. Anything else prints a message and yields 0,
        // the same code as Analog Input.
        switch (str_type) {
            case ANALOG_INPUT:
                value = 0;
                break;
            case ANALOG_OUTPUT:
                value = 1;
                break;
            case ANALOG_VALUE:
                value = 2;
                break;
            case BINARY_INPUT:
                value = 3;
                break;
            case BINARY_OUTPUT:
                value = 4;
                break;
            case BINARY_VALUE:
                value = 5;
                break;
            case MULTI_INPUT:
                value = 13;
                break;
            case MULTI_OUTPUT:
                value = 14;
                break;
            case MULTI_VALUE:
                value = 19;
                break;
            default:
                System.out.println("error no type");
                return 0;
 
        }
        return value;
    }
}
