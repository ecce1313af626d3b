package com.drarara.commons.util.tableexp.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.TableMetaData;

/**
 * Writes a table as an Excel workbook of one sheet: a bold header row of the column labels, then
 * one row a table row, each cell filled by the {@link CellValueProvider}. XLSX can be streamed
 * (rows leave memory as they are written). The workbook reaches the stream in
 * {@link #writeFooter()}, after the options (column widths from the first rows, auto-filter,
 * frozen header) and {@link #beforeWriteSheet(Sheet)}.
 */
public class ExcelTableWriter implements ITableWriter {

    /** The file formats. */
    public enum ExcelVersion {
        /** Excel 97-2003 (.xls). */
        XLS,
        /** Office Open XML (.xlsx). */
        XLSX
    }

    public static final String SHEET_NAME = "Data";

    private static final int STREAMING_WINDOW = 100;

    private final OutputStream stream;
    private CellValueProvider cellValueProvider = new DefaultCellValueProvider();
    private ExcelVersion excelVersion = ExcelVersion.XLSX;
    private boolean streaming;
    private boolean autoSize;
    private int autoSizeWindow = STREAMING_WINDOW;
    private boolean autoFilter;
    private boolean freezeFirstRow;
    private TableMetaData metaData;
    private Workbook workbook;
    private Sheet sheet;
    private int rowCount;
    private boolean autoSized;

    public ExcelTableWriter(final OutputStream pStream) {
        this.stream = pStream;
    }

    public void setCellValueProvider(final CellValueProvider pCellValueProvider) {
        this.cellValueProvider = pCellValueProvider;
    }

    public void setExcelVersion(final ExcelVersion pExcelVersion) {
        this.excelVersion = pExcelVersion;
    }

    /** Streams an XLSX workbook; without effect on XLS. */
    public void useStreaming(final boolean pStreaming) {
        this.streaming = pStreaming;
    }

    /** Sizes the columns to their content. */
    public void setAutoSize(final boolean pAutoSize) {
        this.autoSize = pAutoSize;
    }

    /** The number of first data rows whose content sizes the columns. */
    public void setAutoSizeWindow(final int pAutoSizeWindow) {
        this.autoSizeWindow = pAutoSizeWindow;
    }

    public void setAutoFilter(final boolean pAutoFilter) {
        this.autoFilter = pAutoFilter;
    }

    public void setFreezeFirstRow(final boolean pFreezeFirstRow) {
        this.freezeFirstRow = pFreezeFirstRow;
    }

    public TableMetaData getMetaData() {
        return metaData;
    }

    @Override
    public void initMetaData(final TableMetaData pMetaData) {
        this.metaData = pMetaData;
    }

    /** Called once the sheet exists, before any row is written. */
    protected void afterSheetCreation(final Sheet pSheet) {
    }

    /** Called after the last row, before the workbook is written to the stream. */
    protected void beforeWriteSheet(final Sheet pSheet) {
    }

    @Override
    public void writeHeader() {
        if (excelVersion == ExcelVersion.XLS) {
            workbook = new HSSFWorkbook();
        } else if (streaming) {
            workbook = new SXSSFWorkbook(Math.max(STREAMING_WINDOW, autoSizeWindow + 1));
        } else {
            workbook = new XSSFWorkbook();
        }
        sheet = workbook.createSheet(SHEET_NAME);
        if (autoSize && sheet instanceof SXSSFSheet) {
            ((SXSSFSheet) sheet).trackAllColumnsForAutoSizing();
        }
        afterSheetCreation(sheet);

        final Font bold = workbook.createFont();
        bold.setBold(true);
        final CellStyle headerStyle = workbook.createCellStyle();
        headerStyle.setFont(bold);
        final Row header = sheet.createRow(0);
        final List<ColumnMetaData> columns = metaData.getColumnMetaDatas();
        for (int i = 0; i < columns.size(); i++) {
            final Cell cell = header.createCell(i);
            cell.setCellValue(columns.get(i).getLabel());
            cell.setCellStyle(headerStyle);
        }
    }

    @Override
    public void writeRow(final Object[] pValues) {
        final Row row = sheet.createRow(++rowCount);
        final List<ColumnMetaData> columns = metaData.getColumnMetaDatas();
        for (int i = 0; i < pValues.length; i++) {
            cellValueProvider.updateCell(row.createCell(i), i < columns.size() ? columns.get(i) : null, pValues[i]);
        }
        if (rowCount == autoSizeWindow) {
            autoSizeColumns();
        }
    }

    private void autoSizeColumns() {
        if (autoSize && !autoSized) {
            autoSized = true;
            for (int i = 0; i < metaData.getColumnMetaDatas().size(); i++) {
                sheet.autoSizeColumn(i);
            }
            if (sheet instanceof SXSSFSheet) {
                ((SXSSFSheet) sheet).untrackAllColumnsForAutoSizing();
            }
        }
    }

    @Override
    public void writeFooter() {
        autoSizeColumns();
        final int columnCount = metaData.getColumnMetaDatas().size();
        if (autoFilter && columnCount > 0) {
            sheet.setAutoFilter(new CellRangeAddress(0, rowCount, 0, columnCount - 1));
        }
        if (freezeFirstRow) {
            sheet.createFreezePane(0, 1);
        }
        beforeWriteSheet(sheet);
        try {
            workbook.write(stream);
            stream.flush();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (workbook instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) workbook).dispose();
            }
        }
    }

    @Override
    public void discard() {
        // The streamed rows' temporary files are deleted; the workbook is never written.
        if (workbook instanceof SXSSFWorkbook) {
            ((SXSSFWorkbook) workbook).dispose();
        }
    }
}
