/*
 * Event listing data points removed from a module, plus a flag saying whether removal should warn
 * when a mapping is affected. The flag defaults to true. All constructors funnel into the
 * five-argument one, which stores the given collection itself rather than a copy.
 */
package enode.common.events;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.interfac.IENodeModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Event to indicate a data point has been removed from the ENode module.
 */
public class ENodeModuleDataPointRemoveEvent extends ENodeModuleEvent {

    private Collection<AENodeDataPoint> pointList;
    private boolean warnIfMappingAffected;

    public ENodeModuleDataPointRemoveEvent(IENodeModule source) {
        // A mutable ArrayList is used here so that later addPoint calls work.
        this(source, new ArrayList<>());
    }

    public ENodeModuleDataPointRemoveEvent(IENodeModule source, AENodeDataPoint point) {
        // Arrays.asList gives a fixed-size list, so addPoint on an event built this way throws
        // UnsupportedOperationException.
        this(source, Arrays.asList(point));
    }

    public ENodeModuleDataPointRemoveEvent(IENodeModule source, AENodeDataPoint point, boolean warnIfMappingAffected) {
        this(source, Arrays.asList(point), warnIfMappingAffected);
    }

    public ENodeModuleDataPointRemoveEvent(IENodeModule source, Collection<AENodeDataPoint> pointList) {
        this(source, pointList, true);
    }

    public ENodeModuleDataPointRemoveEvent(IENodeModule source, Collection<AENodeDataPoint> pointList, boolean warnIfMappingAffected) {
        super(ENodeModuleEventType.DATA_POINT_REMOVE, source);
        // The caller's collection is kept by reference. Changes made through addPoint or by the
        // caller are seen by both.
        this.pointList = pointList;
        this.warnIfMappingAffected = warnIfMappingAffected;
    }

    public void addPoint(final AENodeDataPoint point) {
        // This succeeds only if the current collection supports add.
        this.pointList.add(point);
    }

    public Collection<AENodeDataPoint> getPointList() {
        return this.pointList;
    }

    public void setPointList(Collection<AENodeDataPoint> pointList) {
        this.pointList = pointList;
    }

    public boolean getWarnIfMappingAffected() {
        return this.warnIfMappingAffected;
    }

    public void setWarnIfMappingAffected(boolean warnIfMappingAffected) {
        this.warnIfMappingAffected = warnIfMappingAffected;
    }

    @Override
    public String toString() {
        return "ENodeModuleDataPointRemoveEvent{" + pointList + '}';
    }
}
