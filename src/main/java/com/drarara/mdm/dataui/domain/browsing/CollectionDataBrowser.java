package com.drarara.mdm.dataui.domain.browsing;

import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;

import java.util.List;

/**
 * Each page method has a matching count method that takes the same context, collection and filter
 * arguments.
 */
public interface CollectionDataBrowser {


    /**
     * @return the total count of root entity records found in database, respecting the filter conditions of {@code appliedFilters}
     * or no filter.
     */
    long requestForRootDataCount(BrowsingContext browsingContext, AppliedFilters appliedFilters) throws InapplicableFiltersException;


    /**
     * @param attNames the names of the attributes to load for each record in addition to key attributes. If attributes not existing for entity,
     *     will not throw error on non-existing attribute or return null value.
     * @param count the number of records to return.
     * @return the records of the root collection of the view identified by biew, matching the filter conditions og {@code appliedFilters},
     * ordered by {@code sorts}, with offset {@code offset} and count {@code count}. Returned {@link DataRow}s are data magic or non magic
     * depending on {@link DataLocation#isUseImagesForNonAuthoringViews(DataLocation)} result.
     * @throws IllegalArgumentException if  {@code count} < 1
     * @throws InapplicableFiltersException if a filter cannot be applied
     */
    DataPage<DataRow> fetchRootDataPage(BrowsingContext browsingContext, Iterable<String> attNames, List<ColumnSort> sorts,
                                        AppliedFilters appliedFilters, long offset, int count)
            throws InapplicableFiltersException;

    /**
     * @return the total count of child entity instances for the child collection specified by {@code entityName} and {@code collectionName}, and filtered
     * with {@code appliedFilters} applied.
     */
    long requestForChildDataCount(BrowsingContext browsingContext, String parentEntityName, String parentCollectionName,
                                         RecordID parentId, AppliedFilters appliedFilters) throws InapplicableFiltersException;

    /**
     *
     * @param attNames the names of the attributes to load for each record in addition to key attributes. If attributes not existing for entity,
     *     will not throw error on non-existing attribute or return null value.
     * @param count the number of records to return.
     * @return the records of the child collection of the view identified by biew, matching the filter conditions og {@code appliedFilters},
     * ordered by {@code sorts}, with offset {@code offset} and count {@code count}. Returned {@link DataRow}s are data magic or non magic
     * depending on {@link DataLocation#isUseImagesForNonAuthoringViews(DataLocation)} result.
     * @throws IllegalArgumentException if  {@code count} < 1
     * @throws InapplicableFiltersException if a filter cannot be applied
     */
    DataPage<DataRow> fetchChildDataPage(BrowsingContext browsingContext, String parentEntityName, String parentCollectionName,
                                                Iterable<String> attNames, List<ColumnSort> sorts, RecordID parentId, AppliedFilters appliedFilters,
                                                long offset, int count) throws InapplicableFiltersException;


    ////////////////////////////////////////////////////////////////
    //    Support of caching specific for collection popups       //
    ////////////////////////////////////////////////////////////////


    /**
     * @return the total count of records for the root entity, record matching 'search' filter.
     */
    long requestForPopupChildDataCount(BrowsingContext browsingContext, String collectionEntityName, String collectionName,
                                       RecordID parentId,
                                       String searchValue);

    /**
     * @return the total count of records for the root entity, matching 'search' filter and related to
     * {@code parentId} by classical BO or Reference BO relationship
     */
    long requestForPopupChildDataCount(BrowsingContext browsingContext, String entityName, String collectionName, String parentEntityName, RecordID parentId,
                                              String searchValue);

    /**
     * @return The top first rows (sorted by display attributes). This method should assume no cache exists, not take care of.
     */
    DataPage<DataRow> fetchPopupChildDataPage(BrowsingContext browsingContext, String collectionEntityName, String collectionName,
                                                     RecordID parentId,
                                                     String searchValue,
                                                     long offset, int count);

    /**
     * @return The top first rows (sorted by display attributes). This method should assume no cache exists, not take care of.
     */
    DataPage<DataRow> fetchPopupChildDataPage(BrowsingContext browsingContext, String entityName, String collectionName,
                                                     String parentEntityName, RecordID parentId,
                                                     String searchValue,
                                                     long offset, int count);


}
