/*
 * PostgreSQL's SQL for the template hooks and public methods of AbstractDialect, using native
 * uuid, boolean, text and bytea types. Pagination uses limit and offset with named parameters.
 * Each physical type getter builds a new SQLPhysicalType on every call.
 */
package com.drarara.commons.sql.postgresql;

import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.meta.AbstractDialect;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLPhysicalType;

import java.sql.Types;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * PostgreSQL: native uuid, boolean, text and bytea columns; unquoted names fold to lower case.
 */
public class PostgreSQLDialect extends AbstractDialect {

    /** The driver reads and writes uuid columns as {@link UUID}. */
    private static final IDBConverter<Object, UUID> UUID_CONVERTER = new IDBConverter<Object, UUID>() {
        @Override
        public UUID convertFromDB(Object dbValue, Class<UUID> expectedType) {
            // Reading is delegated to STRING_UUID_CONVERTER.
            return STRING_UUID_CONVERTER.convertFromDB(dbValue, expectedType);
        }

        @Override
        public Object convertToDB(UUID javaValue) {
            // The UUID object is handed to the driver unchanged, matching the Types.OTHER uuid
            // column type.
            return javaValue;
        }
    };

    public PostgreSQLDialect() {
        super(DBType.POSTGRESQL);
    }

    @Override
    protected String castLiteralToString(String literal) {
        return "cast(" + literal + " as varchar)";
    }

    @Override
    protected String castToString(String expression) {
        return "cast(" + expression + " as varchar)";
    }

    @Override
    protected String nextSequenceValue(String sequenceName) {
        // nextval takes the sequence name as text, so the name is passed as a string literal
        // rather than an identifier.
        return "nextval(" + toIsoStringLiteral(sequenceName) + ")";
    }

    @Override
    protected String limit(String select, String maxRows) {
        return select + "\nlimit " + maxRows;
    }

    @Override
    protected String addTime(String dateExpression, String amount, String unit) {
        // For amount 3 and unit DAY this gives (d + (3) * interval '1 day'). The parentheses keep
        // an amount such as a+1 whole.
        return "(" + dateExpression + " + (" + amount + ") * interval '1 " + unit.toLowerCase(Locale.ROOT) + "')";
    }

    @Override
    protected String nullSafeCompare(String expression1, String expression2) {
        // Two nulls compare as equal; exactly one null compares as false, never null.
        return "(" + expression1 + " is not distinct from " + expression2 + ")";
    }

    @Override
    public IDBConverter<Object, UUID> uuidConverter() {
        return UUID_CONVERTER;
    }

    @Override
    public String toDBIdentifier(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    @Override
    public String currentSchemaFunction() {
        return "current_schema()";
    }

    @Override
    public String currentDatabaseFunction() {
        return "current_database()";
    }

    @Override
    public String newUUIDFunction() {
        return "gen_random_uuid()";
    }

    @Override
    public String appendPagination(String orderedSelect, String offsetParam, String limitParam) {
        // DataPageJdbcHelper binds the limit as page size plus one, to tell whether a next page
        // exists.
        return orderedSelect + "\nlimit :" + limitParam + " offset :" + offsetParam;
    }

    @Override
    public String wrapForPagination(String orderedSelect, List<String> columnAliases, String pageStartParam,
            String pageEndParam) {
        // The page bounds are converted into limit and offset. With start 11 and end 20, limit is
        // 20 - 11 + 1 = 10 and offset is 11 - 1 = 10, which returns rows 11 to 20.
        return "select " + String.join(", ", columnAliases) + " from (\n" + orderedSelect + "\n) PAGINATED_QUERY"
                + "\nlimit (:" + pageEndParam + " - :" + pageStartParam + " + 1) offset (:" + pageStartParam + " - 1)";
    }

    @Override
    public SQLPhysicalType getVarcharPhysicalType() {
        return new SQLPhysicalType(Types.VARCHAR, "varchar");
    }

    @Override
    public SQLPhysicalType getUuidPhysicalType() {
        return new SQLPhysicalType(Types.OTHER, "uuid");
    }

    @Override
    public SQLPhysicalType getTimestampPhysicalType() {
        return new SQLPhysicalType(Types.TIMESTAMP, "timestamp");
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
        // Long text is stored as text under the VARCHAR type code.
        return new SQLPhysicalType(Types.VARCHAR, "text");
    }

    @Override
    public SQLPhysicalType getBooleanPhysicalType() {
        return new SQLPhysicalType(Types.BOOLEAN, "bool");
    }

    @Override
    public SQLPhysicalType getBlobPhysicalType() {
        return new SQLPhysicalType(Types.BINARY, "bytea");
    }

    /** PostgreSQL has no MIN or MAX over bytea. */
    @Override
    public boolean isBlobAggregable() {
        return false;
    }
}
