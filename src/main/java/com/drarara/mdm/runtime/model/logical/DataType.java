/*
 * Enumerates value types and ties each to the Java class that holds its values, such as NUMBER to
 * BigDecimal and DATE to LocalDate, exposed by getJavaType.
 */
package com.drarara.mdm.runtime.model.logical;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;

public enum DataType {
    BOOLEAN(Boolean.class),
    DATE(LocalDate.class),
    NUMBER(BigDecimal.class),
    STRING(String.class),
    TIMESTAMP(Date.class),
    UUID(java.util.UUID.class);

    private Class<?> javaClass;

    private DataType(final Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    public Class<?> getJavaType() {
        return javaClass;
    }
}
