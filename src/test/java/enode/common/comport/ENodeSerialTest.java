/*
 * Tests how ENodeSerial keeps its settings within its allowed lists, the RS485 limit on flow
 * control, and its XML round trip. saveAndLoad saves into a fresh document and loads into a
 * no-argument instance with a configurer that reports a project load. Each round-trip test
 * therefore compares the loaded port against the values set on the original.
 */
package enode.common.comport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport;
import enode.common.TestSupport.Configurer;
import enode.common.comport.ENodeSerial.CommunicationType;
import enode.common.comport.ENodeSerial.FlowControl;
import enode.common.comport.ENodeSerial.Parity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ENodeSerialTest {

    private static ENodeSerial saveAndLoad(ENodeSerial saved) {
        Element element = TestSupport.newRootElement("Serial");
        saved.saveToXMLElement(element.getOwnerDocument(), element, null);
        ENodeSerial loaded = new ENodeSerial();
        loaded.loadFromXMLElement(element, new Configurer(true));
        return loaded;
    }

    @Test
    void aValueOutsideANewListSnapsToItsFirstEntry() {
        // 115200 is not in [19200, 38400], so it becomes 19200. EVEN is in the new parity list, so
        // it stays even though it is not first. Stop bits 2 is not in [1], so it becomes 1.
        ENodeSerial serial = new ENodeSerial();
        serial.setBaudRate(115200);
        serial.setParity(Parity.EVEN);
        serial.setStopBits(2);
        serial.setAvailableBaudRates(new ArrayList<>(Arrays.asList(19200, 38400)));
        serial.setAvailableParities(new ArrayList<>(Arrays.asList(Parity.ODD, Parity.EVEN)));
        serial.setAvailableStopBits(new ArrayList<>(Arrays.asList(1)));
        assertEquals(19200, serial.getBaudRate());
        assertEquals(Parity.EVEN, serial.getParity());
        assertEquals(1, serial.getStopBits());
    }

    @Test
    void rs485AllowsOnlyFlowControlNone() {
        ENodeSerial serial = new ENodeSerial();
        serial.setFlowControl(FlowControl.HARDWARE);
        // Flow control is set to HARDWARE before switching to RS485. The switch forces it to NONE
        // and narrows the allowed list to NONE. Switching back to RS232 restores every FlowControl
        // value, in enum order.
        serial.setCommunicationType(CommunicationType.RS485);
        assertEquals(FlowControl.NONE, serial.getFlowControl());
        assertEquals(Arrays.asList(FlowControl.NONE), serial.getAvailableFlowControl());
        serial.setCommunicationType(CommunicationType.RS232);
        assertEquals(Arrays.asList(FlowControl.values()), serial.getAvailableFlowControl());
    }

    @Test
    void xmlSaveThenLoadKeepsSettingsListsAndTimings() {
        // The arguments are the name, the allowed communication types, and the port value 3 that
        // getPortBinaryValue returns. The baud list is set before the rate so that 14400 is
        // allowed.
        ENodeSerial saved = new ENodeSerial("COM2", Arrays.asList(CommunicationType.RS232, CommunicationType.RS422), 3);
        saved.setCommunicationType(CommunicationType.RS422);
        saved.setAvailableBaudRates(new ArrayList<>(Arrays.asList(14400, 57600)));
        saved.setBaudRate(14400);
        saved.setDataBits(7);
        saved.setStopBits(2);
        saved.setParity(Parity.ODD);
        saved.setFlowControl(FlowControl.XON_XOFF);
        saved.setAvailableDataBits(new ArrayList<>(Arrays.asList(7)));
        saved.getSerialCommunicationSettings().setMessageTimeout(250);
        saved.getSerialCommunicationSettings().setCharacterRetries(4);

        ENodeSerial loaded = saveAndLoad(saved);
        assertEquals("COM2", loaded.getName());
        assertEquals(CommunicationType.RS422, loaded.getCommunicationType());
        assertEquals(Arrays.asList(CommunicationType.RS232, CommunicationType.RS422), loaded.getAvailableCommunicationTypes());
        assertEquals(14400, loaded.getBaudRate());
        assertEquals(Arrays.asList(14400, 57600), loaded.getAvailableBaudRates());
        assertEquals(7, loaded.getDataBits());
        assertEquals(Arrays.asList(7), loaded.getAvailableDataBits());
        assertEquals(2, loaded.getStopBits());
        assertEquals(Parity.ODD, loaded.getParity());
        assertEquals(FlowControl.XON_XOFF, loaded.getFlowControl());
        assertEquals(3, loaded.getPortBinaryValue());
        assertEquals(250, loaded.getSerialCommunicationSettings().getMessageTimeout());
        assertEquals(4, loaded.getSerialCommunicationSettings().getCharacterRetries());
        // The pre-transmission delay is never set, and it is expected to load as 10. The
        // default-rate flag stays false because 14400 is in the saved list.
        assertEquals(10, loaded.getSerialCommunicationSettings().getPreTransmissionDelay());
        assertFalse(loaded.getisBaudRateDefault());
    }

    @Test
    void aSavedBaudRateTheListLacksLoadsAs9600() {
        // Per the test name, the default list lacks 14400, so the load falls back to 9600 and sets
        // the default-rate flag.
        ENodeSerial saved = new ENodeSerial();
        saved.setBaudRate(14400);
        ENodeSerial loaded = saveAndLoad(saved);
        assertEquals(9600, loaded.getBaudRate());
        assertTrue(loaded.getisBaudRateDefault());
    }
}
