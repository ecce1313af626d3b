package com.drarara.commons.sql;

import java.util.Map;

import org.springframework.jdbc.core.SqlTypeValue;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * A bind value with the SQL type it is sent as: its {@link java.sql.Types} code and the database's
 * type name, which drivers need to bind a null. A value of unknown type lets the driver choose.
 */
public final class SqlTypedValue {

    private final Object value;
    private final int sqlType;
    private final String typeName;

    private SqlTypedValue(Object value, int sqlType, String typeName) {
        this.value = value;
        this.sqlType = sqlType;
        this.typeName = typeName;
    }

    public static <T> SqlTypedValue create(T value, int sqlType, String typeName) {
        return new SqlTypedValue(value, sqlType, typeName);
    }

    public static <T> SqlTypedValue createForUnknownType(T value) {
        return new SqlTypedValue(value, SqlTypeValue.TYPE_UNKNOWN, null);
    }

    private boolean isTypeKnown() {
        return sqlType != SqlTypeValue.TYPE_UNKNOWN;
    }

    /** Spring parameters with the values and, where known, their types. */
    public static MapSqlParameterSource toMapSqlParameterSource(Map<String, SqlTypedValue> values) {
        final MapSqlParameterSource source = new MapSqlParameterSource();
        values.forEach((name, typed) -> {
            if (typed.isTypeKnown()) {
                source.addValue(name, typed.value, typed.sqlType, typed.typeName);
            } else {
                source.addValue(name, typed.value);
            }
        });
        return source;
    }

    @Override
    public String toString() {
        return value + (isTypeKnown() ? " (" + typeName + ")" : "");
    }
}
