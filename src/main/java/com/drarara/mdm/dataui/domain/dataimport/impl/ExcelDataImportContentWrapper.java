/*
 * Reads one sheet of an XLS or XLSX workbook held in memory, both as rows of display strings and
 * as typed cell values for import. The constructor opens the workbook, picks the sheet, builds a
 * formatter and, except for streamed XLSX, a formula evaluator. It then fixes the headers, either
 * from the first row or from a column count taken over the first rows. Callers then alternate
 * hasNextRow and readNextRow. readNextRow stores the row it returns, and readCellAsTypedValue
 * reads from that row, so typed reads apply to the last row returned. close releases the workbook.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.github.pjfanning.xlsx.StreamingReader;
import com.github.pjfanning.xlsx.impl.StreamingWorkbook;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapper.ArithmeticOverflowException;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapper.ConversionException;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContentWrapperSupport;
import com.drarara.mdm.dataui.domain.dataimport.ExcelUtils;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Date1904Support;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel data import content wrapper.
 *
 * <p>Support both XLS and XLSX format.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@SuppressWarnings({"PMD.AvoidLiteralsInIfCondition", "PMD.AvoidDuplicateLiterals"})
public final class ExcelDataImportContentWrapper extends AbstractDataImportContentWrapper {

  // Upper bound on rows scanned when no header row gives the column count; a row wider than every
  // scanned row does not widen the headers.
  private static final int NB_ROWS_TO_ESTIMATE_COLUMN_NUMBERS = 100;

  private static final Logger logger = LoggerFactory.getLogger(ExcelDataImportContentWrapper.class);

  // Shared zero-length array, returned for an absent row and used as the headers of a sheet
  // without rows; sharing it is harmless because it has no elements to change.
  private static final String[] EMPTY_ROW = new String[0];

  private final Workbook workbook;
  private final Sheet sheet;
  private final Iterator<Row> rowIterator;
  private final DataFormatter formatter;
  // Null when the workbook is streamed; formula cells are then read from their cached results
  // instead of being evaluated.
  @Nullable private final FormulaEvaluator evaluator;

  // Count of rows consumed so far, the header row included, as reported by sourceLineNumber.
  private int currentRowNumber;
  // Last row returned by readNextRow, null before the first call; readCellAsTypedValue reads from
  // it.
  @Nullable private Row currentRow;

  private final String[] headers;

  private final boolean useStreamedXLSXReader;

  /**
   * Creates a new wrapper for the specified Excel content.
   *
   * @param content raw content, supposed to be composed of an Excel fileof the specified version
   * @param firstLineIsHeader if {@code true}, the first line is used to determine the headers
   * @param excelVersion Excel version of the specified Excel file
   * @param sheetName name of the sheet to import
   */
  public ExcelDataImportContentWrapper(
      byte[] content,
      boolean firstLineIsHeader,
      ExcelUtils.ExcelVersion excelVersion,
      String sheetName,
      boolean useStreamedXLSXReader) {
    Preconditions.checkNotNull(content);
    Preconditions.checkNotNull(excelVersion);
    Preconditions.checkNotNull(sheetName);
    // Must be set before workbook() runs, since that method reads this field to choose the XLSX
    // reader.
    this.useStreamedXLSXReader = useStreamedXLSXReader;

    // With a streamed XLSX the column count is measured in a separate streamed pass, so the main
    // row iterator still starts at the first row; otherwise rows are looked up by index after
    // opening.
    final boolean cannotUseRandomAccess = (excelVersion == ExcelUtils.ExcelVersion.XLSX) && useStreamedXLSXReader;

    Integer numberOfColumns = null;
    if (!firstLineIsHeader && cannotUseRandomAccess) {
      numberOfColumns = estimateNumberOfColumnsBySequentialAccess(content, sheetName);
    }

    try (InputStream inputStream = new ByteArrayInputStream(content)) {
      this.workbook = workbook(inputStream, excelVersion);
    } catch (IOException e) {
      throw new IllegalArgumentException("Unable to read Excel file", e);
    }

    this.sheet = sheet(workbook, sheetName);
    this.rowIterator = sheet.rowIterator();
    this.formatter = new DataFormatter();
    this.evaluator = evaluator(workbook);

    // With a header, the first row is consumed here and becomes the headers, or none if the sheet
    // is empty; without one, headers are generated from the estimated count, e.g. first rows of 3
    // and 5 cells give 5 headers.
    this.headers =
        firstLineIsHeader
            ? (rowIterator.hasNext() ? readNextRow() : EMPTY_ROW)
            : DataImportContentWrapperSupport.orderedHeaders(
                numberOfColumns != null ? numberOfColumns : estimateNumberOfColumnsByRandomAccess());

    // readNextRow has already advanced the count while reading the header; this sets it explicitly
    // to 1 or 0 for the first data row.
    this.currentRowNumber = firstLineIsHeader ? 1 : 0;
  }

  @Override
  public void close() {
    try {
      workbook.close();
    } catch (IOException e) {
      // Failures are rethrown as IllegalStateException, so callers handle no checked exception.
      throw new IllegalStateException("Cannot close workbook", e);
    }
  }

  // Chooses the reader: for XLSX the streaming reader or an in-memory XSSFWorkbook, depending on
  // the constructor flag, and for XLS an HSSFWorkbook over a POIFS file system; read failures
  // become IllegalStateException.
  private Workbook workbook(InputStream inputStream, ExcelUtils.ExcelVersion excelVersion) {
    try {
      switch (excelVersion) {
        case XLSX:
          if (useStreamedXLSXReader) {
            return StreamingReader.builder().open(inputStream);
          }
          else {
            return new XSSFWorkbook(inputStream);
          }
        case XLS:
          return new HSSFWorkbook(new POIFSFileSystem(inputStream));
        default:
          throw new IllegalArgumentException(excelVersion + ": unexpected Excel version");
      }
    } catch (IOException e) {
      throw new IllegalStateException(
          "Unable do read imported content as an Excel " + excelVersion + " document", e);
    }
  }

  @Nullable
  private FormulaEvaluator evaluator(Workbook workbook) {
    // Only in-memory workbooks get a formula evaluator; a StreamingWorkbook yields null.
    return workbook instanceof StreamingWorkbook ? null : workbook.getCreationHelper().createFormulaEvaluator();
  }

  // Returns the named sheet. When the name is absent it logs an error and falls back on the first
  // sheet, and it fails with IllegalStateException if there are no sheets.
  private Sheet sheet(Workbook workbook, String name) {
    Sheet selectedSheet = workbook.getSheet(name);
    if (selectedSheet == null) {
      Preconditions.checkState(
          workbook.getNumberOfSheets() > 0, "No sheet in Excel content. Giving up...");
      logger.error("Sheet {} not found in Excel content. Fall back on first sheet instead...", name);
      return workbook.getSheetAt(0);
    }
    return selectedSheet;
  }

  @Override
  public String[] headers() {
    // Cloned so callers cannot change the stored headers.
    return headers.clone();
  }

  @Override
  public int sourceLineNumber() {
    return this.currentRowNumber;
  }

  @Override
  public boolean hasNextRow() {
    return rowIterator.hasNext();
  }

  @Override
  public String[] readNextRow() {

    // Calling with no row left fails with IllegalStateException rather than letting the iterator
    // throw.
    Preconditions.checkState(
        rowIterator.hasNext(),
        "No more row available (this method should be guarded by a previous call to hasRow() method).");

    this.currentRow = rowIterator.next();

    // Length is the row's last cell number, which is the last cell index plus one, clamped to 0
    // because POI returns -1 for a row without cells; e.g. cells in columns A and C give 3 values.
    String[] values =
        currentRow == null
            ? EMPTY_ROW
            : new String[Math.max(currentRow.getLastCellNum(), 0)];

    for (int i = 0; i < values.length; i++) {
      Preconditions.checkState(currentRow != null, "should not be here if current row is null");
      // Missing cells are created as blank, so a gap such as column B above yields the formatter's
      // text for a blank cell instead of a null cell.
      Cell cell = currentRow.getCell(i, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
      try {
        // Without an evaluator, formula cells are read from their cached result; other cells get
        // the formatter's displayed text, with formulas evaluated when an evaluator exists.
        values[i] =
            (cell.getCellType() == CellType.FORMULA) && evaluator == null
                ? readCachedValueAsString(cell)
                : formatter.formatCellValue(cell, evaluator);
      } catch (Exception e) {
        // A failure on one cell is logged and marked #ERROR, so the rest of the row is still read.
        logger.warn("cannot format cell value", e);
        values[i] = "#ERROR";
      }
    }
    this.currentRowNumber++;

    return values;
  }

  // Turns a formula's cached result into text. Numbers use Double.toString, so a cached 3 becomes
  // "3.0" rather than the displayed "3". Other result types, such as errors, throw
  // IllegalStateException, which readNextRow turns into #ERROR.
  private String readCachedValueAsString(Cell cell) {
    switch (cell.getCachedFormulaResultType()) {
      case NUMERIC:
        return Double.toString(cell.getNumericCellValue());
      case STRING:
        return cell.getStringCellValue();
      case BLANK:
        return "";
      case BOOLEAN:
        return Boolean.toString(cell.getBooleanCellValue());
      default:
        throw new IllegalStateException(cell.getCachedFormulaResultType() + ": unexpected cell type");
    }
  }

  @Override
  public Optional<Object> readCellAsTypedValue(int col, LogicalDataType type)
      throws ConversionException, ArithmeticOverflowException {

    Preconditions.checkArgument(col >= 0, "col index (%s) should be positive", col);
    Preconditions.checkNotNull(type);

    // Before the first readNextRow there is no current row, so every cell reads as empty.
    if (currentRow == null) return Optional.empty();

    // Unlike readNextRow, this does not create a missing cell, so a missing cell is reported as
    // empty.
    Cell cell = currentRow.getCell(col);

    if (cell == null) return Optional.empty();

    final Object value = readValue(cell);

    // Blank cells and empty strings come back null from readValue and are reported as empty as
    // well.
    if (value == null) return Optional.empty();

    if ((type == LogicalDataType.STRING) || (type == LogicalDataType.LONG_TEXT)) {
      // Text targets keep a string value unchanged; any other value, e.g. a numeric 42 or a date,
      // is rendered by the formatter as the sheet displays it.
      return Optional.of(value instanceof String ? value : formatter.formatCellValue(cell, evaluator));
    }
    else {
      return Optional.of(convertFromObject(value, type));
    }
  }

  // Maps a value from readValue to the target type. Numeric targets need a BigDecimal, DATE and
  // TIMESTAMP a Date, UUID a String, and BOOLEAN accepts several forms; any other class is a
  // ConversionException. Exact conversions reject overflow and fractions alike, so 300 as
  // BYTE_INTEGER and 2.5 as INTEGER both raise ArithmeticOverflowException.
  public static Object convertFromObject(Object o, LogicalDataType type)
      throws ConversionException, ArithmeticOverflowException {
    switch (type) {
      case BINARY:
        throw new ConversionException("Binary logical data type is not supported");
      case BOOLEAN:
        return parseBoolean(o);
      case BYTE_INTEGER:
        return cast(v -> ((BigDecimal) v).byteValueExact(), o, BigDecimal.class);
      case DATE:
        // The date is taken in the JVM's default time zone, so the same instant can give a
        // different day under different zone settings.
        return cast(
            v -> LocalDate.from(((Date) v).toInstant().atZone(ZoneId.systemDefault())), o, Date.class);
      case DECIMAL:
        return cast(v -> v, o, BigDecimal.class);
      case INTEGER:
        return cast(v -> ((BigDecimal) v).intValueExact(), o, BigDecimal.class);
      case LONG_INTEGER:
        return cast(v -> ((BigDecimal) v).longValueExact(), o, BigDecimal.class);
      case LONG_TEXT:
      case STRING: // should be processed before
        throw new IllegalStateException("STRING and LONG_TEXT cases should have already been processed");
      case SHORT_INTEGER:
        return cast(v -> ((BigDecimal) v).shortValueExact(), o, BigDecimal.class);
      case TIMESTAMP:
        return cast(v -> v, o, Date.class);
      case UUID:
        return cast(v -> UUID.fromString((String) v), o, String.class);
      default:
        throw new ConversionException(type + ": unexpected logical data type");
    }
  }

  // Accepts a Boolean, the text TRUE or FALSE in any case with surrounding blanks, or a number or
  // text equal to 1, -1 or 0.
  private static boolean parseBoolean(Object value) throws ConversionException {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    if (value instanceof BigDecimal) {
      value = value.toString();
    }
    if (!(value instanceof String)) {
      throw new ConversionException(
          "Conversion error: cannot convert type "
              + value.getClass().getSimpleName()
              + " to boolean.");
    }
    String strValue = ((String) value).trim().toUpperCase();
    switch (strValue) {
      case "FALSE":
        return false;
      case "TRUE":
        return true;
    }
    // Numeric cells arrive as BigDecimal, and BigDecimal.valueOf(1.0) prints as "1.0", so the
    // suffix is dropped to match "1".
    if (strValue.endsWith(".0")) {
      strValue = strValue.substring(0, strValue.length() - 2);
    }

    // Only these three numeric forms are accepted. -1 maps to true, and any other number is a
    // ConversionException.
    switch (strValue) {
      case "1":
      case "-1":
        return true;
      case "0":
        return false;
    }
    throw new ConversionException(
        "Conversion error: string value " + strValue + " cannot be parsed as a boolean");
  }

  // Checks the class first, so the transformer's casts cannot fail. It then maps
  // ArithmeticException from exact conversions to ArithmeticOverflowException, and
  // IllegalArgumentException, such as a malformed UUID string, to ConversionException.
  private static Object cast(
      UnaryOperator<Object> transformer, Object object, Class<?> expectedType)
      throws ConversionException, ArithmeticOverflowException {
    if (!expectedType.isAssignableFrom(object.getClass())) {
      throw new ConversionException(
          "Conversion error: expected type was "
              + expectedType.getSimpleName()
              + " and got "
              + object.getClass().getSimpleName());
    }
    try {
      return transformer.apply(object);
    } catch (ArithmeticException e) {
      throw new ArithmeticOverflowException("Arithmetic exception", e);
    } catch (IllegalArgumentException e) {
      throw new ConversionException("Conversion error: " + e.getMessage(), e);
    }
  }

  // Takes the widest of the first rows by index and stops at the first undefined row, so an empty
  // row among the first 100 ends the scan. A row without cells adds nothing, since its -1 stays
  // below the running maximum.
  private int estimateNumberOfColumnsByRandomAccess() {
    int nbCols = 0;
    for (int i = 0; i < NB_ROWS_TO_ESTIMATE_COLUMN_NUMBERS; i++) {
      Row row = sheet.getRow(i);
      if (row == null) {
        break;
      }
      nbCols = Math.max(nbCols, row.getLastCellNum());
    }
    return nbCols;
  }

  // Opens a second, streamed workbook over the same bytes only to measure the widest of the first
  // rows, then closes it; the loop stops finding rows once the iterator is exhausted.
  private int estimateNumberOfColumnsBySequentialAccess(byte[] content, String sheetName) {
    try (InputStream inputStream = new ByteArrayInputStream(content)) {
      try (Workbook wb = StreamingReader.builder().open(inputStream)) {
        Iterator<Row> iterator = sheet(wb, sheetName).rowIterator();
        int nbCols = 0;
        for (int i = 0; i < NB_ROWS_TO_ESTIMATE_COLUMN_NUMBERS; i++) {
          if (iterator.hasNext()) {
            nbCols = Math.max(nbCols, iterator.next().getLastCellNum());
          }
        }
        return nbCols;
      }
    } catch (IOException e) {
      throw new IllegalArgumentException("Unable to read (stream) Excel file", e);
    }
  }

  /**
   * Reads the cell value.
   *
   * <p>{@code DataFormatter.formatCellValue} relies on cached formula result... which is expected
   * to not be present in this case
   *
   * <p>So we implement a minimalistic formula evaluation ... shall we rely on Calcite instead ?
   */
  @Nullable
  private Object readValue(Cell cell) throws ConversionException {
    // Yields null for blank content, a Date for date-formatted numbers, a BigDecimal for other
    // numbers, and otherwise a Boolean or String; error cells raise ConversionException.
    switch (cell.getCellType()) {
      case NUMERIC:
        return DateUtil.isCellDateFormatted(cell)
            ? cell.getDateCellValue()
            : BigDecimal.valueOf(cell.getNumericCellValue());
      case STRING:
        String value = cell.getStringCellValue();
        return Strings.isNullOrEmpty(value) ? null : value;
      case FORMULA:
        if (evaluator == null) {
          // With a streamed workbook the formula's value is read through getStringCellValue
          // instead of being evaluated.
          return cell.getStringCellValue();
        }
        else {
          return evaluate(cell);
        }
      case BLANK:
      case _NONE:
        return null;
      case BOOLEAN:
        return cell.getBooleanCellValue();
      case ERROR:
        throw new ConversionException("Cell contains error");
      default:
        throw new ConversionException(cell.getCellType() + ": unexpected cell type");
    }
  }

  @Nullable
  private Object evaluate(Cell cell) throws ConversionException {
    CellValue cellValue;
    try {
      // Any runtime failure of the evaluator is wrapped as ConversionException.
      cellValue = Objects.requireNonNull(evaluator, "No evaluator to evaluate formula!").evaluate(cell);
    } catch (RuntimeException e) {
      throw new ConversionException("Unable to evaluate formula", e);
    }
    switch (cellValue.getCellType()) {
      case NUMERIC:
        // Date-formatted results use the workbook's 1904 date setting when the workbook exposes
        // it, and the 1900 system otherwise.
        return DateUtil.isCellDateFormatted(cell)
            ? DateUtil.getJavaDate(cellValue.getNumberValue(),
                cell.getSheet().getWorkbook() instanceof Date1904Support book && book.isDate1904())
            : BigDecimal.valueOf(cellValue.getNumberValue());
      case STRING:
        String value = cellValue.getStringValue();
        return Strings.isNullOrEmpty(value) ? null : value;
      case BLANK:
      case _NONE:
        return null;
      case BOOLEAN:
        return cellValue.getBooleanValue();
      case FORMULA:
        throw new ConversionException("Cell remains formala after formula evaluation");
      case ERROR:
        throw new ConversionException("Cell contains error after formula evaluation");
      default:
        throw new ConversionException(
            cell.getCellType() + ": unexpected cell type after formula evaluation");
    }
  }
}
