/*
 * Wraps a list of ENodeErrorMessage objects in a checked exception. The string and single-message
 * constructors both chain down to the collection constructor, which copies the given messages into
 * this exception's own list. getMessage reports that list's toString, so each message's own
 * formatting is shown.
 */
package enode.common.error;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A type of exception to use for holding ENodeErrorMessages for checked
 * errors.
 */
public class ENodeCheckedException extends Exception {
    private ArrayList<ENodeErrorMessage> errorMessages = new ArrayList<>();
    
    public ENodeCheckedException(String errorMessage) {
        this(new ENodeErrorMessage(errorMessage));
    }
    
    public ENodeCheckedException(ENodeErrorMessage errorMessage) {
        this(Arrays.asList(errorMessage));
    }
    
    public ENodeCheckedException(Collection<ENodeErrorMessage> errorMessages) {
        this.errorMessages.addAll(errorMessages);
    }
    
    /**
     * Returns the field itself rather than a copy, so callers can add to the messages after the
     * exception is built.
     */
    public ArrayList<ENodeErrorMessage> getErrorMessages() {
        return errorMessages;
    }
    
    @Override
    public String toString() {
        return errorMessages.toString();
    }
    
    @Override
    public String getMessage() {
        return toString();
    }
}
