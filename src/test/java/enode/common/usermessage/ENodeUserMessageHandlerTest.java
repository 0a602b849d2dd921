/*
 * Keeps user messages in families keyed by any object and answers questions across all of them.
 * Putting a message into a family ignores equal ones, and equality takes in the warning flag.
 * Removing a family's last message drops its key. Only warnings make hasWarning true, while the
 * tooltip joins the texts of every message. addAll either copies the other handler's families as
 * they are or merges them into one named family.
 */
package enode.common.usermessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ENodeUserMessageHandlerTest {

    private final ENodeUserMessageHandler handler = new ENodeUserMessageHandler();

    @Test
    void messagesAreKeptByFamilyWithoutDuplicates() {
        handler.putMessage("ports", new ENodeUserMessage("Same address", true));
        // The repeat in "ports" is ignored, and the equal message under "points" does not add to
        // the overall list either, which holds one message.
        handler.putMessage("ports", new ENodeUserMessage("Same address", true));
        handler.putMessage("points", new ENodeUserMessage("Same address", true));
        assertEquals(1, handler.getUserMessagesMap().get("ports").size());
        assertEquals(1, handler.getAllUserMessages().size());
        assertTrue(handler.hasWarning());
        assertTrue(handler.containsMessage(new ENodeUserMessage("Same address", true)));
        // The same text without the warning flag counts as a different message.
        assertFalse(handler.containsMessage(new ENodeUserMessage("Same address", false)));

        handler.removeMessage("ports", new ENodeUserMessage("Same address", true));
        // Removing a family's last message removes its key from the map.
        assertFalse(handler.getUserMessagesMap().containsKey("ports"));
        // Removing by family alone drops that whole family.
        handler.removeMessage("points");
        assertFalse(handler.hasWarning());
        assertTrue(handler.getAllUserMessages().isEmpty());
    }

    @Test
    void onlyWarningsCountAndTooltipsJoinTheTexts() {
        // With no messages, the tooltip is null, not an empty string.
        assertNull(handler.generateToolTip());
        handler.putMessage("a", new ENodeUserMessage("Note", false));
        assertFalse(handler.hasWarning());
        assertEquals("Note", handler.generateToolTip());
        handler.putMessage("a", new ENodeUserMessage(null, true));
        handler.putMessage("a", new ENodeUserMessage("Check", true));
        assertTrue(handler.hasWarning());
        // Texts are joined with "  |  " in the order they were put, and the message with null text
        // adds nothing.
        assertEquals("Note  |  Check", handler.generateToolTip());
    }

    @Test
    void addAllKeepsOrReplacesTheFamilies() {
        ENodeUserMessageHandler other = new ENodeUserMessageHandler();
        other.putMessage("a", new ENodeUserMessage("One", true));
        other.putMessage("b", new ENodeUserMessage("Two", false));

        // A null family keeps the other handler's families as they are, giving two keys.
        handler.addAll(null, other);
        assertEquals(Arrays.asList(new ENodeUserMessage("One", true)), handler.getUserMessagesMap().get("a"));
        assertEquals(2, handler.getUserMessagesMap().size());

        ENodeUserMessageHandler merged = new ENodeUserMessageHandler();
        // A named family gathers the messages of every family in the other handler under that one
        // key.
        merged.addAll("all", other);
        assertEquals(1, merged.getUserMessagesMap().size());
        assertEquals(2, merged.getUserMessagesMap().get("all").size());
        assertEquals(17, handler.getDefaultWarningIcon().getIconWidth());
    }
}
