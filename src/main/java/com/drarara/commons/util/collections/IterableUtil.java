package com.drarara.commons.util.collections;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Helpers on iterables.
 */
public final class IterableUtil {

    private IterableUtil() {
    }

    /** The values that occur more than once, in the order of their second occurrence. */
    public static <T> Set<T> findDuplicateValues(final Iterable<? extends T> pValues) {
        final Set<T> seen = new HashSet<>();
        final Set<T> duplicates = new LinkedHashSet<>();
        for (final T value : pValues) {
            if (!seen.add(value)) {
                duplicates.add(value);
            }
        }
        return duplicates;
    }
}
