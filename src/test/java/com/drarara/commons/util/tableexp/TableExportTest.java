/*
 * Exports a three-column table through the ITableWriter call order to CSV and Excel, then reads
 * the bytes back to check them. The CSV tests cover quoting, locale-formatted decimals, round
 * trips through CSVReader with embedded newlines and quotes, and the positions reported for
 * malformed text. The Excel test opens every ExcelVersion, streamed and not, with Apache POI and
 * checks header styling and typed cells.
 */
package com.drarara.commons.util.tableexp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

import com.drarara.commons.util.tableexp.csv.CSVConfig;
import com.drarara.commons.util.tableexp.csv.CSVReader;
import com.drarara.commons.util.tableexp.csv.CSVTableWriter;
import com.drarara.commons.util.tableexp.csv.DefaultCSVFormatter;
import com.drarara.commons.util.tableexp.csv.MalformedCSVFieldException;
import com.drarara.commons.util.tableexp.csv.MalformedCSVRowException;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;

class TableExportTest {

    /**
     * Only Amount carries the datatype NUMBER metadata; the other two columns have none.
     */
    private static TableMetaData table() {
        final TableMetaData table = new TableMetaData();
        table.addColumn("Name");
        table.addColumn("Amount").setMeta("datatype", "NUMBER");
        table.addColumn("Comment");
        return table;
    }

    /**
     * Metadata comes first, then the header, each row, and the footer last; the tests read the
     * output only after the footer.
     */
    private static void export(final ITableWriter pWriter, final Object[]... pRows) {
        pWriter.initMetaData(table());
        pWriter.writeHeader();
        for (final Object[] row : pRows) {
            pWriter.writeRow(row);
        }
        pWriter.writeFooter();
    }

    @Test
    void csvExportQuotesOnlyTheFieldsThatNeedIt() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final CSVTableWriter writer = new CSVTableWriter(out, StandardCharsets.UTF_8);
        final DefaultCSVFormatter formatter = new DefaultCSVFormatter();
        // A French-locale pattern with at most two decimals prints 12.5 as 12,5, which needs no
        // quoting because the separator here is a semicolon.
        formatter.setDecimalFormat(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.FRANCE)));
        writer.setCSVValueFormatter(formatter);
        writer.setRecordSeparator("\n");
        writer.setFieldSeparator(";");

        export(writer, new Object[] { "Smith; John", new BigDecimal("12.5"), "said \"hi\"" },
                new Object[] { "Émile", 3, null });

        // Only the field holding the separator and the one holding quotes are quoted, with inner
        // quotes doubled. A null becomes an empty field, and the record separator ends every row,
        // the last one included.
        assertEquals("Name;Amount;Comment\n\"Smith; John\";12,5;\"said \"\"hi\"\"\"\nÉmile;3;\n",
                out.toString(StandardCharsets.UTF_8));
    }

    @Test
    void csvReaderReadsBackWhatTheWriterWrote() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The writer keeps its default settings, so the reader is given a comma separator to
        // match.
        export(new CSVTableWriter(out, StandardCharsets.UTF_8),
                new Object[] { "two\nlines", 1, "a,b" }, new Object[] { "", 2, "\"q\"" });

        final CSVReader reader = new CSVReader(new ByteArrayInputStream(out.toByteArray()), "UTF-8",
                new CSVConfig.Builder().fieldSeparator(",").build());
        assertArrayEquals(new String[] { "Name", "Amount", "Comment" }, reader.readRow());
        // A newline inside a quoted field stays in the value instead of ending the row.
        assertArrayEquals(new String[] { "two\nlines", "1", "a,b" }, reader.readRow());
        assertArrayEquals(new String[] { "", "2", "\"q\"" }, reader.readRow());
        // After the last row hasNext is false and readRow returns null rather than throwing.
        assertFalse(reader.hasNext());
        assertNull(reader.readRow());
    }

    @Test
    void csvReaderReportsWhereTheTextIsMalformed() {
        final CSVConfig config = new CSVConfig.Builder().fieldSeparator(",").build();
        final CSVReader badField = new CSVReader(new ByteArrayInputStream("a,b\n\"x\"y,z\n".getBytes()), "UTF-8", config);
        badField.readRow();
        // Text after the closing quote of the first field on the second line is reported at
        // zero-based row 1, column 0; the first readRow consumes the clean line.
        final MalformedCSVFieldException field = assertThrows(MalformedCSVFieldException.class, badField::readRow);
        assertEquals(1, field.getPosition().getRowIndex());
        assertEquals(0, field.getPosition().getColumnIndex());

        final CSVReader unclosed = new CSVReader(new ByteArrayInputStream("a,\"b\n".getBytes()), "UTF-8", config);
        // A quote left open until the end of input fails the whole row rather than one field.
        assertThrows(MalformedCSVRowException.class, unclosed::readRow);

        // With escaping switched off by a null escaping string, a leading byte order mark and a
        // CRLF separator still count as 2 rows.
        final CSVReader noEscaping = new CSVReader(new ByteArrayInputStream("\uFEFF\"a\";b\r\nc;d".getBytes(StandardCharsets.UTF_8)),
                "UTF-8", new CSVConfig.Builder().fieldSeparator(";").valueEscapingString(null).build());
        assertEquals(2, noEscaping.computeNbRows());
    }

    @Test
    void excelExportWritesAHeaderAndTypedCells() throws Exception {
        // Every pairing of ExcelVersion and streaming mode must give the same readable workbook.
        for (final ExcelTableWriter.ExcelVersion version : ExcelTableWriter.ExcelVersion.values()) {
            for (final boolean streaming : new boolean[] { false, true }) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final ExcelTableWriter writer = new ExcelTableWriter(out);
                writer.setExcelVersion(version);
                writer.useStreaming(streaming);
                writer.setAutoFilter(true);
                writer.setFreezeFirstRow(true);
                // A fixed instant lets the date read back be compared exactly.
                final Date date = new Date(1_700_000_000_000L);
                export(writer, new Object[] { "Smith", 12.5, date }, new Object[] { "Doe", null, Boolean.TRUE });

                try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()))) {
                    final Sheet sheet = workbook.getSheet(ExcelTableWriter.SHEET_NAME);
                    final Row header = sheet.getRow(0);
                    assertEquals("Amount", header.getCell(1).getStringCellValue());
                    // Header cells are expected to use a bold font.
                    assertTrue(workbook.getFontAt(header.getCell(1).getCellStyle().getFontIndex()).getBold());
                    final Row first = sheet.getRow(1);
                    assertEquals("Smith", first.getCell(0).getStringCellValue());
                    assertEquals(12.5, first.getCell(1).getNumericCellValue());
                    // The Comment column has no datatype metadata yet holds a date-formatted cell
                    // here and a boolean cell below, so the cell type follows each value.
                    assertTrue(DateUtil.isCellDateFormatted(first.getCell(2)), version + " date cell");
                    assertEquals(date, first.getCell(2).getDateCellValue());
                    final Row second = sheet.getRow(2);
                    // A null value is written as a blank cell.
                    assertEquals(CellType.BLANK, second.getCell(1).getCellType());
                    assertTrue(second.getCell(2).getBooleanCellValue());
                    // A header plus two rows gives a last zero-based row index of 2.
                    assertEquals(2, sheet.getLastRowNum());
                }
            }
        }
    }
}
