package enode.common.events;

import java.util.Arrays;
import java.util.EventObject;

/**
 * Base event for ENode modules: a type, a source and optional extra objects, plus caught and
 * accepted flags that listeners set for the firing code to read.
 */
public class ENodeModuleEvent extends EventObject {

    private final ENodeModuleEventType eventType;
    private Object[] additionalObjects;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean caught = false, accepted = false;

    public ENodeModuleEvent(ENodeModuleEventType eventType, Object source, Object... additionalObjects) {
        // EventObject rejects a null source with IllegalArgumentException, so a new Object is used
        // instead.
        super(source != null ? source : new Object());
        this.eventType = eventType;
        // The varargs array is kept as passed; with no extra arguments it is an empty array.
        this.additionalObjects = additionalObjects;
    }

    public void setSource(Object source) {
        // Writes EventObject's protected source field directly; unlike the constructor, a null
        // here is not replaced.
        this.source = source;
    }

    /**
     * Determine whether or not the event was caught to modify the source. This
     * is used in for caught tree remove events to allow the source to modify
     * it's behavior when caught. It is highly recommended that {@link #wasCaught()
     * } should NOT be used outside of its originating class, thus use
     * {@link #setCaught(boolean)} to catch the event.
     *
     * @return whether the event was caught
     */
    public boolean wasCaught() {
        return caught;
    }

    /**
     * It is recommended to only use this method in the originating class from
     * the method that handles the ENodeModule event.
     *
     * @param caught whether the event has been caught
     */
    public void setCaught(boolean caught) {
        this.caught = caught;
    }

    /**
     * Return whether or not the event was accepted as opposed to canceled or
     * rejected. An example of this is for tree remove events to give the event
     * originator a chance to reject or cancel the event, then if accepted, the
     * event originator can appropriately remove the tree node.
     *
     * @return whether the event was accepted or not.
     */
    public boolean wasAccepted() {
        return accepted;
    }

    /**
     * It is recommended to use this method only from the object that created
     * the event since this method only indicates that the event was accepted.
     *
     * @see #wasAccepted()
     * @param accepted whether the event was accepted.
     */
    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setAdditionalObjects(Object... additionalObjects) {
        this.additionalObjects = additionalObjects;
    }

    public Object[] getAdditionalObjects() {
        return this.additionalObjects;
    }

    public ENodeModuleEventType getEventType() {
        return this.eventType;
    }

    @Override
    public String toString() {
        return "ENodeModuleEvent{" + "eventType=" + eventType + " source=" + this.source + " additionalObjects=" + Arrays.toString(additionalObjects) + '}';
    }
}
