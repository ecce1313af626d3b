package com.drarara.commons.sql.conversion;

import com.drarara.commons.sql.SQLConversionUtils;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Dates stored in TIMESTAMP columns; the program works with {@link java.util.Date}.
 */
public class SqlTimestamp2UtilDateConverter implements IDBConverter<Object, Date> {

    @Override
    public Date convertFromDB(Object dbValue, Class<Date> expectedType) {
        return sqlTimestamp2UtilDate(SQLConversionUtils.toTimestamp(dbValue));
    }

    @Override
    public Object convertToDB(Date javaValue) {
        return utilDate2SqlTimestamp(javaValue);
    }

    /** A plain {@link Date} with the same instant, or null. */
    public static Date sqlTimestamp2UtilDate(Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }

    public static Timestamp utilDate2SqlTimestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }
}
