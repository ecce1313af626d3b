package com.drarara.commons.sql;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An SQL statement with named parameters and the values they are bound to.
 */
public class SqlQuery {

    private final String sql;
    private final Map<String, Object> parameters;

    public SqlQuery(String sql, Map<String, ?> parameters) {
        this.sql = sql;
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
    }

    /** A query whose parameter values are plain database values, with no SQL type attached. */
    public static SqlQuery createUntypedSqlQuery(String sql, Map<String, ?> parameters) {
        return new SqlQuery(sql, parameters);
    }

    /** A query without parameters. */
    public static SqlQuery createSqlQuery(String sql) {
        return new SqlQuery(sql, Collections.emptyMap());
    }

    public String getSql() {
        return sql;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return sql + " " + parameters;
    }
}
