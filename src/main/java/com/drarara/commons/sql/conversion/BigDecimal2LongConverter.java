package com.drarara.commons.sql.conversion;

import java.math.BigDecimal;

/**
 * Longs stored in NUMBER columns: drivers read them as BigDecimal (Oracle) or as another Number
 * subclass.
 */
public class BigDecimal2LongConverter implements IDBConverter<Object, Long> {

    @Override
    public Long convertFromDB(Object dbValue, Class<Long> expectedType) {
        return dbValue == null ? null : Long.valueOf(((Number) dbValue).longValue());
    }

    @Override
    public Object convertToDB(Long javaValue) {
        return javaValue == null ? null : BigDecimal.valueOf(javaValue.longValue());
    }
}
