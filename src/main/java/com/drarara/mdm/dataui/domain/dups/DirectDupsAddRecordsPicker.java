package com.drarara.mdm.dataui.domain.dups;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;

import javax.annotation.Nullable;

/**
 * first is 0-based, so first=20 with limit=10 asks for rows 20 to 29. searchFilter may be null,
 * and the returned page may be empty.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DirectDupsAddRecordsPicker {

  /**
   * List candidates for adding to a Direct dups management instance.
   *
   * @param dupsManagementInstance dups management instance to retrieve candidate for
   * @param first first row to retrieve as a 0-based index
   * @param limit max number of rows to retrieve
   * @param sortQuery sort query
   * @param searchFilter optional search filter
   *
   * @return a page of records that can be added, maybe empty.
   */
  DataPage<DataRow> listCandidateRefs(DirectDupsManagementInstance dupsManagementInstance, int first,
                                      int limit, String sortQuery, @Nullable SearchFilter searchFilter);

}
