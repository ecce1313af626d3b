package com.drarara.commons.util.lang;

/**
 * Shortens texts to a maximum length, marking the cut with "...".
 */
public final class EllipsisUtil {

    private static final String ELLIPSIS = "...";

    private EllipsisUtil() {
    }

    /** Cuts the end of a text longer than the maximum length; the result keeps that length. */
    public static String ellipsisEnd(final String pText, final int pMaxLength) {
        if (pText == null || pText.length() <= pMaxLength) {
            return pText;
        }
        if (pMaxLength <= ELLIPSIS.length()) {
            return pText.substring(0, pMaxLength);
        }
        return pText.substring(0, pMaxLength - ELLIPSIS.length()) + ELLIPSIS;
    }
}
