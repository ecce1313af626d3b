/*
 * Static helpers on whole strings: text tests, joins built on appendJoin, a literal splitter,
 * indentation and line numbering through one shared line-break pattern, and wildcard matching
 * through wildcardPattern, which GlobPattern also uses. Many helpers return false, null or an
 * empty result for a null text.
 */
package com.drarara.commons.util.lang;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: text tests, joins, literal splits, indentation and wildcard matching.
 */
public final class StringUtils {

    /**
     * \p{M} matches combining marks, which NFD splits off accented letters.
     */
    private static final Pattern DIACRITICS = Pattern.compile("\\p{M}+");
    /**
     * \r\n is tried before \r, so a Windows line end counts as one break.
     */
    private static final Pattern LINE_BREAK = Pattern.compile("\r\n|\r|\n");

    private StringUtils() {
    }

    public static boolean hasLength(final CharSequence pText) {
        return pText != null && pText.length() > 0;
    }

    /**
     * Uses Character.isWhitespace, under which a no-break space is not whitespace, so a text
     * holding only one returns true.
     */
    public static boolean hasText(final CharSequence pText) {
        if (pText == null) {
            return false;
        }
        for (int i = 0; i < pText.length(); i++) {
            if (!Character.isWhitespace(pText.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static String nullToEmpty(final String pText) {
        return pText == null ? "" : pText;
    }

    public static String join(final Iterable<?> pElements, final String pSeparator) {
        // The cast picks the Appender overload; a null appender writes String.valueOf of each
        // element.
        return join(pElements, pSeparator, (Appender<Object>) null);
    }

    public static String join(final Object[] pElements, final String pSeparator) {
        // Arrays.asList wraps the array as a list without copying it.
        return join(Arrays.asList(pElements), pSeparator);
    }

    public static <T> String join(final T[] pElements, final String pSeparator, final Appender<? super T> pAppender) {
        return join(Arrays.asList(pElements), pSeparator, pAppender);
    }

    public static <T> String join(final Iterable<? extends T> pElements, final String pSeparator,
            final Appender<? super T> pAppender) {
        final StringBuilder builder = new StringBuilder();
        appendJoin(builder, pElements, pSeparator, pAppender);
        return builder.toString();
    }

    /** Joins at most {@link JoinConfig#getMaxElements()} elements, then the ellipsis if some are left. */
    public static String join(final Iterable<?> pElements, final String pSeparator, final JoinConfig pConfig) {
        final StringBuilder builder = new StringBuilder();
        int count = 0;
        for (final Iterator<?> it = pElements.iterator(); it.hasNext();) {
            final Object element = it.next();
            if (count > 0) {
                builder.append(pSeparator);
            }
            // Checked after the separator, so one precedes the ellipsis: a, b, c with max 2,
            // separator ", " and ellipsis "..." give "a, b, ..."; exactly two elements give "a,
            // b"; max 0 gives only the ellipsis if there is any element; a negative max never
            // stops.
            if (count == pConfig.getMaxElements()) {
                builder.append(pConfig.getEllipsis());
                break;
            }
            // StringBuilder writes "null" for a null element.
            builder.append(element);
            count++;
        }
        return builder.toString();
    }

    /**
     * Appends the elements to the given appendable, separated by the separator. A null appender
     * writes each element's string form.
     */
    public static <A extends Appendable, T> A appendJoin(final A pAppendable, final Iterable<? extends T> pElements,
            final String pSeparator, final Appender<? super T> pAppender) {
        try {
            boolean first = true;
            for (final T element : pElements) {
                // The separator goes before every element but the first, so an empty iterable
                // writes nothing.
                if (!first) {
                    pAppendable.append(pSeparator);
                }
                first = false;
                if (pAppender == null) {
                    pAppendable.append(String.valueOf(element));
                } else {
                    pAppender.append(pAppendable, element);
                }
            }
            return pAppendable;
        } catch (final IOException e) {
            // Appendables such as Writers can throw IOException; it is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    /** Splits on the literal separator (not a regular expression); a null text gives no element. */
    public static String[] split(final String pText, final String pSeparator) {
        if (pText == null) {
            return new String[0];
        }
        // A null or empty separator leaves the text whole.
        if (!hasLength(pSeparator)) {
            return new String[] { pText };
        }
        final List<String> parts = new ArrayList<>();
        int start = 0;
        int index;
        // Adjacent or edge separators give empty parts: "a,,b" split on "," gives [a, , b] and
        // "a," gives [a, ]; text without the separator gives one part.
        while ((index = pText.indexOf(pSeparator, start)) >= 0) {
            parts.add(pText.substring(start, index));
            // The search goes on after the whole separator, so matches never overlap: "aaa" split
            // on "aa" gives [, a].
            start = index + pSeparator.length();
        }
        parts.add(pText.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Prefixes every line of the text with the indentation. */
    public static String indent(final String pText, final String pIndent) {
        if (pText == null) {
            return null;
        }
        // e.g. "a\nb" with "  " gives "  a\n  b".
        return pIndent + indentButFirst(pText, pIndent);
    }

    /** Prefixes every line but the first with the indentation. */
    public static String indentButFirst(final String pText, final String pIndent) {
        if (pText == null) {
            return null;
        }
        // Each break is kept and followed by the indentation, so a trailing break leaves an
        // indented empty last line; quoteReplacement keeps $ and backslashes in the indentation
        // literal.
        return LINE_BREAK.matcher(pText).replaceAll(m -> Matcher.quoteReplacement(m.group() + pIndent));
    }

    /** Numbers the lines of a text ("1: first line"), for error reports on scripts and templates. */
    public static String prefixWithLineNumbers(final String pText) {
        // Limit -1 keeps trailing empty lines, so "a\n" is numbered as two lines.
        final String[] lines = LINE_BREAK.split(pText, -1);
        // The width is the digit count of the line count: 12 lines give width 2, and the first
        // line starts " 1: ".
        final int width = String.valueOf(lines.length).length();
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                // Lines are joined again with \n, whatever break they had before.
                builder.append('\n');
            }
            builder.append(String.format("%" + width + "d: ", i + 1)).append(lines[i]);
        }
        return builder.toString();
    }

    public static String removeDiacritics(final String pText) {
        if (pText == null) {
            return null;
        }
        // NFD turns é into e plus a combining acute accent, which the pattern removes; letters
        // with no decomposition, such as ø, stay as they are.
        return DIACRITICS.matcher(Normalizer.normalize(pText, Normalizer.Form.NFD)).replaceAll("");
    }

    /**
     * Tells whether the text matches the pattern, where {@code *} stands for any characters and
     * {@code ?} for one; the comparison ignores case.
     */
    public static boolean matches(final String pText, final String pPattern) {
        if (pText == null || pPattern == null) {
            return false;
        }
        // The pattern is compiled again on each call.
        return wildcardPattern(pPattern, Pattern.CASE_INSENSITIVE).matcher(pText).matches();
    }

    /** Like {@link #matches(String, String)} but case-sensitive. */
    public static boolean matchesWildcards(final String pText, final String pPattern) {
        if (pText == null || pPattern == null) {
            return false;
        }
        return wildcardPattern(pPattern, 0).matcher(pText).matches();
    }

    static Pattern wildcardPattern(final String pPattern, final int pFlags) {
        final StringBuilder regex = new StringBuilder();
        final StringBuilder literal = new StringBuilder();
        // Runs of ordinary characters are gathered and quoted as one block, so regex
        // metacharacters such as . or ( match themselves: "a*.txt" becomes \Qa\E.*\Q.txt\E.
        for (final char c : pPattern.toCharArray()) {
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                // There is no escape, so * and ? are always wildcards.
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        // DOTALL lets * and ? match line breaks too.
        return Pattern.compile(regex.toString(), pFlags | Pattern.DOTALL);
    }
}
