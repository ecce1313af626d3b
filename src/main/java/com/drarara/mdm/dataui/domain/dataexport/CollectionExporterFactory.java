package com.drarara.mdm.dataui.domain.dataexport;

import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.mdm.dataui.domain.dataexport.impl.CsvCollectionExporter;
import com.drarara.mdm.dataui.domain.dataexport.impl.ExcelCollectionExporter;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;

import java.io.OutputStream;
import java.util.Locale;

/**
 * Factory for CollectionExporter instances
 */
public class CollectionExporterFactory {

  /**
   * Creates a new collection exporter for the specified {@link ExportConfig.ExportFormat}.
   * @param exportFormat the desired export format
   * @param locale the export locale
   * @param options the option for export
   * @param outputStream the output stream to use for export
   * @return a new exporter for the specified format writing to the specified output stream
   */
  public CollectionExporter newCollectionExporter(ExportConfig.ExportFormat exportFormat, Locale locale, CollectionExporter.Options options, OutputStream outputStream) {
    // A null format throws NullPointerException here, before any exporter is created. XLS and XLSX
    // share one exporter class and differ only in the Excel version passed.
    switch (exportFormat) {
      case CSV:
        return new CsvCollectionExporter(outputStream, locale, options);
      case XLS:
        return new ExcelCollectionExporter(outputStream, locale, options,
                ExcelTableWriter.ExcelVersion.XLS);
      case XLSX:
        return new ExcelCollectionExporter(outputStream, locale, options,
                ExcelTableWriter.ExcelVersion.XLSX);
      // Reached by any format other than CSV, XLS and XLSX. The stream is not used in that case.
      default:
        throw new UnsupportedOperationException(exportFormat + ": export format not yet supported");
    }
  }
}
