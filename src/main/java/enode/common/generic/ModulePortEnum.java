/*
 * Lists module command ports and turns each into a port number by its position.
 */
package enode.common.generic;

public enum ModulePortEnum {
    MODULE_PORT_COMMAND_TEMP,
    MODULE_PORT_COMMAND_MODBUS_C,
    MODULE_PORT_COMMAND_MODBUS_S,
    MODULE_PORT_COMMAND_101_C,
    MODULE_PORT_COMMAND_101_S,
    MODULE_PORT_COMMAND_103_C,
    MODULE_PORT_COMMAND_103_S,
    MODULE_PORT_COMMAND_104_C,
    MODULE_PORT_COMMAND_104_S,
    MODULE_PORT_COMMAND_61850_C,
    MODULE_PORT_COMMAND_61850_S,
    MODULE_PORT_COMMAND_DNP3_C,
    MODULE_PORT_COMMAND_DNP3_S,
    MODULE_PORT_COMMAND_PROFIBUS_C,
    MODULE_PORT_COMMAND_PROFIBUS_S,
    MODULE_PORT_COMMAND_BACNET_C,
    MODULE_PORT_COMMAND_BACNET_S,
    ;

    /**
     * Command ports are numbered consecutively from 19000 in declaration order.
     */
    public int toBinary() {
        // E.g. MODULE_PORT_COMMAND_TEMP gives 19000 and MODULE_PORT_COMMAND_BACNET_S, at ordinal
        // 16, gives 19016; reordering or inserting constants shifts the numbers.
        return 19000 + ordinal();
    }

}
