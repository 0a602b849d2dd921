/*
 * Writes data points and references into a DOM element with getSaveData and reads them back with
 * the static load methods. The tests check which fields survive, which ones get defaults, and how
 * a mapped point's ID is stored in the reference's element. Each loader takes the owner module as
 * an argument, so a loaded object belongs to the module passed in, not to the one it was saved
 * from.
 */
package enode.common.datapoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import enode.common.TestSupport;
import enode.common.TestSupport.Id;
import enode.common.TestSupport.Module;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class DataPointXmlTest {

    /**
     * The two modules have different names, so a test can tell which owner a loaded object
     * received.
     */
    private final Module client = new Module("Modbus (C)");
    private final Module server = new Module("Modbus (S)");

    /**
     * Creates a fresh root element named "Point" and lets the object write into it, passing that
     * element's own document so any nodes it creates belong to the same DOM.
     */
    private static Element save(AENodeDataPoint point) {
        Element element = TestSupport.newRootElement("Point");
        point.getSaveData(element.getOwnerDocument(), element);
        return element;
    }

    @Test
    void aPointAndItsReferenceSaveAndLoad() {
        ENodeDataPoint saved = new ENodeDataPoint(client, "Pump", ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.UNSIGNED_16, 4, 2);
        saved.setDescription("Pump running");
        // setID accepts only the registered security object; the ID 2, 3, 40 is later read back as
        // the text "2:3:40".
        saved.setID(new Id(2, 3, 40), TestSupport.idSecurityObject());
        Element element = save(saved);

        // The point was saved under client but loaded with server, and the assertion below shows
        // the owner comes from the argument.
        ENodeDataPoint loaded = ENodeDataPoint.loadSaveData(element, server);
        assertSame(server, loaded.getOwnerModule());
        assertEquals("Pump", loaded.getTagName());
        assertEquals("Pump running", loaded.getDescription());
        assertEquals(ENodeDataPointExchangeType.DATA, loaded.getExchangeType());
        assertEquals(ENodeDataPointDataType.UNSIGNED_16, loaded.getDataType());
        // The constructor's trailing 4 and 2 come back as the range and the function type.
        assertEquals(Integer.valueOf(4), loaded.getRange());
        assertEquals(Integer.valueOf(2), loaded.getFunctiontype());
        assertEquals("2:3:40", ENodeDataPoint.loadIDString(element));

        ENodeDataPointReference reference = new ENodeDataPointReference(server, point -> true);
        reference.setRequiredDataType(ENodeDataPointDataType.UNSIGNED_16);
        // Mapping before saving makes the reference's element carry the real point's ID, which
        // loadMappedID returns as "2:3:40".
        saved.addMapping(reference);
        Element referenceElement = save(reference);
        assertEquals("2:3:40", ENodeDataPointReference.loadMappedID(referenceElement));
        ENodeDataPointReference loadedReference = ENodeDataPointReference.loadSaveData(referenceElement, client, true);
        // Only the required data type was set before saving, so the required exchange type loads
        // as null.
        assertEquals(ENodeDataPointDataType.UNSIGNED_16, loadedReference.getRequiredDataType());
        assertNull(loadedReference.getRequiredExchangeType());
        assertSame(client, loadedReference.getOwnerModule());
    }

    @Test
    void multiStageCommandsLoadAsSingleStageAndMissingRangeAndFunctionGetDefaults() {
        ENodeDataPoint saved = new ENodeDataPoint(client, "Cmd", ENodeDataPointExchangeType.COMMAND_MULTI_STAGE, ENodeDataPointDataType.DOUBLE_BIT);
        saved.setID(new Id(2, 2, 1), TestSupport.idSecurityObject());
        Element element = save(saved);
        // Without the range attribute the loader falls back to range 1; the four-argument
        // constructor set no function type, so that loads as null.
        element.removeAttribute("range");

        // The point was saved as a multi-stage command but loads as a single-stage one.
        ENodeDataPoint loaded = ENodeDataPoint.loadSaveData(element, client);
        assertEquals(ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE, loaded.getExchangeType());
        assertEquals(Integer.valueOf(1), loaded.getRange());
        assertNull(loaded.getFunctiontype());
    }

    @Test
    void aReferenceSavedWithoutAMappingHasNoMappedId() {
        ENodeDataPointReference reference = new ENodeDataPointReference(server, point -> true);
        reference.setRequiredExchangeType(ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE);
        Element element = save(reference);
        // No mapping was made, so the element holds no mapped ID and loadMappedID gives null.
        assertNull(ENodeDataPointReference.loadMappedID(element));
        ENodeDataPointReference loaded = ENodeDataPointReference.loadSaveData(element, server, false);
        assertEquals(ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE, loaded.getRequiredExchangeType());
        assertNull(loaded.getRequiredDataType());
    }
}
