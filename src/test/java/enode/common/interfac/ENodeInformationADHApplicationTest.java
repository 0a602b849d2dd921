/*
 * Checks how an ADH application picks its ports and what it takes back from a saved XML element. A
 * port supplier built on an AtomicInteger hands out consecutive numbers, so the consumer port gets
 * the first free port and the command port gets the next one, unless a nonzero command port is
 * passed in. After a save, loading with the project flag true restores the saved ports, ID and
 * LED. Loading with the flag false keeps the new object's own ports, ID and default LED, and still
 * reads the description.
 */
package enode.common.interfac;

import static org.junit.jupiter.api.Assertions.assertEquals;

import enode.common.TestSupport;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ENodeInformationADHApplicationTest {

    private static ENodeInformationADHApplication newApplication(int applicationID, int firstFreePort, int commandPort) {
        // getAndIncrement returns the current value before raising it, so each draw gets the next
        // number: 20000 first, then 20001.
        AtomicInteger nextFreePort = new AtomicInteger(firstFreePort);
        return new ENodeInformationADHApplication(new ArrayList<>(), applicationID, nextFreePort::getAndIncrement, commandPort);
    }

    @Test
    void portsComeFromTheSupplierUnlessACommandPortIsGiven() {
        ENodeInformationADHApplication application = newApplication(5, 20000, 0);
        assertEquals(20000, application.getConsumerPort());
        assertEquals(20001, application.getCommandPort());
        assertEquals(18, application.getApplicationIDBinary());
        // A nonzero command port is used as given, here 19003, and is not drawn from the supplier.
        assertEquals(19003, newApplication(5, 20000, 19003).getCommandPort());
    }

    @Test
    void xmlLoadKeepsPortsAndIdUnlessAProjectIsLoading() {
        ENodeInformationADHApplication saved = newApplication(5, 20000, 19003);
        saved.setName("Modbus (S)");
        saved.setDescription("Plant");
        saved.setApplicationClass(4);
        saved.setLED(ENodeDeviceSettings.LED.LED_C);
        saved.setClockSyncPriority(2);
        Element element = TestSupport.newRootElement("Application");
        saved.saveToXMLElement(element.getOwnerDocument(), element);

        ENodeInformationADHApplication project = newApplication(9, 30000, 0);
        // The new object was built with ID 9 and ports starting at 30000, so each value checked
        // below comes from the element and not from its constructor.
        project.loadFromXMLElement(element, true);
        assertEquals(20000, project.getConsumerPort());
        assertEquals(19003, project.getCommandPort());
        assertEquals(5, project.getApplicationID());
        assertEquals(7, project.getLED());
        assertEquals("Modbus (S)", project.getName());
        assertEquals("Plant", project.getDescription());
        assertEquals(4, project.getApplicationClass());
        assertEquals(2, project.getClockSyncPriority());

        ENodeInformationADHApplication pasted = newApplication(9, 30000, 0);
        // The values 30000 and 30001 come from this object's own supplier, which shows that the
        // saved 20000 and 19003 were not taken over.
        pasted.loadFromXMLElement(element, false);
        assertEquals(30000, pasted.getConsumerPort());
        assertEquals(30001, pasted.getCommandPort());
        assertEquals(9, pasted.getApplicationID());
        assertEquals(0, pasted.getLED());
        assertEquals("Plant", pasted.getDescription());
    }
}
