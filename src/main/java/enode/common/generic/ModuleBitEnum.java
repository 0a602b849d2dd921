/*
 * Lists module kinds, each bound to a fixed number: 0 to 17 in declaration order, plus BIT_MAX at
 * 255. toString turns the number into a localized label by looking up a bundle key that matches
 * the constant's name, and bitToModule maps a number back to its constant.
 */
package enode.common.generic;

import java.util.ResourceBundle;

public enum ModuleBitEnum {
    BIT_MODBUS_MASTER(0),
    BIT_MODBUS_SLAVE(1),
    BIT_MODBUS_CLIENT(2),
    BIT_MODBUS_SERVER(3),
    BIT_DNP3_MASTER(4),
    BIT_DNP3_SLAVE(5),
    BIT_DNP3_CLIENT(6),
    BIT_DNP3_SERVER(7),
    BIT_101_MASTER(8),
    BIT_101_SLAVE(9),
    BIT_103_MASTER(10),
    BIT_103_SLAVE(11),
    BIT_104_CLIENT(12),
    BIT_104_SERVER(13),
    BIT_61850_CLIENT(14),
    BIT_61850_SERVER(15),
    BIT_PROFIBUS_SLAVE(16),
    BIT_PROFINET_SERVER(17),

    BIT_MAX(255);

    /**
     * The number that bitToModule matches and toString switches on.
     */
    public final int bit_offset;

    ModuleBitEnum(int bit_offset) {
        this.bit_offset = bit_offset;
    }

    @Override
    public String toString() {
        // The bundle is fetched anew on each call.
        final ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();
        // Each case's key equals the constant's name, so a constant added without its own case
        // here falls through to default and shows its raw name.
        switch (this.bit_offset) {
            case 0:
                return eNodeInterfaceBundle.getString("BIT_MODBUS_MASTER");
            case 1:
                return eNodeInterfaceBundle.getString("BIT_MODBUS_SLAVE");
            case 2:
                return eNodeInterfaceBundle.getString("BIT_MODBUS_CLIENT");
            case 3:
                return eNodeInterfaceBundle.getString("BIT_MODBUS_SERVER");
            case 4:
                return eNodeInterfaceBundle.getString("BIT_DNP3_MASTER");
            case 5:
                return eNodeInterfaceBundle.getString("BIT_DNP3_SLAVE");
            case 6:
                return eNodeInterfaceBundle.getString("BIT_DNP3_CLIENT");
            case 7:
                return eNodeInterfaceBundle.getString("BIT_DNP3_SERVER");
            case 8:
                return eNodeInterfaceBundle.getString("BIT_101_MASTER");
            case 9:
                return eNodeInterfaceBundle.getString("BIT_101_SLAVE");
            case 10:
                return eNodeInterfaceBundle.getString("BIT_103_MASTER");
            case 11:
                return eNodeInterfaceBundle.getString("BIT_103_SLAVE");
            case 12:
                return eNodeInterfaceBundle.getString("BIT_104_CLIENT");
            case 13:
                return eNodeInterfaceBundle.getString("BIT_104_SERVER");
            case 14:
                return eNodeInterfaceBundle.getString("BIT_61850_CLIENT");
            case 15:
                return eNodeInterfaceBundle.getString("BIT_61850_SERVER");
            case 16:
                return eNodeInterfaceBundle.getString("BIT_PROFIBUS_SLAVE");
            case 17:
                return eNodeInterfaceBundle.getString("BIT_PROFINET_SERVER");
            case 255:
                return eNodeInterfaceBundle.getString("BIT_MAX");
            default:
                return name();
        }
    }

    /**
     * Linear scan of all constants; e.g. 12 gives BIT_104_CLIENT, while 18 matches nothing and
     * gives null, which callers must handle.
     */
    public static ModuleBitEnum bitToModule(final int bit) {
        for (ModuleBitEnum checked : values()) {
            if (checked.bit_offset == bit) {
                return checked;
            }
        }
        return null;//not found.
    }
}
