package com.drarara.commons.util.time;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length of time in milliseconds, written as text.
 */
public final class Duration {

    private static final Pattern FIELD = Pattern.compile("%([dhmsS])(?:\\$([-#+ 0,(]*\\d*[a-zA-Z]))?");

    private final long milliseconds;

    private Duration(final long pMilliseconds) {
        this.milliseconds = pMilliseconds;
    }

    public static Duration fromMilliseconds(final long pMilliseconds) {
        return new Duration(pMilliseconds);
    }

    /** The time from the start to the end; null when either is null. */
    public static Duration betweenDates(final Date pStart, final Date pEnd) {
        return pStart == null || pEnd == null ? null : new Duration(pEnd.getTime() - pStart.getTime());
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    /**
     * Writes the duration by a pattern whose fields are {@code %d} days, {@code %h} hours,
     * {@code %m} minutes, {@code %s} seconds and {@code %S} milliseconds, each optionally followed by
     * {@code $} and a {@link String#format} conversion (default {@code d}). The largest unit in the
     * pattern takes the whole amount: {@code "%h$02d:%m$02d:%s$02d"} writes 26 hours as
     * {@code 26:00:00}.
     */
    public String format(final String pPattern) {
        final boolean days = pPattern.contains("%d");
        final boolean hours = pPattern.contains("%h");
        final boolean minutes = pPattern.contains("%m");
        final boolean seconds = pPattern.contains("%s");
        final Matcher matcher = FIELD.matcher(pPattern);
        final StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            final long value;
            switch (matcher.group(1).charAt(0)) {
            case 'd':
                value = milliseconds / 86_400_000L;
                break;
            case 'h':
                value = milliseconds / 3_600_000L % (days ? 24 : Long.MAX_VALUE);
                break;
            case 'm':
                value = milliseconds / 60_000L % (days || hours ? 60 : Long.MAX_VALUE);
                break;
            case 's':
                value = milliseconds / 1000L % (days || hours || minutes ? 60 : Long.MAX_VALUE);
                break;
            default:
                value = milliseconds % (days || hours || minutes || seconds ? 1000 : Long.MAX_VALUE);
            }
            final String conversion = matcher.group(2) == null ? "d" : matcher.group(2);
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.format("%" + conversion, value)));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /** For example {@code 01:02:03.004} (hours, minutes, seconds, milliseconds). */
    @Override
    public String toString() {
        return format("%h$02d:%m$02d:%s$02d.%S$03d");
    }

    @Override
    public boolean equals(final Object pOther) {
        return pOther instanceof Duration && ((Duration) pOther).milliseconds == milliseconds;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(milliseconds);
    }
}
