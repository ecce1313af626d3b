/*
 * Holds a glob text together with its case-sensitive regular expression, compiled once in the
 * constructor. Instances compare, hash and print by the glob text alone, so a* and a**, which
 * match the same strings, are not equal.
 */
package com.drarara.commons.util.lang;

import java.util.regex.Pattern;

/**
 * A glob pattern: {@code *} matches any characters and {@code ?} one character.
 */
public final class GlobPattern {

    private final String glob;
    private final Pattern pattern;

    private GlobPattern(final String pGlob) {
        this.glob = pGlob;
        this.pattern = StringUtils.wildcardPattern(pGlob, 0);
    }

    public static GlobPattern fromString(final String pGlob) {
        return new GlobPattern(Assert.assertArgumentNotNull(pGlob, "pGlob"));
    }

    public boolean matches(final String pText) {
        // A null text never matches, and the whole text must match, not just a part of it.
        return pText != null && pattern.matcher(pText).matches();
    }

    @Override
    public boolean equals(final Object pOther) {
        return pOther instanceof GlobPattern && ((GlobPattern) pOther).glob.equals(glob);
    }

    @Override
    public int hashCode() {
        return glob.hashCode();
    }

    @Override
    public String toString() {
        return glob;
    }
}
