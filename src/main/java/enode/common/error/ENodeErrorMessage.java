/*
 * Holds a message type, an optional text and an optional throwable for the ENode exceptions. Every
 * convenience constructor fills in defaults and delegates to the three-argument one. The text can
 * be extended in place, and toString joins the present parts with ": " separators.
 */
package enode.common.error;

/**
 * A class for holding error message type, error message and/or throwable to
 * send in ENodeCheckedExceptions and ENodeRuntimeExceptions. This class also
 * provides many constructors to make generating error messages easier.
 */
public class ENodeErrorMessage {
    private ENodeErrorMessageType eNodeErrorMessageType;
    private String customMessage;
    private Throwable thrown;

    public ENodeErrorMessage(ENodeErrorMessageType eNodeErrorMessageType) {
        this(eNodeErrorMessageType, "", null);
    }
    
    public ENodeErrorMessage(ENodeErrorMessageType eNodeErrorMessageType, String customMessage) {
        this(eNodeErrorMessageType, customMessage, null);
    }
    
    public ENodeErrorMessage(ENodeErrorMessageType eNodeErrorMessageType, Throwable thrown) {
        this(eNodeErrorMessageType, "", thrown);
    }
    
    public ENodeErrorMessage(String customMessage, Throwable thrown) {
        this(ENodeErrorMessageType.ERROR, customMessage, thrown);
    }

    public ENodeErrorMessage(String customMessage) {
        this(ENodeErrorMessageType.ERROR, customMessage, null);
    }

    /**
     * Every other constructor ends here. A missing text becomes "", a missing throwable becomes
     * null, and the string-only forms default the type to ERROR.
     */
    public ENodeErrorMessage(ENodeErrorMessageType eNodeErrorMessageType, String customMessage, Throwable thrown) {
        this.eNodeErrorMessageType = eNodeErrorMessageType;
        this.customMessage = customMessage;
        this.thrown = thrown;
    }

    public ENodeErrorMessageType getENodeErrorMessageType() {
        return eNodeErrorMessageType;
    }

    public String getCustomMessage() {
        return customMessage;
    }
    
    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }
    
    /**
     * Builds on the current text, so prepending "Save: " to "disk full" yields "Save: disk full".
     */
    public void prependToMessage(String string) {
        setCustomMessage(string + getCustomMessage());
    }
    
    public void appendToMessage(String string) {
        setCustomMessage(getCustomMessage() + string);
    }

    public Throwable getThrown() {
        return thrown;
    }
    
    /**
     * Worked example: with type ERROR, text "disk full" and an IOException("x") as the throwable,
     * the result is the localised ERROR text, then ": disk full", then ": java.io.IOException: x".
     * With an empty text and no throwable, only the type text remains.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getENodeErrorMessageType());
        if (hasValue(getCustomMessage())) {
            sb.append(": ");
            sb.append(getCustomMessage());
        }
        
        Throwable thrown = getThrown();
        if (thrown != null) {
            sb.append(": ");
            sb.append(thrown.toString());
        }
        
        return sb.toString();
    }
    
    /**
     * Treats null and "" alike, so the "" default from the constructors adds no stray separator.
     */
    private boolean hasValue(String string) {
        return string != null && string.length() > 0;
    }
}
