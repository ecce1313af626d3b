/*
 * Scans the SQL text once in lower case, counting parenthesis depth and jumping over string
 * literals, double-quoted and bracketed names, and line and block comments. It returns true as
 * soon as an ORDER BY word pair appears at depth zero. ORDER must start a word, BY must end one,
 * and whitespace must separate them.
 */
package com.drarara.commons.sql.sqlserver;

import java.util.Locale;

/**
 * Tells whether a select ends with its own ORDER BY, at the top level: not inside parentheses
 * (subqueries, window clauses), string literals, quoted names or comments. SQL Server's OFFSET and
 * FETCH need one.
 */
public final class RootOrderByFinder {

    private RootOrderByFinder() {
    }

    public static boolean hasOrderBy(String sql) {
        final String lower = sql.toLowerCase(Locale.ROOT);
        final int length = lower.length();
        int depth = 0;
        int i = 0;
        while (i < length) {
            final char c = lower.charAt(i);
            // A quote or bracket skips ahead to its closing character, or to the end of the text
            // if there is none. A doubled quote simply closes one literal and opens the next.
            if (c == '\'' || c == '"' || c == '[') {
                final char close = c == '[' ? ']' : c;
                final int end = lower.indexOf(close, i + 1);
                i = end < 0 ? length : end + 1;
            } else if (lower.startsWith("--", i)) {
                // A line comment runs to the newline, or to the end of the text.
                final int eol = lower.indexOf('\n', i);
                i = eol < 0 ? length : eol + 1;
            } else if (lower.startsWith("/*", i)) {
                final int end = lower.indexOf("*/", i + 2);
                i = end < 0 ? length : end + 2;
            } else if (c == '(') {
                depth++;
                i++;
            } else if (c == ')') {
                depth--;
                i++;
            } else if (depth == 0 && lower.startsWith("order", i) && isWordStart(lower, i)
                    && isOrderBy(lower, i + "order".length())) {
                return true;
            } else {
                i++;
            }
        }
        return false;
    }

    private static boolean isWordStart(String sql, int index) {
        // An identifier character just before the match rules out words such as reorder.
        return index == 0 || !isIdentifierPart(sql.charAt(index - 1));
    }

    private static boolean isOrderBy(String sql, int afterOrder) {
        int i = afterOrder;
        // At least one whitespace character must follow order, and by must end at a word boundary:
        // order  by x matches, while orderby and order bye do not.
        if (i >= sql.length() || !Character.isWhitespace(sql.charAt(i))) {
            return false;
        }
        while (i < sql.length() && Character.isWhitespace(sql.charAt(i))) {
            i++;
        }
        return sql.startsWith("by", i) && (i + 2 == sql.length() || !isIdentifierPart(sql.charAt(i + 2)));
    }

    private static boolean isIdentifierPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
    }
}
