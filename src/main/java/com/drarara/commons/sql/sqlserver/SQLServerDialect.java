/*
 * Supplies SQL Server's forms of the base dialect's fragments, column types and session functions.
 * Row limits and pagination rely on RootOrderByFinder: a select that already has a top-level ORDER
 * BY gets OFFSET/FETCH appended. A select without one is either wrapped in TOP or given order by
 * (select null), so that OFFSET/FETCH is accepted. Literals and casts use nvarchar.
 */
package com.drarara.commons.sql.sqlserver;

import com.drarara.commons.sql.meta.AbstractDialect;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.sql.meta.SQLPhysicalType;

import java.sql.Types;
import java.util.List;
import java.util.Locale;

/**
 * SQL Server: uniqueidentifier, bit, nvarchar and varbinary columns; OFFSET/FETCH needs an ORDER
 * BY, and no nulls-last ordering exists.
 */
public class SQLServerDialect extends AbstractDialect {

    public SQLServerDialect() {
        super(DBType.SQLSERVER);
    }

    @Override
    protected String length(String expression) {
        // SQL Server's len does not count trailing spaces.
        return "len(" + expression + ")";
    }

    @Override
    protected String castLiteralToString(String literal) {
        // A literal is cast to nvarchar(4000), and any other expression to nvarchar(max).
        return "cast(" + literal + " as nvarchar(4000))";
    }

    @Override
    protected String castToString(String expression) {
        return "cast(" + expression + " as nvarchar(max))";
    }

    /** SQL Server has no mode aggregate: the top value counted in the group's rows. */
    @Override
    protected String statsMode(String alias, String column, String subSelect, String groupColumn) {
        // Picks the most frequent non-null value among the sub-select rows whose group column
        // equals the outer row's. Ties go to the lowest value, because the value ascending follows
        // count(*) desc.
        return "(select top 1 SM." + column + " from (\n" + subSelect + "\n) SM where SM." + groupColumn + " = " + alias
                + "." + groupColumn + " and SM." + column + " is not null group by SM." + column
                + " order by count(*) desc, SM." + column + ")";
    }

    @Override
    protected String limit(String select, String maxRows) {
        // With maxRows 10, a select ending in order by a gets offset 0 rows fetch next 10 rows
        // only; a select without one becomes select top (10) * from (...) LIMITED_QUERY.
        if (RootOrderByFinder.hasOrderBy(select)) {
            return select + "\noffset 0 rows fetch next " + maxRows + " rows only";
        }
        return "select top (" + maxRows + ") * from (\n" + select + "\n) LIMITED_QUERY";
    }

    @Override
    protected String addTime(String dateExpression, String amount, String unit) {
        return "dateadd(" + unit.toLowerCase(Locale.ROOT) + ", " + amount + ", " + dateExpression + ")";
    }

    @Override
    protected String orderByNullLast(String expression, String direction) {
        // Sorting on the case result first puts nulls after every other value in either direction,
        // e.g. x and desc give case when x is null then 1 else 0 end, x desc.
        return "case when " + expression + " is null then 1 else 0 end, " + expression + " " + direction;
    }

    @Override
    protected String falseLiteral() {
        // A bare 0 would be an int; the cast gives the bit type used for booleans.
        return "cast(0 as bit)";
    }

    @Override
    protected String resolveTemplate(String name, List<String> args) {
        if (SQLDialectTemplates.SUBSTR.equals(name)) {
            // Needs three arguments, since get(2) throws on fewer.
            return "substring(" + args.get(0) + ", " + args.get(1) + ", " + args.get(2) + ")";
        }
        return super.resolveTemplate(name, args);
    }

    @Override
    public String toStringLiteral(String value) {
        // The N prefix turns the literal from toIsoStringLiteral into an nvarchar one.
        return "N" + toIsoStringLiteral(value);
    }

    @Override
    public String currentTimestampFunction() {
        return "SYSDATETIME()";
    }

    @Override
    public String currentSchemaFunction() {
        return "SCHEMA_NAME()";
    }

    @Override
    public String currentDatabaseFunction() {
        return "DB_NAME()";
    }

    @Override
    public String newUUIDFunction() {
        return "NEWID()";
    }

    @Override
    public String getStringConcatOperator() {
        return "+";
    }

    @Override
    public String appendPagination(String orderedSelect, String offsetParam, String limitParam) {
        // The base class paginates a select that already has a top-level ORDER BY.
        return super.appendPagination(withRootOrderBy(orderedSelect), offsetParam, limitParam);
    }

    @Override
    public String wrapForPagination(String orderedSelect, List<String> columnAliases, String pageStartParam,
            String pageEndParam) {
        // Page bounds are 1-based and inclusive, so start 11 and end 20 give offset 10 rows, fetch
        // next 10 rows.
        return withRootOrderBy(orderedSelect) + "\noffset (:" + pageStartParam + " - 1) rows fetch next (:" + pageEndParam
                + " - :" + pageStartParam + " + 1) rows only";
    }

    private static String withRootOrderBy(String select) {
        // Order by (select null) gives OFFSET/FETCH the ORDER BY it needs without choosing any
        // order.
        return RootOrderByFinder.hasOrderBy(select) ? select : select + "\norder by (select null)";
    }

    @Override
    public SQLPhysicalType getVarcharPhysicalType() {
        return new SQLPhysicalType(Types.NVARCHAR, "nvarchar");
    }

    @Override
    public SQLPhysicalType getUuidPhysicalType() {
        return new SQLPhysicalType(Types.CHAR, "uniqueidentifier");
    }

    @Override
    public SQLPhysicalType getTimestampPhysicalType() {
        return new SQLPhysicalType(Types.TIMESTAMP, "datetime2");
    }

    @Override
    public SQLPhysicalType getNumberPhysicalType() {
        return new SQLPhysicalType(Types.NUMERIC, "numeric");
    }

    @Override
    public SQLPhysicalType getDatePhysicalType() {
        return new SQLPhysicalType(Types.DATE, "date");
    }

    @Override
    public SQLPhysicalType getClobPhysicalType() {
        return new SQLPhysicalType(Types.LONGNVARCHAR, "nvarchar");
    }

    @Override
    public SQLPhysicalType getBooleanPhysicalType() {
        return new SQLPhysicalType(Types.BIT, "bit");
    }

    @Override
    public SQLPhysicalType getBlobPhysicalType() {
        return new SQLPhysicalType(Types.VARBINARY, "varbinary");
    }
}
