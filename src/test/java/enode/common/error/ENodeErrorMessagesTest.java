/*
 * Checks how an error message renders as its type text, then its message, then its throwable, each
 * part joined by a colon. Also checks how the checked and runtime exceptions build getMessage from
 * the list of messages they hold.
 */
package enode.common.error;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ENodeErrorMessagesTest {

    @Test
    void messagesShowTheirLocalisedTypeTextAndThrowable() {
        assertEquals("Error: Port missing", new ENodeErrorMessage("Port missing").toString());
        // With only a type and no message, just the type text appears, without a colon.
        assertEquals("No error", new ENodeErrorMessage(ENodeErrorMessageType.NO_ERROR).toString());
        assertEquals("Cancelled: java.lang.IllegalStateException: stopped",
                new ENodeErrorMessage(ENodeErrorMessageType.CANCELLED, new IllegalStateException("stopped")).toString());
        ENodeErrorMessage message = new ENodeErrorMessage(ENodeErrorMessageType.INTERRUPTED, "load", null);
        // Prepending and appending change only the message part; the type text stays in front.
        message.prependToMessage("During ");
        message.appendToMessage(".");
        assertEquals("Interrupted: During load.", message.toString());
    }

    @Test
    void exceptionsCarryTheirMessages() {
        ENodeCheckedException checked = new ENodeCheckedException("First");
        // The list returned by getErrorMessages is the one getMessage prints, in bracket list
        // form, so a message added after construction shows up.
        checked.getErrorMessages().add(new ENodeErrorMessage("Second"));
        assertEquals("[Error: First, Error: Second]", checked.getMessage());
        ENodeRuntimeException runtime = new ENodeRuntimeException(Arrays.asList(new ENodeErrorMessage(ENodeErrorMessageType.ERROR, "x", new RuntimeException("y"))));
        assertEquals("[Error: x: java.lang.RuntimeException: y]", runtime.getMessage());
    }
}
