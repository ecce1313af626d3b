package com.drarara.commons.dao.metadata;

import com.drarara.commons.sql.conversion.IDBConverter;

import java.lang.reflect.Field;

/**
 * How one property (a field) of a mapped class is stored.
 */
public final class DAOPropMapping {

    private final Field field;
    private final String columnName;
    @SuppressWarnings("rawtypes")
    private final IDBConverter converter;
    private final boolean pk;
    private final boolean updatable;

    /**
     * @param converter the converter, or null when the JDBC value is stored as it is
     */
    public DAOPropMapping(Field field, String columnName, @SuppressWarnings("rawtypes") IDBConverter converter,
            boolean pk, boolean updatable) {
        this.field = field;
        this.columnName = columnName;
        this.converter = converter;
        this.pk = pk;
        this.updatable = updatable;
        field.setAccessible(true);
    }

    public String getPropName() {
        return field.getName();
    }

    public Field getField() {
        return field;
    }

    public String getColumnName() {
        return columnName;
    }

    @SuppressWarnings("rawtypes")
    public IDBConverter getConverter() {
        return converter;
    }

    public boolean isPk() {
        return pk;
    }

    public boolean isUpdatable() {
        return updatable;
    }
}
