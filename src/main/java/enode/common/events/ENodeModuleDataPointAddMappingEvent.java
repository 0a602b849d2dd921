/*
 * Request event asking a handler to add data point mappings. The request is described either by a
 * filter over acceptable points or by a single input point. The handler reports its result by
 * storing a list of new references, which stays null until setNewReferences is called.
 */
package enode.common.events;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointReference;

import java.util.ArrayList;
import java.util.function.Function;

public class ENodeModuleDataPointAddMappingEvent extends ENodeModuleEvent {

    /**
     * Null when the event was built from a single input point.
     */
    private Function<AENodeDataPoint, Boolean> functionAcceptablePoints;
    private AENodeDataPoint inDataPoint;
    private ArrayList<ENodeDataPointReference> newReferences;

    /**
     * @param source The object creating this request
     * @param functionAcceptablePoints A function that finds acceptable points.  Should not be null!
     * @param ignore0 do not use; just for overloading.
     */
    public ENodeModuleDataPointAddMappingEvent(Object source, Function<AENodeDataPoint, Boolean> functionAcceptablePoints, Object ignore0) {
        super(ENodeModuleEventType.ADD_DATA_POINT_MAPPING_REQUEST, source);
        this.functionAcceptablePoints = functionAcceptablePoints;
    }

    public ENodeModuleDataPointAddMappingEvent(Object source, Function<ENodeDataPoint, Boolean> functionAcceptablePoints) {
        super(ENodeModuleEventType.ADD_DATA_POINT_MAPPING_REQUEST, source);
        // The real-point filter is wrapped so it can be applied to any point. For a point that is
        // not real, the wrapper returns false without calling the caller's function. For a real
        // point, the point is converted with asRealPoint and the caller's answer is used.
        this.functionAcceptablePoints = (AENodeDataPoint t) -> {
            if (t.isRealPoint()) {
                return functionAcceptablePoints.apply(t.asRealPoint()).booleanValue();
            }
            return false;
        };
    }

    public ENodeModuleDataPointAddMappingEvent(Object source, AENodeDataPoint inDataPoint) {
        super(ENodeModuleEventType.ADD_DATA_POINT_MAPPING_REQUEST, source);
        // The filter stays null in this form, so handlers must check which of the two fields is
        // set.
        this.inDataPoint = inDataPoint;
    }

    public ArrayList<ENodeDataPointReference> getNewReferences() {
        return newReferences;
    }

    public void setNewReferences(ArrayList<ENodeDataPointReference> newReferences) {
        this.newReferences = newReferences;
    }
    
    public Function<AENodeDataPoint, Boolean> getFunctionAcceptablePoints(){
        return this.functionAcceptablePoints;
    }
    
    public AENodeDataPoint getInDataPoint(){
        return this.inDataPoint;
    }

    @Override
    public String toString() {
        return "ENodeModuleDataPointAddReferencesEvent{}";
    }
}
