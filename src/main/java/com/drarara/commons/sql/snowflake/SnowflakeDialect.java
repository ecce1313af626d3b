/*
 * Supplies Snowflake's forms of the SQL fragments the base dialect builds, such as casts, limits,
 * date arithmetic, null-safe equality and analytic calls, along with its session functions and
 * column types. Each override only joins its string arguments into Snowflake syntax, so callers
 * must pass SQL that is already valid.
 */
package com.drarara.commons.sql.snowflake;

import com.drarara.commons.sql.meta.AbstractDialect;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLPhysicalType;

import java.sql.Types;
import java.util.Locale;

/**
 * Snowflake: UUIDs and long text in VARCHAR, BOOLEAN, BINARY and TIMESTAMP_NTZ columns; unquoted
 * names fold to upper case.
 */
public class SnowflakeDialect extends AbstractDialect {

    public SnowflakeDialect() {
        super(DBType.SNOWFLAKE);
    }

    @Override
    protected String castLiteralToString(String literal) {
        return "cast(" + literal + " as varchar)";
    }

    @Override
    protected String castToString(String expression) {
        // Any expression goes through to_varchar, while a literal gets a plain cast to varchar.
        return "to_varchar(" + expression + ")";
    }

    @Override
    protected String statsMode(String alias, String column, String subSelect, String groupColumn) {
        // Uses Snowflake's own mode aggregate on the outer alias's column, e.g. alias T and column
        // STATUS give mode(T.STATUS).
        return "mode(" + alias + "." + column + ")";
    }

    @Override
    protected String nextSequenceValue(String sequenceName) {
        // A sequence named SEQ gives SEQ.nextval.
        return sequenceName + ".nextval";
    }

    @Override
    protected String limit(String select, String maxRows) {
        return select + "\nlimit " + maxRows;
    }

    @Override
    protected String addTime(String dateExpression, String amount, String unit) {
        // The unit is lower-cased with Locale.ROOT, so DAY, 3 and D give dateadd(day, 3, D).
        return "dateadd(" + unit.toLowerCase(Locale.ROOT) + ", " + amount + ", " + dateExpression + ")";
    }

    @Override
    protected String nullSafeCompare(String expression1, String expression2) {
        // Is not distinct from counts two nulls as equal, where = would give null.
        return "(" + expression1 + " is not distinct from " + expression2 + ")";
    }

    @Override
    protected String analyticFunctionWithWindow(String function, String valueExpression, String partitionBy,
            String orderBy, String windowing, boolean skipNulls) {
        // With skipNulls, ignore nulls goes between the call and over, e.g. lag(V) ignore nulls
        // over (...).
        return function + "(" + valueExpression + ")" + (skipNulls ? " ignore nulls" : "") + " over ("
                + windowClause(partitionBy, orderBy, windowing) + ")";
    }

    @Override
    public String toDBIdentifier(String name) {
        // Locale.ROOT folds the same way under any default locale, so a Turkish one cannot turn i
        // into a dotted capital I.
        return name.toUpperCase(Locale.ROOT);
    }

    @Override
    public String currentTimestampFunction() {
        return "CURRENT_TIMESTAMP()";
    }

    @Override
    public String currentSchemaFunction() {
        return "CURRENT_SCHEMA()";
    }

    @Override
    public String currentDatabaseFunction() {
        return "CURRENT_DATABASE()";
    }

    @Override
    public String newUUIDFunction() {
        return "UUID_STRING()";
    }

    @Override
    public SQLPhysicalType getVarcharPhysicalType() {
        return new SQLPhysicalType(Types.VARCHAR, "VARCHAR");
    }

    @Override
    public SQLPhysicalType getUuidPhysicalType() {
        return new SQLPhysicalType(Types.VARCHAR, "VARCHAR");
    }

    @Override
    public SQLPhysicalType getTimestampPhysicalType() {
        return new SQLPhysicalType(Types.TIMESTAMP, "TIMESTAMP_NTZ");
    }

    @Override
    public SQLPhysicalType getNumberPhysicalType() {
        return new SQLPhysicalType(Types.NUMERIC, "NUMBER");
    }

    @Override
    public SQLPhysicalType getClobPhysicalType() {
        // Long text and UUIDs (see the method above) map to the same VARCHAR type as short text.
        return new SQLPhysicalType(Types.VARCHAR, "VARCHAR");
    }

    @Override
    public SQLPhysicalType getBlobPhysicalType() {
        return new SQLPhysicalType(Types.BINARY, "BINARY");
    }
}
