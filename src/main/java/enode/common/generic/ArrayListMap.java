package enode.common.generic;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps its entries in insertion order, backed by a list.
 * @param <K>
 * @param <V>
 */
public class ArrayListMap<K, V> extends AbstractMap<K, V>
{

    /**
     * Entries sit in a list, so iteration follows insertion order and every lookup scans all
     * entries.
     */
    private ArrayListSet<Map.Entry<K, V>> theEntrySet = new ArrayListSet<>();

    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
        return theEntrySet;
    }

    @Override
    public V put(K k, V v)
    {
        for (Map.Entry<K, V> entry : entrySet())
        {
            // Keys are matched with null-aware equals, so one null key is allowed.
            if ((k == null && entry.getKey() == null) || (k != null && k.equals(entry.getKey())))
            {
                V priorValue = entry.getValue();
                entry.setValue(v);
                return priorValue;
            }
        }
        theEntrySet.add(new SimpleEntry(k, v));
        return null;
    }
    
    @Override
    public String toString()
    {
        return "{ArrayListMap"+theEntrySet+"}";
    }

    // An ArrayList exposed as a Set; uniqueness is left to put()
    @SuppressWarnings("serial")
    private static class ArrayListSet<E> extends ArrayList<E> implements Set<E>
    {
    }
}
