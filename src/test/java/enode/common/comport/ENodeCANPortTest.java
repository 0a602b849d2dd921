/*
 * Checks that ENodeCANPort keeps its baud rate within the allowed list, and that an XML save and
 * load restores the name, rate, rate list and port number.
 */
package enode.common.comport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import enode.common.TestSupport;
import enode.common.TestSupport.Configurer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ENodeCANPortTest {

    @Test
    void aBaudRateOutsideANewListSnapsToItsFirstEntry() {
        // The second constructor argument is what getBinaryPortNumber is expected to return after
        // the round trip.
        ENodeCANPort can = new ENodeCANPort("CAN1", 2);
        can.setAvailableBaudRates(Arrays.asList(125000, 250000));
        // The current rate is expected to become 125000, the first entry of the new list.
        assertEquals(125000, can.getBaudRate());
        can.setBaudRate(250000);
        can.setAvailableBaudRates(Arrays.asList(250000, 500000));
        assertEquals(250000, can.getBaudRate());
    }

    @Test
    void xmlSaveThenLoadKeepsBaudRateListAndPortNumber() {
        ENodeCANPort saved = new ENodeCANPort("CAN1", 2);
        saved.setAvailableBaudRates(Arrays.asList(125000, 250000));
        // The list is set before the rate so that 250000 is allowed when it is set.
        saved.setBaudRate(250000);
        Element element = TestSupport.newRootElement("CAN");
        saved.saveToXMLElement(element.getOwnerDocument(), element, null);

        ENodeCANPort loaded = new ENodeCANPort();
        loaded.loadFromXMLElement(element, new Configurer(true));
        assertEquals("CAN1", loaded.getName());
        assertEquals(250000, loaded.getBaudRate());
        assertEquals(2, loaded.getBinaryPortNumber());
        assertEquals(Arrays.asList(125000, 250000), new ArrayList<>(loaded.getAvailableBaudRates()));
    }
}
