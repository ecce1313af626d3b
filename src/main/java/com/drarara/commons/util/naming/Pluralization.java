/*
 * Turns an English word or name into its plural and back. Irregular forms are tried first against
 * the end of the lowercased word, so compound names such as SalesPerson work, and then the regular
 * rules. Both directions rebuild the word through withEnding, which keeps the case of its tail.
 */
package com.drarara.commons.util.naming;

import java.util.Locale;

/**
 * English plurals of names and labels, by the regular rules plus the common irregular forms. The
 * case of the last word is kept.
 */
public final class Pluralization {

    /**
     * Checked in this order. man also matches woman, and replacing its last three letters still
     * gives women.
     */
    private static final String[][] IRREGULAR = { { "person", "people" }, { "child", "children" }, { "man", "men" },
            { "woman", "women" }, { "mouse", "mice" }, { "goose", "geese" }, { "foot", "feet" }, { "tooth", "teeth" },
            { "datum", "data" }, { "criterion", "criteria" }, { "index", "indices" }, { "matrix", "matrices" },
            { "status", "statuses" }, { "analysis", "analyses" } };

    private Pluralization() {
    }

    public static String pluralize(final String pWord) {
        if (pWord == null || pWord.isEmpty()) {
            return pWord;
        }
        final String lower = pWord.toLowerCase(Locale.ROOT);
        for (final String[] forms : IRREGULAR) {
            if (lower.endsWith(forms[0])) {
                return withEnding(pWord, forms[0].length(), forms[1]);
            }
        }
        // A consonant before the final y gives ies, so Category gives Categories, while Key falls
        // through to Keys.
        if (lower.matches(".*[^aeiou]y")) {
            return withEnding(pWord, 1, "ies");
        }
        if (lower.matches(".*(s|x|z|ch|sh)")) {
            return withEnding(pWord, 0, "es");
        }
        return withEnding(pWord, 0, "s");
    }

    public static String unpluralize(final String pWord) {
        if (pWord == null || pWord.isEmpty()) {
            return pWord;
        }
        final String lower = pWord.toLowerCase(Locale.ROOT);
        for (final String[] forms : IRREGULAR) {
            if (lower.endsWith(forms[1])) {
                return withEnding(pWord, forms[1].length(), forms[0]);
            }
        }
        if (lower.matches(".*[^aeiou]ies")) {
            return withEnding(pWord, 3, "y");
        }
        // Boxes gives Box here, while Horses skips this rule and only loses its s below.
        if (lower.matches(".*(ss|x|z|ch|sh)es")) {
            return withEnding(pWord, 2, "");
        }
        if (lower.endsWith("s") && !lower.endsWith("ss")) {
            return withEnding(pWord, 1, "");
        }
        return pWord;
    }

    /** Replaces the last characters of the word by the ending, in upper case if the word is. */
    private static String withEnding(final String pWord, final int pRemoved, final String pEnding) {
        // A single capital is not taken as an all-caps word, so A gives As, while CATEGORY gives
        // CATEGORIES.
        final boolean upper = pWord.length() > 1 && pWord.equals(pWord.toUpperCase(Locale.ROOT));
        final int keep = pWord.length() - pRemoved;
        // The replacement takes the case of the first replaced letter, so SalesPerson gives
        // SalesPeople.
        final boolean capital = pRemoved > 0 && !pEnding.isEmpty() && Character.isUpperCase(pWord.charAt(keep));
        final String ending = upper ? pEnding.toUpperCase(Locale.ROOT)
                : capital ? pEnding.substring(0, 1).toUpperCase(Locale.ROOT) + pEnding.substring(1) : pEnding;
        return pWord.substring(0, keep) + ending;
    }
}
