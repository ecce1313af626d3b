/*
 * Builds the Excel writer that AbstractCollectionExporter uses, configured from the export
 * options, locale and Excel version. Cells are rendered by a DataRowCellValueProvider with the
 * user's date formats, and the first row is always frozen.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.mdm.dataui.domain.dataexport.CollectionExporter;
import com.drarara.platform.infra.config.SystemProps;

import java.io.OutputStream;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
public class ExcelCollectionExporter extends AbstractCollectionExporter {
    private static final Logger logger = LoggerFactory.getLogger(ExcelCollectionExporter.class);

    public ExcelCollectionExporter(OutputStream stream, Locale locale, CollectionExporter.Options options, ExcelTableWriter.ExcelVersion version) {
        super(createWriter(stream, locale, options, version));
    }

    private static ITableWriter createWriter(OutputStream stream, Locale locale, CollectionExporter.Options options, ExcelTableWriter.ExcelVersion version) {
        ExcelTableWriter writer = new DataRowExcelWriter(stream, options.title(), options.creator());
        writer.setCellValueProvider(new DataRowCellValueProvider(locale, options.dateFormat(), options.dateTimeFormat()));
        writer.setExcelVersion(version);

        // XLSX uses streaming unless the unstreamed system property is set; other versions are
        // never streamed.
        final boolean useStreaming = !SystemProps.getBooleanValue(SystemProps.Prop.USE_UNSTREAMED_XLSX_EXPORT) &&
                version == ExcelTableWriter.ExcelVersion.XLSX;
        if (useStreaming) {
            logger.debug("Use streaming to export rows to XLSX");
            writer.useStreaming(true);
        }

        // Auto-sizing, limited to a configured window, and auto-filter are applied only to XLSX.
        final boolean setAutoSizeAndAutoFilter = version == ExcelTableWriter.ExcelVersion.XLSX;
        if (setAutoSizeAndAutoFilter) {
            final int autoSizeWindow = SystemProps.getIntValue(SystemProps.Prop.EXPORT_XLSX_AUTO_SIZING_WINDOW);
            logger.debug("Set autoSize window to {}", autoSizeWindow);
            writer.setAutoSize(true);
            writer.setAutoSizeWindow(autoSizeWindow);
            writer.setAutoFilter(true);
        }
        writer.setFreezeFirstRow(true);
        return writer;
    }
}
