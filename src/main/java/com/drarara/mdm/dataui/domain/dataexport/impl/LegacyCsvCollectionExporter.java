/*
 * Builds a UTF-8 CSV table writer whose number and date formatting follows the user's profile and
 * locale, then hands it to the shared export loop. createWriter is static because it is evaluated
 * as the argument to super, before this instance exists. ProfileDataWrapper reads the profile's
 * separator and patterns, and substitutes defaults where a separator or date-time pattern cannot
 * be used.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.csv.CSVTableWriter;
import com.drarara.mdm.platform.userprofile.ProfileData;
import com.drarara.mdm.platform.userprofile.UserProfile;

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
class LegacyCsvCollectionExporter extends LegacyCollectionExporter {

    LegacyCsvCollectionExporter(OutputStream stream, Locale locale, UserProfile profile) {
        super(createWriter(stream, locale, profile));
    }

    private static ITableWriter createWriter(OutputStream os, Locale locale, UserProfile profile) {

        CSVTableWriter tableWriter = new CSVTableWriter(os, StandardCharsets.UTF_8);
        DataRowCSVFormatter csvFormatter = new DataRowCSVFormatter();
        ProfileDataWrapper profileData = new ProfileDataWrapper(profile.getProfileData(), locale);

        // Starts from the locale's symbols and overrides only the decimal separator, so the
        // grouping separator stays locale-specific.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        symbols.setDecimalSeparator(profileData.decimalSeparator());

        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(locale);
        format.setDecimalFormatSymbols(symbols);
        // Grouping is dropped when the two separators collide. For example, with German grouping
        // '.' and a profile decimal '.', 1234.5 would otherwise print as "1.234.5".
        if (symbols.getGroupingSeparator() == symbols.getDecimalSeparator()) {
            format.setGroupingUsed(false);
        }
        // NumberFormat.getInstance keeps at most 3 fraction digits by default, so 0.12345 would
        // print as 0.123. Raising the limit keeps the full value.
        format.setMaximumFractionDigits(38);
        csvFormatter.setDecimalFormat(format);

        csvFormatter.setDateFormat(profileData.dateFormat());
        csvFormatter.setDateTimeFormat(profileData.dateTimeFormat());
        tableWriter.setCSVValueFormatter(csvFormatter);

        // Line and field separators are fixed and do not depend on locale or profile.
        tableWriter.setRecordSeparator("\n");
        tableWriter.setFieldSeparator(",");

        return tableWriter;
    }

    /**
     * Reads the user's profile settings for the CSV formatter. A null profile data or locale fails
     * at once in the constructor through checkNotNull.
     */
    private static class ProfileDataWrapper {

        private final Logger logger = LoggerFactory.getLogger(getClass());

        private final ProfileData profileData;
        private final Locale locale;

        ProfileDataWrapper(ProfileData profileData, Locale locale) {

            this.profileData = Preconditions.checkNotNull(profileData);
            this.locale = Preconditions.checkNotNull(locale);
        }

        /**
         * Only a one-character separator can be used. For example, "," gives ',', while "" or ", "
         * logs a warning and falls back to '.'.
         */
        char decimalSeparator() {
            String decimalSeparator = profileData.getDecimalSeparator();
            if (decimalSeparator.length() == 1) {
                return decimalSeparator.charAt(0);
            } else {
                logger.warn("Decimal separator in user profile ({}) cannot be used (not a single character)", decimalSeparator);
                return '.';
            }
        }

        /**
         * Ignores the wrapper's locale and has no fallback. An invalid pattern makes
         * DateTimeFormatter.ofPattern throw IllegalArgumentException out of createWriter.
         */
        DateTimeFormatter dateFormat() {
            return DateTimeFormatter.ofPattern(profileData.getDateFormat());
        }

        DateFormat dateTimeFormat() {
            return internalDateFormat(profileData.getDateTimeFormat());
        }

        /**
         * Any exception from the pattern, such as IllegalArgumentException for an invalid one, is
         * logged. The pattern is then replaced by SimpleDateFormat's default pattern for the
         * default locale, so the export does not fail.
         */
        private DateFormat internalDateFormat(String format) {
            try {
                return new SimpleDateFormat(format, locale);
            } catch (Exception e) {
                logger.warn("Date format in user profile ({}) cannot be user ({})", format, e.getMessage());
                return new SimpleDateFormat();
            }
        }

    }

}
