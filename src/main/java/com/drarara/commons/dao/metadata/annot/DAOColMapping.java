package com.drarara.commons.dao.metadata.annot;

import com.drarara.commons.sql.conversion.IDBConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a column. Without a converter, the column's JDBC value is stored as it is
 * (numbers narrowed to the field's type).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DAOColMapping {

    String colName();

    /** A converter class with a public no-argument constructor; IDBConverter itself means none. */
    @SuppressWarnings("rawtypes")
    Class<? extends IDBConverter> converterClass() default IDBConverter.class;

    /** Part of the primary key, which updates find the row by. */
    boolean pk() default false;

    /** False for a column written only when the row is inserted. */
    boolean updatable() default true;
}
