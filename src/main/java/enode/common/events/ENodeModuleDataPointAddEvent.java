/*
 * Event that carries a set of data points being added to a module, each paired with an optional
 * desired object number. A null number means none was given. Points can be supplied through a
 * constructor or added afterwards with addPoint, and listeners read them back through the two
 * getters.
 */
package enode.common.events;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.generic.ArrayListMap;
import enode.common.interfac.IENodeModule;

import java.util.Collection;
import java.util.Map;

/**
 * Event to indicate that a data point has been added to the ENode module.
 */
public class ENodeModuleDataPointAddEvent extends ENodeModuleEvent {

    /**
     * Keys are the points and values are their desired object numbers. Putting the same point
     * again replaces its earlier number.
     */
    private final Map<AENodeDataPoint, Integer> pointListAndDesiredObjectNumbers = new ArrayListMap<>();

    public ENodeModuleDataPointAddEvent(IENodeModule source) {
        super(ENodeModuleEventType.DATA_POINT_ADD, source);
    }

    public ENodeModuleDataPointAddEvent(IENodeModule source, Collection<AENodeDataPoint> pointList) {
        this(source);
        pointList.forEach((point) -> {
            // The plain collection form records every point with a null number.
            pointListAndDesiredObjectNumbers.put(point, null);
        });
    }

    public ENodeModuleDataPointAddEvent(IENodeModule source, Map<AENodeDataPoint, Integer> pointListAndDesiredObjectNumbers) {
        this(source);
        // Entries are copied, so later changes to the caller's map do not reach this event.
        this.pointListAndDesiredObjectNumbers.putAll(pointListAndDesiredObjectNumbers);
    }

    public void addPoint(AENodeDataPoint point) {
        addPoint(point, null);
    }

    public void addPoint(AENodeDataPoint point, Integer desiredObjectNumber) {
        this.pointListAndDesiredObjectNumbers.put(point, desiredObjectNumber);
    }

    public Collection<AENodeDataPoint> getPointList() {
        return this.pointListAndDesiredObjectNumbers.keySet();
    }

    public Map<AENodeDataPoint, Integer> getPointListAndDesiredObjectNumbers(){
        // Returns the live map, so a listener that changes it changes what this event carries.
        return this.pointListAndDesiredObjectNumbers;
    }

    @Override
    public String toString() {
        return "ENodeModuleDataPointAddEvent{" + pointListAndDesiredObjectNumbers + '}';
    }
}
