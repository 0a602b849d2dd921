/*
 * Exercises small helpers: a map keyed by a fixed number of keys, a map that keeps insertion
 * order, a supplier that caches its first result, a stream that copies prints to several outputs,
 * a document listener adapter, and property change support that drops events with no change.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SmallUtilitiesTest {

    @Test
    void multidimensionMapNeedsOneKeyPerDimension() {
        // The map has two dimensions, with keys ordered in reverse by the given comparator.
        MultidimensionMap<String, Integer> map = new MultidimensionMap<>(2, Comparator.<String>reverseOrder());
        // set takes the value first and then one key per dimension, and returns the previous
        // value, or null for a new entry.
        assertNull(map.set(1, "a", "x"));
        map.set(2, "b", "x");
        // Replacing returns the old value 1.
        assertEquals(Integer.valueOf(1), map.set(3, "a", "x"));
        assertEquals(Integer.valueOf(3), map.get("a", "x"));
        assertNull(map.get("a", "y"));
        // One key leaves a map with one dimension. Both keys leave a map with no dimensions, whose
        // value() holds the entry.
        assertEquals(1, map.getSubmap("b").getDimensions());
        assertEquals(Integer.valueOf(2), map.getSubmap("b", "x").value());
        assertNull(map.getSubmap("c"));
        // A wrong number of keys throws in get and set, and so does a negative dimension count in
        // the constructor.
        assertThrows(IllegalArgumentException.class, () -> map.get("a"));
        assertThrows(IllegalArgumentException.class, () -> map.set(4, "a", "x", "z"));
        assertThrows(IllegalArgumentException.class, () -> new MultidimensionMap<String, Integer>(-1));
    }

    @Test
    void arrayListMapKeepsInsertionOrderAndReplacesValues() {
        ArrayListMap<String, Integer> map = new ArrayListMap<>();
        map.put("b", 1);
        map.put("a", 2);
        // A null key is accepted like any other key.
        map.put(null, 3);
        // Replacing returns the old value and keeps "b" in its first position.
        assertEquals(Integer.valueOf(1), map.put("b", 4));
        assertEquals(Arrays.asList("b", "a", null), new ArrayList<>(map.keySet()));
        assertEquals(Arrays.asList(4, 2, 3), new ArrayList<>(map.values()));
        assertEquals(Integer.valueOf(3), map.get(null));
    }

    @Test
    void cachedSupplierCallsOnceEvenForNull() {
        AtomicInteger calls = new AtomicInteger();
        // The supplier returns null, so the cache has to track that it was called rather than test
        // for null, or each get would call again.
        CachedSupplier<String> supplier = new CachedSupplier<>(() -> {
            calls.incrementAndGet();
            return null;
        });
        assertNull(supplier.get());
        assertNull(supplier.get());
        assertEquals(1, calls.get());
        assertTrue(supplier.isSupplierCalled());
    }

    @Test
    void printStreamDuplicatorWritesToEveryStream() {
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        PrintStreamDuplicator out = new PrintStreamDuplicator(first, second);
        // Flushing before reading makes sure any buffered text has reached both streams.
        out.print("log");
        out.flush();
        assertEquals("log", first.toString());
        assertEquals("log", second.toString());
    }

    @Test
    void documentChangeListenerReportsEveryEdit() {
        JTextField field = new JTextField();
        ArrayList<Object> sources = new ArrayList<>();
        field.getDocument().addDocumentListener(new DocumentChangeListener(e -> sources.add(e.getSource())));
        field.setText("ab");
        field.setText("c");
        // setText("ab") on an empty field gives one insert. setText("c") replaces "ab" with a
        // remove and then an insert, for 3 events in all.
        assertEquals(3, sources.size());
        assertTrue(sources.stream().allMatch(source -> source == field.getDocument()));
    }

    @Test
    void propertyChangeSupportDropsAnIdenticalValue() {
        ENodePropertyChangeSupport support = new ENodePropertyChangeSupport(this);
        ArrayList<Object> heard = new ArrayList<>();
        support.addPropertyChangeListener(evt -> heard.add(evt.getNewValue()));
        Object value = new Object();
        // Identical old and new values are dropped. Unlike java.beans.PropertyChangeSupport, which
        // still fires when both values are null, this class drops that case as well. Only "a" to
        // "b" gets through.
        support.firePropertyChange(new PropertyChangeEvent(this, "p", value, value));
        support.firePropertyChange(new PropertyChangeEvent(this, "p", null, null));
        support.firePropertyChange(new PropertyChangeEvent(this, "p", "a", "b"));
        assertEquals(Arrays.asList("b"), heard);
    }
}
