/*
 * Contract for a displayable message text plus a flag marking it as a warning.
 */
package enode.common.usermessage;

public interface IENodeUserMessage {
    
    public String getUserMessage();
    public boolean isWarning();
    
}
