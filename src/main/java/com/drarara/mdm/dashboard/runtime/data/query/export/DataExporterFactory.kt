/*
 * Builds a DataExporter that writes CSV or XLSX to a stream the caller supplies, and picks the
 * writer from the requested format. Both writers read each column's datatype and format from the
 * column metadata under the DataExporter keys. When a column has no format, they fall back to the
 * ExportOptions defaults. CSV turns every value into text itself. XLSX leaves text and numbers to
 * the default cell provider and gives date cells a date style. System properties decide whether
 * XLSX output is streamed and how wide the auto-size window is.
 */
package com.drarara.mdm.dashboard.runtime.data.query.export

import com.drarara.commons.util.conversion.XMLConversionUtils
import com.drarara.commons.util.tableexp.ColumnMetaData
import com.drarara.commons.util.tableexp.TableMetaData
import com.drarara.commons.util.tableexp.csv.CSVTableWriter
import com.drarara.commons.util.tableexp.csv.DefaultCSVFormatter
import com.drarara.commons.util.tableexp.excel.DefaultCellValueProvider
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter
import com.drarara.commons.util.tableexp.excel.POIUtil
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.platform.infra.config.SystemProps
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.util.DateFormatConverter
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.slf4j.LoggerFactory
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

object DataExporterFactory {

    /**
     * The when is an exhaustive expression over ExportFormat, so a new format constant will not
     * compile until it gets a branch here.
     */
    fun collectionExporter(stream: OutputStream, tableMetaData: TableMetaData, options: ExportOptions): DataExporter =
    when (options.format) {
        ExportFormat.CSV -> csvDataExporter(stream, tableMetaData, options)
        ExportFormat.XLSX -> xlsxDataExporter(stream, tableMetaData, options)
    }


    /**
     * Used only by the date formatter's fallback warning.
     */
    private val logger = LoggerFactory.getLogger(DataExporterFactory::class.java)

    /**
     * The formatter is an anonymous subclass that captures options, so the locale, the decimal
     * separator and the default date patterns are fixed for each exporter.
     */
    private fun csvDataExporter(stream: OutputStream, tableMetaData: TableMetaData, options: ExportOptions): DataExporter {
        //
        // formatter that renders values according to the column's datatype and format
        //
        val csvFormatter = object: DefaultCSVFormatter() {

            // Nulls become empty fields before any metadata lookup, and a column with no datatype
            // is treated like TEXT. NUMBER columns must hold Number values and DATE or DATETIME
            // columns must hold Date values, otherwise the cast throws.
            override fun format(value: Any?, columnMetaData: ColumnMetaData): String {
                if (value == null)
                    return ""

                return when(columnMetaData.getMeta(DataExporter.METADATA_DATATYPE) as DashboardDataType?) {
                    DashboardDataType.TEXT, null -> super.format(value, columnMetaData)
                    DashboardDataType.NUMBER -> {
                        // If the column metadata has no format, a NumberFormat is built from
                        // options.decimalSeparator instead.
                        val numberFormat = columnMetaData.getMeta(DataExporter.METADATA_FORMAT) as QueryAttribute.NumberFormat? ?: numberFormat(options.decimalSeparator)
                        formatNumber(numberFormat, value as Number)
                    }
                    DashboardDataType.DATETIME -> {
                        val dateTimeFormat = columnMetaData.getMeta(DataExporter.METADATA_FORMAT) as String? ?: options.dateTimeFormat
                        formatDate(dateTimeFormat, value as Date)
                    }
                    DashboardDataType.DATE -> {
                        val dateFormat = columnMetaData.getMeta(DataExporter.METADATA_FORMAT) as String? ?: options.dateFormat
                        formatDate(dateFormat, value as Date)
                    }
                }
            }

            // A new SimpleDateFormat is built for every value with the export locale. An invalid
            // pattern makes the constructor throw, and that case is handled below.
            private fun formatDate(format:String, value: Date): String {
                val dateFormat = try {
                    SimpleDateFormat(format, options.locale)
                } catch (err:Exception) {
                    val defaultDateFormat = SimpleDateFormat()
                    logger.warn("Date format ($format) with locale ${options.locale} cannot be used (${err.message}), using default format ($defaultDateFormat) instead")
                    defaultDateFormat
                }

                return dateFormat.format(value)
            }

            // Starts from the locale's DecimalFormat and changes only its decimal separator.
            private fun formatNumber(format:QueryAttribute.NumberFormat, value: Number): String {
                val numberFormat = NumberFormat.getInstance(options.locale) as DecimalFormat
                numberFormat.decimalFormatSymbols = DecimalFormatSymbols(options.locale).also {
                    // A separator that is null or is not exactly one character, such as "::",
                    // falls back to '.'.
                    it.decimalSeparator = format.decimalSeparator?.takeIf { sep -> sep.length == 1 }?.get(0) ?: '.'
                }
                // Grouping is turned off when it would use the same character as the decimal separator.
                numberFormat.isGroupingUsed = numberFormat.decimalFormatSymbols.let { it.groupingSeparator != it.decimalSeparator }
                // Lifts the default limit of three fraction digits, so 0.12345 prints in full
                // instead of being rounded to 0.123.
                numberFormat.maximumFractionDigits = Int.MAX_VALUE

                // With multiplyBy set, the value is first converted to a double and scaled, so
                // 0.125 with multiplyBy 100 gives 12.5. Example of the grouping rule: for the
                // en-US locale with separator "," the grouping character clashes, so 1234.5 prints
                // as 1234,5.
                return format.multiplyBy?.let { numberFormat.format(value.toDouble() * it) } ?: numberFormat.format(value)
            }
        }

        // The formatter and the separators are set inside also, before the DataExporter
        // constructor writes the header. Output is UTF-8 with comma-separated fields and one LF
        // after each record.
        return DataExporter(CSVTableWriter(stream, StandardCharsets.UTF_8).also {
            it.setCSVValueFormatter(csvFormatter)
            it.setRecordSeparator("\n")
            it.setFieldSeparator(",")
        }, tableMetaData)
    }

    /**
     * Only date columns need custom handling here, and every other cell goes to
     * DefaultCellValueProvider unchanged.
     */
    private fun xlsxDataExporter(stream: OutputStream, tableMetaData: TableMetaData, options: ExportOptions): DataExporter {
        //
        // cell value provider overriding updateCell() to apply date formats
        //
        val cellValueProvider = object: DefaultCellValueProvider() {
            override fun updateCell(cell: Cell, columnMetaData: ColumnMetaData, value: Any?) {
                if (value == null)
                    return super.updateCell(cell, columnMetaData, value)
                // Nulls, TEXT, NUMBER and untyped columns use the default provider. DATE and
                // DATETIME values must be Date instances.
                when(columnMetaData.getMeta(DataExporter.METADATA_DATATYPE) as DashboardDataType?) {
                    DashboardDataType.TEXT, DashboardDataType.NUMBER, null -> super.updateCell(cell, columnMetaData, value)
                    DashboardDataType.DATETIME -> {
                        val dateTimeFormat = columnMetaData.getMeta(DataExporter.METADATA_FORMAT) as String? ?: options.dateTimeFormat
                        updateDateCell(cell, dateTimeFormat, value as Date)
                    }
                    DashboardDataType.DATE -> {
                        val dateFormat = columnMetaData.getMeta(DataExporter.METADATA_FORMAT) as String? ?: options.dateFormat
                        updateDateCell(cell, dateFormat, value as Date)
                    }
                }
            }

            // Converts the Java date pattern into an Excel format for the export locale with POI's
            // DateFormatConverter and gives the cell a matching style from POIUtil, so the cell
            // holds a real date value.
            private fun updateDateCell(cell: Cell, format: String, value: Date) {
                val workbook = cell.row.sheet.workbook
                cell.cellStyle = POIUtil.findOrCreateCellStyle(
                        workbook,
                        DateFormatConverter.convert(options.locale, format))
                cell.setCellValue(value)
            }
        }

        // All writer settings are applied inside also, before the DataExporter constructor
        // initialises the metadata and writes the header.
        return DataExporter(
                object: ExcelTableWriter(stream) {
                    // Runs before a sheet is written and sets the workbook's core properties to
                    // the title and creator from options and the time at which this hook runs.
                    override fun beforeWriteSheet(sheet: Sheet) {
                        val wb = sheet.workbook
                        // Document properties are reached through the XSSFWorkbook, directly or behind
                        // an SXSSFWorkbook; any other workbook type stops the export here.
                        val xwb = when (wb) {
                            is SXSSFWorkbook -> wb.xssfWorkbook
                            is XSSFWorkbook -> wb
                            else -> null
                        } ?: throw IllegalStateException("Expecting an SXSSFWorkbook or XSSFWorkbook but got a ${sheet.workbook.javaClass} instead!")

                        val props = xwb.properties.coreProperties
                        props.title = options.title
                        props.creator = options.creator
                        props.setCreated(XMLConversionUtils.convertToXSDDateTime(Date()))
                    }
                }.also {
                it.setCellValueProvider(cellValueProvider)
                it.setExcelVersion(ExcelTableWriter.ExcelVersion.XLSX)
                // Streaming is on unless the USE_UNSTREAMED_XLSX_EXPORT system property is true.
                it.useStreaming(!SystemProps.getBooleanValue(SystemProps.Prop.USE_UNSTREAMED_XLSX_EXPORT))
                // Columns are auto-sized using the window size from
                // EXPORT_XLSX_AUTO_SIZING_WINDOW, the header row gets an auto filter, and the
                // first row stays frozen while scrolling.
                it.setAutoSize(true)
                it.setAutoSizeWindow(SystemProps.getIntValue(SystemProps.Prop.EXPORT_XLSX_AUTO_SIZING_WINDOW))
                it.setAutoFilter(true)
                it.setFreezeFirstRow(true)
            }, tableMetaData)
    }

    /**
     * Fallback number format for CSV NUMBER columns that have no format metadata, built from the
     * export-wide decimal separator.
     */
    private fun numberFormat(decimalSeparator: String): QueryAttribute.NumberFormat {
        return QueryAttribute.NumberFormat(decimalSeparator)
    }
}
