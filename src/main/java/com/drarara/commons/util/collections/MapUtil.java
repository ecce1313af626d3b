package com.drarara.commons.util.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Helpers that build maps.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /** An unmodifiable copy in the same order, null values kept; null gives an empty map. */
    public static <K, V> Map<K, V> immutableCopy(final Map<? extends K, ? extends V> pMap) {
        return pMap == null ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(pMap));
    }

    /** A modifiable map of one entry. */
    public static <K, V> Map<K, V> toMap(final K pKey, final V pValue) {
        final Map<K, V> map = new LinkedHashMap<>();
        map.put(pKey, pValue);
        return map;
    }

    public static <K, V> Map<K, V> toMap(final K pKey1, final V pValue1, final K pKey2, final V pValue2) {
        final Map<K, V> map = toMap(pKey1, pValue1);
        map.put(pKey2, pValue2);
        return map;
    }

    public static <K, V> Map<K, V> toMap(final K pKey1, final V pValue1, final K pKey2, final V pValue2,
            final K pKey3, final V pValue3) {
        final Map<K, V> map = toMap(pKey1, pValue1, pKey2, pValue2);
        map.put(pKey3, pValue3);
        return map;
    }

    /** A hash map of the values by the key that the function gives each; a later value wins. */
    public static <K, V> Map<K, V> buildHashMap(final Iterable<? extends V> pValues,
            final Function<? super V, ? extends K> pKeyFunction) {
        final Map<K, V> map = new HashMap<>();
        if (pValues != null) {
            for (final V value : pValues) {
                map.put(pKeyFunction.apply(value), value);
            }
        }
        return map;
    }
}
