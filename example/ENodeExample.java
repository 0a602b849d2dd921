/*
 * Builds a project tree with one device holding two Ethernet ports and prints each port's address
 * and warning flag before and after ETH2 is given ETH1's address. It then saves an RS485 serial
 * port into a new DOM document and prints it indented. Last, it writes a four-line CSV into a
 * temporary directory, has a BACnet CSV port generate bacnet.ini from it, prints that file and
 * deletes the directory.
 */
import enode.common.comport.ENodeBACNetCSV;
import enode.common.comport.ENodeEthernet;
import enode.common.comport.ENodeSerial;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.generic.AbstractENodeModule;
import enode.common.generic.ENodeHelper;
import enode.common.interfac.ENodeDeviceProcessorType;
import enode.common.interfac.ENodeModuleInformation;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Does a host application's part: builds a project tree with a device and two Ethernet ports,
 * saves a serial port to XML and turns a CSV of BACnet points into bacnet.ini.
 */
public class ENodeExample {

    /** The host's device module. */
    static class GatewayDevice extends AbstractENodeModule {
        /**
         * The superclass gets null, so the constructor fills the inherited module information and
         * tree node itself; the node has empty text and carries this module.
         */
        GatewayDevice() {
            super(null);
            // The device information accepts every processor type name that
            // ENodeDeviceProcessorType lists.
            eNodeModuleInformation = ENodeModuleInformation.newDeviceInformation("Gateway", 1, null, ENodeDeviceProcessorType.getAllNames());
            treeNode = new ENodeTreeNode("", null, this);
        }

        @Override
        public Collection<AENodeDataPoint> getDataPoints() {
            // The device has no data points, so each call returns a new empty list.
            return new ArrayList<>();
        }

        /**
         * Nothing needs saving or refreshing for this device, so this hook and the next do
         * nothing.
         */
        @Override
        public void saveModuleSetting() {
        }

        @Override
        public void updateIPInfomation() {
        }
    }

    public static void main(String[] args) throws Exception {
        ENodeTreeNode root = new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT);
        GatewayDevice device = new GatewayDevice();
        // The device node hangs under the root and the ports under the device, so all three share
        // one tree.
        root.add(device.getTreeNode());
        ENodeEthernet eth1 = new ENodeEthernet("ETH1");
        ENodeEthernet eth2 = new ENodeEthernet("ETH2");
        device.getTreeNode().add(eth1.getTreeNode());
        device.getTreeNode().add(eth2.getTreeNode());
        System.out.println("== Ethernet ports in the project");
        printPorts(eth1, eth2);
        // ETH2 now holds the same address as ETH1, and printPorts shows whether either tree node's
        // message handler then reports a warning.
        eth2.setIpAddress(eth1.getIpAddress());
        System.out.println("== After ETH2 takes the address of ETH1");
        printPorts(eth1, eth2);

        System.out.println("== A serial port saved to XML");
        ENodeSerial serial = new ENodeSerial("COM1", ENodeSerial.CommunicationType.RS485, 1);
        serial.setBaudRate(19200);
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element element = document.createElement("SerialPort");
        document.appendChild(element);
        // The port writes its settings as children of the SerialPort element; the last argument is
        // null.
        serial.saveToXMLElement(document, element, null);
        // A transformer made without a stylesheet copies the document as it is, and INDENT yes
        // puts each element on its own line.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter xml = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(xml));
        System.out.println(xml);

        System.out.println("== bacnet.ini from a CSV of two servers");
        Path directory = Files.createTempDirectory("bacnet");
        Path csv = directory.resolve("points.csv");
        // The CSV has a ten-column header and three point rows with two distinct IP addresses; the
        // Fan row leaves IP, Port, Device, Poll and Timeout empty.
        Files.write(csv, ("IP,Port,Device,Name,Type,Instance,COV,Poll,Timeout,Description\n"
                + "10.0.0.5,47808,5,Temp,Analog Input,1,0.5,1000,3000,Room temperature\n"
                + ",,,Fan,Binary Output,2,0,,,Fan on\n"
                + "10.0.0.6,47808,6,Pump,Binary Input,3,0,2000,3000,Pump running\n").getBytes(StandardCharsets.UTF_8));
        ENodeBACNetCSV bacnet = new ENodeBACNetCSV("BACnet");
        bacnet.setCsv_path(csv.toString());
        // bacnet.ini is written into the given directory, where the next line reads it back.
        bacnet.generIni(directory.toString());
        System.out.println(new String(Files.readAllBytes(directory.resolve("bacnet.ini")), StandardCharsets.UTF_8));
        ENodeHelper.deleteDirectory(directory, false);
    }

    /**
     * Each port prints as its name and address, followed by "(warning)" when its tree node's
     * message handler reports a warning.
     */
    private static void printPorts(ENodeEthernet... ports) {
        for (ENodeEthernet port : ports) {
            System.out.println(port.getName() + " " + port.getIpAddress()
                    + (port.getTreeNode().getENodeUserMessageHandler().hasWarning() ? " (warning)" : ""));
        }
    }
}
