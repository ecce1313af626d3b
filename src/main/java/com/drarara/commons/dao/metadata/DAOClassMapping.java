package com.drarara.commons.dao.metadata;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Where the objects of a class are stored: a table (with an optional class indicator column and
 * value) or a read-only select kept in a resource, and the mapping of each property.
 */
public final class DAOClassMapping {

    private final Class<?> mappedClass;
    private final String tableName;
    private final String viewSQLResource;
    private final String classIndicatorColumnName;
    private final String classIndicatorValue;
    private final Map<String, DAOPropMapping> props = new LinkedHashMap<>();

    /**
     * @param tableName the table, or null for a class read from a select
     * @param viewSQLResource the class path of the select's resource, or null for a table
     */
    public DAOClassMapping(Class<?> mappedClass, @Nullable String tableName, @Nullable String viewSQLResource,
            @Nullable String classIndicatorColumnName, @Nullable String classIndicatorValue, List<DAOPropMapping> props) {
        if ((tableName == null) == (viewSQLResource == null)) {
            throw new IllegalArgumentException(mappedClass + " must map to exactly one table or view resource");
        }
        this.mappedClass = mappedClass;
        this.tableName = tableName;
        this.viewSQLResource = viewSQLResource;
        this.classIndicatorColumnName = classIndicatorColumnName;
        this.classIndicatorValue = classIndicatorValue;
        for (DAOPropMapping prop : props) {
            this.props.put(prop.getPropName(), prop);
        }
    }

    public Class<?> getMappedClass() {
        return mappedClass;
    }

    @Nullable
    public String getTableName() {
        return tableName;
    }

    @Nullable
    public String getViewSQLResource() {
        return viewSQLResource;
    }

    @Nullable
    public String getClassIndicatorColumnName() {
        return classIndicatorColumnName;
    }

    @Nullable
    public String getClassIndicatorValue() {
        return classIndicatorValue;
    }

    public Map<String, DAOPropMapping> getProps() {
        return Collections.unmodifiableMap(props);
    }

    /**
     * @throws IllegalArgumentException when the class maps no such property
     */
    public DAOPropMapping getProp(String propName) {
        final DAOPropMapping prop = props.get(propName);
        if (prop == null) {
            throw new IllegalArgumentException(mappedClass.getName() + " maps no property " + propName);
        }
        return prop;
    }
}
