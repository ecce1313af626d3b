/*
 * Builds SQL text from a class mapping, binds every value through named parameters and maps result
 * rows back to objects by reflection. Reads go through select, which picks the table or the
 * parenthesised view select, adds the class indicator test and renders the filter via condition;
 * getObjects then appends order and pagination. Writes build insert and update statements from the
 * same property mappings and refuse view mappings. Each property's converter is resolved against
 * the dialect of the current call on both paths. The view cache is the only state shared between
 * calls.
 */
package com.drarara.commons.dao.impl;

import com.drarara.commons.dao.BooleanCondition;
import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.dao.ISQLDao;
import com.drarara.commons.dao.PageCriteria;
import com.drarara.commons.dao.metadata.DAOClassMapping;
import com.drarara.commons.dao.metadata.DAOPropMapping;
import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * An {@link ISQLDao} writing its SQL from a {@link IDAOModel}. Filter values and object values are
 * converted by the properties' converters and always bound.
 * <p>
 * The UUID and boolean converters of a mapping stand for "the database's UUID and boolean
 * columns": they are replaced by the dialect's own converters, so the same mapping works on RAW(16)
 * and CHAR(1) columns (Oracle) and on uuid and boolean columns (PostgreSQL).
 */
public class SQLDao implements ISQLDao {

    /**
     * Alias of the table or view in every select; read filters and order keys are prefixed with
     * it, while updates use bare column names.
     */
    private static final String ALIAS = "T";
    /**
     * Pagination parameter names; filter parameters are named P plus a number and column
     * parameters V_ plus the column, so these names stay distinct from them.
     */
    private static final String OFFSET_PARAM = "DAO_OFFSET";
    private static final String LIMIT_PARAM = "DAO_LIMIT";

    private final IDAOModel model;
    private final ClassLoader classLoader;
    private final SQLDialect dialect;
    /**
     * View selects by resource path, loaded once and then reused; a concurrent map lets several
     * threads share one DAO.
     */
    private final Map<String, String> viewSqls = new ConcurrentHashMap<>();

    /**
     * @param classLoader loads the view resources of the mapped classes; the dialect is read from
     *        each connection
     */
    public SQLDao(IDAOModel model, ClassLoader classLoader) {
        this.model = model;
        this.classLoader = classLoader;
        // With no fixed dialect, dialect() asks DBMeta for the dialect of each connection passed
        // in.
        this.dialect = null;
    }

    public SQLDao(IDAOModel model, SQLDialect dialect) {
        this.model = model;
        // Without a class loader, view resources are loaded by the class loader of the mapped
        // class.
        this.classLoader = null;
        this.dialect = dialect;
    }

    @Override
    public <T> List<T> getObjects(Connection connection, Class<T> type, DAOQuery query) {
        final DAOClassMapping mapping = model.getClassMapping(type);
        final SQLDialect d = dialect(connection);
        // Collects the named parameters while the SQL is written; condition() names each new
        // filter parameter from this map's current size.
        final Map<String, Object> params = new LinkedHashMap<>();
        // Selects every mapped column in mapping order; read() later looks each one up by column
        // name.
        String sql = select(mapping, mapping.getProps().values().stream().map(p -> ALIAS + "." + p.getColumnName())
                .collect(Collectors.joining(", ")), query.getFilter(), params, d);
        // An OrderBy with no keys adds no clause; an unknown property name makes mapping.getProp
        // throw IllegalArgumentException.
        if (query.getOrderBy() != null && !query.getOrderBy().getProps().isEmpty()) {
            sql += "\norder by " + query.getOrderBy().getProps().stream()
                    .map(o -> ALIAS + "." + mapping.getProp(o.getPropName()).getColumnName() + (o.isAscending() ? " asc" : " desc"))
                    .collect(Collectors.joining(", "));
        }
        final PageCriteria page = query.getPageCriteria();
        if (page != null) {
            // The dialect adds its own paging syntax around the two named parameters, which are
            // bound right after; a page starting at 20 of size 10 binds DAO_OFFSET=20 and
            // DAO_LIMIT=10.
            sql = d.appendPagination(sql, OFFSET_PARAM, LIMIT_PARAM);
            params.put(OFFSET_PARAM, page.getStartIndex());
            params.put(LIMIT_PARAM, page.getPageSize());
        }
        return SQLUtils.queryListValue(connection, sql, params, rs -> read(mapping, type, rs, d));
    }

    @Override
    public <T> T getObject(Connection connection, Class<T> type, DAOQuery query) {
        // Reads every match so the message can give the full count; with a page set, only that
        // page's rows are counted.
        final List<T> objects = getObjects(connection, type, query);
        if (objects.size() > 1) {
            throw new IllegalStateException(objects.size() + " " + type.getSimpleName() + " objects match " + query.getFilter());
        }
        return objects.isEmpty() ? null : objects.get(0);
    }

    @Override
    public <T> T getObject(Connection connection, Class<T> type, IFilterDefinition filter) {
        return getObject(connection, type, new DAOQuery(filter));
    }

    @Override
    public long countObjects(Connection connection, Class<?> type, IFilterDefinition filter) {
        final DAOClassMapping mapping = model.getClassMapping(type);
        final Map<String, Object> params = new LinkedHashMap<>();
        final String sql = select(mapping, "count(*)", filter, params, dialect(connection));
        // The count is requested as NUMERIC and passed through SQLConversionUtils.toBigDecimal
        // before narrowing to long.
        final Object count = SQLUtils.querySingleValue(connection, sql, java.sql.Types.NUMERIC, params);
        return SQLConversionUtils.toBigDecimal(count).longValue();
    }

    @Override
    public void insert(Connection connection, Object object) {
        final DAOClassMapping mapping = model.getClassMapping(object.getClass());
        final SQLDialect d = dialect(connection);
        final Map<String, Object> params = new LinkedHashMap<>();
        final List<String> columns = new ArrayList<>();
        // Every mapped property is inserted, key and non-updatable ones included, each converted
        // and bound under its column name.
        for (DAOPropMapping prop : mapping.getProps().values()) {
            columns.add(prop.getColumnName());
            params.put(prop.getColumnName(), toDB(prop, get(prop, object), d));
        }
        // Classes sharing a table get their indicator value written, so later reads filtered on
        // that column find the row.
        if (mapping.getClassIndicatorColumnName() != null) {
            columns.add(mapping.getClassIndicatorColumnName());
            params.put(mapping.getClassIndicatorColumnName(), mapping.getClassIndicatorValue());
        }
        SQLUtils.executeUpdate(connection, "insert into " + table(mapping) + " (" + String.join(", ", columns)
                + ") values (" + columns.stream().map(c -> ":" + c).collect(Collectors.joining(", ")) + ")", params);
    }

    @Override
    public int update(Connection connection, Object object) {
        return update(connection, object, null);
    }

    @Override
    public int update(Connection connection, Object object, IFilterDefinition condition) {
        final DAOClassMapping mapping = model.getClassMapping(object.getClass());
        final SQLDialect d = dialect(connection);
        final Map<String, Object> params = new LinkedHashMap<>();
        final List<String> sets = new ArrayList<>();
        final List<String> where = new ArrayList<>();
        // Key columns go to the where clause, updatable columns to the set list, and others are
        // neither written nor bound; with ID as key, NAME updatable and CREATED not, this gives
        // "update TABLE set NAME = :V_NAME where ID = :V_ID".
        for (DAOPropMapping prop : mapping.getProps().values()) {
            // The V_ prefix keeps these names apart from the P-numbered names condition() adds to
            // the same map.
            final String param = "V_" + prop.getColumnName();
            if (prop.isPk()) {
                where.add(prop.getColumnName() + " = :" + param);
            } else if (prop.isUpdatable()) {
                sets.add(prop.getColumnName() + " = :" + param);
            } else {
                continue;
            }
            params.put(param, toDB(prop, get(prop, object), d));
        }
        // Without a key column the where clause would hold at most the class indicator and
        // condition, matching more than the object's own row, so such mappings are refused.
        if (where.isEmpty()) {
            throw new IllegalStateException(mapping.getMappedClass().getName() + " has no primary key to update by");
        }
        // Limits the update to rows of this class when several classes share the table.
        if (mapping.getClassIndicatorColumnName() != null) {
            where.add(mapping.getClassIndicatorColumnName() + " = :V_CLASS_INDICATOR");
            params.put("V_CLASS_INDICATOR", mapping.getClassIndicatorValue());
        }
        // The condition is rendered with no column prefix because the update statement has no
        // alias; its parameters join the same map.
        if (condition != null) {
            where.add(condition(mapping, condition, params, d, ""));
        }
        return SQLUtils.executeUpdate(connection,
                "update " + table(mapping) + " set " + String.join(", ", sets) + " where " + String.join(" and ", where), params);
    }

    /**
     * A dialect given to the constructor wins over the connection's.
     */
    private SQLDialect dialect(Connection connection) {
        return dialect != null ? dialect : DBMeta.getDialect(connection);
    }

    private static String table(DAOClassMapping mapping) {
        // View mappings have no table name, so insert and update fail here before any SQL runs.
        if (mapping.getTableName() == null) {
            throw new IllegalStateException(mapping.getMappedClass().getName() + " is read from a view and cannot be written");
        }
        return mapping.getTableName();
    }

    private String select(DAOClassMapping mapping, String selectList, IFilterDefinition filter, Map<String, Object> params,
            SQLDialect d) {
        // A view's select is inlined as a subquery so the alias, class indicator and filter apply
        // to it just as to a table.
        final String source = mapping.getTableName() != null ? mapping.getTableName() : "(\n" + viewSql(mapping) + "\n)";
        final List<String> where = new ArrayList<>();
        // The indicator test is added first, taking V_CLASS_INDICATOR before any filter parameter
        // is numbered, so a single filter parameter is then named P1.
        if (mapping.getClassIndicatorColumnName() != null) {
            where.add(ALIAS + "." + mapping.getClassIndicatorColumnName() + " = :V_CLASS_INDICATOR");
            params.put("V_CLASS_INDICATOR", mapping.getClassIndicatorValue());
        }
        if (filter != null) {
            where.add(condition(mapping, filter, params, d, ALIAS + "."));
        }
        // Tests are joined with and, giving for example "select count(*) from ORDERS T where
        // T.KIND = :V_CLASS_INDICATOR and T.STATUS = :P1"; with neither indicator nor filter, no
        // where clause is written.
        return "select " + selectList + " from " + source + " " + ALIAS + (where.isEmpty() ? "" : "\nwhere " + String.join(" and ", where));
    }

    private String condition(DAOClassMapping mapping, IFilterDefinition filter, Map<String, Object> params, SQLDialect d,
            String columnPrefix) {
        // Constants are compared by identity, which holds because BooleanCondition is an enum.
        if (filter == BooleanCondition.TRUE) {
            return "1 = 1";
        }
        if (filter == BooleanCondition.FALSE) {
            return "1 = 0";
        }
        if (filter instanceof AndFilter) {
            final List<IFilterDefinition> filters = ((AndFilter) filter).getFilters();
            // An empty AND is always true and an empty OR always false; non-empty groups are
            // parenthesised, so AND(a, OR(b, c)) with no indicator gives "(T.A = :P0 and (T.B =
            // :P1 or T.C = :P2))" and nesting keeps its precedence.
            return filters.isEmpty() ? "1 = 1"
                    : filters.stream().map(f -> condition(mapping, f, params, d, columnPrefix)).collect(Collectors.joining(" and ", "(", ")"));
        }
        if (filter instanceof OrFilter) {
            final List<IFilterDefinition> filters = ((OrFilter) filter).getFilters();
            return filters.isEmpty() ? "1 = 0"
                    : filters.stream().map(f -> condition(mapping, f, params, d, columnPrefix)).collect(Collectors.joining(" or ", "(", ")"));
        }
        if (filter instanceof IPropFilterDefinition) {
            final IPropFilterDefinition propFilter = (IPropFilterDefinition) filter;
            final DAOPropMapping prop = mapping.getProp(propFilter.getPropName());
            final String column = columnPrefix + prop.getColumnName();
            // The filter value is converted like a stored value, so a UUID or boolean is compared
            // in its database form.
            final Object value = toDB(prop, propFilter.getValue(), d);
            // A null value after conversion turns EQUALS into "is null" and NOT_EQUALS into "is
            // not null" and binds nothing; LTE still binds its null value.
            if (value == null && propFilter.getOperator() != IPropFilterDefinition.Operator.LTE) {
                return column + (propFilter.getOperator() == IPropFilterDefinition.Operator.EQUALS ? " is null" : " is not null");
            }
            // Naming by map size gives each parameter a new name because every branch that names
            // one also adds it; on an empty map the first is P0.
            final String param = "P" + params.size();
            params.put(param, value);
            // LTE is handled by the default branch.
            switch (propFilter.getOperator()) {
            case EQUALS:
                return column + " = :" + param;
            case NOT_EQUALS:
                return column + " <> :" + param;
            default:
                return column + " <= :" + param;
            }
        }
        // Filter types other than the two constants, AND, OR and property comparisons are
        // rejected.
        throw new IllegalArgumentException("Unsupported filter " + filter);
    }

    private String viewSql(DAOClassMapping mapping) {
        // Keyed by resource path, so mappings naming the same resource share one entry; if loading
        // throws, nothing is cached and the next call tries again.
        return viewSqls.computeIfAbsent(mapping.getViewSQLResource(), resource -> {
            final ClassLoader loader = classLoader != null ? classLoader : mapping.getMappedClass().getClassLoader();
            try (InputStream in = loader.getResourceAsStream(resource)) {
                if (in == null) {
                    throw new IllegalStateException("View resource not found: " + resource);
                }
                // Surrounding whitespace and one trailing semicolon are removed because the text
                // is placed inside parentheses as a subquery.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().replaceAll(";$", "");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private static IDBConverter converter(DAOPropMapping prop, SQLDialect d) {
        final IDBConverter converter = prop.getConverter();
        // The marker converters are matched with instanceof, so their subclasses are also replaced
        // by the dialect's converters.
        if (converter instanceof ByteArray2UUIDConverter) {
            return d.uuidConverter();
        }
        if (converter instanceof Varchar2BooleanConverter) {
            return d.booleanConverter();
        }
        return converter;
    }

    @SuppressWarnings("unchecked")
    private static Object toDB(DAOPropMapping prop, Object value, SQLDialect d) {
        final IDBConverter<Object, Object> converter = converter(prop, d);
        // Null values skip the converter, so convertToDB never receives null.
        return converter == null || value == null ? value : converter.convertToDB(value);
    }

    private static Object get(DAOPropMapping prop, Object object) {
        try {
            return prop.getField().get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(DAOClassMapping mapping, Class<T> type, SQLResultSet rs, SQLDialect d) {
        try {
            // Mapped classes need a no-argument constructor; it may be private, since it is made
            // accessible.
            final Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            final T object = constructor.newInstance();
            for (DAOPropMapping prop : mapping.getProps().values()) {
                // Columns are read by name, matching the select list getObjects builds from the
                // same mapping.
                final Object dbValue = rs.getObject(prop.getColumnName());
                final Field field = prop.getField();
                final IDBConverter<Object, Object> converter = converter(prop, d);
                final Object value = converter == null ? narrow(dbValue, field.getType())
                        : converter.convertFromDB(dbValue, (Class<Object>) field.getType());
                // A null column leaves a primitive field at its default (0 or false) instead of
                // failing in Field.set.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a " + type.getName(), e);
        }
    }

    /** A number in the numeric type of the field; other values as they are. */
    private static Object narrow(Object value, Class<?> fieldType) {
        // Only numbers are narrowed, so strings, dates and other values reach the field unchanged;
        // a BigDecimal 42 read for an int field becomes Integer 42.
        if (!(value instanceof Number)) {
            return value;
        }
        final Number number = (Number) value;
        if (fieldType == long.class || fieldType == Long.class) {
            return number.longValue();
        }
        if (fieldType == int.class || fieldType == Integer.class) {
            return number.intValue();
        }
        if (fieldType == BigDecimal.class) {
            return SQLConversionUtils.toBigDecimal(number);
        }
        if (fieldType == double.class || fieldType == Double.class) {
            return number.doubleValue();
        }
        // Numbers for other field types, such as short or float, are returned as JDBC gave them.
        return value;
    }
}
