package com.drarara.commons.sql.parsing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the named parameters (for example {@code :V_LOADID}) of an SQL statement.
 * <p>
 * Text inside string literals, quoted identifiers and comments is never read as a parameter. A
 * doubled prefix ({@code ::}, the PostgreSQL cast) and a prefix not followed by a letter or an
 * underscore (PL/SQL {@code :=}) are plain text too.
 */
public class SqlParametersParser {

    private final String prefix;
    private final Set<String> ignoredParameterNames;

    /**
     * @param prefix the text that starts a parameter, usually ":"
     * @param ignoredParameterNames names that look like parameters but stay plain text, such as
     *        the {@code NEW} and {@code OLD} of Oracle trigger bodies
     */
    public SqlParametersParser(String prefix, String[] ignoredParameterNames) {
        if (prefix == null || prefix.isEmpty()) {
            throw new IllegalArgumentException("A parameter prefix is required");
        }
        this.prefix = prefix;
        this.ignoredParameterNames = new HashSet<>(Arrays.asList(ignoredParameterNames));
    }

    public SqlParameterParseResult parseStatement(String sql) {
        final List<ParameterOccurence> occurences = new ArrayList<>();
        final int length = sql.length();
        int i = 0;
        while (i < length) {
            final char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                i = skipQuoted(sql, i, c);
            } else if (c == '-' && sql.startsWith("--", i)) {
                final int eol = sql.indexOf('\n', i);
                i = eol < 0 ? length : eol + 1;
            } else if (c == '/' && sql.startsWith("/*", i)) {
                final int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? length : end + 2;
            } else if (sql.startsWith(prefix, i)) {
                if (sql.startsWith(prefix, i + prefix.length())) {
                    i += 2 * prefix.length();
                    continue;
                }
                final int nameStart = i + prefix.length();
                int nameEnd = nameStart;
                if (nameEnd < length && isNameStart(sql.charAt(nameEnd))) {
                    while (nameEnd < length && isNamePart(sql.charAt(nameEnd))) {
                        nameEnd++;
                    }
                }
                if (nameEnd > nameStart && !ignoredParameterNames.contains(sql.substring(nameStart, nameEnd))) {
                    occurences.add(new ParameterOccurence(prefix, sql.substring(nameStart, nameEnd), i, nameEnd));
                }
                i = Math.max(nameEnd, i + prefix.length());
            } else {
                i++;
            }
        }
        return new SqlParameterParseResult(sql, occurences);
    }

    /**
     * Rebuilds the statement with each parameter occurrence replaced by the rewriter's text.
     */
    public static String rewriteParameters(SqlParameterParseResult result, SqlParameterOccurenceRewriter rewriter) {
        final String sql = result.getOriginalSql();
        final StringBuilder builder = new StringBuilder(sql.length());
        int last = 0;
        int index = 0;
        for (ParameterOccurence occurence : result.getOccurences()) {
            builder.append(sql, last, occurence.getStartIndex());
            builder.append(rewriter.rewrite(occurence, index++));
            last = occurence.getEndIndex();
        }
        builder.append(sql, last, sql.length());
        return builder.toString();
    }

    private static int skipQuoted(String sql, int start, char quote) {
        int i = start + 1;
        while (i < sql.length()) {
            if (sql.charAt(i) == quote) {
                // a doubled quote stands for the quote itself
                if (i + 1 < sql.length() && sql.charAt(i + 1) == quote) {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        return sql.length();
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$';
    }

    /**
     * One place where a parameter appears in the statement.
     */
    public static final class ParameterOccurence {
        private final String prefix;
        private final String name;
        private final int startIndex;
        private final int endIndex;

        ParameterOccurence(String prefix, String name, int startIndex, int endIndex) {
            this.prefix = prefix;
            this.name = name;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        public String getUnprefixedParameterName() {
            return name;
        }

        public String getPrefixedParameterName() {
            return prefix + name;
        }

        /** Index of the prefix in the statement. */
        public int getStartIndex() {
            return startIndex;
        }

        /** Index just after the name. */
        public int getEndIndex() {
            return endIndex;
        }

        @Override
        public String toString() {
            return getPrefixedParameterName() + "@" + startIndex;
        }
    }

    /**
     * A parsed statement: its text and its parameter occurrences in order.
     */
    public static final class SqlParameterParseResult {
        private final String originalSql;
        private final List<ParameterOccurence> occurences;

        SqlParameterParseResult(String originalSql, List<ParameterOccurence> occurences) {
            this.originalSql = originalSql;
            this.occurences = Collections.unmodifiableList(occurences);
        }

        public String getOriginalSql() {
            return originalSql;
        }

        public List<ParameterOccurence> getOccurences() {
            return occurences;
        }

        /** The distinct parameter names, in order of first appearance. */
        public Set<String> getParameterNames() {
            final Set<String> names = new LinkedHashSet<>();
            for (ParameterOccurence occurence : occurences) {
                names.add(occurence.getUnprefixedParameterName());
            }
            return names;
        }
    }
}
