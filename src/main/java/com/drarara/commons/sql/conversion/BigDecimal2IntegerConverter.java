package com.drarara.commons.sql.conversion;

import java.math.BigDecimal;

/**
 * Integers stored in NUMBER columns: drivers read them as BigDecimal (Oracle) or as another
 * Number subclass.
 */
public class BigDecimal2IntegerConverter implements IDBConverter<Object, Integer> {

    @Override
    public Integer convertFromDB(Object dbValue, Class<Integer> expectedType) {
        return dbValue == null ? null : Integer.valueOf(((Number) dbValue).intValue());
    }

    @Override
    public Object convertToDB(Integer javaValue) {
        return javaValue == null ? null : BigDecimal.valueOf(javaValue.longValue());
    }
}
