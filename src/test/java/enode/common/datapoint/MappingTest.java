/*
 * Exercises the link between real data points and references. It covers which pairs may map, how
 * adding and removing a mapping updates both sides, and what a module's rejectMultipleMappings
 * flag does. It also covers how type changes affect existing mappings and how changes on the real
 * point are fired again as property events of the reference. JUnit builds a new instance for each
 * test method, so the fields start unmapped every time.
 */
package enode.common.datapoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport;
import enode.common.TestSupport.Id;
import enode.common.TestSupport.Module;
import enode.common.generic.ENodeLocaliser;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MappingTest {

    private final Module client = new Module("Modbus (C)");
    private final Module server = new Module("Modbus (S)");
    /**
     * A FLOAT_32 data point owned by the client module; the reference below belongs to the server
     * and accepts any point through its acceptance function.
     */
    private final ENodeDataPoint real = new ENodeDataPoint(client, "T1", ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.FLOAT_32);
    private final ENodeDataPointReference reference = new ENodeDataPointReference(server, point -> true);

    @Test
    void aRealPointAndAReferenceMapAndUnmap() {
        assertTrue(real.canMapWith(reference));
        real.addMapping(reference);
        assertSame(real, reference.getReference());
        assertEquals(Arrays.asList(reference), real.getMappedList());
        assertTrue(reference.isMappedWith(real));
        // Once mapped, the reference reports the real point's tag name "T1" as its own.
        assertEquals("T1", reference.getTagName());

        // removeMapping works from the reference side too; called again from the real side it
        // returns false, because the link is already gone.
        assertTrue(reference.removeMapping(real));
        assertFalse(real.isMapped());
        assertFalse(reference.hasReference());
        assertFalse(real.removeMapping(reference));
    }

    @Test
    void canMapWithFollowsKindsRequiredTypesAndTheAcceptanceFunction() {
        ENodeDataPoint otherReal = new ENodeDataPoint(server, "T2", ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.FLOAT_32);
        // Two real points cannot map, and neither can two references; only a real point paired
        // with a reference can.
        assertFalse(real.canMapWith(otherReal));
        assertFalse(reference.canMapWith(new ENodeDataPointReference(client, point -> true)));

        // Each requirement set on the reference must match the real point. SINGLE_BIT against
        // FLOAT_32 fails, COMMAND_SINGLE_STAGE against DATA fails, and with both matching the pair
        // is accepted.
        reference.setRequiredDataType(ENodeDataPointDataType.SINGLE_BIT);
        assertFalse(reference.canMapWith(real));
        reference.setRequiredDataType(ENodeDataPointDataType.FLOAT_32);
        reference.setRequiredExchangeType(ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE);
        assertFalse(reference.canMapWith(real));
        reference.setRequiredExchangeType(ENodeDataPointExchangeType.DATA);
        assertTrue(reference.canMapWith(real));
        // The acceptance function is checked as well: "T1" does not start with "X". A null
        // function refuses the pair too, rather than accepting every point.
        reference.setMappingAcceptanceRequirement(point -> point.getTagName().startsWith("X"));
        assertFalse(reference.canMapWith(real));
        reference.setMappingAcceptanceRequirement(null);
        assertFalse(reference.canMapWith(real));
    }

    @Test
    void anIncompatiblePairIsRefusedWithTheBundleMessage() {
        ENodeDataPoint otherReal = new ENodeDataPoint(server, "T2", ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.FLOAT_32);
        // The message is the bundle pattern formatted with both points, and the refused call
        // leaves the real point unmapped.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> real.addMapping(otherReal));
        assertEquals(MessageFormat.format(ENodeLocaliser.getInterfaceBundle().getString("CANNOT MAP POINTS {0}, {1}"), real, otherReal),
                refused.getMessage());
        assertTrue(refused.getMessage().startsWith("Cannot map points"));
        assertFalse(real.isMapped());
    }

    @Test
    void aModuleThatRejectsSeveralMappingsKeepsOneReferencePerRealPoint() {
        ENodeDataPointReference second = new ENodeDataPointReference(server, point -> true);
        // The server module rejects several mappings, so adding second replaces reference:
        // reference loses its link and only second stays.
        real.addMapping(reference);
        real.addMapping(second);
        assertEquals(Arrays.asList(second), real.getMappedList());
        assertNull(reference.getReference());

        // With the flag cleared, third and fourth both join, appended after second in the order
        // they were added.
        Module tolerant = new Module("DNP3 (S)");
        tolerant.rejectMultipleMappings = false;
        ENodeDataPointReference third = new ENodeDataPointReference(tolerant, point -> true);
        ENodeDataPointReference fourth = new ENodeDataPointReference(tolerant, point -> true);
        real.addMapping(third);
        real.addMapping(fourth);
        assertEquals(Arrays.asList(second, third, fourth), real.getMappedList());
    }

    @Test
    void createNewMappingMapsOnceAndThenRefuses() {
        // createNewMapping builds a reference in the given module that is already linked to real;
        // once linked, it refuses another real point.
        ENodeDataPointReference created = real.createNewMapping(server);
        assertSame(real, created.getReference());
        assertSame(server, created.getOwnerModule());
        ENodeDataPoint otherReal = new ENodeDataPoint(client, "T2", ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.FLOAT_32);
        assertFalse(created.canMapWith(otherReal));
    }

    @Test
    void typeChangesDropMappingsButADataTypeChangeKeepsThem() {
        real.addMapping(reference);
        // Changing to a different data type returns true and keeps the mapping; repeating the same
        // type returns false because nothing changed.
        assertTrue(real.changeDataType(ENodeDataPointDataType.SIGNED_16));
        assertTrue(real.isMappedWith(reference));
        assertFalse(real.changeDataType(ENodeDataPointDataType.SIGNED_16));

        // An exchange type change drops the mapping on both sides.
        assertTrue(real.changeExchangeType(ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE));
        assertFalse(real.isMapped());
        assertFalse(reference.hasReference());

        real.addMapping(reference);
        // Both values already equal the current types, so changePointType reports no change; the
        // next call changes both types and drops the mapping again.
        assertFalse(real.changePointType(ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE, ENodeDataPointDataType.SIGNED_16));
        assertTrue(real.changePointType(ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.SINGLE_BIT));
        assertFalse(real.isMapped());
        // A null exchange type is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> real.changePointType(null, ENodeDataPointDataType.SINGLE_BIT));
    }

    @Test
    void aChangeOfTheRealPointReachesListenersOfItsReference() {
        ArrayList<String> heard = new ArrayList<>();
        // Each entry records the property name and whether the event's source is the reference
        // itself. This shows that events starting on the real point are fired again with the
        // reference as their source.
        reference.addPropertyChangeListener(evt -> heard.add(evt.getPropertyName() + "@" + (evt.getSource() == reference)));
        real.addMapping(reference);
        // Mapping fires the three events in this order: mappedList, then tagName, then pointType.
        assertEquals(Arrays.asList("mappedList@true", "tagName@true", "pointType@true"), heard);
        heard.clear();
        real.changeDataType(ENodeDataPointDataType.UNSIGNED_8);
        real.setTagName("T9");
        assertEquals(Arrays.asList("pointType@true", "tagName@true"), heard);

        heard.clear();
        real.removeMapping(reference);
        // After unmapping, only the three events of the removal are heard; the later data type
        // change of the real point no longer reaches the reference.
        real.changeDataType(ENodeDataPointDataType.UNSIGNED_16);
        assertEquals(Arrays.asList("mappedList@true", "tagName@true", "pointType@true"), heard);
    }

    @Test
    void onlyTheRegisteredSecurityObjectMaySetAnId() {
        Id id = new Id(1, 13, 7);
        // Any object other than the registered one is refused, and registering a new security
        // object once one is set throws as well.
        assertThrows(RuntimeException.class, () -> real.setID(id, new Object()));
        real.setID(id, TestSupport.idSecurityObject());
        assertEquals("1:13:7", real.getPointIdentifier());
        real.addMapping(reference);
        // A mapped reference reports the real point's identifier as its own.
        assertEquals("1:13:7", reference.getPointIdentifier());
        assertThrows(RuntimeException.class, () -> ENodeDataPoint.setSetIdSecurityObject(new Object()));
    }
}
