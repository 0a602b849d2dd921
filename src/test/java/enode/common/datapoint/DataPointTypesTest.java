/*
 * Checks the enum constants that describe a data point: their display text from the localisation
 * bundle, the numeric codes used in binary form with the reverse lookup, and simple classification
 * flags such as integer type and command.
 */
package enode.common.datapoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DataPointTypesTest {

    @Test
    void dataTypesHaveLocalisedNamesAndBinaryCodes() {
        assertEquals("Float 32", ENodeDataPointDataType.FLOAT_32.toString());
        assertEquals("Integer 16", ENodeDataPointDataType.SIGNED_16.toString());
        assertEquals("Data type", ENodeDataPointDataType.getTitle());
        assertEquals(1, ENodeDataPointDataType.SINGLE_BIT.getBinaryObjectClass());
        assertEquals(10, ENodeDataPointDataType.SIGNED_64.getBinaryObjectClass());
        assertEquals(13, ENodeDataPointDataType.FLOAT_32.getBinaryObjectClass());
        // This round trip over every constant shows that fromBinary inverts getBinaryObjectClass,
        // so each code has to stay unique across the enum.
        for (ENodeDataPointDataType type : ENodeDataPointDataType.values()) {
            assertEquals(type, ENodeDataPointDataType.fromBinary(type.getBinaryObjectClass()));
        }
        // Code 11 lies between SIGNED_64's 10 and FLOAT_32's 13 but belongs to no constant, so
        // fromBinary returns null instead of throwing.
        assertNull(ENodeDataPointDataType.fromBinary(11));
        assertTrue(ENodeDataPointDataType.SIGNED_64.isIntegerType());
        assertFalse(ENodeDataPointDataType.FLOAT_32.isIntegerType());
    }

    @Test
    void exchangeTypesHaveLocalisedNamesAndOutputCodes() {
        assertEquals("Command (single stage)", ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE.toString());
        // Unlike the other constants shown, PROTCOL_NODE's toString yields its own constant name,
        // spelled as it stands.
        assertEquals("PROTCOL_NODE", ENodeDataPointExchangeType.PROTCOL_NODE.toString());
        assertEquals("Select before operate", ENodeDataPointExchangeType.COMMAND_MULTI_STAGE.toStringDirectOperateStyle());
        assertEquals("Exchange type", ENodeDataPointExchangeType.getTitle());
        assertEquals(0, ENodeDataPointExchangeType.DATA.getObjectOutputBinary());
        assertEquals(1, ENodeDataPointExchangeType.PROTCOL_NODE.getObjectOutputBinary());
        // PROTCOL_NODE reports itself as a command, and its output code is 1, where DATA's is 0.
        assertTrue(ENodeDataPointExchangeType.PROTCOL_NODE.isCommand());
        // XCARE prints as a single asterisk.
        assertEquals("*", ENodeByteOrder.XCARE.toString());
    }
}
