/*
 * Supplies the ISO SQL forms of a database dialect: SQL snippets for templates, pagination and
 * row-limit clauses, value converters, physical column types, and one-value queries for sequences,
 * UUIDs, the clock and the current schema. resolveTemplatedRequest finds template markers in a
 * request and passes each name and its argument list to resolveTemplate, which dispatches to
 * protected hooks that subclasses can override one at a time. The one-value queries wrap an
 * expression with selectFromDualExpression and run it either through a Spring JdbcTemplate on a
 * DataSource or through a plain Statement on a caller's Connection. The converters are static
 * instances shared by every dialect instance.
 */
package com.drarara.commons.sql.meta;

import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.builder.SQLBuilder;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobHandler;

/**
 * The ISO SQL behaviour shared by the dialects. Each database's dialect overrides what its product
 * does differently.
 */
public abstract class AbstractDialect implements SQLDialect {

    /**
     * Reads through Varchar2BooleanConverter, so a native boolean, a number (non-zero is true) and
     * the text "1" all read as true, and "0 " reads false after trimming; writes the Boolean
     * itself, matching the BOOLEAN physical type below rather than the "1"/"0" text.
     */
    protected static final IDBConverter<Object, Boolean> NATIVE_BOOLEAN_CONVERTER = new IDBConverter<Object, Boolean>() {
        private final Varchar2BooleanConverter reader = new Varchar2BooleanConverter();

        @Override
        public Boolean convertFromDB(Object dbValue, Class<Boolean> expectedType) {
            return reader.convertFromDB(dbValue, expectedType);
        }

        @Override
        public Object convertToDB(Boolean javaValue) {
            return javaValue;
        }
    };

    /** UUIDs in character columns, in their canonical text form. */
    protected static final IDBConverter<Object, UUID> STRING_UUID_CONVERTER = new IDBConverter<Object, UUID>() {
        @Override
        public UUID convertFromDB(Object dbValue, Class<UUID> expectedType) {
            // A driver that already returns a UUID object gets it back unchanged; the cast also
            // lets null through.
            if (dbValue == null || dbValue instanceof UUID) {
                return (UUID) dbValue;
            }
            // Trimming drops the trailing blanks a CHAR column can pad the value with; malformed
            // text makes UUID.fromString throw IllegalArgumentException.
            return UUID.fromString(dbValue.toString().trim());
        }

        @Override
        public Object convertToDB(UUID javaValue) {
            return javaValue == null ? null : javaValue.toString();
        }
    };

    private static final IDBConverter<Object, Timestamp> TIMESTAMP_CONVERTER = new IDBConverter<Object, Timestamp>() {
        @Override
        public Timestamp convertFromDB(Object dbValue, Class<Timestamp> expectedType) {
            return SQLConversionUtils.toTimestamp(dbValue);
        }

        @Override
        public Object convertToDB(Timestamp javaValue) {
            return javaValue;
        }
    };

    private static final IDBConverter<Object, LocalDate> DATE_CONVERTER = new IDBConverter<Object, LocalDate>() {
        @Override
        public LocalDate convertFromDB(Object dbValue, Class<LocalDate> expectedType) {
            return SQLConversionUtils.toLocalDate(dbValue);
        }

        @Override
        public Object convertToDB(LocalDate javaValue) {
            // Binding a java.sql.Date makes the driver send an SQL DATE rather than a timestamp.
            return javaValue == null ? null : java.sql.Date.valueOf(javaValue);
        }
    };

    private final DBType dbType;
    /**
     * One LOB handler per dialect instance, returned by getLobHandler.
     */
    private final LobHandler lobHandler = new DefaultLobHandler();
    private final SQLBuilder sqlBuilder;

    protected AbstractDialect(DBType dbType) {
        this.dbType = dbType;
        // The builder gets the same database type, so its SQL follows this dialect's product.
        this.sqlBuilder = new SQLBuilder(dbType);
    }

    /** An ISO string literal: the value between single quotes, its quotes doubled. */
    public static String toIsoStringLiteral(String value) {
        // Doubling the quotes keeps the text one literal: O'Brien becomes 'O''Brien'. A null value
        // throws NullPointerException.
        return "'" + value.replace("'", "''") + "'";
    }

    @Override
    public DBType getDBType() {
        return dbType;
    }

    @Override
    public String resolveTemplatedRequest(String templatedSql) {
        String sql = templatedSql;
        // The loop takes the first END marker and the last START before it, which is always the
        // innermost template. After each replacement the search restarts from the beginning. So
        // when template A has template B inside an argument, B is replaced first and A then
        // receives B's SQL in its argument.
        int end = sql.indexOf(SQLDialectTemplates.END);
        while (end >= 0) {
            final int start = sql.lastIndexOf(SQLDialectTemplates.START, end);
            // An END marker with no START before it cannot be matched, so the request is rejected.
            if (start < 0) {
                throw new IllegalArgumentException("Unbalanced SQL template in: " + templatedSql);
            }
            final String body = sql.substring(start + SQLDialectTemplates.START.length(), end);
            // The name is the text before the first '('; a body without '(' makes substring throw
            // StringIndexOutOfBoundsException.
            final int paren = body.indexOf('(');
            final String name = body.substring(0, paren);
            // The limit -1 keeps trailing empty arguments, so the empty windowing argument of an
            // analytic template still counts as an argument.
            final List<String> args = Arrays.asList(body.substring(paren + 1).split(SQLDialectTemplates.SEPARATOR_REGEX, -1));
            sql = sql.substring(0, start) + resolveTemplate(name, args) + sql.substring(end + SQLDialectTemplates.END.length());
            end = sql.indexOf(SQLDialectTemplates.END);
        }
        return sql;
    }

    /**
     * Arguments are positional: a template given fewer arguments than its case reads throws
     * IndexOutOfBoundsException. The cases written inline here, such as LIKE, SUBSTR and
     * NORMALIZE_EMPTY_STRING, give the same SQL in every dialect that does not override this
     * method.
     */
    protected String resolveTemplate(String name, List<String> a) {
        switch (name) {
        case SQLDialectTemplates.LENGTH:
            return length(a.get(0));
        case SQLDialectTemplates.CURRENT_TIMESTAMP:
            return currentTimestampFunction();
        case SQLDialectTemplates.CAST_LITERAL_TO_STRING:
            return castLiteralToString(a.get(0));
        case SQLDialectTemplates.CAST_TO_STRING:
            return castToString(a.get(0));
        case SQLDialectTemplates.NEW_UUID:
            return newUUIDFunction();
        case SQLDialectTemplates.STATS_MODE:
            return statsMode(a.get(0), a.get(1), a.get(2), a.get(3));
        case SQLDialectTemplates.NEXT_SEQUENCE_VALUE:
            return nextSequenceValue(a.get(0));
        case SQLDialectTemplates.LIMIT:
            return limit(a.get(0), a.get(1));
        case SQLDialectTemplates.ADD_TIME:
            return addTime(a.get(0), a.get(1), a.get(2));
        case SQLDialectTemplates.ORDER_BY_NULL_LAST:
            return orderByNullLast(a.get(0), a.get(1));
        case SQLDialectTemplates.LIKE:
            // The pattern is quoted with the ISO form directly, not with toStringLiteral, so an
            // override of that method has no effect here.
            return "like " + toIsoStringLiteral(a.get(0));
        case SQLDialectTemplates.SUBSTR:
            return "substr(" + a.get(0) + ", " + a.get(1) + ", " + a.get(2) + ")";
        case SQLDialectTemplates.SELECT_DATE:
            return "cast(" + a.get(0) + " as date)";
        case SQLDialectTemplates.NULL_SAFE_COMPARE:
            return nullSafeCompare(a.get(0), a.get(1));
        case SQLDialectTemplates.NULL_SAFE_LOB_COMPARE:
            return nullSafeLobCompare(a.get(0), a.get(1));
        case SQLDialectTemplates.TYPE_SAFE_COMPARE:
            // Casting both sides to text lets values of different column types be compared.
            return castToString(a.get(0)) + " = " + castToString(a.get(1));
        case SQLDialectTemplates.NULL_SAFE_BOOLEAN:
            // A null value counts as false, written with this dialect's false literal.
            return "coalesce(" + a.get(0) + ", " + falseLiteral() + ")";
        case SQLDialectTemplates.NORMALIZE_EMPTY_STRING:
            // Turns '' into null, so empty strings and nulls are handled alike afterwards.
            return "nullif(" + a.get(0) + ", '')";
        case SQLDialectTemplates.ANALYTIC_FUNCTION_WITH_WINDOW:
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other sixth
            // argument means false.
            return analyticFunctionWithWindow(a.get(0), a.get(1), a.get(2), a.get(3), a.get(4), Boolean.parseBoolean(a.get(5)));
        default:
            throw new IllegalArgumentException("Unknown SQL template: " + name);
        }
    }

    protected String length(String expression) {
        return "length(" + expression + ")";
    }

    protected String castLiteralToString(String literal) {
        return "cast(" + literal + " as varchar(4000))";
    }

    protected String castToString(String expression) {
        // Gives the same cast as castLiteralToString; a dialect can override either one on its
        // own.
        return "cast(" + expression + " as varchar(4000))";
    }

    /**
     * The most frequent non-null value of alias.column in a query grouped by alias.groupColumn;
     * subSelect is the grouped query's source, for databases without a mode aggregate.
     */
    protected String statsMode(String alias, String column, String subSelect, String groupColumn) {
        // Uses the standard ordered-set aggregate; the other parameters serve overrides.
        return "mode() within group (order by " + alias + "." + column + ")";
    }

    protected String nextSequenceValue(String sequenceName) {
        return "next value for " + sequenceName;
    }

    protected String limit(String select, String maxRows) {
        // limit("select a from t", "10") gives "select a from t" plus a new line and "fetch first
        // 10 rows only".
        return select + "\nfetch first " + maxRows + " rows only";
    }

    /**
     * @param unit one of SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR
     */
    protected String addTime(String dateExpression, String amount, String unit) {
        // addTime("d", "n - 1", "DAY") gives "(d + (n - 1) * interval '1' day)". The brackets make
        // the whole amount multiply the interval, and Locale.ROOT keeps the lowercasing free of
        // locale rules such as the Turkish dotless i.
        return "(" + dateExpression + " + (" + amount + ") * interval '1' " + unit.toLowerCase(Locale.ROOT) + ")";
    }

    protected String orderByNullLast(String expression, String direction) {
        // The direction is spliced in as given: ("x", "desc") gives "x desc nulls last".
        return expression + " " + direction + " nulls last";
    }

    protected String nullSafeCompare(String expression1, String expression2) {
        // When just one side is null, "=" yields unknown and the "is null" pair is false, so the
        // whole test is not true. Two nulls make it true.
        return "(" + expression1 + " = " + expression2 + " or (" + expression1 + " is null and " + expression2 + " is null))";
    }

    protected String nullSafeLobCompare(String expression1, String expression2) {
        return nullSafeCompare(expression1, expression2);
    }

    protected String falseLiteral() {
        return "false";
    }

    protected String analyticFunctionWithWindow(String function, String valueExpression, String partitionBy,
            String orderBy, String windowing, boolean skipNulls) {
        String order = orderBy;
        // With an order, an extra first sort key within each partition puts rows with a value (key
        // 0) before null rows (key 1). For example, first_value(v) with order "t desc" is ordered
        // by "case when v is null then 1 else 0 end, t desc". Without an order, no key is added,
        // since windowClause would drop it.
        if (skipNulls && !order.trim().isEmpty()) {
            // without IGNORE NULLS, rows with a value are ordered first
            order = "case when " + valueExpression + " is null then 1 else 0 end, " + order;
        }
        return function + "(" + valueExpression + ") over (" + windowClause(partitionBy, order, windowing) + ")";
    }

    /** A frame is only written with an order by, which every database requires for it. */
    protected static String windowClause(String partitionBy, String orderBy, String windowing) {
        // The windowing text is appended right after the order, with no space, so it must begin
        // with its own space, for example " rows between unbounded preceding and current row".
        // With an empty order, the windowing is dropped.
        final StringBuilder over = new StringBuilder("partition by ").append(partitionBy);
        if (!orderBy.trim().isEmpty()) {
            over.append(" order by ").append(orderBy).append(windowing);
        }
        return over.toString();
    }

    @Override
    public IDBConverter<Object, UUID> uuidConverter() {
        return STRING_UUID_CONVERTER;
    }

    @Override
    public IDBConverter<Object, Boolean> booleanConverter() {
        return NATIVE_BOOLEAN_CONVERTER;
    }

    @Override
    public IDBConverter<Object, Timestamp> timestampConverter() {
        return TIMESTAMP_CONVERTER;
    }

    @Override
    public IDBConverter<Object, LocalDate> dateConverter() {
        return DATE_CONVERTER;
    }

    @Override
    public LobHandler getLobHandler() {
        return lobHandler;
    }

    @Override
    public SQLBuilder sqlBuilder() {
        return sqlBuilder;
    }

    @Override
    public String toStringLiteral(String value) {
        // Subclasses override this method to change how literals are escaped.
        return toIsoStringLiteral(value);
    }

    @Override
    public String toDBIdentifier(String name) {
        // Names are returned unchanged, with no quoting or case folding.
        return name;
    }

    @Override
    public String selectFromDualExpression(String selectList) {
        // A select without FROM; the validation query and both queryValue methods go through this
        // method, so a dialect that needs a dummy table overrides it.
        return "select " + selectList;
    }

    @Override
    public String currentTimestampFunction() {
        return "CURRENT_TIMESTAMP";
    }

    @Override
    public String currentSchemaFunction() {
        return "CURRENT_SCHEMA";
    }

    @Override
    public String currentDatabaseFunction() {
        return "CURRENT_CATALOG";
    }

    @Override
    public String newUUIDFunction() {
        // Without an override, newUUID and the NEW_UUID template throw here.
        throw new UnsupportedOperationException(dbType + " has no UUID function");
    }

    @Override
    public String getStringConcatOperator() {
        return "||";
    }

    @Override
    public String getValidateConnectionQuery() {
        return selectFromDualExpression("1");
    }

    @Override
    public boolean isClobSortable() {
        return true;
    }

    @Override
    public boolean isClobAggregable() {
        return true;
    }

    @Override
    public boolean isBlobAggregable() {
        return true;
    }

    @Override
    public String appendPagination(String orderedSelect, String offsetParam, String limitParam) {
        // The offset is the number of rows skipped, bound from the named parameter; for example
        // ("off", "lim") gives "offset :off rows fetch next :lim rows only".
        return orderedSelect + "\noffset :" + offsetParam + " rows fetch next :" + limitParam + " rows only";
    }

    @Override
    public String wrapForPagination(String orderedSelect, List<String> columnAliases, String pageStartParam,
            String pageEndParam) {
        // The page bounds are 1-based and inclusive: start 11 and end 20 give offset 10 rows and
        // fetch next 10 rows. Only the listed aliases come out of the outer select, so they must
        // be aliases of the inner select.
        return "select " + String.join(", ", columnAliases) + " from (\n" + orderedSelect + "\n) PAGINATED_QUERY"
                + "\noffset (:" + pageStartParam + " - 1) rows fetch next (:" + pageEndParam + " - :" + pageStartParam
                + " + 1) rows only";
    }

    @Override
    public String getRowLimitClause(int firstRow, int maxRows) {
        // firstRow is written as the OFFSET count: getRowLimitClause(20, 10) skips 20 rows and
        // returns the next 10.
        return "\noffset " + firstRow + " rows fetch next " + maxRows + " rows only";
    }

    @Override
    public String getFromRowLimitClause(int firstRow) {
        // Skips rows with no upper limit.
        return "\noffset " + firstRow + " rows";
    }

    @Override
    public SQLPhysicalType getVarcharPhysicalType() {
        return new SQLPhysicalType(Types.VARCHAR, "VARCHAR");
    }

    @Override
    public SQLPhysicalType getUuidPhysicalType() {
        return new SQLPhysicalType(Types.CHAR, "CHAR");
    }

    @Override
    public SQLPhysicalType getTimestampPhysicalType() {
        return new SQLPhysicalType(Types.TIMESTAMP, "TIMESTAMP");
    }

    @Override
    public SQLPhysicalType getNumberPhysicalType() {
        return new SQLPhysicalType(Types.NUMERIC, "NUMERIC");
    }

    @Override
    public SQLPhysicalType getDatePhysicalType() {
        return new SQLPhysicalType(Types.DATE, "DATE");
    }

    @Override
    public SQLPhysicalType getClobPhysicalType() {
        return new SQLPhysicalType(Types.CLOB, "CLOB");
    }

    @Override
    public SQLPhysicalType getBooleanPhysicalType() {
        return new SQLPhysicalType(Types.BOOLEAN, "BOOLEAN");
    }

    @Override
    public SQLPhysicalType getBlobPhysicalType() {
        return new SQLPhysicalType(Types.BLOB, "BLOB");
    }

    @Override
    public BigDecimal nextSeqVal(DataSource dataSource, String sequenceName) {
        // The driver's numeric type for the value varies, so the value is read as an Object and
        // turned into a BigDecimal.
        final Object value = queryValue(dataSource, nextSequenceValue(sequenceName), rs -> rs.getObject(1));
        return SQLConversionUtils.toBigDecimal(value);
    }

    @Override
    public BigDecimal nextSeqVal(Connection connection, String sequenceName) {
        return SQLConversionUtils.toBigDecimal(queryValue(connection, nextSequenceValue(sequenceName), rs -> rs.getObject(1)));
    }

    @Override
    public UUID newUUID(DataSource dataSource) {
        // Reading through uuidConverter means a dialect's own UUID converter also decides how the
        // generated value is read.
        return uuidConverter().convertFromDB(queryValue(dataSource, newUUIDFunction(), rs -> rs.getObject(1)), UUID.class);
    }

    @Override
    public UUID newUUID(Connection connection) {
        return uuidConverter().convertFromDB(queryValue(connection, newUUIDFunction(), rs -> rs.getObject(1)), UUID.class);
    }

    @Override
    public Timestamp getTimeStamp(DataSource dataSource) {
        // The timestamp comes from the database's clock, not the JVM's.
        return queryValue(dataSource, currentTimestampFunction(), rs -> rs.getTimestamp(1));
    }

    @Override
    public Timestamp getTimeStamp(Connection connection) {
        return queryValue(connection, currentTimestampFunction(), rs -> rs.getTimestamp(1));
    }

    @Override
    public String getCurrentSchema(DataSource dataSource) {
        return queryValue(dataSource, currentSchemaFunction(), rs -> rs.getString(1));
    }

    @Override
    public String getCurrentSchema(Connection connection) {
        return queryValue(connection, currentSchemaFunction(), rs -> rs.getString(1));
    }

    @Override
    public String getCurrentDatabase(DataSource dataSource) {
        return queryValue(dataSource, currentDatabaseFunction(), rs -> rs.getString(1));
    }

    /**
     * Like a row reader, but allowed to throw SQLException so the lambdas can call ResultSet
     * getters directly.
     */
    private interface ColumnReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    /** Reads the first row of a select of one expression, in the data source's transaction if any. */
    private <T> T queryValue(DataSource dataSource, String expression, ColumnReader<T> reader) {
        // A query that returns no row yields null rather than an exception.
        final ResultSetExtractor<T> extractor = rs -> rs.next() ? reader.read(rs) : null;
        return CustomExceptionTranslatorSupport.jdbcTemplate(dataSource).query(selectFromDualExpression(expression), extractor);
    }

    private <T> T queryValue(Connection connection, String expression, ColumnReader<T> reader) {
        // Try-with-resources closes the statement and result set but not the connection, which
        // stays with the caller. Any SQLException is wrapped in an SQLCoreException, which records
        // the error type.
        try (Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(selectFromDualExpression(expression))) {
            return rs.next() ? reader.read(rs) : null;
        } catch (SQLException e) {
            throw new SQLCoreException(e);
        }
    }

    @Override
    public String toString() {
        // Prints the concrete class's simple name followed by the database type in brackets.
        return getClass().getSimpleName() + "[" + dbType + "]";
    }
}
