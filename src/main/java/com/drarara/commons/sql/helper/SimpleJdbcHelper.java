package com.drarara.commons.sql.helper;

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Single-table statements built from maps of column names to values. Where maps are ANDed
 * equalities, a null value matching a null column. Values are bound, except {@link Literal}s,
 * which are SQL written as is. Statements run through Spring JDBC, so they join the data
 * source's current Spring transaction.
 */
public final class SimpleJdbcHelper {

    private static final String WHERE_PREFIX = "W_";
    private static final String SET_PREFIX = "S_";

    private SimpleJdbcHelper() {
    }

    /** A selected column, or an SQL expression with its alias. */
    public static final class Column {
        private final String expression;
        private final String alias;

        private Column(String expression, String alias) {
            this.expression = expression;
            this.alias = alias;
        }

        public static Column of(String name) {
            return new Column(name, null);
        }

        public static Column of(String expression, String alias) {
            return new Column(expression, alias);
        }

        String toSql() {
            return alias == null ? expression : expression + " " + alias;
        }
    }

    /** The selected columns of a select. */
    public static final class Columns implements Iterable<Column> {
        private final List<Column> columns;

        private Columns(List<Column> columns) {
            this.columns = columns;
        }

        public static Columns of(String... names) {
            return new Columns(Arrays.stream(names).map(Column::of).collect(Collectors.toList()));
        }

        @Override
        public java.util.Iterator<Column> iterator() {
            return columns.iterator();
        }
    }

    /** A value written into the SQL as the given SQL text, such as a function call. */
    public static final class Literal {
        private final String sql;

        private Literal(String sql) {
            this.sql = sql;
        }

        public static Literal of(String sql) {
            return new Literal(sql);
        }
    }

    public static int insert(DataSource dataSource, String table, Map<String, ?> values) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        final String columns = String.join(", ", values.keySet());
        final String valueList = values.entrySet().stream().map(e -> value(SET_PREFIX, e.getKey(), e.getValue(), params))
                .collect(Collectors.joining(", "));
        return template(dataSource).update("insert into " + table + " (" + columns + ") values (" + valueList + ")", params);
    }

    /**
     * The only row matching the where map.
     *
     * @throws EmptyResultDataAccessException when no row matches
     * @throws org.springframework.dao.IncorrectResultSizeDataAccessException when several match
     */
    public static <T> T select(DataSource dataSource, String table, Map<String, ?> where, RowMapper<T> rowMapper) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        return template(dataSource).queryForObject(select("*", table, where, params), params, rowMapper);
    }

    public static <T> T select(DataSource dataSource, String table, Iterable<Column> columns, Map<String, ?> where,
            RowMapper<T> rowMapper) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        final String selectList = java.util.stream.StreamSupport.stream(columns.spliterator(), false).map(Column::toSql)
                .collect(Collectors.joining(", "));
        return template(dataSource).queryForObject(select(selectList, table, where, params), params, rowMapper);
    }

    /** The value of one column of the only row matching the where map, as the required type. */
    public static <T> T select(DataSource dataSource, String table, Column column, Map<String, ?> where,
            Class<T> requiredType) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        return template(dataSource).queryForObject(select(column.toSql(), table, where, params), params, requiredType);
    }

    /** The only row matching the where map, or empty when none does. */
    public static <T> Optional<T> selectOptional(DataSource dataSource, String table, Map<String, ?> where,
            RowMapper<T> rowMapper) {
        try {
            return Optional.ofNullable(select(dataSource, table, where, rowMapper));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    public static <T> List<T> selectAll(DataSource dataSource, String table, Map<String, ?> where, RowMapper<T> rowMapper) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        return template(dataSource).query(select("*", table, where, params), params, rowMapper);
    }

    /** The distinct values of a column over the whole table. */
    public static <T> List<T> selectAllDistinct(DataSource dataSource, String table, Column column, RowMapper<T> rowMapper) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        return template(dataSource).query(select("distinct " + column.toSql(), table, Collections.emptyMap(), params),
                params, rowMapper);
    }

    public static long selectCount(DataSource dataSource, String table, Map<String, ?> where) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        final Number count = template(dataSource).queryForObject(select("count(*)", table, where, params), params,
                Number.class);
        return count == null ? 0 : count.longValue();
    }

    /**
     * Updates the only row matching the where map.
     *
     * @throws JdbcUpdateAffectedIncorrectNumberOfRowsException when no row or several rows were
     *         updated
     */
    public static void updateSingle(DataSource dataSource, String table, Map<String, ?> where, Map<String, ?> values) {
        final String sql = update(table, where, values, new MapSqlParameterSource());
        final int count = updateAll(dataSource, table, where, values);
        if (count != 1) {
            throw new JdbcUpdateAffectedIncorrectNumberOfRowsException(sql, 1, count);
        }
    }

    /** @return the number of rows updated */
    public static int updateAll(DataSource dataSource, String table, Map<String, ?> where, Map<String, ?> values) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        return template(dataSource).update(update(table, where, values, params), params);
    }

    /** @return the number of rows deleted */
    public static int delete(DataSource dataSource, String table, Map<String, ?> where) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        return template(dataSource).update("delete from " + table + where(where, params), params);
    }

    public static void upsert(DataSource dataSource, String table, Map<String, ?> where, Map<String, ?> values) {
        upsert(dataSource, table, where, values, Collections.emptyMap());
    }

    /**
     * Updates the rows matching the where map with the values; when none matches, inserts a row
     * of the where map's columns, the values and the insert-only values.
     */
    public static void upsert(DataSource dataSource, String table, Map<String, ?> where, Map<String, ?> values,
            Map<String, ?> insertOnlyValues) {
        if (updateAll(dataSource, table, where, values) == 0) {
            final Map<String, Object> row = new LinkedHashMap<>(where);
            row.putAll(values);
            row.putAll(insertOnlyValues);
            insert(dataSource, table, row);
        }
    }

    private static NamedParameterJdbcTemplate template(DataSource dataSource) {
        return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource);
    }

    private static String select(String selectList, String table, Map<String, ?> where, MapSqlParameterSource params) {
        return "select " + selectList + " from " + table + where(where, params);
    }

    private static String update(String table, Map<String, ?> where, Map<String, ?> values, MapSqlParameterSource params) {
        if (values.isEmpty()) {
            throw new IllegalArgumentException("No column to update in " + table);
        }
        return "update " + table + " set "
                + values.entrySet().stream().map(e -> e.getKey() + " = " + value(SET_PREFIX, e.getKey(), e.getValue(), params))
                        .collect(Collectors.joining(", "))
                + where(where, params);
    }

    private static String where(Map<String, ?> where, MapSqlParameterSource params) {
        if (where.isEmpty()) {
            return "";
        }
        return " where " + where.entrySet().stream().map(e -> e.getValue() == null ? e.getKey() + " is null"
                : e.getKey() + " = " + value(WHERE_PREFIX, e.getKey(), e.getValue(), params)).collect(Collectors.joining(" and "));
    }

    private static String value(String prefix, String column, Object value, MapSqlParameterSource params) {
        if (value instanceof Literal) {
            return ((Literal) value).sql;
        }
        params.addValue(prefix + column, value);
        return ":" + prefix + column;
    }
}
