package com.drarara.commons.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * Conversions between the values JDBC drivers return and the Java types the program uses. All
 * methods pass null through.
 */
public final class SQLConversionUtils {

    private SQLConversionUtils() {
    }

    public static Date sqlTimestamp2UtilDate(Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }

    public static Timestamp utilDate2SqlTimestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    /**
     * A timestamp from what a driver returns for a date-time column: a {@link Date}, a java.time
     * value, or a vendor object whose text is in JDBC timestamp escape format.
     */
    public static Timestamp toTimestamp(Object value) {
        if (value == null || value instanceof Timestamp) {
            return (Timestamp) value;
        }
        if (value instanceof Date) {
            return new Timestamp(((Date) value).getTime());
        }
        if (value instanceof LocalDateTime) {
            return Timestamp.valueOf((LocalDateTime) value);
        }
        if (value instanceof LocalDate) {
            return Timestamp.valueOf(((LocalDate) value).atStartOfDay());
        }
        if (value instanceof OffsetDateTime) {
            return Timestamp.from(((OffsetDateTime) value).toInstant());
        }
        if (value instanceof ZonedDateTime) {
            return Timestamp.from(((ZonedDateTime) value).toInstant());
        }
        return Timestamp.valueOf(value.toString());
    }

    /** The date part of what a driver returns for a date or date-time column. */
    public static LocalDate toLocalDate(Object value) {
        if (value == null || value instanceof LocalDate) {
            return (LocalDate) value;
        }
        if (value instanceof java.sql.Date) {
            return ((java.sql.Date) value).toLocalDate();
        }
        if (value instanceof String) {
            return LocalDate.parse((String) value);
        }
        return toTimestamp(value).toLocalDateTime().toLocalDate();
    }

    /** The number as a BigDecimal, the type Oracle returns for every NUMBER column. */
    public static BigDecimal toBigDecimal(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        return new BigDecimal(value.toString().trim());
    }
}
