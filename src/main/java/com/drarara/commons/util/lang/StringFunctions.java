/*
 * Guava Function factories that trim and prefix strings.
 */
package com.drarara.commons.util.lang;

import com.google.common.base.Function;

/**
 * Guava functions on strings.
 */
public final class StringFunctions {

    private StringFunctions() {
    }

    public static Function<String, String> trim() {
        // Passes null through instead of throwing.
        return pInput -> pInput == null ? null : pInput.trim();
    }

    public static Function<Object, String> prefix(final String pPrefix) {
        // A null input is concatenated as "null", so prefix("id-") turns null into "id-null".
        return pInput -> pPrefix + pInput;
    }
}
