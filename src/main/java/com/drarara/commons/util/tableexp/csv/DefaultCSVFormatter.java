package com.drarara.commons.util.tableexp.csv;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.time.DateUtils;

/**
 * Writes cell values as CSV text: null as empty, numbers through the decimal format when one is
 * set, dates in ISO-8601, anything else by its string form.
 */
public class DefaultCSVFormatter {

    private NumberFormat decimalFormat;

    public void setDecimalFormat(final NumberFormat pDecimalFormat) {
        this.decimalFormat = pDecimalFormat;
    }

    public String format(final Object pValue, final ColumnMetaData pColumnMetaData) {
        if (pValue == null) {
            return "";
        }
        if (pValue instanceof Number && decimalFormat != null) {
            return decimalFormat.format(pValue);
        }
        if (pValue instanceof Date) {
            final DateFormat format = DateUtils.createXsdDateTimeDateFormat();
            return format.format((Date) pValue);
        }
        return pValue.toString();
    }
}
