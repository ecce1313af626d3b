package com.drarara.commons.util.time;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date formats of the REST API and of XML documents, and date helpers.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * ISO-8601 date and time with milliseconds, written in UTC ({@code 2018-01-19T16:30:13.000Z});
     * reads any ISO-8601 date-time, with or without fraction and offset (no offset means the
     * default time zone).
     */
    public static DateFormat createIso8601DateFormat() {
        final SimpleDateFormat writer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        writer.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new IsoDateFormat(writer);
    }

    /**
     * The xsd:dateTime form, written in the default time zone with its offset
     * ({@code 2018-01-19T17:30:13.000+01:00}); reads like {@link #createIso8601DateFormat()}.
     */
    public static DateFormat createXsdDateTimeDateFormat() {
        return new IsoDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
    }

    public static Calendar toCalendar(final Date pDate) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(pDate);
        return calendar;
    }

    /** Writes with a fixed pattern, reads any ISO-8601 date-time. */
    private static final class IsoDateFormat extends DateFormat {

        private static final long serialVersionUID = 1L;

        private final SimpleDateFormat writer;

        private IsoDateFormat(final SimpleDateFormat pWriter) {
            this.writer = pWriter;
            this.calendar = pWriter.getCalendar();
            this.numberFormat = pWriter.getNumberFormat();
        }

        @Override
        public StringBuffer format(final Date pDate, final StringBuffer pTo, final FieldPosition pPosition) {
            return writer.format(pDate, pTo, pPosition);
        }

        @Override
        public Date parse(final String pText, final ParsePosition pPosition) {
            final String text = pText.substring(pPosition.getIndex()).trim();
            try {
                final TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(text, OffsetDateTime::from,
                        LocalDateTime::from);
                final Date date = parsed instanceof OffsetDateTime ? Date.from(((OffsetDateTime) parsed).toInstant())
                        : Date.from(((LocalDateTime) parsed).atZone(ZoneId.systemDefault()).toInstant());
                pPosition.setIndex(pText.length());
                return date;
            } catch (final DateTimeParseException e) {
                pPosition.setErrorIndex(pPosition.getIndex() + e.getErrorIndex());
                return null;
            }
        }
    }
}
