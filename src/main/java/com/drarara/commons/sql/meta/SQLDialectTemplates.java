package com.drarara.commons.sql.meta;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Writes SQL fragments whose syntax depends on the database as templates, so that SQL can be
 * built once and turned into a database's syntax by {@link SQLDialect#resolveTemplatedRequest}.
 * Templates can be nested in each other's arguments.
 * <p>
 * A template reads {@code {{@name(arg1{{,}}arg2)@}}}; these markers appear in no SQL text.
 */
public final class SQLDialectTemplates {

    static final String START = "{{@";
    static final String END = ")@}}";
    static final String SEPARATOR = "{{,}}";
    static final String SEPARATOR_REGEX = Pattern.quote(SEPARATOR);

    public static final String LENGTH = "length";
    public static final String CURRENT_TIMESTAMP = "currentTimestamp";
    public static final String CAST_LITERAL_TO_STRING = "castLiteralToString";
    public static final String CAST_TO_STRING = "castToString";
    public static final String NEW_UUID = "newUUID";
    public static final String STATS_MODE = "statsMode";
    public static final String NEXT_SEQUENCE_VALUE = "nextSequenceValue";
    public static final String LIMIT = "limit";
    public static final String ADD_TIME = "addTime";
    public static final String ORDER_BY_NULL_LAST = "orderByNullLast";
    public static final String LIKE = "like";
    public static final String SUBSTR = "substr";
    public static final String SELECT_DATE = "selectDate";
    public static final String NULL_SAFE_COMPARE = "nullSafeCompare";
    public static final String NULL_SAFE_LOB_COMPARE = "nullSafeLobCompare";
    public static final String TYPE_SAFE_COMPARE = "typeSafeCompare";
    public static final String NULL_SAFE_BOOLEAN = "nullSafeBoolean";
    public static final String NORMALIZE_EMPTY_STRING = "normalizeEmptyString";
    public static final String ANALYTIC_FUNCTION_WITH_WINDOW = "analyticFunctionWithWindow";

    private SQLDialectTemplates() {
    }

    private static String template(String name, String... args) {
        return START + name + "(" + String.join(SEPARATOR, Arrays.asList(args)) + END;
    }

    /** Length in characters of a string expression. */
    public static String length(String expression) {
        return template(LENGTH, expression);
    }

    public static String currentTimestamp() {
        return template(CURRENT_TIMESTAMP);
    }

    /** A string literal typed as a variable-length string (not as a fixed-length CHAR). */
    public static String castLiteralToString(String literal) {
        return template(CAST_LITERAL_TO_STRING, literal);
    }

    /** Any expression converted to a string. */
    public static String castToString(String expression) {
        return template(CAST_TO_STRING, expression);
    }

    /** A new UUID made by the database, in its UUID column type. */
    public static String newUUID() {
        return template(NEW_UUID);
    }

    /**
     * The most frequent non-null value of {@code alias.column}, as an aggregate of a select
     * {@code from (subSelect) alias group by alias.groupColumn}.
     */
    public static String statsMode(String alias, String column, String subSelect, String groupColumn) {
        return template(STATS_MODE, alias, column, subSelect, groupColumn);
    }

    public static String nextSequenceValue(String sequenceName) {
        return template(NEXT_SEQUENCE_VALUE, sequenceName);
    }

    /** The first maxRows rows of an ordered select; maxRows may be a bind parameter. */
    public static String limit(String select, String maxRows) {
        return template(LIMIT, select, maxRows);
    }

    /** The date expression moved by a number (negative goes back) of seconds. */
    public static String addSeconds(String dateExpression, String amount) {
        return template(ADD_TIME, dateExpression, amount, "SECOND");
    }

    public static String addMinutes(String dateExpression, String amount) {
        return template(ADD_TIME, dateExpression, amount, "MINUTE");
    }

    public static String addHours(String dateExpression, String amount) {
        return template(ADD_TIME, dateExpression, amount, "HOUR");
    }

    public static String addDays(String dateExpression, String amount) {
        return template(ADD_TIME, dateExpression, amount, "DAY");
    }

    public static String addWeeks(String dateExpression, String amount) {
        return template(ADD_TIME, dateExpression, amount, "WEEK");
    }

    public static String addMonths(String dateExpression, String amount) {
        return template(ADD_TIME, dateExpression, amount, "MONTH");
    }

    public static String addYears(String dateExpression, String amount) {
        return template(ADD_TIME, dateExpression, amount, "YEAR");
    }

    /** An order by key, descending, nulls after all values. */
    public static String orderByDescNullLast(String expression) {
        return template(ORDER_BY_NULL_LAST, expression, "desc");
    }

    public static String orderByAscNullLast(String expression) {
        return template(ORDER_BY_NULL_LAST, expression, "asc");
    }

    /** A like predicate (without its left side) matching the pattern, written as a literal. */
    public static String like(String pattern) {
        return template(LIKE, pattern);
    }

    /** Part of a string: length characters from start (the first is 1). */
    public static String substr(String expression, String start, String length) {
        return template(SUBSTR, expression, start, length);
    }

    /** The date part of a date or timestamp expression. */
    public static String selectDate(String expression) {
        return template(SELECT_DATE, expression);
    }

    /** A condition true when both expressions are equal or both null. */
    public static String nullSafeCompare(String expression1, String expression2) {
        return template(NULL_SAFE_COMPARE, expression1, expression2);
    }

    /** As {@link #nullSafeCompare} for large text columns. */
    public static String nullSafeLobCompare(String expression1, String expression2) {
        return template(NULL_SAFE_LOB_COMPARE, expression1, expression2);
    }

    /** An equality of two expressions of possibly different types, compared as strings. */
    public static String typeSafeCompare(String expression1, String expression2) {
        return template(TYPE_SAFE_COMPARE, expression1, expression2);
    }

    /** A boolean expression where null reads as false. */
    public static String nullSafeBoolean(String expression) {
        return template(NULL_SAFE_BOOLEAN, expression);
    }

    /** A string expression where the empty string reads as null. */
    public static String normalizeEmptyString(String expression) {
        return template(NORMALIZE_EMPTY_STRING, expression);
    }

    /**
     * {@code function(valueExpression) over (partition by ... order by ... windowing)}.
     *
     * @param orderBy the order by keys, or empty for none (the windowing is then dropped)
     * @param windowing a frame clause such as " RANGE BETWEEN ...", or empty
     * @param skipNulls "true" to ignore null values
     */
    public static String analyticFunctionWithWindow(String function, String valueExpression, String partitionBy,
            String orderBy, String windowing, String skipNulls) {
        return template(ANALYTIC_FUNCTION_WITH_WINDOW, function, valueExpression, partitionBy, orderBy, windowing,
                skipNulls);
    }
}
