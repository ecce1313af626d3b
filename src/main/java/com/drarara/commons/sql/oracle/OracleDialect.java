/*
 * Oracle's SQL for the template hooks and public methods of AbstractDialect. resolveTemplate
 * handles the date and empty-string templates itself and passes every other template name to
 * AbstractDialect. The UUID and boolean converters are static, so all instances share them. Each
 * physical type getter builds a new SQLPhysicalType on every call.
 */
package com.drarara.commons.sql.oracle;

import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;
import com.drarara.commons.sql.meta.AbstractDialect;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.sql.meta.SQLPhysicalType;

import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Oracle: UUIDs in RAW(16), booleans in CHAR(1) holding '1' or '0', DATE with a time part and
 * {@code from dual} selects.
 */
public class OracleDialect extends AbstractDialect {

    private static final IDBConverter<Object, UUID> UUID_CONVERTER = new ByteArray2UUIDConverter();
    private static final IDBConverter<Object, Boolean> BOOLEAN_CONVERTER = new Varchar2BooleanConverter();

    public OracleDialect() {
        super(DBType.ORACLE);
    }

    /** A PL/SQL block gathering the optimizer statistics of a table of the current schema. */
    public static String analyzeTableStats(String tableName) {
        // The table name goes in as a string literal, not an identifier; ownname => user targets
        // the schema of the connected user.
        return "begin\n  dbms_stats.gather_table_stats(ownname => user, tabname => " + toIsoStringLiteral(tableName)
                + ");\nend;";
    }

    @Override
    protected String castLiteralToString(String literal) {
        // The 4000 char length with char semantics counts characters, not bytes, so multibyte text
        // is not cut short by the cast.
        return "cast(" + literal + " as varchar2(4000 char))";
    }

    @Override
    protected String castToString(String expression) {
        return "to_char(" + expression + ")";
    }

    @Override
    protected String statsMode(String alias, String column, String subSelect, String groupColumn) {
        // Only alias.column is used. subSelect and groupColumn are not needed because stats_mode
        // is itself an aggregate of the enclosing grouped select.
        return "stats_mode(" + alias + "." + column + ")";
    }

    @Override
    protected String nextSequenceValue(String sequenceName) {
        return sequenceName + ".nextval";
    }

    @Override
    protected String limit(String select, String maxRows) {
        // The rownum filter sits on an outer select so the inner order by is applied before rows
        // are numbered; maxRows 10 keeps the first 10 ordered rows.
        return "select * from (\n" + select + "\n) where rownum <= " + maxRows;
    }

    @Override
    protected String addTime(String dateExpression, String amount, String unit) {
        // MONTH and YEAR use add_months, so the result stays on a calendar month boundary. YEAR
        // with amount 2 gives add_months(d, (2) * 12), that is 24 months. WEEK with amount 3 gives
        // numtodsinterval((3) * 7, 'DAY'), that is 21 days. The parentheses keep an amount such as
        // a+1 whole.
        switch (unit) {
        case "MONTH":
            return "add_months(" + dateExpression + ", " + amount + ")";
        case "YEAR":
            return "add_months(" + dateExpression + ", (" + amount + ") * 12)";
        case "WEEK":
            return "(" + dateExpression + " + numtodsinterval((" + amount + ") * 7, 'DAY'))";
        default:
            // The remaining units (SECOND, MINUTE, HOUR, DAY) are passed straight through as the
            // unit name of numtodsinterval.
            return "(" + dateExpression + " + numtodsinterval(" + amount + ", '" + unit + "'))";
        }
    }

    @Override
    protected String nullSafeLobCompare(String expression1, String expression2) {
        // dbms_lob.compare yields null when either side is null, so the explicit both-null branch
        // is what makes two nulls match; one null alone still gives no match.
        return "(dbms_lob.compare(" + expression1 + ", " + expression2 + ") = 0 or (" + expression1 + " is null and "
                + expression2 + " is null))";
    }

    @Override
    protected String falseLiteral() {
        // A quoted CHAR value taken from the boolean converter, so literals match what the
        // converter writes.
        return "'" + Varchar2BooleanConverter.FALSE + "'";
    }

    @Override
    protected String analyticFunctionWithWindow(String function, String valueExpression, String partitionBy,
            String orderBy, String windowing, boolean skipNulls) {
        // ignore nulls goes inside the function's parentheses, before over.
        return function + "(" + valueExpression + (skipNulls ? " ignore nulls" : "") + ") over ("
                + windowClause(partitionBy, orderBy, windowing) + ")";
    }

    @Override
    protected String resolveTemplate(String name, List<String> args) {
        if (SQLDialectTemplates.SELECT_DATE.equals(name)) {
            // trunc of a date or timestamp drops the time part, leaving midnight of that day.
            return "trunc(" + args.get(0) + ")";
        }
        if (SQLDialectTemplates.NORMALIZE_EMPTY_STRING.equals(name)) {
            // Oracle stores the empty string as null already
            return args.get(0);
        }
        return super.resolveTemplate(name, args);
    }

    @Override
    public IDBConverter<Object, UUID> uuidConverter() {
        return UUID_CONVERTER;
    }

    @Override
    public IDBConverter<Object, Boolean> booleanConverter() {
        return BOOLEAN_CONVERTER;
    }

    @Override
    public String toDBIdentifier(String name) {
        // Locale.ROOT keeps the upper-casing independent of the JVM default locale, for example
        // the Turkish dotted and dotless i.
        return name.toUpperCase(Locale.ROOT);
    }

    @Override
    public String selectFromDualExpression(String selectList) {
        return "select " + selectList + " from dual";
    }

    @Override
    public String currentTimestampFunction() {
        return "SYSTIMESTAMP";
    }

    @Override
    public String currentSchemaFunction() {
        return "SYS_CONTEXT('USERENV', 'CURRENT_SCHEMA')";
    }

    @Override
    public String currentDatabaseFunction() {
        return "SYS_CONTEXT('USERENV', 'DB_NAME')";
    }

    @Override
    public String newUUIDFunction() {
        return "SYS_GUID()";
    }

    @Override
    public boolean isClobSortable() {
        return false;
    }

    /** Oracle's MIN and MAX take no CLOB. */
    @Override
    public boolean isClobAggregable() {
        return false;
    }

    /** Oracle's MIN and MAX take no BLOB. */
    @Override
    public boolean isBlobAggregable() {
        return false;
    }

    /** ROWNUM numbering keeps the order of the inner select on every Oracle version. */
    @Override
    public String wrapForPagination(String orderedSelect, List<String> columnAliases, String pageStartParam,
            String pageEndParam) {
        // Oracle numbers rows with rownum as it returns them, so rownum >= 11 alone would return
        // nothing. The inner select stops at pageEnd and stores the number as C$ROWNUM, and the
        // outer select filters on that. With start 11 and end 20, rows 1 to 20 are numbered and 11
        // to 20 are kept. The alias list leaves out C$ROWNUM.
        return "select " + String.join(", ", columnAliases) + " from (\n  select PAGINATED_QUERY.*, rownum C$ROWNUM from (\n"
                + orderedSelect + "\n  ) PAGINATED_QUERY where rownum <= :" + pageEndParam + "\n) where C$ROWNUM >= :"
                + pageStartParam;
    }

    @Override
    public SQLPhysicalType getVarcharPhysicalType() {
        return new SQLPhysicalType(Types.VARCHAR, "VARCHAR2");
    }

    @Override
    public SQLPhysicalType getUuidPhysicalType() {
        // RAW holds the 16 raw bytes that the byte-array UUID converter reads and writes.
        return new SQLPhysicalType(Types.VARBINARY, "RAW");
    }

    @Override
    public SQLPhysicalType getNumberPhysicalType() {
        return new SQLPhysicalType(Types.NUMERIC, "NUMBER");
    }

    @Override
    public SQLPhysicalType getBooleanPhysicalType() {
        return new SQLPhysicalType(Types.CHAR, "CHAR");
    }
}
