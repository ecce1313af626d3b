package com.drarara.commons.util.collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map entry by entry, in insertion order; null values are allowed.
 */
public class MapBuilder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    public static <K, V> MapBuilder<K, V> create() {
        return new MapBuilder<>();
    }

    public static MapBuilder<String, Object> stringObject() {
        return new MapBuilder<>();
    }

    public static <K, V> MapBuilder<K, V> from(final K pKey, final V pValue) {
        return new MapBuilder<K, V>().put(pKey, pValue);
    }

    public MapBuilder<K, V> put(final K pKey, final V pValue) {
        map.put(pKey, pValue);
        return this;
    }

    /** Puts every entry of the map. */
    public MapBuilder<K, V> putAll(final Map<? extends K, ? extends V> pMap) {
        map.putAll(pMap);
        return this;
    }

    /** An unmodifiable copy of the entries put so far. */
    public Map<K, V> build() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    /** The same unmodifiable copy as {@link #build()} (null values stay allowed). */
    public Map<K, V> buildImmutable() {
        return build();
    }
}
