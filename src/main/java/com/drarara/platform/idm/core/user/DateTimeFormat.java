/*
 * Holds a date-and-time pattern that SimpleDateFormat accepts, and compares and hashes it by its
 * exact text.
 */
package com.drarara.platform.idm.core.user;

import java.text.SimpleDateFormat;
import java.util.Objects;

/**
 * A date and time display pattern of a user, in SimpleDateFormat syntax.
 */
public final class DateTimeFormat {

    private final String pattern;

    public DateTimeFormat(String pattern) {
        Objects.requireNonNull(pattern);
        // The formatter is built only to check the pattern: SimpleDateFormat throws
        // IllegalArgumentException for a pattern with an unknown unquoted letter.
        new SimpleDateFormat(pattern);
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTimeFormat that && pattern.equals(that.pattern);
    }

    @Override
    public int hashCode() {
        return pattern.hashCode();
    }

    @Override
    public String toString() {
        return pattern;
    }
}
