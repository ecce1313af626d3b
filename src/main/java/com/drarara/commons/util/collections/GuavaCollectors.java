/*
 * Each method returns the matching Guava collector unchanged, so Guava's rules apply: nulls are
 * refused, sets keep first-occurrence order, and the multiset counts repeats.
 */
package com.drarara.commons.util.collections;

import java.util.function.Function;
import java.util.stream.Collector;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.ImmutableSet;

/**
 * Stream collectors into Guava immutable collections.
 */
public final class GuavaCollectors {

    private GuavaCollectors() {
    }

    public static <T> Collector<T, ?, ImmutableList<T>> toImmutableList() {
        return ImmutableList.toImmutableList();
    }

    public static <T> Collector<T, ?, ImmutableSet<T>> toImmutableSet() {
        return ImmutableSet.toImmutableSet();
    }

    public static <T> Collector<T, ?, ImmutableMultiset<T>> toImmutableMultiset() {
        return ImmutableMultiset.toImmutableMultiset();
    }

    public static <T, K, V> Collector<T, ?, ImmutableMap<K, V>> toImmutableMap(
            final Function<? super T, ? extends K> pKeyFunction, final Function<? super T, ? extends V> pValueFunction) {
        // A repeated key fails with IllegalArgumentException instead of keeping either value.
        return ImmutableMap.toImmutableMap(pKeyFunction, pValueFunction);
    }
}
