/*
 * Turns annotated classes into an IDAOModel. createDAOModel builds one DAOClassMapping per given
 * class up front, so annotation errors surface there, and returns a lookup that answers only for
 * those classes. Each class mapping gathers the annotated fields of the class and its superclasses
 * and resolves the table, view resource and class indicator, where an empty annotation string
 * means absent.
 */
package com.drarara.commons.dao.metadata.annot;

import com.drarara.commons.dao.metadata.DAOClassMapping;
import com.drarara.commons.dao.metadata.DAOPropMapping;
import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.sql.conversion.IDBConverter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a DAO model from the {@link DAOTableMapping} and {@link DAOColMapping} annotations of the
 * given classes and of their superclasses' fields.
 */
public class AnnotationDAOModelFactory {

    public IDAOModel createDAOModel(Class<?>... classes) {
        final Map<Class<?>, DAOClassMapping> mappings = new HashMap<>();
        for (Class<?> type : classes) {
            mappings.put(type, createClassMapping(type));
        }
        // The lookup matches the exact class, so a subclass of a mapped class is not found and
        // throws.
        return type -> {
            final DAOClassMapping mapping = mappings.get(type);
            if (mapping == null) {
                throw new IllegalArgumentException(type.getName() + " is not mapped by this DAO model");
            }
            return mapping;
        };
    }

    private static DAOClassMapping createClassMapping(Class<?> type) {
        final DAOTableMapping table = type.getAnnotation(DAOTableMapping.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @DAOTableMapping");
        }
        final List<DAOPropMapping> props = new ArrayList<>();
        // Fields are gathered from the class up to, but not including, Object, subclass fields
        // first; since DAOClassMapping keys properties by field name, a superclass field with the
        // same name replaces the subclass one.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                final DAOColMapping col = field.getAnnotation(DAOColMapping.class);
                if (col != null) {
                    props.add(new DAOPropMapping(field, col.colName(), converter(col), col.pk(), col.updatable()));
                }
            }
        }
        // The resource is resolved against the class's package: viewSQLRes "orders.sql" on
        // com.x.Order gives "com/x/orders.sql". Setting both or neither of tableName and
        // viewSQLRes makes DAOClassMapping throw.
        final String viewResource = table.viewSQLRes().isEmpty() ? null
                : type.getPackage().getName().replace('.', '/') + "/" + table.viewSQLRes();
        return new DAOClassMapping(type, emptyToNull(table.tableName()), viewResource,
                emptyToNull(table.classIndicatorColumnName()), emptyToNull(table.classIndicatorValue()), props);
    }

    @SuppressWarnings("rawtypes")
    private static IDBConverter converter(DAOColMapping col) {
        // Each annotated field gets its own new converter instance.
        if (col.converterClass() == IDBConverter.class) {
            return null;
        }
        try {
            return col.converterClass().getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new IllegalArgumentException("Cannot create converter " + col.converterClass().getName(), e);
        }
    }

    private static String emptyToNull(String value) {
        return value.isEmpty() ? null : value;
    }
}
