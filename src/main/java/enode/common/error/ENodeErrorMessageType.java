/*
 * Lists the outcome categories for error messages. toString swaps the constant name for text
 * looked up in the interface resource bundle under a fixed key.
 */
package enode.common.error;

import enode.common.generic.ENodeLocaliser;

import java.util.ResourceBundle;

public enum ENodeErrorMessageType {
    NO_ERROR,
    ERROR,
    CANCELLED,
    INTERRUPTED;

    @Override
    public String toString() {
        ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();
        switch (this) {
            case NO_ERROR:
                // The key has a space, "NO ERROR", unlike the constant name.
                return eNodeInterfaceBundle.getString("NO ERROR");
            case ERROR:
                return eNodeInterfaceBundle.getString("ERROR");
            case CANCELLED:
                return eNodeInterfaceBundle.getString("CANCELLED");
            case INTERRUPTED:
                return eNodeInterfaceBundle.getString("INTERRUPTED");
        }
        // Reached only if a constant has no case above, since the switch needs a return after it.
        return name();
    }
    
}
