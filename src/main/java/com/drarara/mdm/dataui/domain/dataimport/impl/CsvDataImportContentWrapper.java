/*
 * Reads CSV bytes row by row and converts cell strings into typed values for a data import. The
 * constructor builds locale-based number and date parsers, opens a CSVReader and reads the first
 * row at once. That row serves either as the headers or as the first data row. If that read fails,
 * it retries with a single-field configuration. It also builds a second instance with the fallback
 * separator, exposed through getFallbackWrapper. Callers must call readNextRow before
 * readCellAsTypedValue, which parses a cell of the current row according to its LogicalDataType.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Strings;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.tableexp.csv.CSVConfig;
import com.drarara.commons.util.tableexp.csv.CSVReader;
import com.drarara.commons.util.tableexp.csv.MalformedCSVException;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapper;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapperSupport;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for CSV {@link DataImportContentWrapper}.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class CsvDataImportContentWrapper extends AbstractDataImportContentWrapper {

  private static final Logger logger = LoggerFactory.getLogger(CsvDataImportContentWrapper.class);

  /**
   * Used as the separator of the fallback configuration, so each line is read as one field, as the
   * constructor's debug message assumes. An instance built with it gets no fallback wrapper of its
   * own.
   */
  private static final String FALLBACK_FIELD_SEPARATOR = "8809fd7f-9927-4018-9762-b4ae760cd297";

  /**
   * Returned as the first row when the content has no rows, so headers() and the non-header path
   * still see one empty cell.
   */
  private static final String[] EMPTY_ROW = { "" };

  private final CSVReader reader;

  private final boolean useFirstLineAsHeaders;
  /**
   * Read in the constructor; it is either the header row or the first data row that readNextRow
   * hands out on its first call.
   */
  private final String[] firstRow;

  private final DateTimeFormatter dateFormatter;

  private final DateFormat timeFormat;

  private final DecimalFormat decimalFormat;
  @Nullable
  private final CsvDataImportContentWrapper fallbackWrapper;

  /**
   * Count of rows handed out by readNextRow, header row excluded; lineNumber() derives the source
   * line from it.
   */
  private int currentRowNumber;
  /**
   * Stays null until the first readNextRow call, which readCellAsTypedValue checks through
   * checkState.
   */
  @Nullable
  private String[] currentRow;

  /**
   * Creates a new instance
   *
   * @param content         the CSV content in bytes
   * @param encoding        the CSV content encoding
   * @param fieldSeparator  the text to be used as field separator
   * @param escapingString  the text to be used in csv for escaping character strings, empty string
   *                        for no escaping
   * @param useFirstRow     indicate if first line should be used as headers
   * @param dateFormat      the expected input date format
   * @param timeFormat      the expected input time format
   * @param decimalSymbol   the decimal separator
   */
  public CsvDataImportContentWrapper(byte[] content,
                                     String encoding,
                                     String fieldSeparator,
                                     String escapingString,
                                     boolean useFirstRow,
                                     String dateFormat,
                                     String timeFormat,
                                     char decimalSymbol) {
    super();
    checkNotNull(content);
    checkNotNull(encoding);
    checkNotNull(fieldSeparator);
    checkNotNull(escapingString);
    checkNotNull(dateFormat);
    checkNotNull(timeFormat);

    // An empty escaping string becomes null, which is passed to the CSV config to mean no
    // escaping.
    String theEscapingString = escapingString;
    if (theEscapingString.isEmpty()) {
      theEscapingString = null;
    }

    // Setup data format
    Locale currentLocale = LocaleContextHolder.getLocale();

    // All three parsers are built once, from the locale obtained at construction time.
    this.dateFormatter = createDateFormatter(dateFormat, currentLocale);
    this.timeFormat = createDateFormat(timeFormat, currentLocale);
    this.decimalFormat = createDecimalFormat(currentLocale, decimalSymbol);

    this.useFirstLineAsHeaders = useFirstRow;
    this.currentRowNumber = 0;

    Pair<CSVReader, String[]> readerAndFirstRow;
    // Reading the first row is where malformed content fails, so any exception there switches to
    // the fallback separator without escaping. An exception in the retry propagates out of the
    // constructor.
    try {
      readerAndFirstRow = getCSVReaderWithFirstRow(content, encoding, csvConfig(fieldSeparator, theEscapingString));
    } catch (Exception e) {
      logger.debug("CSV Content cannot be read using provided CSV config, assuming one field for the first row");
      readerAndFirstRow = getCSVReaderWithFirstRow(content,
          encoding,
          csvConfig(FALLBACK_FIELD_SEPARATOR, null));
    }

    this.reader = readerAndFirstRow.getLeft();
    this.firstRow = readerAndFirstRow.getRight();

    // The nested instance gets the fallback separator, so its own fallbackWrapper is null and the
    // recursion stops after one level. It reads the same bytes with its own reader.
    this.fallbackWrapper = fieldSeparator.equals(FALLBACK_FIELD_SEPARATOR) ? null : new CsvDataImportContentWrapper(content,
        encoding,
        FALLBACK_FIELD_SEPARATOR,
        "",
        useFirstRow,
        dateFormat,
        timeFormat,
        decimalSymbol);
  }

  private CSVConfig csvConfig(String theFieldSeparatorString, @Nullable String theEscapingString) {
    return new CSVConfig.Builder()
        .fieldSeparator(theFieldSeparatorString)
        .valueEscapingString(theEscapingString)
        .build();
  }

  /**
   * Opens a new reader over the bytes and consumes the first row, so the returned reader is
   * positioned at the second row.
   */
  private Pair<CSVReader, String[]> getCSVReaderWithFirstRow(byte[] content, String encoding, CSVConfig config) {
    CSVReader reader = new CSVReader(new ByteArrayInputStream(content),
        encoding, config);
    String[] firstRow = reader.hasNext() ? reader.readRow() : EMPTY_ROW;
    return Pair.create(reader, firstRow);
  }

  @Override
  public Optional<DataImportContentWrapper> getFallbackWrapper() {
    return Optional.ofNullable(this.fallbackWrapper);
  }

  @Override
  public String[] headers() {
    // Without a header line, the generated headers are sized from the first row's cell count.
    return this.useFirstLineAsHeaders ? this.firstRow : DataImportContentWrapperSupport.orderedHeaders(this.firstRow.length);
  }

  @Override
  public int sourceLineNumber() {
    return lineNumber();
  }

  @Override
  public boolean hasNextRow() {
    // Without headers, the constructor already consumed the first row, so that row stays pending
    // until one row has been handed out. This holds even for empty content, where the pending row
    // is EMPTY_ROW.
    if (!this.useFirstLineAsHeaders && this.currentRowNumber == 0) {
      return true;
    }
    return this.reader.hasNext();
  }

  @Override
  public final String[] readNextRow() {
    if (!this.useFirstLineAsHeaders && this.currentRowNumber == 0) {
      this.currentRow = firstRow;
    } else {
      try {
        this.currentRow = this.reader.readRow();
        checkNotNull(this.currentRow, "Read row is null. Strange...");
      } catch (MalformedCSVException e) {
        throw new RuntimeException("Unable to read CSV content (line " + (lineNumber() + 1) + ")", e);
      }
    }

    this.currentRowNumber++;

    // A copy is returned so callers cannot alter the row that readCellAsTypedValue reads.
    return Arrays.copyOf(this.currentRow, this.currentRow.length);
  }

  @Override
  public Optional<Object> readCellAsTypedValue(int col, LogicalDataType type)
      throws DataImportContentWrapper.ConversionException, ArithmeticOverflowException {
    checkArgument(col >= 0, "col index (%s) should be positive", col);
    checkState(this.currentRow != null, "Call readNextRow first");
    checkNotNull(type);

    // A column past the current row's length is treated like an empty cell and yields an empty
    // Optional.
    return Optional.ofNullable(convertFromString(col < this.currentRow.length ? this.currentRow[col] : null, type));
  }

  @FunctionalInterface
  private interface StringParser {
    Object parse(String s) throws ParseException, ArithmeticException;
  }

  /**
   * Maps parse failures from both the java.text and java.time parsers to ConversionException. An
   * ArithmeticException from the exact conversions becomes ArithmeticOverflowException.
   */
  private static Object parseString(StringParser parser, String s, String parseErrorMessage)
      throws DataImportContentWrapper.ConversionException, ArithmeticOverflowException {
    try {
      return parser.parse(s);
    } catch (ParseException | DateTimeParseException e) {
      throw new DataImportContentWrapper.ConversionException("Conversion error: " + parseErrorMessage, e);
    } catch (ArithmeticException e) {
      throw new ArithmeticOverflowException("Arithmetic exception", e);
    }
  }

  @Nullable
  private Object convertFromString(@Nullable String stringValue, LogicalDataType type)
      throws DataImportContentWrapper.ConversionException, ArithmeticOverflowException {

    // Null and empty cells return null for every type before the type is checked, so even BINARY
    // accepts an empty cell.
    if ((stringValue == null || Strings.isNullOrEmpty(stringValue))) {
      return null;
    }
    switch (type) {
      case BINARY:
        throw new DataImportContentWrapper.ConversionException("Binary logical data type is not supported");
      case BOOLEAN:
        // The comparison ignores case by upper-casing the value against the inherited value sets;
        // text in neither set is an error.
        if (TRUE_VALUES.contains(stringValue.toUpperCase())) {
          return true;
        }
        if (FALSE_VALUES.contains(stringValue.toUpperCase())) {
          return false;
        }
        throw new DataImportContentWrapper.ConversionException("Conversion error: can't convert to boolean");
      case BYTE_INTEGER:
        // decimalFormat parses to BigDecimal, and byteValueExact throws ArithmeticException when
        // the value is out of range or has a fractional part. For example, both "300" and "1.5"
        // end as ArithmeticOverflowException.
        return parseString(s -> ((BigDecimal) this.decimalFormat.parse(s)).byteValueExact(), stringValue, "can't parse to numeric");
      case DATE:
        return parseString(s -> LocalDate.parse(s, this.dateFormatter), stringValue, "can't parse to date");
      case DECIMAL:
        // Returns the parsed number itself, with no range or scale check.
        return parseString(this.decimalFormat::parse, stringValue, "can't parse to numeric");
      case INTEGER:
        return parseString(s -> ((BigDecimal) this.decimalFormat.parse(s)).intValueExact(), stringValue, "can't parse to numeric");
      case LONG_INTEGER:
        return parseString(s -> ((BigDecimal) this.decimalFormat.parse(s)).longValueExact(), stringValue, "can't parse to numeric");
      case LONG_TEXT:
      case STRING:
        return stringValue;
      case SHORT_INTEGER:
        return parseString(s -> ((BigDecimal) this.decimalFormat.parse(s)).shortValueExact(), stringValue, "can't parse to numeric");
      case TIMESTAMP:
        // SimpleDateFormat.parse yields a java.util.Date here, not a java.time value.
        return parseString(this.timeFormat::parse, stringValue, "can't parse to time");
      case UUID:
        try {
          return UUID.fromString(stringValue);
        } catch (IllegalArgumentException e) {
          throw new DataImportContentWrapper.ConversionException("Conversion error: can't parse to UUID format", e);
        }
      default:
        throw new DataImportContentWrapper.ConversionException(type + ": unexpected logical data type");
    }
  }

  private int lineNumber() {
    // With a header line, the reader is one line ahead: after the first data row, currentRowNumber
    // is 1 and the source line is 2. Without headers, both are 1.
    return this.useFirstLineAsHeaders ? this.currentRowNumber + 1 : this.currentRowNumber;
  }

  /**
   * Starts from the locale's number format and replaces only its decimal separator, so grouping
   * and other symbols stay those of the locale. Parsing to BigDecimal is what lets the integer
   * cases cast the result.
   */
  private static DecimalFormat createDecimalFormat(Locale locale, char decimalSymbols) {
    final DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols(locale);
    decimalSymbol.setDecimalSeparator(decimalSymbols);
    final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(locale);
    decimalFormat.setDecimalFormatSymbols(decimalSymbol);
    decimalFormat.setParseBigDecimal(true);
    return decimalFormat;
  }

  /**
   * An invalid pattern is logged and replaced by ISO_DATE instead of failing construction.
   */
  private DateTimeFormatter createDateFormatter(String format, Locale locale) {
    try {
      return DateTimeFormatter.ofPattern(format, locale);
    } catch (IllegalArgumentException e) {
      logger.warn("Unable to parse format {}", format, e);
      return (DateTimeFormatter.ISO_DATE);
    }
  }

  /**
   * An invalid pattern is logged and replaced by a SimpleDateFormat with the default pattern and
   * locale.
   */
  private DateFormat createDateFormat(String format, Locale locale) {
    try {
      return new SimpleDateFormat(format, locale);
    } catch (IllegalArgumentException e) {
      logger.warn("Unable to parse format {}", format, e);
      return new SimpleDateFormat();
    }
  }

}
