package com.drarara.commons.util.stream;

import java.util.Arrays;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Stream helpers.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static <T> Stream<T> streamOf(final Iterable<T> pIterable) {
        return StreamSupport.stream(pIterable.spliterator(), false);
    }

    /** The elements that are instances of the class, cast to it. */
    public static <T> Stream<T> filter(final Stream<?> pStream, final Class<T> pClass) {
        return pStream.filter(pClass::isInstance).map(pClass::cast);
    }

    /** The streams one after the other. */
    @SafeVarargs
    public static <T> Stream<T> concat(final Stream<? extends T>... pStreams) {
        return Arrays.stream(pStreams).flatMap(s -> s);
    }

    /** The elements of the iterables one after the other. */
    @SafeVarargs
    public static <T> Stream<T> concatIterables(final Iterable<? extends T>... pIterables) {
        return Arrays.stream(pIterables).flatMap(i -> StreamSupport.stream(i.spliterator(), false));
    }
}
