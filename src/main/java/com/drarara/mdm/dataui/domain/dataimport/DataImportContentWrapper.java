package com.drarara.mdm.dataui.domain.dataimport;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.util.Optional;

/**
 * A wrapper for the content to import, CSV or Excel.
 *
 * <p>Handles the complexities of the dialects and format, offers an optional fallback implementation.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DataImportContentWrapper extends AutoCloseable {
    /**
     * A fallback wrapper, if things go wrong with this one.
     */
    Optional<DataImportContentWrapper> getFallbackWrapper();

    /**
     * Column names of the content, as read by this wrapper.
     */
    String[] headers();

    int sourceLineNumber();

    /**
     * Check before each readNextRow call to stop at the end of the content, as the preview loop
     * does.
     */
    boolean hasNextRow();

    String[] readNextRow();

    /**
     * Redeclared without a checked exception, so callers can use try-with-resources without
     * catching Exception.
     */
    @Override
    void close();

    /**
     * Reads the given column as an object, keeping any type information.
     *
     * <p>Higher level implementations can use this to handle a typed import.
     *
     * @throws ConversionException if there is any conversion issue.
     */
    Optional<Object> readCellAsTypedValue(int columnIndex, LogicalDataType dataType)
            throws ConversionException,
            ArithmeticOverflowException;

    /**
     * Issue while pulling a value from the wrapped fields.
     */
    class ConversionException extends Exception {
        public ConversionException(String message) {
            super(message);
        }

        public ConversionException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Issue where pulling this value would trigger arithmetic issue such as overflow.
     */
    class ArithmeticOverflowException extends Exception {
        /**
         * A checked type kept apart from ConversionException, so a caller can handle overflow
         * separately from other conversion failures.
         */
        public ArithmeticOverflowException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
