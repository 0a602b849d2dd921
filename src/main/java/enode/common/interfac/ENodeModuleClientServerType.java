package enode.common.interfac;

import enode.common.generic.ENodeLocaliser;

import java.util.ResourceBundle;

/**
 * A module inside the application can be either or both of a client or server.
 *
 */
public enum ENodeModuleClientServerType {
    CLIENT, SERVER, CLIENT_AND_SERVER;

    @Override
    public String toString() {

        ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();

        switch (this) {
            case CLIENT:
                return eNodeInterfaceBundle.getString("Client");
            case SERVER:
                return eNodeInterfaceBundle.getString("Server");
            case CLIENT_AND_SERVER:
                return eNodeInterfaceBundle.getString("ClientAndServer");
            default:
                return this.name();
        }
    }

    /**
     * @return A string that, when added to the end of a module name, indicates
     * whether it is a client or a server.
     */
    public String getTreeSuffix() {

        switch (this) {
            case CLIENT:
                return " (C)";
            case SERVER:
                return " (S)";
            case CLIENT_AND_SERVER:
                return "";

            default:
                return this.name();
        }
    }

    public boolean isClient() {
        return this == ENodeModuleClientServerType.CLIENT
                || this == ENodeModuleClientServerType.CLIENT_AND_SERVER;
    }

    public boolean isServer() {
        return this == ENodeModuleClientServerType.SERVER
                || this == ENodeModuleClientServerType.CLIENT_AND_SERVER;
    }

    public static ENodeModuleClientServerType fromIsClient(boolean isClient) {
        return isClient ? ENodeModuleClientServerType.CLIENT : ENodeModuleClientServerType.SERVER;
    }

    public static ENodeModuleClientServerType fromIsServer(boolean isServer) {
        return fromIsClient(!isServer);
    }

}
