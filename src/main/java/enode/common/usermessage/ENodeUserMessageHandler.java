/*
 * Collects user messages grouped under arbitrary family keys, keeping each family's list free of
 * equal duplicates. It also answers questions over all families: whether any warning exists,
 * whether a message is present, a merged flat list, and a combined tooltip. Messages enter through
 * putMessage or addAll and leave by family or one at a time; removing a family's last message
 * drops its key.
 */
package enode.common.usermessage;

import enode.common.icons.IconHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.ImageIcon;

public class ENodeUserMessageHandler {

    /**
     * Maps each family key to its messages; HashMap iteration order is unspecified, which fixes
     * the order seen by getAllUserMessages and generateToolTip.
     */
    private final Map<Object, ArrayList<IENodeUserMessage>> userMessagesMap
            = new HashMap<>();

    private static
            final ImageIcon defaultWarningIcon =
                               IconHandler.Warning.newSize(17, 17);

    public Map<Object, ArrayList<IENodeUserMessage>> getUserMessagesMap() {
        return userMessagesMap;
    }

    public ArrayList<IENodeUserMessage> getAllUserMessages() {

        // Funnelling everything into a scratch handler under the single key this removes messages
        // repeated across families, keeping first occurrences.
        final ENodeUserMessageHandler newHandler = new ENodeUserMessageHandler();

        for (final ArrayList<IENodeUserMessage> familyUserMessages
                : userMessagesMap.values()) {

            for (final IENodeUserMessage userMessage : familyUserMessages) {
                newHandler.putMessage(this, userMessage);
            }
        }
        final ArrayList<IENodeUserMessage> allUserMessages =
                newHandler.getUserMessagesMap().get(this);
        // With no messages the scratch map has no entry, so an empty list is returned instead of
        // null.
        return allUserMessages == null ? new ArrayList<>() : allUserMessages;
    }

    public void addAll(Object newFamily,
                       ENodeUserMessageHandler otherHandler) {

        for (final Map.Entry<Object, ArrayList<IENodeUserMessage>> entry
                : otherHandler.getUserMessagesMap().entrySet()) {

            for (final IENodeUserMessage userMessage : entry.getValue()) {
                // A null newFamily keeps the other handler's families; otherwise families holding
                // A and B merge into one family [A, B].
                putMessage(newFamily == null ? entry.getKey() : newFamily,
                           userMessage);
            }
        }
    }

    public boolean containsMessage(IENodeUserMessage userMessage) {

        for (final Map.Entry<Object, ArrayList<IENodeUserMessage>> entry
                : userMessagesMap.entrySet()) {

            for (final IENodeUserMessage userMessageContent : entry.getValue()) {
                if (Objects.equals(userMessageContent, userMessage)) return true;
            }
        }
        return false;
    }

    public boolean hasWarning() {
        
        for (final ArrayList<IENodeUserMessage> userMessagesList
                : userMessagesMap.values()) {

            for (final IENodeUserMessage userMessage : userMessagesList) {
                if (userMessage.isWarning()) return true;
            }
        }
        return false;
    }

    public String generateToolTip() {

        final StringBuilder sb = new StringBuilder();

        for (final Map.Entry<Object, ArrayList<IENodeUserMessage>> entry
                : userMessagesMap.entrySet()) {

            for (final IENodeUserMessage userMessage : entry.getValue()) {
                final String userMessageStr = userMessage.getUserMessage();

                if (userMessageStr != null) {

                    if (sb.length() != 0) {
                        sb.append("  |  ");
                    }
                    sb.append(userMessageStr);
                }
            }
        }
        // Joins texts with "  |  " and skips null texts, so "a", null, "b" gives "a  |  b"; null
        // when nothing was appended.
        return sb.length() == 0 ? null : sb.toString();
    }

    public void putMessage(Object family, IENodeUserMessage userMessage) {
        
        userMessagesMap.putIfAbsent(family, new ArrayList<>());
        
        ArrayList<IENodeUserMessage> list = userMessagesMap.get(family);
        
        // contains uses equals, so an equal message is not added twice within a family.
        if (!list.contains(userMessage)) {
            list.add(userMessage);
        }
    }

    public void removeMessage(Object family, IENodeUserMessage userMessage) {

        if (userMessagesMap.containsKey(family)) {
            ArrayList<IENodeUserMessage> list = userMessagesMap.get(family);

            list.remove(userMessage);

            // Keeps empty lists out of the map.
            if (list.isEmpty()) userMessagesMap.remove(family);
        }
    }

    public void removeMessage(Object family) {
        userMessagesMap.remove(family);
    }

    public ImageIcon getDefaultWarningIcon() {
        return defaultWarningIcon;
    }

}
