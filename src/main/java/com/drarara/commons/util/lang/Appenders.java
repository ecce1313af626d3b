package com.drarara.commons.util.lang;

/**
 * Ready-made {@link Appender}s.
 */
public final class Appenders {

    private Appenders() {
    }

    /** Writes each element's string form after the given prefix. */
    public static Appender<Object> prefix(final String pPrefix) {
        return (pAppendable, pElement) -> pAppendable.append(pPrefix).append(String.valueOf(pElement));
    }

    /** Writes what the given appender writes between a start and an end text. */
    public static <T> Appender<T> wrap(final String pStart, final String pEnd, final Appender<? super T> pAppender) {
        return (pAppendable, pElement) -> {
            pAppendable.append(pStart);
            pAppender.append(pAppendable, pElement);
            pAppendable.append(pEnd);
        };
    }
}
