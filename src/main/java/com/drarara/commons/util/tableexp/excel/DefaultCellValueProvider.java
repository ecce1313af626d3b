package com.drarara.commons.util.tableexp.excel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;

import com.drarara.commons.util.tableexp.ColumnMetaData;

/**
 * Puts values into cells by their Java type: numbers as numbers, booleans as booleans, dates as
 * dates with a date style, null as a blank cell and anything else as text, cut to the
 * {@value #MAX_STR_LENGTH} characters that a cell holds at most.
 */
public class DefaultCellValueProvider implements CellValueProvider {

    /** The most characters that an Excel cell holds. */
    protected static final int MAX_STR_LENGTH = 32767;

    public static final String DATE_FORMAT = "yyyy-mm-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-mm-dd hh:mm:ss";

    @Override
    public void updateCell(final Cell pCell, final ColumnMetaData pColumnMetaData, final Object pValue) {
        if (pValue == null) {
            pCell.setBlank();
        } else if (pValue instanceof Number) {
            pCell.setCellValue(((Number) pValue).doubleValue());
        } else if (pValue instanceof Boolean) {
            pCell.setCellValue((Boolean) pValue);
        } else if (pValue instanceof Date) {
            pCell.setCellStyle(POIUtil.findOrCreateCellStyle(pCell.getSheet().getWorkbook(), DATE_TIME_FORMAT));
            pCell.setCellValue((Date) pValue);
        } else if (pValue instanceof Calendar) {
            pCell.setCellStyle(POIUtil.findOrCreateCellStyle(pCell.getSheet().getWorkbook(), DATE_TIME_FORMAT));
            pCell.setCellValue((Calendar) pValue);
        } else if (pValue instanceof LocalDate) {
            pCell.setCellStyle(POIUtil.findOrCreateCellStyle(pCell.getSheet().getWorkbook(), DATE_FORMAT));
            pCell.setCellValue((LocalDate) pValue);
        } else if (pValue instanceof LocalDateTime) {
            pCell.setCellStyle(POIUtil.findOrCreateCellStyle(pCell.getSheet().getWorkbook(), DATE_TIME_FORMAT));
            pCell.setCellValue((LocalDateTime) pValue);
        } else {
            pCell.setCellValue(truncateString(pValue.toString()));
        }
    }

    /** The text cut to {@value #MAX_STR_LENGTH} characters. */
    protected String truncateString(final String pText) {
        return pText != null && pText.length() > MAX_STR_LENGTH ? pText.substring(0, MAX_STR_LENGTH) : pText;
    }
}
