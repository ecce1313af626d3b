package com.drarara.commons.util.naming;

import java.util.Collection;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Rules for the names of model objects and of database objects.
 * <ul>
 * <li>A valid name starts with a letter and holds only letters, digits and underscores, for
 * example {@code CustomerAddress}.</li>
 * <li>A valid physical (database) name is the same in upper case, for example
 * {@code CUSTOMER_ADDRESS}.</li>
 * <li>A label is made from a name by splitting its words: {@code CustomerAddress} and
 * {@code customer_address} both give {@code Customer Address}.</li>
 * </ul>
 */
public final class NameUtil {

    /** The maximum length of a database name when the caller gives none (Oracle's limit). */
    public static final int DEFAULT_DB_NAME_MAX_LENGTH = 30;

    private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
    private static final Pattern VALID_PHYSICAL_NAME = Pattern.compile("[A-Z][A-Z0-9_]*");
    private static final Pattern WORD_BOUNDARY = Pattern.compile(
            "(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])|(?<=[A-Za-z])(?=[0-9])|[_\\s]+");

    private NameUtil() {
    }

    public static boolean isValidName(final String pName) {
        return pName != null && VALID_NAME.matcher(pName).matches();
    }

    public static boolean isValidPhysicalObjectName(final String pName) {
        return pName != null && VALID_PHYSICAL_NAME.matcher(pName).matches();
    }

    /**
     * The label of a name: its words (split at case changes, digits and underscores) separated by
     * spaces, each starting with a capital; null for a null or empty name.
     */
    public static String getLabelFromName(final String pName) {
        if (pName == null || pName.isEmpty()) {
            return null;
        }
        final StringBuilder label = new StringBuilder();
        for (final String word : WORD_BOUNDARY.split(pName)) {
            if (word.isEmpty()) {
                continue;
            }
            if (label.length() > 0) {
                label.append(' ');
            }
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return label.toString();
    }

    /**
     * A valid name made from any text (a label for instance): the words are kept, each starting
     * with a capital, and joined; other characters are dropped and a leading digit is removed.
     * Gives an empty string when nothing is left.
     */
    public static String toValidName(final String pText) {
        return toValidName(pText, Integer.MAX_VALUE);
    }

    /** Like {@link #toValidName(String)}, cut to the maximum length. */
    public static String toValidName(final String pText, final int pMaxLength) {
        if (pText == null) {
            return "";
        }
        final StringBuilder name = new StringBuilder();
        boolean startOfWord = true;
        for (final char c : pText.toCharArray()) {
            if (isAsciiLetterOrDigit(c) || c == '_') {
                if (name.length() == 0 && !isAsciiLetter(c)) {
                    continue;
                }
                name.append(startOfWord ? Character.toUpperCase(c) : c);
                startOfWord = false;
            } else {
                startOfWord = true;
            }
        }
        return name.length() > pMaxLength ? name.substring(0, pMaxLength) : name.toString();
    }

    /**
     * The database name of a valid name: its words in upper case joined by underscores, for
     * example {@code CustomerAddress} gives {@code CUSTOMER_ADDRESS}.
     */
    public static String convertValidNameToDBName(final String pName) {
        if (pName == null) {
            return null;
        }
        return String.join("_", WORD_BOUNDARY.split(pName)).toUpperCase(Locale.ROOT);
    }

    /**
     * A valid database name made from any text: upper case, each run of other characters replaced
     * by one underscore, prefixed with {@code X_} when it does not start with a letter, and cut to
     * {@value #DEFAULT_DB_NAME_MAX_LENGTH} characters.
     */
    public static String convertAnyNameToDBName(final String pName) {
        return convertAnyNameToDBName(null, pName);
    }

    /** Like {@link #convertAnyNameToDBName(String)} for a database type (its name, such as ORACLE). */
    public static String convertAnyNameToDBName(final String pDBType, final String pName) {
        return convertAnyNameToDBName(pDBType, pName, new TreeSet<>(), maxLength(pDBType));
    }

    /** Like {@link #convertAnyNameToDBName(String, String)}, and not one of the names used already. */
    public static String convertAnyNameToDBName(final String pDBType, final String pName,
            final Collection<String> pUsedNames) {
        return convertAnyNameToDBName(pDBType, pName, pUsedNames, maxLength(pDBType));
    }

    /** Like {@link #convertAnyNameToDBName(String, String, Collection)}, at most that long. */
    public static String convertAnyNameToDBName(final String pDBType, final String pName,
            final Collection<String> pUsedNames, final int pMaxLength) {
        String dbName = (pName == null ? "" : pName).toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]+", "_")
                .replaceAll("^_+|_+$", "");
        if (dbName.isEmpty() || !isAsciiLetter(dbName.charAt(0))) {
            dbName = "X_" + dbName;
        }
        return createUnusedName(dbName, pUsedNames, pMaxLength);
    }

    private static int maxLength(final String pDBType) {
        if (pDBType == null) {
            return DEFAULT_DB_NAME_MAX_LENGTH;
        }
        switch (pDBType.toUpperCase(Locale.ROOT)) {
        case "POSTGRESQL":
            return 63;
        case "SQLSERVER":
            return 128;
        default:
            return DEFAULT_DB_NAME_MAX_LENGTH;
        }
    }

    /**
     * The wished name, cut to the maximum length, when no used name equals it ignoring case;
     * otherwise the name followed by the smallest number from 1 that makes it unused (cutting the
     * name further to leave room for the number). A null used name (an object not named yet, such as
     * a function argument just created) names nothing.
     */
    public static String createUnusedName(final String pWishedName, final Collection<String> pUsedNames,
            final int pMaxLength) {
        final TreeSet<String> used = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        pUsedNames.stream().filter(Objects::nonNull).forEach(used::add);
        String candidate = cut(pWishedName, pMaxLength);
        for (int i = 1; used.contains(candidate); i++) {
            final String suffix = String.valueOf(i);
            candidate = cut(pWishedName, pMaxLength - suffix.length()) + suffix;
        }
        return candidate;
    }

    private static String cut(final String pText, final int pMaxLength) {
        return pText.length() > pMaxLength ? pText.substring(0, Math.max(0, pMaxLength)) : pText;
    }

    private static boolean isAsciiLetter(final char pChar) {
        return (pChar >= 'a' && pChar <= 'z') || (pChar >= 'A' && pChar <= 'Z');
    }

    private static boolean isAsciiLetterOrDigit(final char pChar) {
        return isAsciiLetter(pChar) || (pChar >= '0' && pChar <= '9');
    }
}
