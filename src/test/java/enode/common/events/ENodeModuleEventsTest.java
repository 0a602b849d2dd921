/*
 * Covers the module event handler's listener list and the event classes it carries. These are
 * plain events with extra objects and caught or accepted flags, add and remove events that hold
 * data points, and a mapping request that carries a point filter.
 */
package enode.common.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport.Module;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointDataType;
import enode.common.datapoint.ENodeDataPointExchangeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ENodeModuleEventsTest {

    private final Module module = new Module("Modbus (C)");

    private ENodeDataPoint point(String tag) {
        return new ENodeDataPoint(module, tag, ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.SINGLE_BIT);
    }

    @Test
    void listenersHearEventsInTheOrderTheyWereAdded() {
        ENodeModuleEventHandler handler = new ENodeModuleEventHandler();
        ArrayList<String> heard = new ArrayList<>();
        // first is kept in a variable so that the same instance can be removed later.
        ENodeModuleEventListener first = event -> heard.add("first " + event.getEventType());
        handler.addENodeModuleEventListener(first);
        handler.addENodeModuleEventListener(event -> heard.add("second " + event.getEventType()));
        handler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_UPDATE, this));
        handler.removeENodeModuleEventListener(first);
        handler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.PANEL_UPDATE, this));
        // Listeners run in the order they were added; after first is removed, only second hears
        // PANEL_UPDATE.
        assertEquals(Arrays.asList("first TREE_UPDATE", "second TREE_UPDATE", "second PANEL_UPDATE"), heard);
    }

    @Test
    void anEventWithoutASourceGetsOneAndCarriesItsExtras() {
        // A null source still leaves getSource non-null, and the trailing false is kept as the
        // only additional object.
        ENodeModuleEvent event = new ENodeModuleEvent(ENodeModuleEventType.DELETE_REQUEST, null, false);
        assertNotNull(event.getSource());
        assertEquals(Arrays.asList(false), Arrays.asList(event.getAdditionalObjects()));
        event.setCaught(true);
        event.setAccepted(true);
        assertTrue(event.wasCaught() && event.wasAccepted());
    }

    @Test
    void dataPointEventsKeepTheirPoints() {
        ENodeDataPoint a = point("A");
        ENodeDataPoint b = point("B");
        ENodeDataPoint c = point("C");
        Map<AENodeDataPoint, Integer> numbers = new LinkedHashMap<>();
        numbers.put(c, 3);
        numbers.put(a, null);
        // The event keeps its own copy of the map: b, put after construction, is missing, while c
        // and a keep their insertion order and a's null number is allowed.
        ENodeModuleDataPointAddEvent add = new ENodeModuleDataPointAddEvent(module, numbers);
        numbers.put(b, 2);
        assertEquals(Arrays.asList(c, a), new ArrayList<>(add.getPointList()));
        // addPoint appends b at the end with a desired object number of 5.
        add.addPoint(b, 5);
        assertEquals(Arrays.asList(c, a, b), new ArrayList<>(add.getPointList()));
        assertEquals(Integer.valueOf(5), add.getPointListAndDesiredObjectNumbers().get(b));
        assertSame(module, add.getSource());

        ENodeModuleDataPointRemoveEvent remove = new ENodeModuleDataPointRemoveEvent(module);
        remove.addPoint(a);
        assertEquals(Arrays.asList(a), new ArrayList<>(remove.getPointList()));
        // A remove event warns about affected mappings by default.
        assertTrue(remove.getWarnIfMappingAffected());
        // A remove event built with a fixed point refuses addPoint.
        assertThrows(UnsupportedOperationException.class, () -> new ENodeModuleDataPointRemoveEvent(module, a).addPoint(b));

        ENodeModuleDataPointAddMappingEvent request = new ENodeModuleDataPointAddMappingEvent(this, (ENodeDataPoint point) -> point.getTagName().equals("A"));
        assertTrue(request.getFunctionAcceptablePoints().apply(a));
        // The filter's result for a non-matching point is compared with false as an object, so the
        // function returns a Boolean.
        assertEquals(false, request.getFunctionAcceptablePoints().apply(b));
    }
}
