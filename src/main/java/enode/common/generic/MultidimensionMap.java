/*
 * Maps key tuples of fixed length to values through a tree of nested nodes, one TreeMap level per
 * dimension, where a node with zero dimensions holds only a value. set creates missing
 * intermediate nodes on the way down, while get and getSubmap only walk and return null at a
 * missing branch. Every node shares the comparator given at the root.
 */
package enode.common.generic;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Recursion stops always at the value
 */
public class MultidimensionMap<K, V> {

    private final Map<K, MultidimensionMap<K, V>> map;
    private final int dimensions;
    private final Comparator<K> comparator;
    /**
     * Written only by set, on the node reached after all keys, which has zero dimensions;
     * intermediate nodes keep null.
     */
    private V value;

    public MultidimensionMap(final int dimensions) {
        this(dimensions, null);
    }

    /**
     * @param dimensions
     * @throws IllegalArgumentException when {@code dimensions<0} (is positive)
     */
    public MultidimensionMap(final int dimensions, final Comparator<K> comparator) throws IllegalArgumentException {
        if (dimensions >= 0) {
            this.dimensions = dimensions;
            this.comparator = comparator;
            value = null;
            if (dimensions == 0) {
                map = null;
            } else {
                // With a null comparator the TreeMap orders by natural ordering, so keys must then
                // be Comparable.
                map = newSubmap();
            }
        } else {
            throw new IllegalArgumentException("Number of dimensions must be positive");
        }
    }

    private Map<K, MultidimensionMap<K, V>> newSubmap() {
        return new TreeMap<>(comparator);
    }

    protected V value() {
        return value;
    }

    /**
     * Example: on a 2-dimension map, get("a", "b") looks up "a" in the root and then "b" in that
     * child; if either is absent the result is null.
     */
    public V get(K... keys) {
        if (keys.length == dimensions) {
            final MultidimensionMap<K, V> submap = getSubmap(keys);
            return (submap == null) ? null : submap.value();
        } else {
            throw new IllegalArgumentException("Insufficient indeces given. Require " + dimensions + ", got " + keys.length);
        }
    }

    public V set(V newValue, K... keys) {
        if (keys.length == dimensions) {
            // Passing true creates any missing levels, so submap is never null here.
            final MultidimensionMap<K, V> submap = getSubmap(0, true, keys);
            V previousValue = submap.value();
            submap.value = newValue;
            return previousValue;
        } else {
            throw new IllegalArgumentException("Insufficient indeces given. Require " + dimensions + ", got " + keys.length);
        }
    }

    public MultidimensionMap<K, V> getSubmap(K... keys) {
        return getSubmap(0, false, keys);
    }

    /**
     * @param index
     * @param produceIntermediateMaps if true, do not allow to be {@code null}
     * @param keys
     * @return may be {@code null}
     * @throws IllegalArgumentException when {@code keys} too long
     */
    private MultidimensionMap<K, V> getSubmap(int index, final boolean produceIntermediateMaps, K... keys) {
        // A node holding only a value (map null) has no level left for the remaining keys.
        if (index < keys.length && map != null) {
            MultidimensionMap<K, V> nextMap = map.get(keys[index]);
            if (nextMap == null && produceIntermediateMaps) {
                // The child has one dimension fewer, so after all keys the node reached has zero
                // dimensions and no map.
                nextMap = new MultidimensionMap<>(dimensions - 1, comparator);
                map.put(keys[index], nextMap);
            }
            return (nextMap == null) ? null : nextMap.getSubmap(index + 1, produceIntermediateMaps, keys);
        } else if (index == keys.length) {
            // All keys are used up; e.g. getSubmap("a") on a 2-dimension map returns the
            // 1-dimension node under "a".
            return this;
        } else {
            // Reached when keys remain but this node has no map, i.e. more keys than dimensions.
            throw new IllegalArgumentException("Too many indeces given");
        }
    }

    public int getDimensions() {
        return dimensions;
    }
}
