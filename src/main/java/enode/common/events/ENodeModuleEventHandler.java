package enode.common.events;

import javax.swing.event.EventListenerList;

/**
 * Keeps a list of ENodeModule listeners and delivers each fired event to them synchronously, in
 * the order the list holds them.
 */
public class ENodeModuleEventHandler {

    protected EventListenerList listenerList = new EventListenerList();

    public void addENodeModuleEventListener(ENodeModuleEventListener listener) {
        listenerList.add(ENodeModuleEventListener.class, listener);
    }

    public void removeENodeModuleEventListener(ENodeModuleEventListener listener) {
        listenerList.remove(ENodeModuleEventListener.class, listener);
    }

    public void fireENodeModuleEvent(ENodeModuleEvent evt) {
        final Object[] listeners = listenerList.getListenerList();
        // The list stores alternating class and listener entries. The loop therefore steps by two
        // and casts the entry after each matching class.
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == ENodeModuleEventListener.class) {
                ((ENodeModuleEventListener) listeners[i + 1]).ENodeModuleEventOccured(evt);
            }
        }
    }
}
