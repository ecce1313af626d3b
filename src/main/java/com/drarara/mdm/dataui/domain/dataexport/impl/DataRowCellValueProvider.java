/*
 * Writes data values into spreadsheet cells through Apache POI, choosing per value type how each
 * cell is filled and styled. List-of-values strings become labels only when the column asks for
 * labels, long text and binary values are reduced to text, dates get a date or date-time cell
 * style, and DECIMAL values get a number style built from the column's precision and scale.
 * Remaining cases go to the inherited default provider. The locale and the two patterns given to
 * the constructor drive the binary length text and the date styles.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.excel.CellValueProvider;
import com.drarara.commons.util.tableexp.excel.DefaultCellValueProvider;
import com.drarara.commons.util.tableexp.excel.POIUtil;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.datahub.services.query.datamgr.impl.LongBinary;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.DateFormatConverter;

public class DataRowCellValueProvider extends DefaultCellValueProvider implements CellValueProvider {

    private final Locale locale;
    /**
     * Both patterns are in java.text form and may be null, in which case dateStyle falls back to
     * the locale's SHORT pattern.
     */
    private final String dateFormat;
    private final String dateTimeFormat;

    public DataRowCellValueProvider(Locale locale, String dateFormat, String dateTimeFormat) {
        this.locale = locale;
        this.dateFormat = dateFormat;
        this.dateTimeFormat = dateTimeFormat;
    }

    @Override
    public void updateCell(Cell excelCell, ColumnMetaData columnMetaData, Object value) {

        final Sheet sheet = excelCell.getRow().getSheet();
        final Workbook workbook = sheet.getWorkbook();

        final DataTypeInfo info = (DataTypeInfo) columnMetaData.getMeta(DataTypeInfo.class.getName());

        if (value instanceof String) {
            String val = ((String) value);
            if (info != null) {
                final ILov lov = info.getLov();
                if (lov != null) {
                    final DataValueFormatter.LovFormat format = (DataValueFormatter.LovFormat) columnMetaData.getMeta(DataValueFormatter.LovFormat.class.getName());
                    // Any other format, including none in the metadata, keeps the raw code in the
                    // cell, unlike the CSV formatter, which always runs list-of-values strings
                    // through DataValueFormatter.
                    if (DataValueFormatter.LovFormat.LABEL == format) {
                        // This metadata locale shadows the field and is used only for the label
                        // lookup.
                        final Locale locale = (Locale) columnMetaData.getMeta(Locale.class.getName());
                        final IModelLabelProvider labelProvider = lov.getModel().getLabelProvider();
                        if (info.isMultiValued()) {
                            final DataValueFormatter.ParsedMultiValued multiLov = DataValueFormatter.parseMultiLov(value, lov, info.getMultiValSep());
                            val = DataValueFormatter.formatMultiLov(multiLov, info.getMultiValSep(), labelProvider, locale, DataValueFormatter.LovFormat.LABEL);
                        } else {
                            val = DataValueFormatter.formatLov(val, lov, labelProvider, locale, DataValueFormatter.LovFormat.LABEL);
                        }
                    }
                }
            }

            // Labels and plain strings alike go through the inherited truncateString before being
            // stored.
            excelCell.setCellValue(truncateString(val));
        } else if (value instanceof ILongText) {
            final ILongText longText = (ILongText) value;
            // Requests MAX_STR_LENGTH + 1 from the long text and passes the result to the
            // inherited updateCell as a plain string.
            final String partialValue = longText.getSubString(MAX_STR_LENGTH + 1);
            super.updateCell(excelCell, columnMetaData, partialValue);
        } else if (value instanceof ILongBinary) {
            // Binary content is not written; the cell shows its length as text formatted with the
            // provider's locale.
            final Long length = ((ILongBinary) value).length();
            final String lengthText = LongBinary.toString(length, this.locale);
            super.updateCell(excelCell, columnMetaData, lengthText);
        } else if (value instanceof LocalDate) {
            // The style is set before the value; dateStyle picks the pattern from the column's
            // logical type.
            excelCell.setCellStyle(dateStyle(workbook, info));
            excelCell.setCellValue((LocalDate) value);
        } else if (value instanceof Date) {
            excelCell.setCellStyle(dateStyle(workbook, info));
            excelCell.setCellValue((Date) value);
        } else if (value instanceof BigDecimal && info != null &&
                info.getLogicalType() != null && info.getLogicalType() == LogicalDataType.DECIMAL) {

            final boolean useSmartDecimalStyle = true;

            if (useSmartDecimalStyle) {

                // Precision minus scale gives the integer digits and scale the fraction digits:
                // precision 7 and scale 2 build #####.##, while precision 5 and scale 0 build
                // ##### with a trailing dot.
                final Integer scale = info.getScale();
                final Integer precision = info.getPrecision();

                final StringBuilder decimalFormat = new StringBuilder();
                for (int i = 0; i < precision - scale; i++) {
                    decimalFormat.append("#");
                }
                decimalFormat.append(".");
                for (int i = 0; i < scale; i++) {
                    decimalFormat.append("#");
                }

                // The cell holds a numeric double, and the style only controls how it is
                // displayed.
                excelCell.setCellValue(((BigDecimal) value).doubleValue());
                excelCell.setCellStyle(POIUtil.findOrCreateCellStyle(workbook, decimalFormat.toString()));
            } else {
                super.updateCell(excelCell, columnMetaData, value);
            }
        } else if (value instanceof UUID) {
            super.updateCell(excelCell, columnMetaData, value.toString());
        } else {
            super.updateCell(excelCell, columnMetaData, value);
        }
    }

    private CellStyle dateStyle(Workbook workbook, final DataTypeInfo info) {
        final String format;
        // Only a known logical type other than TIMESTAMP gets the date pattern; a missing info, a
        // missing logical type or TIMESTAMP gets the date-time pattern.
        if (info != null && info.getLogicalType() != null && info.getLogicalType() != LogicalDataType.TIMESTAMP) {
            // DateFormatConverter turns the Java pattern into an Excel number format for the
            // locale.
            format = DateFormatConverter.convert(locale, dateFormat != null ? dateFormat : DateFormatConverter.getJavaDatePattern(DateFormat.SHORT, locale));
        } else {
            format = DateFormatConverter.convert(locale, dateTimeFormat != null ? dateTimeFormat : DateFormatConverter.getJavaDateTimePattern(DateFormat.SHORT, locale));
        }
        return POIUtil.findOrCreateCellStyle(workbook, format);
    }
}
