/*
 * Null-passing wrappers around the JAXB DatatypeConverter that turn boxed numbers, booleans,
 * decimals, dates and byte arrays into XML Schema lexical text and back. Each parse trims its
 * input first, so surrounding whitespace in element text is accepted. Date values go through a
 * Calendar built in the JVM's default time zone and locale, and parsed calendars come back as a
 * Date via getTime().
 */
package com.drarara.commons.util.conversion;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import jakarta.xml.bind.DatatypeConverter;

/**
 * Values to and from the lexical forms of XML Schema types. A null value gives null.
 */
public final class XMLConversionUtils {

    private XMLConversionUtils() {
    }

    /**
     * The converter's printers take a Calendar, not a Date, so the instant is wrapped in a
     * default-zone Calendar, and the printed text follows that zone.
     */
    private static Calendar calendar(final Date pDate) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(pDate);
        return calendar;
    }

    public static String convertToXSDBoolean(final Boolean pValue) {
        return pValue == null ? null : DatatypeConverter.printBoolean(pValue);
    }

    public static Boolean convertFromXSDBoolean(final String pText) {
        return pText == null ? null : DatatypeConverter.parseBoolean(pText.trim());
    }

    public static String convertToXSDByte(final Byte pValue) {
        return pValue == null ? null : DatatypeConverter.printByte(pValue);
    }

    public static Byte convertFromXSDByte(final String pText) {
        return pText == null ? null : DatatypeConverter.parseByte(pText.trim());
    }

    public static String convertToXSDShort(final Short pValue) {
        return pValue == null ? null : DatatypeConverter.printShort(pValue);
    }

    public static Short convertFromXSDShort(final String pText) {
        return pText == null ? null : DatatypeConverter.parseShort(pText.trim());
    }

    public static String convertToXSDInt(final Integer pValue) {
        return pValue == null ? null : DatatypeConverter.printInt(pValue);
    }

    public static Integer convertFromXSDInt(final String pText) {
        return pText == null ? null : DatatypeConverter.parseInt(pText.trim());
    }

    public static String convertToXSDLong(final Long pValue) {
        return pValue == null ? null : DatatypeConverter.printLong(pValue);
    }

    public static Long convertFromXSDLong(final String pText) {
        return pText == null ? null : DatatypeConverter.parseLong(pText.trim());
    }

    public static String convertToXSDDecimal(final BigDecimal pValue) {
        return pValue == null ? null : DatatypeConverter.printDecimal(pValue);
    }

    public static BigDecimal convertFromXSDDecimal(final String pText) {
        return pText == null ? null : DatatypeConverter.parseDecimal(pText.trim());
    }

    public static String convertToXSDDate(final Date pValue) {
        // Uses the xsd:date form, so the time of day of the Date is not written.
        return pValue == null ? null : DatatypeConverter.printDate(calendar(pValue));
    }

    public static Date convertFromXSDDate(final String pText) {
        // The parsed Calendar is reduced to its instant; a zone given in the text only shifts that
        // instant and is not kept in the returned Date.
        return pText == null ? null : DatatypeConverter.parseDate(pText.trim()).getTime();
    }

    public static String convertToXSDDateTime(final Date pValue) {
        // Unlike convertToXSDDate, this writes both the date and the time of day.
        return pValue == null ? null : DatatypeConverter.printDateTime(calendar(pValue));
    }

    public static Date convertFromXSDDateTime(final String pText) {
        return pText == null ? null : DatatypeConverter.parseDateTime(pText.trim()).getTime();
    }

    public static String convertToBase64(final byte[] pValue) {
        return pValue == null ? null : DatatypeConverter.printBase64Binary(pValue);
    }

    public static byte[] convertFromXSDBase64(final String pText) {
        return pText == null ? null : DatatypeConverter.parseBase64Binary(pText.trim());
    }
}
