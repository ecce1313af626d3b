package com.drarara.commons.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Helpers that build new lists from collections. Functions and predicates may be of this
 * project, of Guava or of the JDK.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /** The first element that passes the predicate, or null. */
    public static <T> T findFirst(final Iterable<? extends T> pElements, final Predicate<? super T> pPredicate) {
        if (pElements != null) {
            for (final T element : pElements) {
                if (pPredicate.test(element)) {
                    return element;
                }
            }
        }
        return null;
    }

    public static <T> List<T> filter(final Iterable<? extends T> pElements, final Predicate<? super T> pPredicate) {
        final List<T> result = new ArrayList<>();
        if (pElements != null) {
            for (final T element : pElements) {
                if (pPredicate.test(element)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    public static <T> int countMatching(final Iterable<? extends T> pElements, final Predicate<? super T> pPredicate) {
        return filter(pElements, pPredicate).size();
    }

    /** The elements that are instances of the class, in order. */
    public static <T> List<T> filterInstanceOf(final Iterable<?> pElements, final Class<T> pClass) {
        final List<T> result = new ArrayList<>();
        if (pElements != null) {
            for (final Object element : pElements) {
                if (pClass.isInstance(element)) {
                    result.add(pClass.cast(element));
                }
            }
        }
        return result;
    }

    public static <F, T> List<T> transform(final Iterable<? extends F> pElements,
            final Function<? super F, ? extends T> pFunction) {
        final List<T> result = new ArrayList<>();
        if (pElements != null) {
            for (final F element : pElements) {
                result.add(pFunction.apply(element));
            }
        }
        return result;
    }

    public static <T> List<T> sortedCopy(final Collection<? extends T> pElements, final Comparator<? super T> pComparator) {
        final List<T> result = pElements == null ? new ArrayList<>() : new ArrayList<>(pElements);
        result.sort(pComparator);
        return result;
    }

    /** An unmodifiable copy; null gives an empty list. */
    public static <T> List<T> immutableCopy(final Collection<? extends T> pElements) {
        return pElements == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(pElements));
    }

    /**
     * A list view typed with a supertype of the elements, checked element by element.
     *
     * @throws ClassCastException when an element is not of the given type
     */
    public static <S, T> List<T> cast(final Class<T> pClass, final List<S> pElements) {
        final List<T> result = new ArrayList<>(pElements.size());
        for (final S element : pElements) {
            result.add(pClass.cast(element));
        }
        return result;
    }
}
