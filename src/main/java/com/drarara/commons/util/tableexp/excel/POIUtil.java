package com.drarara.commons.util.tableexp.excel;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * Helpers on Apache POI workbooks: shared cell styles and data validations.
 */
public final class POIUtil {

    private POIUtil() {
    }

    /**
     * The cell style of the workbook whose only setting is the data format, created the first
     * time; a workbook holds a limited number of styles, so cells share them.
     */
    public static CellStyle findOrCreateCellStyle(final Workbook pWorkbook, final String pFormat) {
        final short format = pWorkbook.createDataFormat().getFormat(pFormat);
        final CellStyle defaultStyle = pWorkbook.getCellStyleAt(0);
        for (int i = 1; i < pWorkbook.getNumCellStyles(); i++) {
            final CellStyle style = pWorkbook.getCellStyleAt(i);
            if (style.getDataFormat() == format && style.getFontIndex() == defaultStyle.getFontIndex()
                    && style.getAlignment() == defaultStyle.getAlignment()
                    && style.getFillPattern() == defaultStyle.getFillPattern()) {
                return style;
            }
        }
        final CellStyle style = pWorkbook.createCellStyle();
        style.setDataFormat(format);
        return style;
    }

    /** The cells of a column from the first row given to the last row that the sheet's format allows. */
    public static CellRangeAddressList getColumnRange(final Sheet pSheet, final int pColumn, final int pFirstRow) {
        final int lastRow = pSheet.getWorkbook().getSpreadsheetVersion().getLastRowIndex();
        return new CellRangeAddressList(pFirstRow, lastRow, pColumn, pColumn);
    }

    /** Restricts the cells to the given values, offered in a drop-down list. */
    public static void createDropDownList(final Sheet pSheet, final String[] pValues, final CellRangeAddressList pRange) {
        createDropDownExplicitList(pSheet, pValues, pRange);
    }

    /**
     * Restricts the cells to the given values, written into the validation itself (Excel limits such
     * a list to 255 characters).
     */
    public static void createDropDownExplicitList(final Sheet pSheet, final String[] pValues,
            final CellRangeAddressList pRange) {
        final DataValidationHelper helper = pSheet.getDataValidationHelper();
        addValidation(pSheet, helper, helper.createExplicitListConstraint(pValues), pRange);
    }

    /** Restricts the cells to the values of a named range of the workbook. */
    public static void createDropDownFormulaList(final Sheet pSheet, final String pNamedRange,
            final CellRangeAddressList pRange) {
        final DataValidationHelper helper = pSheet.getDataValidationHelper();
        addValidation(pSheet, helper, helper.createFormulaListConstraint(pNamedRange), pRange);
    }

    private static void addValidation(final Sheet pSheet, final DataValidationHelper pHelper,
            final DataValidationConstraint pConstraint, final CellRangeAddressList pRange) {
        final DataValidation validation = pHelper.createValidation(pConstraint, pRange);
        validation.setSuppressDropDownArrow(pHelper.getClass().getSimpleName().startsWith("XSSF"));
        validation.setShowErrorBox(true);
        pSheet.addValidationData(validation);
    }
}
