package com.drarara.mdm.dataui.domain.browsing;

import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;

/**
 * Find data during browsing operations like auto save when destroy record, do not use cache.
 *
 */
public interface DataRecordBrowser {
    /**
     *
     * @return the data of the record of id {@code recordId} of the collection record pump in the root form. That is, rows can have expired details or details not provided by current view.
     */
    DataRecord getRootDataRecord(BrowsingContext browsingContext,
                                        Iterable<ColumnSort> sorts, AppliedFilters appliedFilters, RecordID recordId) throws InapplicableFiltersException, DataRecordNotFoundException, DataRecordDeletedException;


    /**
     *
     * @return the data of the record of id {@code recordId} of the collection record pump in the form {@code entityName} and {@code collectionName}. That is, rows can have expired details or details not provided by current view.
     */
    DataRecord getChildDataRecord(BrowsingContext browsingContext, String parentEntityName, String parentCollectionName,
                                         Iterable<ColumnSort> sorts, AppliedFilters appliedFilters,
                                         RecordID parentId,
                                         RecordID recordId) throws InapplicableFiltersException, DataRecordNotFoundException, DataRecordDeletedException;


    /**
     *
     * @param entityName entity of the record the collection belongs to.
     * @param collectionName collection name to browse.
     */
    DataRecord getPopupDataRecord(BrowsingContext browsingContext, String entityName, String collectionName, RecordID recordId) throws DataRecordNotFoundException, DataRecordDeletedException;


    /**
     *
     * @param entityName entity of the record the collection belongs to.
     * @param collectionName collection name to browse.
     * @param parentEntityName parent reference entity name.
     */
    DataRecord getPopupDataRecord(BrowsingContext browsingContext, String entityName, String collectionName, String parentEntityName, RecordID recordId) throws DataRecordNotFoundException, DataRecordDeletedException;
}
