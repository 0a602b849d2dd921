/*
 * Tests the conversion of a CSV point list into a bacnet.ini file, and the XML round trip of
 * ENodeBACNetCSV settings. Each CSV case goes through the generIni helper, which writes the header
 * plus rows into a JUnit temporary directory and runs the port's generIni into that same
 * directory. The helper then parses the result back into ordered sections, so assertions can check
 * both the order of section names and single keys. The expected layout is BACNET_GATEWAY first,
 * then each BACNET_DEV<n> server section followed by its BACNET_DEV<n>_<m> point sections.
 */
package enode.common.comport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport;
import enode.common.TestSupport.Configurer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class ENodeBACNetCSVTest {

    /**
     * Ten columns. In the first test, a row whose IP, Port and Device are blank is expected to
     * belong to the server on the row above.
     */
    private static final String HEADER = "IP,Port,Device,Name,Type,Instance,COV,Poll,Timeout,Description\n";

    @TempDir
    Path directory;

    /** Writes the CSV, runs generIni and reads bacnet.ini back as sections of keys, in file order. */
    private Map<String, Map<String, String>> generIni(String csvRows) throws IOException {
        Path csv = directory.resolve("points.csv");
        Files.write(csv, (HEADER + csvRows).getBytes(StandardCharsets.UTF_8));
        ENodeBACNetCSV bacnet = new ENodeBACNetCSV("BACnet");
        bacnet.setCsv_path(csv.toString());
        // This id is what the tests expect back as DEV_INSTANCE in the gateway section.
        bacnet.setBacnetId(77);
        bacnet.generIni(directory.toString());

        String ini = new String(Files.readAllBytes(directory.resolve("bacnet.ini")), StandardCharsets.UTF_8);
        // The file must end with CRLF. Splitting on "\r\n" then drops the trailing empty string,
        // so no empty line reaches the parser below.
        assertTrue(ini.endsWith("\r\n"));
        // LinkedHashMap keeps file order, which the first and last tests rely on when they read
        // keySet.
        Map<String, Map<String, String>> sections = new LinkedHashMap<>();
        Map<String, String> section = null;
        // Every line that is not a bracketed header must be key=value and come after a header.
        // Otherwise section is null, or indexOf gives -1, and the test fails with an exception.
        // The key ends at the first '=', so a value may itself contain '='.
        for (String line : ini.split("\r\n")) {
            if (line.startsWith("[")) {
                section = new LinkedHashMap<>();
                sections.put(line.substring(1, line.length() - 1), section);
            } else {
                section.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        return sections;
    }

    @Test
    void aCsvOfPointsBecomesTheGatewayHeaderAndASectionPerServerAndPoint() throws IOException {
        // Two servers with three points in all. Temp and the blank-address Fan row form DEV0
        // (MAP_START 0, OBJ_NUM 2), and Level forms DEV1, which starts at 2. MAP_IDX_<type> counts
        // points per object type: two Analog Inputs (type 0) give MAP_IDX_0 = 2, and one Binary
        // Output (type 4) gives MAP_IDX_4 = 1. Fan is the second point overall, so its MAP_IDX is
        // 1. Level is the second Analog Input, so its MAP_OBJECT_INSTANCE is 1. Both Fan and Level
        // have a blank Poll column and are expected to take 1000 from Temp, even across servers.
        // Fan's name is prefixed with its server's device number 5.
        Map<String, Map<String, String>> ini = generIni(
                "10.0.0.5,47808,5,Temp,Analog Input,1,0.5,1000,3000,Room\n"
                + ",,,Fan,Binary Output,2,0,,,Fan on\n"
                + "10.0.0.6,47809,6,Level,Analog Input,3,1.5,,2000,Tank\n");
        assertEquals(new ArrayList<>(java.util.Arrays.asList("BACNET_GATEWAY", "BACNET_DEV0", "BACNET_DEV0_0", "BACNET_DEV0_1",
                "BACNET_DEV1", "BACNET_DEV1_0")), new ArrayList<>(ini.keySet()));
        Map<String, String> gateway = ini.get("BACNET_GATEWAY");
        assertEquals("77", gateway.get("DEV_INSTANCE"));
        assertEquals("2", gateway.get("BACNET_DEV_NUM"));
        assertEquals("3", gateway.get("OBJ_NUM"));
        assertEquals("2", gateway.get("MAP_IDX_0"));
        assertEquals("1", gateway.get("MAP_IDX_4"));

        assertEquals("0", ini.get("BACNET_DEV0").get("MAP_START"));
        assertEquals("2", ini.get("BACNET_DEV0").get("OBJ_NUM"));
        assertEquals("2", ini.get("BACNET_DEV1").get("MAP_START"));
        assertEquals("47809", ini.get("BACNET_DEV1").get("PORT_NUM"));

        Map<String, String> fan = ini.get("BACNET_DEV0_1");
        assertEquals("5_Fan", fan.get("OBJ_NAME"));
        assertEquals("4", fan.get("OBJECT_TYPE"));
        assertEquals("1000", fan.get("POLL_INTVL"));
        assertEquals("1", fan.get("MAP_IDX"));
        Map<String, String> level = ini.get("BACNET_DEV1_0");
        assertEquals("1", level.get("MAP_OBJECT_INSTANCE"));
        assertEquals("1000", level.get("POLL_INTVL"));
        assertEquals("Tank", level.get("DESCRIPTION"));
    }

    @Test
    void anUnknownTypeNameCountsAsAnalogInput() throws IOException {
        // The unknown type "Thermometer" is expected as OBJECT_TYPE 0 and is counted under
        // MAP_IDX_0.
        Map<String, Map<String, String>> ini = generIni("10.0.0.5,47808,5,X,Thermometer,1,0,100,100,x\n");
        assertEquals("0", ini.get("BACNET_DEV0_0").get("OBJECT_TYPE"));
        assertEquals("1", ini.get("BACNET_GATEWAY").get("MAP_IDX_0"));
    }

    @Test
    void aBlankTimeoutFollowedByADescriptionReusesThePreviousTimeout() throws IOException {
        // Fan leaves Poll and Timeout blank but has a Description. The timeout is expected to be
        // carried from Temp (3000), and the description must not shift into the timeout column.
        Map<String, Map<String, String>> ini = generIni(
                "10.0.0.5,47808,5,Temp,Analog Input,1,0,1000,3000,Room\n"
                + ",,,Fan,Binary Output,2,0,,,Fan on\n");
        assertEquals("3000", ini.get("BACNET_DEV0_1").get("RESP_TIMEOUT"));
        assertEquals("Fan on", ini.get("BACNET_DEV0_1").get("DESCRIPTION"));
    }

    @Test
    void aBlankLineIsSkipped() throws IOException {
        // The trailing "\n\n" leaves an empty row. OBJ_NUM 1 shows that this row adds no point.
        Map<String, Map<String, String>> ini = generIni("10.0.0.5,47808,5,Temp,Analog Input,1,0,1000,3000,Room\n\n");
        assertEquals("1", ini.get("BACNET_GATEWAY").get("OBJ_NUM"));
    }

    @Test
    void xmlSaveThenLoadKeepsTheSettingsAndTheCsvPath() {
        ENodeBACNetCSV saved = new ENodeBACNetCSV("BACnet");
        saved.setBacnetIp("10.1.1.9");
        saved.setBacnetId(77);
        saved.setServerName("Plant");
        saved.setBacnetPort(47809);
        saved.setBacnetServerDescription("Boiler house");
        saved.setReSubPeriod(9);
        saved.setSendingCOV(true);
        saved.setUsername("operator");
        saved.setPassword("secret");
        saved.setMaxSupport(64);
        saved.setCsv_path("points.csv");
        Element element = TestSupport.newRootElement("BACnet");
        // The port writes into the root element of a fresh document, and loadFromXMLElement reads
        // that same element back.
        saved.saveToXMLElement(element.getOwnerDocument(), element, null);

        ENodeBACNetCSV loaded = new ENodeBACNetCSV();
        // Configurer(true) makes the load run as part of a project load.
        loaded.loadFromXMLElement(element, new Configurer(true));
        // The expected values are listed in the same order as the getters below, so the name given
        // to the constructor comes first.
        assertEquals(Arrays.asList("BACnet", "10.1.1.9", 77, "Plant", 47809, "Boiler house", 9, true, "operator", "secret", 64, "points.csv"),
                Arrays.asList(loaded.getName(), loaded.getBacnetIp(), loaded.getBacnetId(), loaded.getServerName(), loaded.getBacnetPort(),
                        loaded.getBacnetServerDescription(), loaded.getReSubPeriod(), loaded.isSendingCOV(), loaded.getUsername(),
                        loaded.getPassword(), loaded.getMaxSupport(), loaded.getCsv_path()));
    }

    @Test
    void serversAreWrittenInCsvOrderSoEachRangeHoldsItsPoints() throws IOException {
        StringBuilder rows = new StringBuilder();
        // Twelve servers with one Binary Input each. Server i is at 10.0.1.(i+1) with device
        // number i. Sorted as text, BACNET_DEV10 would follow BACNET_DEV1, so finding it at index
        // 10 shows that servers keep CSV order. Server i's range starts at i, and its single point
        // has MAP_IDX i.
        for (int server = 0; server < 12; server++) {
            rows.append("10.0.1.").append(server + 1).append(",47808,").append(server).append(",P,Binary Input,1,0,100,100,d\n");
        }
        Map<String, Map<String, String>> ini = generIni(rows.toString());
        ArrayList<String> serverSections = new ArrayList<>();
        for (String name : ini.keySet()) {
            if (name.matches("BACNET_DEV\\d+")) {
                serverSections.add(name);
            }
        }
        assertEquals("BACNET_DEV10", serverSections.get(10));
        for (int server = 0; server < 12; server++) {
            assertEquals(String.valueOf(server), ini.get("BACNET_DEV" + server).get("MAP_START"));
            assertEquals(String.valueOf(server), ini.get("BACNET_DEV" + server + "_0").get("MAP_IDX"));
        }
    }
}
