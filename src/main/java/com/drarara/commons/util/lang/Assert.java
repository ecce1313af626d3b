/*
 * Validation helpers that throw IllegalArgumentException for bad arguments and
 * IllegalStateException for bad object state. Where a check has a value, it returns it, so a check
 * can wrap an assignment, as in this.name = assertArgumentHasText(pName, "pName").
 */
package com.drarara.commons.util.lang;

import java.util.Collection;
import java.util.Objects;

/**
 * Argument and state checks that throw {@link IllegalArgumentException} or
 * {@link IllegalStateException}.
 */
public final class Assert {

    private Assert() {
    }

    public static <T> T assertArgumentNotNull(final T pArgument) {
        // The message uses the generic name "argument".
        return assertArgumentNotNull(pArgument, "argument");
    }

    public static <T> T assertArgumentNotNull(final T pArgument, final String pName) {
        if (pArgument == null) {
            throw new IllegalArgumentException(pName + " must not be null");
        }
        return pArgument;
    }

    public static String assertArgumentHasText(final String pArgument, final String pName) {
        // Null, empty and whitespace-only strings all fail, following StringUtils.hasText.
        if (!StringUtils.hasText(pArgument)) {
            throw new IllegalArgumentException(pName + " must have text");
        }
        return pArgument;
    }

    public static <T extends Collection<?>> T assertArgumentNotEmpty(final T pArgument, final String pName) {
        // A null collection counts as empty, so one check covers both cases.
        if (pArgument == null || pArgument.isEmpty()) {
            throw new IllegalArgumentException(pName + " must not be empty");
        }
        return pArgument;
    }

    public static <T extends Iterable<?>> T assertArgumentElementsNotNull(final T pArgument, final String pName) {
        // A null iterable fails with the "must not be null" message before any iteration; an empty
        // one passes.
        assertArgumentNotNull(pArgument, pName);
        for (final Object element : pArgument) {
            if (element == null) {
                throw new IllegalArgumentException(pName + " must not contain null elements");
            }
        }
        return pArgument;
    }

    public static void assertArgumentCondition(final boolean pCondition) {
        if (!pCondition) {
            throw new IllegalArgumentException("Illegal argument");
        }
    }

    public static void assertArgumentCondition(final boolean pCondition, final String pMessage) {
        if (!pCondition) {
            throw new IllegalArgumentException(pMessage);
        }
    }

    /**
     * The message reads name, colon, message, e.g. "size: too large".
     */
    public static void assertArgumentCondition(final boolean pCondition, final String pName, final String pMessage) {
        if (!pCondition) {
            throw new IllegalArgumentException(pName + ": " + pMessage);
        }
    }

    public static <T> T assertArgumentEquals(final T pArgument, final String pName, final Object pExpected) {
        // Objects.equals makes two nulls equal; a failure reads e.g. "mode must be READ but is
        // WRITE".
        if (!Objects.equals(pArgument, pExpected)) {
            throw new IllegalArgumentException(pName + " must be " + pExpected + " but is " + pArgument);
        }
        return pArgument;
    }

    @SuppressWarnings("unchecked")
    public static <T> T assertArgumentInstanceOf(final Object pArgument, final String pName, final Class<T> pClass) {
        // isInstance is false for null, so a null argument fails here.
        if (!pClass.isInstance(pArgument)) {
            throw new IllegalArgumentException(pName + " must be an instance of " + pClass.getName());
        }
        // The cast is unchecked but cannot fail once isInstance has passed.
        return (T) pArgument;
    }

    public static int assertArgumentPositive(final int pArgument, final String pName) {
        // Zero passes; only negative values throw, as the message's ">= 0" says.
        if (pArgument < 0) {
            throw new IllegalArgumentException(pName + " must be >= 0 but is " + pArgument);
        }
        return pArgument;
    }

    public static long assertArgumentRange(final long pArgument, final String pName, final long pMin, final long pMax) {
        // Both bounds are inclusive: with [1, 10], 1 and 10 pass, while 0 and 11 throw.
        if (pArgument < pMin || pArgument > pMax) {
            throw new IllegalArgumentException(pName + " must be in [" + pMin + ", " + pMax + "] but is " + pArgument);
        }
        return pArgument;
    }

    /**
     * IllegalStateException tells callers the object's state is wrong rather than an argument.
     */
    public static void assertState(final boolean pCondition) {
        if (!pCondition) {
            throw new IllegalStateException("Illegal state");
        }
    }

    public static void assertState(final boolean pCondition, final String pMessage) {
        if (!pCondition) {
            throw new IllegalStateException(pMessage);
        }
    }
}
