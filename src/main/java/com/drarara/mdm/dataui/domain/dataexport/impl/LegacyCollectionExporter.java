/*
 * Writes a whole list of data rows through a format-specific table writer. create picks the Excel
 * or CSV subclass for the requested format, and that subclass's constructor builds and configures
 * the ITableWriter which export then drives. export needs metadata that describes the columns, and
 * it calls the writer in a fixed order: metadata, header, one row per record, then footer.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Adapts the legacy export implementation of the data explorer to the domain services.
 * 
 * The legacy export functionalities export an entire view collection of records.
 */
@ParametersAndReturnValuesAreNonnullByDefault
abstract class LegacyCollectionExporter {

    /**
     * Built once by the subclass and bound to the stream it was given; every export call writes
     * through this same writer.
     */
    private final ITableWriter tableWriter;

    LegacyCollectionExporter(ITableWriter tableWriter) {
        this.tableWriter = tableWriter;
    }

    static LegacyCollectionExporter create(ExportConfig.ExportFormat format,
                                           Locale locale,
                                           UserProfile userProfile,
                                           IView view,
                                           OutputStream stream) {
        // XLS and XLSX share one Excel exporter that differs only in version, and CSV ignores the
        // view. Any other format value throws UnsupportedOperationException.
        switch (format) {
        case XLS:
            return new LegacyExcelCollectionExporter(stream, locale, userProfile, ExcelTableWriter.ExcelVersion.XLS, view);
        case XLSX:
            return new LegacyExcelCollectionExporter(stream, locale, userProfile, ExcelTableWriter.ExcelVersion.XLSX, view);
        case CSV:
            return new LegacyCsvCollectionExporter(stream, locale, userProfile);
        default:
            throw new UnsupportedOperationException(format + ": export format not yet supported");
        }
    }

    void export(List<IDataRow> rows, LegacyDataExportService.ExportMetadataBuilder medaData) {
        tableWriter.initMetaData(medaData.getTableMetaData());
        tableWriter.writeHeader();

        // One array is reused for every row. Position i is filled from metadata attribute i, so
        // its length must equal the metadata size. An empty rows list still produces a header and
        // a footer.
        Object[] fields = new Object[medaData.size()];
        for (IDataRow row : rows) {
            for (int i = 0; i < medaData.size(); i++) {
                fields[i] = row.getValue(medaData.getAttribute(i));
            }
            tableWriter.writeRow(fields);
        }

        tableWriter.writeFooter();
    }

}
