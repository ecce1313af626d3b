package com.drarara.commons.util.http;

/**
 * Makes any text safe as one URL path segment and back: the characters that servers and proxies
 * treat specially in paths ({@code / \ % ? # ;}) and the escape character {@code ~} itself are
 * written as {@code ~} and two hexadecimal digits.
 */
public class SpecialCharactersEncoder {

    private static final char ESCAPE = '~';
    private static final String SPECIAL = "~/\\%?#;";

    public String encode(final String pText) {
        if (pText == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder(pText.length());
        for (final char c : pText.toCharArray()) {
            if (SPECIAL.indexOf(c) >= 0) {
                result.append(ESCAPE).append(String.format("%02X", (int) c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * @throws IllegalArgumentException when an escape is not followed by two hexadecimal digits
     */
    public String decode(final String pText) {
        if (pText == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder(pText.length());
        for (int i = 0; i < pText.length(); i++) {
            final char c = pText.charAt(i);
            if (c == ESCAPE) {
                if (i + 2 >= pText.length()) {
                    throw new IllegalArgumentException("Truncated escape in " + pText);
                }
                result.append((char) parseHex(pText, i + 1));
                i += 2;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static int parseHex(final String pText, final int pStart) {
        try {
            return Integer.parseInt(pText.substring(pStart, pStart + 2), 16);
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("Invalid escape in " + pText, e);
        }
    }
}
