/*
 * Turns cell values into CSV text. Long text objects are cut to a fixed maximum length, strings in
 * list-of-values columns are rendered through DataValueFormatter, and LocalDate and Date values
 * use the configured formatters only when the column's logical type matches. Everything else goes
 * to the inherited default formatting, as does any case where the column lacks type info or the
 * matching formatter was not set. Column details come from the column metadata, keyed by class
 * name.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.csv.DefaultCSVFormatter;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class DataRowCSVFormatter extends DefaultCSVFormatter {

    /**
     * Passed to ILongText.getSubString as the cut-off for long text values.
     */
    private static final int MAX_STR_LENGTH = 32767;

    private DateTimeFormatter dateFormat;
    private DateFormat dateTimeFormat;

    public void setDateFormat(DateTimeFormatter dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDateTimeFormat(DateFormat dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * Branches on the runtime type; null matches no instanceof test and goes to the inherited
     * format.
     */
    @Override
    public String format(@Nullable Object value, ColumnMetaData columnMetaData) {
        if (value instanceof ILongText) {
            final ILongText longText = (ILongText) value;
            return longText.getSubString(MAX_STR_LENGTH);
        } else if (value instanceof String) {
            return format((String) value, columnMetaData);
        } else if (value instanceof Date) {
            return format((Date) value, columnMetaData);
        } else if (value instanceof LocalDate) {
            return format((LocalDate) value, columnMetaData);
        } else {
            return super.format(value, columnMetaData);
        }
    }

    private String format(LocalDate objValue, ColumnMetaData columnMetaData) {
        DataTypeInfo info = (DataTypeInfo) columnMetaData.getMeta(DataTypeInfo.class.getName());
        // A LocalDate uses the configured pattern only in DATE columns; in any other column, or
        // when no pattern was set, the default formatter handles it.
        if (info != null && info.getLogicalType() == LogicalDataType.DATE && dateFormat != null) {
            return dateFormat.format(objValue);
        } else {
            return super.format(objValue, columnMetaData);
        }
    }

    private String format(Date objValue, ColumnMetaData columnMetaData) {
        DataTypeInfo info = (DataTypeInfo) columnMetaData.getMeta(DataTypeInfo.class.getName());
        // Date values take the date-time format only in TIMESTAMP columns, mirroring the LocalDate
        // rule for DATE columns.
        if (info != null && info.getLogicalType() == LogicalDataType.TIMESTAMP && dateTimeFormat != null) {
            return dateTimeFormat.format(objValue);
        } else {
            return super.format(objValue, columnMetaData);
        }
    }

    private String format(String value, ColumnMetaData columnMetaData) {

        final DataTypeInfo info = (DataTypeInfo) columnMetaData.getMeta(DataTypeInfo.class.getName());

        if (info != null) {
            final ILov lov = info.getLov();

            if (lov != null) {

                DataValueFormatter.LovFormat colLovFormat = (DataValueFormatter.LovFormat) columnMetaData.getMeta(DataValueFormatter.LovFormat.class.getName());
                // Without a format entry in the column metadata, list-of-values entries are
                // written as their codes.
                if (colLovFormat == null) {
                    colLovFormat = DataValueFormatter.LovFormat.CODE;
                }

                // The locale may be absent from the metadata, in which case null is handed to the
                // label lookup.
                final Locale locale = (Locale) columnMetaData.getMeta(Locale.class.getName());
                final IModelLabelProvider labelProvider = lov.getModel().getLabelProvider();

                if (info.isMultiValued()) {

                    // Multi-valued entries are parsed with the column's separator and formatted
                    // back with the same separator.
                    final DataValueFormatter.ParsedMultiValued multiLov = DataValueFormatter.parseMultiLov(value, lov, info.getMultiValSep());
                    return DataValueFormatter.formatMultiLov(multiLov, info.getMultiValSep(), labelProvider, locale, colLovFormat);
                } else {
                    return DataValueFormatter.formatLov(value, lov, labelProvider, locale, colLovFormat);
                }
            }
        }

        // Strings in columns without type info or without a list of values are written unchanged.
        return value;
    }
}
