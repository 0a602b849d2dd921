package enode.common.events;

import java.util.EventListener;

/**
 * A listener for ENodeModule events.
 */
public interface ENodeModuleEventListener extends EventListener {

    /**
     * Called for every fired event of any type; use getEventType to filter.
     */
    public void ENodeModuleEventOccured(ENodeModuleEvent evt);
}
