/*
 * Checks that ENodeLocaliser.setAutoClient presets the answer to whether a newly added application
 * is a client or a server, so askNewApplicationClientOrServer returns without a dialog. A preset
 * of 1 gives CLIENT and 0 gives SERVER, and each preset answers one question only.
 */
package enode.common.interfac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import enode.common.TestSupport.Device;
import enode.common.TestSupport.Module;
import enode.common.comport.ENodeEthernet;
import enode.common.comport.ENodeSerial;
import enode.common.events.ENodeModuleEventHandler;
import enode.common.generic.ENodeLocaliser;

import java.awt.HeadlessException;

import org.junit.jupiter.api.Test;

class ClientOrServerQuestionTest {

    @Test
    void aPresetAnswersOneQuestionWithoutADialog() {
        // Builds a device with serial port COM1 and Ethernet port ETH1. An existing Modbus server
        // sits on ETH1, and the new Modbus application goes under COM1.
        Device device = new Device("Gateway");
        ENodeSerial serial = new ENodeSerial("COM1", ENodeSerial.CommunicationType.RS485, 1);
        ENodeEthernet ethernet = new ENodeEthernet("ETH1");
        device.getTreeNode().add(serial.getTreeNode());
        device.getTreeNode().add(ethernet.getTreeNode());
        ethernet.getTreeNode().add(new Module("Modbus (S)").getTreeNode());
        Module added = new Module("Modbus");
        serial.getTreeNode().add(added.getTreeNode());
        ENodeModuleEventHandler handler = new ENodeModuleEventHandler();

        ENodeLocaliser.setAutoClient(1);
        // The preset of 1 answers CLIENT, even with a null third argument.
        assertEquals(ENodeModuleClientServerType.CLIENT, ENodeLocaliser.askNewApplicationClientOrServer(added, handler, null));
        ENodeLocaliser.setAutoClient(0);
        assertEquals(ENodeModuleClientServerType.SERVER, ENodeLocaliser.askNewApplicationClientOrServer(added, handler, "Modbus"));
        // The preset is used up: the next question would need a dialog, which a headless run cannot show.
        assertThrows(HeadlessException.class, () -> ENodeLocaliser.askNewApplicationClientOrServer(added, handler, null));
    }
}
