/*
 * Holds an ArrayList of elements and a HashMap from key to element. Every change goes through add,
 * set, remove(int) or clear, so AbstractList's other mutators keep both structures in step. Add
 * and remove point the affected key's entry at the last element in list order with that key, found
 * by scanning back from the end.
 */
package com.drarara.commons.util.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * A list that also indexes its elements by a key that a function computes from each element.
 * Every change of the list keeps the index in step; when two elements have the same key, the
 * index holds the later one.
 */
public class IndexedList<K, V> extends AbstractList<V> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Must give an element the same key every time, because unindex finds the entry by computing
     * the key again.
     */
    private final Function<? super V, ? extends K> keyFunction;
    private final List<V> elements = new ArrayList<>();
    private final Map<K, V> index = new HashMap<>();

    protected IndexedList(final Function<? super V, ? extends K> pKeyFunction) {
        this.keyFunction = pKeyFunction;
    }

    public static <K, V> IndexedList<K, V> create(final Function<? super V, ? extends K> pKeyFunction) {
        return new IndexedList<>(pKeyFunction);
    }

    /** The element of that key, or null. */
    public V getByKey(final K pKey) {
        return index.get(pKey);
    }

    public boolean containsKey(final K pKey) {
        return index.containsKey(pKey);
    }

    /** Removes the element of that key, and returns it or null. */
    public V removeByKey(final K pKey) {
        final V element = index.get(pKey);
        if (element != null) {
            // Goes through remove(Object), which ends in remove(int), so the index is updated
            // there.
            remove(element);
        }
        return element;
    }

    public Set<K> getKeys() {
        return Collections.unmodifiableSet(index.keySet());
    }

    @Override
    public V get(final int pIndex) {
        return elements.get(pIndex);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(final int pIndex, final V pElement) {
        elements.add(pIndex, pElement);
        final K key = keyFunction.apply(pElement);
        // Scans back from the end to the new position. With keys [a, b], add(0, a2) finds the old
        // a at position 1 first, so a stays indexed. If no later element has the key, the new
        // element becomes the entry.
        for (int i = elements.size() - 1; i >= pIndex; i--) {
            final V other = elements.get(i);
            if (java.util.Objects.equals(keyFunction.apply(other), key)) {
                index.put(key, other);
                break;
            }
        }
    }

    @Override
    public V set(final int pIndex, final V pElement) {
        final V old = elements.set(pIndex, pElement);
        // Unindexing only after the list has changed keeps the rescan from finding the element
        // just replaced.
        unindex(old);
        index.put(keyFunction.apply(pElement), pElement);
        return old;
    }

    @Override
    public V remove(final int pIndex) {
        final V old = elements.remove(pIndex);
        unindex(old);
        return old;
    }

    @Override
    public void clear() {
        elements.clear();
        index.clear();
    }

    private void unindex(final V pElement) {
        final K key = keyFunction.apply(pElement);
        // An identity check: the entry changes only when the leaving element was the indexed one.
        // Then the last remaining element with that key takes over, or the key is dropped.
        if (index.get(key) == pElement) {
            index.remove(key);
            for (int i = elements.size() - 1; i >= 0; i--) {
                final V other = elements.get(i);
                if (java.util.Objects.equals(keyFunction.apply(other), key)) {
                    index.put(key, other);
                    break;
                }
            }
        }
    }
}
