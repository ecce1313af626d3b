/*
 * Static helpers that append pieces of a SQL query to a caller's StringBuilder: a select head with
 * a where clause, extra AND conditions, an order by and row-limit clauses. Each call only appends,
 * so the caller must keep a valid order, with appendSelect first so the AND conditions follow its
 * where clause. Quoted string values go through escapeQuotes, while column names, table names and
 * the order-by text are appended as given. Dialect-specific text comes from SQLDialect, either
 * directly or by resolving a template.
 */
package com.drarara.mdm.integration.joblogfilter;

import static com.drarara.commons.sql.meta.SQLDialectTemplates.addDays;
import static com.drarara.commons.sql.meta.SQLDialectTemplates.addHours;
import static com.drarara.commons.sql.meta.SQLDialectTemplates.addMinutes;
import static com.drarara.commons.sql.meta.SQLDialectTemplates.addMonths;
import static com.drarara.commons.sql.meta.SQLDialectTemplates.addSeconds;
import static com.drarara.commons.sql.meta.SQLDialectTemplates.addWeeks;
import static com.drarara.commons.sql.meta.SQLDialectTemplates.currentTimestamp;
import static com.drarara.commons.sql.meta.SQLDialectTemplates.like;

import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.lang.StringUtils;

public class JobLogFilterUtils {

    /**
     * Always selected as the last column, after any names in pColNames.
     */
    public static final String ID_COL_NAME = "UUID";

    public static void appendSelect(StringBuilder pBuilder, String[] pColNames, String pTableName, String pClassName, boolean pRowNum) {
        // With pRowNum the query is wrapped in two open subqueries that this method does not
        // close, so the caller must append the closing text.
        if (pRowNum) {
            pBuilder.append("select * from (select orig.* from (");
        }
        pBuilder.append("select ");
        if (pColNames.length > 0) {
            // Each column gets a trailing comma, which the UUID column then completes: for
            // {"A","B"}, table "T" and class "X" the result is select A,B,UUID from T where
            // CLASSNAME = 'X'.
            for (String name : pColNames) {
                pBuilder.append(name).append(',');
            }
        }
        pBuilder.append(ID_COL_NAME);
        pBuilder.append(" from ").append(pTableName);
        pBuilder.append(" where ");
        if (StringUtils.hasText(pClassName)) {
            pBuilder.append("CLASSNAME = '").append(escapeQuotes(pClassName)).append("'");
        } else {
            // 1=1 keeps the where clause valid, so later helpers can always start with AND.
            pBuilder.append("1=1");
        }
    }

    public static void appendOrderBy(StringBuilder pBuilder, String pOrderBy) {
        pBuilder.append(" order by ").append(pOrderBy);
    }

    public static void appendRowLimit(
        SQLDialect dialect,
        StringBuilder pBuilder,
        int pMaxRows, boolean pAfter
    ) {
        // pAfter picks the dialect clause: a limit from row 0 with pMaxRows rows, or the dialect's
        // from-row form that takes only pMaxRows.
        if (pAfter) {
            pBuilder.append(dialect.getRowLimitClause(0, pMaxRows));
        } else {
            pBuilder.append(dialect.getFromRowLimitClause(pMaxRows));
        }
    }

    public static void appendRowLimit(
        SQLDialect dialect,
        StringBuilder pBuilder,
        int pRow,
        int pMaxRows
    ) {
        pBuilder.append(dialect.getRowLimitClause(pRow, pMaxRows));
    }

    public static void appendLikePattern(
                                            SQLDialect dialect,
                                            StringBuilder builder,
                                            String colName,
                                            String pattern
    ) {
        builder.append(" AND ")
            .append(colName).append(" ")
            .append(
                dialect.resolveTemplatedRequest(
                    like(pattern)
                )
            );
    }

    public static void appendEqualsPattern(
        StringBuilder pBuilder,
        String pColName,
        String pValue
    ) {
        pBuilder.append(" AND ");
        pBuilder.append(pColName).append(" = '").append(escapeQuotes(pValue)).append("'");
    }

    public static void appendIsNull(
        StringBuilder pBuilder,
        String pColName
    ) {
        pBuilder.append(" AND ");
        pBuilder.append(pColName).append(" IS NULL");
    }

    public static void appendIn(
        StringBuilder pBuilder,
        String pColName,
        Object[] pList
    ) {
        pBuilder.append(" AND ");
        pBuilder.append(pColName).append(" IN (");
        // size is the index of the last element: every earlier item gets a trailing comma and the
        // last one closes the list, so {a, b} gives IN ('a','b'). An empty array makes size -1 and
        // the final access throws ArrayIndexOutOfBoundsException, so at least one element is
        // required.
        final int size = pList.length - 1;
        for (int i = 0; i < size; i++) {
            final Object item = pList[i];
            pBuilder.append("'").append(escapeQuotes(item.toString())).append("',");
        }
        pBuilder.append("'").append(escapeQuotes(pList[size].toString())).append("')");
    }

    public static void appendSince(
                                      SQLDialect dialect,
                                      StringBuilder builder,
                                      String colName,
                                      Unit unit,
                                      Integer value,
                                      boolean after
    ) {
        // after chooses >= for rows at or after the cutoff and < for rows before it.
        builder.append(" AND ").append(colName).append(after ? " >= " : " < ")
            .append('(');
        final String currentTimestamp = currentTimestamp();
        // The value is negated so the add-unit templates move back from the current timestamp: DAY
        // with 7 and after true appends AND col >= (current timestamp plus -7 days). A null value
        // fails on unboxing.
        final String valueStr = Integer.toString(-value);

        String sqlTemplate;
        switch (unit) {
            case MONTH:
                sqlTemplate = addMonths(currentTimestamp, valueStr);
                break;
            case WEEK:
                sqlTemplate = addWeeks(currentTimestamp, valueStr);
                break;
            case DAY:
                sqlTemplate = addDays(currentTimestamp, valueStr);
                break;
            case HOUR:
                sqlTemplate = addHours(currentTimestamp, valueStr);
                break;
            case MINUTE:
                sqlTemplate = addMinutes(currentTimestamp, valueStr);
                break;
            case SECOND:
                sqlTemplate = addSeconds(currentTimestamp, valueStr);
                break;
            // NUMBER and any other unit not listed above reach here and throw.
            default:
                throw new IllegalStateException(unit + ": unexpected unit");
        }
        builder.append(
            dialect.resolveTemplatedRequest(sqlTemplate)
        ).append(')');
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
