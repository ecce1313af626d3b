package com.drarara.mdm.dataui.domain.dataexport;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;

import java.io.OutputStream;

/**
 * Under this annotation every parameter is non-null unless marked otherwise. The caller supplies
 * the output stream, and this contract does not say whether export closes it.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DataExportService {

  /**
   * Exports the collection to the specified output stream.
   * @param queryContext the operational query context
   * @param recordIdList the list of record IDs for which to perform the export.
   * @param collectionView the collection view to use for performing the export
   * @param collectionViewConfig the collection view config to use for performing the export
   * @param exportConfig the export config to use for performing the export
   * @param includeHeaderRow include a header line/row for the exported columns
   * @param outputStream the output stream for writing the exported data.
   */
  void export(QueryContext queryContext,
              ConditionalRecordIDList recordIdList,
              CollectionView collectionView,
              CollectionViewConfig collectionViewConfig,
              ExportConfig exportConfig,
              boolean includeHeaderRow,
              OutputStream outputStream);
}
