/*
 * Pins the lookups and display text of the module bit, command port, client or server and
 * processor type enums, and the suffix stripping of VerSCMInfo.getVersion.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.interfac.ENodeDeviceProcessorType;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.constant.VerSCMInfo;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EnumsAndVersionTest {

    @Test
    void moduleBitsAndCommandPorts() {
        // Bit 3 maps to the Modbus server and 255 to BIT_MAX, while bit 18 has no module and gives
        // null.
        assertEquals(ModuleBitEnum.BIT_MODBUS_SERVER, ModuleBitEnum.bitToModule(3));
        assertEquals(ModuleBitEnum.BIT_MAX, ModuleBitEnum.bitToModule(255));
        assertNull(ModuleBitEnum.bitToModule(18));
        assertEquals("DNP3 server", ModuleBitEnum.BIT_DNP3_SERVER.toString());
        // The temporary command port is 19000 and the BACnet server's is 19016.
        assertEquals(19000, ModulePortEnum.MODULE_PORT_COMMAND_TEMP.toBinary());
        assertEquals(19016, ModulePortEnum.MODULE_PORT_COMMAND_BACNET_S.toBinary());
    }

    @Test
    void clientServerTypesAndProcessorTypes() {
        assertEquals("Client and server", ENodeModuleClientServerType.CLIENT_AND_SERVER.toString());
        // Only the server-only type adds a suffix in the tree, and the combined type adds none.
        assertEquals(" (S)", ENodeModuleClientServerType.SERVER.getTreeSuffix());
        assertEquals("", ENodeModuleClientServerType.CLIENT_AND_SERVER.getTreeSuffix());
        assertTrue(ENodeModuleClientServerType.CLIENT_AND_SERVER.isClient() && ENodeModuleClientServerType.CLIENT_AND_SERVER.isServer());
        assertFalse(ENodeModuleClientServerType.SERVER.isClient());
        assertEquals(ENodeModuleClientServerType.CLIENT, ENodeModuleClientServerType.fromIsServer(false));
        // The names come back in declaration order.
        assertEquals(Arrays.asList("TQMA28", "X86", "BECKSC1X3"), ENodeDeviceProcessorType.getAllNames());
    }

    @Test
    void theVersionDropsItsSuffix() {
        String version = VerSCMInfo.VERSION;
        try {
            // VERSION is a writable static, and getVersion cuts "1.2-rc" back to "1.2".
            VerSCMInfo.VERSION = "1.2-rc";
            assertEquals("1.2", VerSCMInfo.getVersion());
        } finally {
            // Restoring in finally keeps the changed value from reaching the last assertion and
            // other tests.
            VerSCMInfo.VERSION = version;
        }
        assertEquals("1.31.000", VerSCMInfo.getVersion());
    }
}
