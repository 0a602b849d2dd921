/*
 * Is the unchecked counterpart of ENodeCheckedException with the same message handling. All
 * constructors funnel into the collection constructor, which copies the messages into this
 * exception's list, and getMessage returns that list's toString.
 */
package enode.common.error;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A type of exception to use for holding ENodeErrorMessages for runtime errors.
 */
public class ENodeRuntimeException extends RuntimeException {
    private ArrayList<ENodeErrorMessage> errorMessages = new ArrayList<>();
    
    public ENodeRuntimeException(String errorMessage) {
        this(new ENodeErrorMessage(errorMessage));
    }
    
    public ENodeRuntimeException(ENodeErrorMessage errorMessage) {
        this(Arrays.asList(errorMessage));
    }
    
    public ENodeRuntimeException(Collection<ENodeErrorMessage> errorMessages) {
        this.errorMessages.addAll(errorMessages);
    }
    
    /**
     * Returns the live list, not a copy, so added messages appear in later getMessage output.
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
