/*
 * Tests the editor that rewrites a template line by line, replacing a ParameterValue line only
 * when it directly follows a ParameterName line for a known key. Also tests the builder that
 * assembles an application's default parameters from device and application settings.
 */
package enode.common.generateconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import enode.common.comport.ENodeEthernet;
import enode.common.interfac.ENodeDeviceSettings;
import enode.common.interfac.ENodeInformationADHApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ENodeConfigFileEditorTest {

    @Test
    void valuesFollowingTheirNameLineInTheSameBlockAreReplaced() throws IOException {
        // Each ParameterValue line directly after ParameterName=X takes parameter X's value. LED's
        // value line comes after a blank line, so it stays at 3.
        String template = "[Application]\n"
                + "ParameterName=Name\n"
                + "ParameterValue=old\n"
                + "ParameterName=Other\n"
                + "ParameterValue=kept\n"
                + "ParameterName=LED\n"
                + "\n"
                + "ParameterValue=3\n";
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("Name", "Pump 1");
        parameters.put("LED", 5);
        parameters.put("Missing", 1);
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // replaceSingleFile writes the result to output with CRLF line ends, although the input
        // used bare newlines. It returns the parameters it did not use: LED, whose value line was
        // not adjacent, and Missing, which has no name line.
        Map<String, Object> unused = new ENodeConfigFileEditor(new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8)))
                .replaceSingleFile(parameters, output);
        assertEquals("[Application]\r\n"
                + "ParameterName=Name\r\n"
                + "ParameterValue=Pump 1\r\n"
                + "ParameterName=Other\r\n"
                + "ParameterValue=kept\r\n"
                + "ParameterName=LED\r\n"
                + "\r\n"
                + "ParameterValue=3\r\n", output.toString("UTF-8"));
        Map<String, Object> expectedUnused = new HashMap<>();
        expectedUnused.put("LED", 5);
        expectedUnused.put("Missing", 1);
        assertEquals(expectedUnused, unused);
    }

    @Test
    void theDefaultParametersComeFromDeviceAndApplicationSettings() {
        ENodeDeviceSettings device = new ENodeDeviceSettings();
        device.setDeviceID(4);
        device.setCommandPort(12000);
        // The lambda supplies the consumer port 20000, and 19001 becomes the command port, while
        // the device's own command port 12000 ends up as the database port.
        ENodeInformationADHApplication application = new ENodeInformationADHApplication(new ArrayList<>(), 2, () -> 20000, 19001);
        application.setName("DNP3 (S)");
        application.setDescription("Station");

        Map<String, Object> parameters = ENodeConfigFileEditor.getDefaultParameterMapADHApplication(null, device, application);
        // Without an Ethernet channel on the device, the IP address is an empty string.
        assertEquals("", parameters.get(ENodeConfigFileEditor.IP_ADDRESS));
        assertEquals(1, parameters.get(ENodeConfigFileEditor.APPLICATION_ENABLED));
        assertEquals("DNP3 (S)", parameters.get(ENodeConfigFileEditor.NAME));
        assertEquals("Station", parameters.get(ENodeConfigFileEditor.DESCRIPTION));
        assertEquals(4, parameters.get(ENodeConfigFileEditor.CFE_NO));
        assertEquals(20000, parameters.get(ENodeConfigFileEditor.CONSUMER_PORT));
        assertEquals(19001, parameters.get(ENodeConfigFileEditor.COMMAND_PORT));
        assertEquals(12000, parameters.get(ENodeConfigFileEditor.DATABASE_PORT));
        assertEquals(3, parameters.get(ENodeConfigFileEditor.APP_CLASS));
        assertEquals(15, parameters.get(ENodeConfigFileEditor.APP_NUMBER));
        // Besides the values traced from the settings, the map holds fixed class and number
        // entries, ten entries in all.
        assertEquals(10, parameters.size());

        // Once the device has an Ethernet channel, the IP address entry comes from that channel.
        ENodeEthernet ethernet = new ENodeEthernet("ETH1");
        device.setAdhEthernetChannel(ethernet);
        assertEquals("192.168.1.2", ENodeConfigFileEditor.getDefaultParameterMapADHApplication(null, device, application)
                .get(ENodeConfigFileEditor.IP_ADDRESS));
    }
}
