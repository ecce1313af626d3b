package com.drarara.mdm.dataui.domain.browsing;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * Provides {@link FilterCondition} added to requests for data of root and child collections.
 *
 */
public interface CollectionDataConditionProvider {

    /**
     *
     * @param appliedFilters the applied filters
     * @return a {@link FilterCondition} that should be AND-ed with user-defined ones of the root record pump, or {@code null} meaning no mandatory condition exists
     */
    FilterCondition getRootCollectionFilterCondition(BrowsingContext browsingContext, AppliedFilters appliedFilters) throws InapplicableFiltersException;

    /**
     *
     * @param parentEoName the entity of the root record owning the collection
     * @param collectionName the name of the collection in the form view AND the bo view
     * @param parentId the id of the root record
     * @param appliedFilters the applied filters
     * @return a {@link FilterCondition} that should be AND-ed with user-defined ones of the root record pump, or {@code null} meaning no mandatory condition exists
     */
    FilterCondition getFormCollectionFilterCondition(BrowsingContext browsingContext,
                                                     String parentEoName, String collectionName, RecordID parentId,
                                                     AppliedFilters appliedFilters) throws InapplicableFiltersException;

}
