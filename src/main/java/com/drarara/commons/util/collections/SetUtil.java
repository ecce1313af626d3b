package com.drarara.commons.util.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

/**
 * Helpers that build sets.
 */
public final class SetUtil {

    private SetUtil() {
    }

    /** A modifiable set of the values, in their order. */
    @SafeVarargs
    public static <T> Set<T> asSet(final T... pValues) {
        return new LinkedHashSet<>(Arrays.asList(pValues));
    }

    /** An unmodifiable copy, in the same order; null gives an empty set. */
    public static <T> Set<T> immutableCopy(final Collection<? extends T> pValues) {
        return pValues == null ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(pValues));
    }

    public static <F, T> Set<T> transform(final Iterable<? extends F> pValues, final Function<? super F, ? extends T> pFunction) {
        final Set<T> result = new LinkedHashSet<>();
        for (final F value : pValues) {
            result.add(pFunction.apply(value));
        }
        return result;
    }
}
