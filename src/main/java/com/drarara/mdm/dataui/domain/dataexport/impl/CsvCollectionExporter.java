/*
 * Builds a CSV table writer for UTF-8 output with comma-separated fields and newline record
 * separators, and hands it to the shared exporter base. The writer's value formatter gets a
 * decimal format from the locale plus the configured decimal separator, a pattern for LocalDate
 * values and one for Date values. OptionsWrapper turns each raw option into a usable formatter,
 * logging a warning and falling back to a default when an option cannot be used rather than
 * failing the export.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.csv.CSVTableWriter;
import com.drarara.mdm.dataui.domain.dataexport.CollectionExporter;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
public class CsvCollectionExporter extends AbstractCollectionExporter {

    public CsvCollectionExporter(OutputStream stream, Locale locale, CollectionExporter.Options options) {
        // createWriter is static because it has to run before super; it checks all three arguments
        // for null.
        super(createWriter(stream, locale, options));
    }

    private static ITableWriter createWriter(OutputStream stream, Locale locale, CollectionExporter.Options options) {
        Preconditions.checkNotNull(stream);
        Preconditions.checkNotNull(locale);
        Preconditions.checkNotNull(options);

        CSVTableWriter writer = new CSVTableWriter(stream, StandardCharsets.UTF_8);

        DataRowCSVFormatter formatter = new DataRowCSVFormatter();

        CsvCollectionExporter.OptionsWrapper optionsWrapper = new CsvCollectionExporter.OptionsWrapper(options, locale);

        // Decimal Separator
        DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(locale);
        // Only the decimal separator comes from the options. Grouping and the other symbols still
        // follow the locale, except that grouping is turned off when it matches the decimal separator.
        decimalSymbols.setDecimalSeparator(optionsWrapper.decimalSeparator());

        // Decimal Format
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(locale);
        decimalFormat.setDecimalFormatSymbols(decimalSymbols);
        // With Locale.US and a ',' decimal separator the grouping separator is also ',', so
        // grouping is switched off and 1234.5 prints as 1234,5 rather than an ambiguous 1,234,5.
        if (decimalSymbols.getGroupingSeparator() == decimalSymbols.getDecimalSeparator()) {
            decimalFormat.setGroupingUsed(false);
        }
        // Raises the limit from the NumberFormat default of three fraction digits, so longer
        // fractions are not rounded away.
        decimalFormat.setMaximumFractionDigits(38);

        formatter.setDecimalFormat(decimalFormat);

        // Date format
        formatter.setDateFormat(optionsWrapper.dateFormat());
        formatter.setDateTimeFormat(optionsWrapper.dateTimeFormat());
        writer.setCSVValueFormatter(formatter);

        // Other options
        writer.setRecordSeparator("\n");
        writer.setFieldSeparator(",");
        return writer;
    }

    private static class OptionsWrapper {

        private final Logger logger = LoggerFactory.getLogger(getClass());

        private final CollectionExporter.Options options;
        private final Locale locale;

        OptionsWrapper(CollectionExporter.Options options, Locale locale) {
            this.options = Preconditions.checkNotNull(options);
            this.locale = Preconditions.checkNotNull(locale);
        }

        char decimalSeparator() {
            String decimalSeparator = options.decimalSeparator();
            // DecimalFormatSymbols takes a single char; an empty string or a two-character string
            // falls back to a dot.
            if (decimalSeparator.length() == 1) {
                return decimalSeparator.charAt(0);
            } else {
                logger.warn("Decimal separator ({}) cannot be used (not a single character), using '.' (dot).", decimalSeparator);
                return '.';
            }
        }

        DateTimeFormatter dateFormat() {
            try {
                // The result formats LocalDate values; an invalid pattern makes ofPattern throw
                // IllegalArgumentException, which is caught here and replaced by ISO_DATE.
                return DateTimeFormatter.ofPattern(options.dateFormat());
            } catch (Exception e) {
                logger.warn("Unable to parse date format {}, using ISO_DATE instead", options.dateFormat(), e);
                return DateTimeFormatter.ISO_DATE;
            }
        }

        DateFormat dateTimeFormat() {
            return internalDateFormat(options.dateTimeFormat());
        }

        private DateFormat internalDateFormat(String format) {
            try {
                // Date-time values use the legacy SimpleDateFormat bound to the given locale; if
                // the pattern is rejected, the no-argument SimpleDateFormat uses the default
                // locale's default pattern.
                return new SimpleDateFormat(format, locale);
            } catch (Exception e) {
                SimpleDateFormat defaultFormat = new SimpleDateFormat();
                logger.warn("Date format ({}) with locale {} cannot be used ({}), using default format ({}) instead", format, locale, e.getMessage(), defaultFormat);
                return defaultFormat;
            }
        }
    }
}
