/*
 * Immutable pair of a message text and a warning flag with value equality, so the handler's
 * duplicate check treats messages with equal text and flag as the same.
 */
package enode.common.usermessage;

import java.util.Objects;

public class ENodeUserMessage implements IENodeUserMessage{

    private final String message;
    private final boolean warning;

    public ENodeUserMessage(String message, boolean isWarning) {
        this.message = message;
        this.warning = isWarning;
    }
    
    @Override
    public String getUserMessage() {
        
        return message;
    }

    @Override
    public boolean isWarning() {
        
        return warning;
    }

    @Override
    public int hashCode() {
        
        // Combines the message hash (0 for null) and the flag with the usual multiply-add scheme,
        // consistent with equals.
        int hash = 7;
        hash = 89 * hash + Objects.hashCode(this.message);
        hash = 89 * hash + (this.warning ? 1 : 0);
        
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        
        if (obj == null) return false;
        // Exact class comparison means a subclass never equals an ENodeUserMessage, even with the
        // same text and flag.
        if (getClass() != obj.getClass()) return false;
        
        final ENodeUserMessage other = (ENodeUserMessage) obj;
        if (!Objects.equals(this.message, other.message)) return false;
        if (this.warning != other.warning) return false;
        
        return true;
    }
    
}
