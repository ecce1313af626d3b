/*
 * Builds one collector from a supplier, an accumulator and a combiner; all three keep encounter
 * order in a LinkedHashMap and fail on a repeated key.
 */
package com.drarara.commons.util.collections;

import java.util.LinkedHashMap;
import java.util.function.Function;
import java.util.stream.Collector;

/**
 * More stream collectors.
 */
public final class MoreCollectors {

    private MoreCollectors() {
    }

    /**
     * Collects into a {@link LinkedHashMap} in encounter order; null values are kept and a repeated
     * key fails.
     */
    public static <T, K, V> Collector<T, ?, LinkedHashMap<K, V>> toLinkedMap(
            final Function<? super T, ? extends K> pKeyFunction, final Function<? super T, ? extends V> pValueFunction) {
        return Collector.of(LinkedHashMap::new, (map, element) -> {
            final K key = pKeyFunction.apply(element);
            // Checking containsKey, rather than put's return value, catches a repeat even when the
            // earlier value was null; keys a, b, a fail with Duplicate key a.
            if (map.containsKey(key)) {
                throw new IllegalStateException("Duplicate key " + key);
            }
            map.put(key, pValueFunction.apply(element));
        }, (left, right) -> {
            // Parallel halves merge right into left, so left's keys come first, and a key found in
            // both halves also fails.
            right.forEach((key, value) -> {
                if (left.containsKey(key)) {
                    throw new IllegalStateException("Duplicate key " + key);
                }
                left.put(key, value);
            });
            return left;
        });
    }
}
