package com.drarara.commons.dao.metadata.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a class to a table, or, read-only, to the select held by a resource next to the class.
 * Several classes may share a table, told apart by the value of a class indicator column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DAOTableMapping {

    String tableName() default "";

    /** A resource, relative to the class, holding the select the objects are read from. */
    String viewSQLRes() default "";

    String classIndicatorColumnName() default "";

    String classIndicatorValue() default "";
}
