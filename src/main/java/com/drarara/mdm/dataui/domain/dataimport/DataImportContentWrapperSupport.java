/*
 * Turns raw import bytes plus import settings into a content wrapper for the chosen format, and
 * uses such wrappers to extract header names or a bounded preview of rows. createWrapper is the
 * single factory that the other instance methods go through, and getHeaders and getPreview close
 * every wrapper they open with try-with-resources. getPreview works from two independent wrappers
 * over the same bytes, one for headers and one for rows, and switches to the row wrapper's
 * fallback when reading rows fails. The only state is the optional XLSX streaming override fixed
 * at construction.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.dataimport.impl.CsvDataImportContentWrapper;
import com.drarara.mdm.dataui.domain.dataimport.impl.ExcelDataImportContentWrapper;
import com.drarara.platform.infra.config.SystemProps;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A few convenience methods to create content wrappers and read headers and previews.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataImportContentWrapperSupport {
    private static final Logger logger = LoggerFactory.getLogger(DataImportContentWrapperSupport.class);

    /**
     * Overrides the system property choosing whether XLSX content is read in streaming mode; null means no override.
     */
    @Nullable
    private final Boolean useXLSXStreaming;

    /**
     * Leaves the override null, so XLSX streaming follows the system property on every
     * createWrapper call.
     */
    public DataImportContentWrapperSupport() {
        this.useXLSXStreaming = null;
    }

    /**
     * Forces XLSX streaming on or off, regardless of the system property.
     */
    public DataImportContentWrapperSupport(boolean useXLSXStreaming) {
        this.useXLSXStreaming = useXLSXStreaming;
    }

    /**
     * Settings are not null-checked here; CSV uses the separator, quote, header, date and decimal
     * settings, while Excel uses only the headers setting and the selected sheet, which must be
     * non-null or a NullPointerException with the given message is thrown.
     */
    public DataImportContentWrapper createWrapper(
            DataImportFormat format, byte[] content, DataImport.Settings settings
    ) {
        Preconditions.checkNotNull(format);
        Preconditions.checkNotNull(content);

        switch (format) {
        case CSV:
            // Content is always decoded as UTF-8, and only the first character of the decimal
            // separator setting is passed on.
            return new CsvDataImportContentWrapper(content,
                    StandardCharsets.UTF_8.name(),
                    settings.fieldSeparator(),
                    settings.quotationCharacter(),
                    settings.headers(),
                    settings.dateFormat(),
                    settings.dateTimeFormat(),
                    settings.decimalSeparator().charAt(0)
            );

        // XLS content is always read unstreamed.
        case XLS:
            return new ExcelDataImportContentWrapper(content,
                    settings.headers(),
                    ExcelUtils.ExcelVersion.XLS,
                    Preconditions.checkNotNull(settings.selectedSheet(),
                            "Selected sheet should be specified for Excel format"
                    ),
                    false
            );
        // With no override, streaming is the negation of the system property, so a property value
        // of true gives an unstreamed read and false gives a streaming one.
        case XLSX:
            return new ExcelDataImportContentWrapper(content,
                    settings.headers(),
                    ExcelUtils.ExcelVersion.XLSX,
                    Preconditions.checkNotNull(settings.selectedSheet(),
                            "Selected sheet should be specified for Excel format"
                    ),
                    // streaming unless the system property asks for the unstreamed import
                    useXLSXStreaming == null
                            ? !SystemProps.getBooleanValue(SystemProps.Prop.USE_UNSTREAMED_XSLX_IMPORT)
                            : useXLSXStreaming);
        // Reached only if a constant is added to DataImportFormat, since CSV, XLS and XLSX are all
        // handled above.
        default:
            throw new UnsupportedOperationException(format + ": unsupported format");
        }
    }

    /**
     * Opens a wrapper only to read the headers and closes it straight away.
     */
    public String[] getHeaders(DataImportFormat format, byte[] content, DataImport.Settings settings) {
        try (DataImportContentWrapper wrapper = createWrapper(format, content, settings)) {
            return wrapper.headers();
        }
    }

    public DataImportPreview getPreview(DataImportFormat format, byte[] content, DataImport.Settings settings) {
        final int nbRows = settings.numberOfDisplayedRows();

        String[] headers;

        // Headers come from their own wrapper, which is closed before the row wrapper is created,
        // so row reading starts from a fresh wrapper over the same bytes.
        try (DataImportContentWrapper headerWrapper = createWrapper(format, content, settings)) {
            headers = headerWrapper.headers();
        }

        final DataImportPreview.Builder previewBuilder = DataImportPreview.builder()
                .headers(ImmutableList.copyOf(headers));

        final List<ImmutableList<String>> rows = new ArrayList<>(nbRows);

        try (DataImportContentWrapper rowWrapper = createWrapper(format, content, settings)) {
            try {
                // Stops at numberOfDisplayedRows or at the end of the content, whichever comes
                // first; for example, a limit of 10 on a 4-row file yields 4 rows.
                for (int i = 0; i < nbRows && rowWrapper.hasNextRow(); i++) {
                    rows.add(ImmutableList.copyOf(rowWrapper.readNextRow()));
                }
            } catch (Exception e) {
                final Optional<DataImportContentWrapper> optionalFallbackWrapper = rowWrapper.getFallbackWrapper();
                if (optionalFallbackWrapper.isPresent()) {
                    logger.debug("Failed to generate a preview with the specified settings",
                            e);

                    // Exceptions raised while reading the fallback are not caught and reach the
                    // caller.
                    try (DataImportContentWrapper fallback = optionalFallbackWrapper.get()) {
                        logger.debug("Trying to produce a (degraded) preview anyway...");
                        // The fallback's headers replace those from the header wrapper, so the
                        // headers and rows in the preview come from the same reader.
                        previewBuilder.headers(ImmutableList.copyOf(fallback.headers()));

                        rows.clear(); // we'll recompute them since we changed the headers
                        for (int i = 0; i < nbRows && fallback.hasNextRow(); i++) {
                            rows.add(ImmutableList.copyOf(fallback.readNextRow()));
                        }
                    }
                } else {
                    // Without a fallback the original failure propagates, after the row wrapper is
                    // closed.
                    throw e;
                }
            }
        }

        previewBuilder.rows(ImmutableList.copyOf(rows));

        return previewBuilder.build();
    }

    /**
     * Generates positional names starting at one, for example 3 gives C1, C2, C3; 0 gives an empty
     * array, and a negative count throws NegativeArraySizeException.
     */
    public static String[] orderedHeaders(int nbCols) {
        String[] headers = new String[nbCols];
        for (int i = 0; i < nbCols; i++) {
            headers[i] = "C" + (i + 1);
        }
        return headers;
    }
}
