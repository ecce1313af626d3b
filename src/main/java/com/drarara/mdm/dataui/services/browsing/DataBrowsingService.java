/*
 * Declares the browsing operations over master data: counts, paged row fetches and single-record
 * fetches for root data, child data and popups. Every call names the data location, application,
 * view type and BoView name, the same four keys BoViewVariantProvider takes. Child and popup calls
 * narrow the scope with entity object names, record ids and string arguments such as fetchRowKind
 * or childrenNestingPattern. Each count method pairs with a page method taking the same leading
 * arguments plus a page position and size.
 */
package com.drarara.mdm.dataui.services.browsing;

import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.browsing.DataRecord;

/**
 * Browsing service is responsible for APIs related to master data
 * exploration
 *
 */
@Deprecated
public interface DataBrowsingService {

  /*
   * ----------
   * Root Data
   * ----------
   */

  long requestForRootDataCount(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final AppliedFilters appliedFilters);

  /**
   * Takes the same arguments as requestForRootDataCount plus pageNumber and recordsPerPage, so the
   * count tells the caller how many pages of that size exist.
   */
  DataPage<DataRow> fetchRootDataPage(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final AppliedFilters appliedFilters, final int pageNumber, final int recordsPerPage);

  /*
   * ---------------
   * Root Data Item
   * ---------------
   */

  DataRecord fetchRootDataRecord(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final RecordID recordId, final AppliedFilters appliedFilters);


  /*
   * ----------
   * Child Data
   * ----------
   */

  long requestForChildDataCount(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final String parentRootEntityObjectName, final RecordID recordId, final String fetchRowKind);

  /**
   * Takes the same arguments as requestForChildDataCount plus pageNumber and recordsPerPage; child
   * rows are keyed by the parent root entity object name and its record id.
   */
  DataPage<DataRow> fetchChildDataPage(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final String parentRootEntityObjectName, final RecordID recordId, final String fetchRowKind, final int pageNumber, final int recordsPerPage);

  /*
   * ----------------
   * Child Data Item
   * ----------------
   */

  DataRecord fetchChildDataRecord(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final String rootEntityObjectName, final String parentEntityObjectName, final RecordID parentRecordId, final RecordID recordId);

  /*
   * -------------------
   * Popup Data Item
   * -------------------
   */

  DataRecord fetchPopupDataRecord(DataLocationName dloc, ApplicationName app, DataAccessViewType viewType,  String bovName, String rootEntityObjectName, String popupName, RecordID parentRecordId);

  /**
   * Differs from the overload above only by the extra parentEntityObjectName placed before
   * popupName.
   */
  DataRecord fetchPopupDataRecord(DataLocationName dloc, ApplicationName app, DataAccessViewType viewType,  String bovName, String rootEntityObjectName, String parentEntityObjectName, String popupName, RecordID parentRecordId);

   /*
  * -------------------------
  * Popup children Data count
  * -------------------------
  */

  long requestForPopupChildDataCount(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final String rootEntityObjectName, final String fetchRowKind, final RecordID recordId, final String childrenNestingPattern);

  /**
   * Like the popup record overloads, this adds parentEntityObjectName, and its record id parameter
   * is named parentRecordId rather than recordId.
   */
  long requestForPopupChildDataCount(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final String rootEntityObjectName, final String parentEntityObjectName, final String fetchRowKind, final RecordID parentRecordId, final String childrenNestingPattern);

  /*
    * ------------------------
    * Popup children Data page
    * ------------------------
    */

  DataPage<DataRow> fetchPopupChildDataPage(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final String rootEntityObjectName, final String fetchRowKind, final RecordID recordId, final String childrenNestingPattern, final int pageIndex, final int recordsPerPage);

  /**
   * Popup child paging names its position pageIndex, where root and child paging use pageNumber;
   * the two overloads differ only by parentEntityObjectName.
   */
  DataPage<DataRow> fetchPopupChildDataPage(final DataLocationName dloc, final ApplicationName app, final DataAccessViewType viewType, final String bovName, final String rootEntityObjectName, final String parentEntityObjectName, final String fetchRowKind, final RecordID parentRecordId, final String childrenNestingPattern, final int pageIndex, final int recordsPerPage);

}
