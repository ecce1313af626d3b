package com.drarara.mdm.dataui.domain.filters.saved.admin;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;

/**
 * Service to administer saved filters.
 */
public interface FilterAdminService {

    /**
     * Creates an owned filter.
     * 
     * @param dlocName the data location.
     * @param entityName the mastered entity for the filter.
     * @param viewType the view type on which the filter will apply.
     * @param applicationName the applicationName from which the filter was created.
     * @param filterDefinition the filter definition.
     * @param shared boolean indicating if the filter is initially shared or not.
     * 
     * @param supportedTypes interface to support checking whether the filter is supported
     * @throws InvalidSearchFilterException if the filter definition is invalid.
     * @throws UnsupportedSearchFilterTypeException if the filter definition contains a type that is not supported
     */
    FilterId createOwnedFilter(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType,
                               ApplicationName applicationName, String filterName, String ownerName, SearchFilter filterDefinition, boolean shared,
                               SearchFilterTypes supportedTypes)
            throws InvalidSearchFilterException, UnsupportedSearchFilterTypeException;

    /**
     * Updates the name and definition of an owned filter with the given ID.
     * 
     * The shared status and ownership of the filter are not modifiable here, which guarantees consistency with the rest of the API that already provides
     * update operations for the shared status.
     * 
     * @param dlocName the data location (identifier) of the filter.
     * @param entityName the mastered entity for the filter.
     * @param viewType the view type on which the filter will apply.
     * @param applicationName the applicationName from which the filter was created.
     * @param filterId the filter identifier.
     * @param filterName the name of the filter.
     * @param ownerName the ownerName correcsponding to the filter's ownerName.
     * @param filterDefinition the updated filter definition for this filter.
     * 
     * @param supportedTypes interface to support checking whether the filter is supported
     * @throws InvalidSearchFilterException if the filter definition is invalid.
     * @throws UnsupportedSearchFilterTypeException if the filter definition contains a type that is not supported
     * @throws NoSuchFilterException if the specified access or owner name is not the owner of the specified owned filter
     */
    void updateOwnedFilterDefinition(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType,
                                     ApplicationName applicationName, FilterId filterId, String filterName, String ownerName, SearchFilter filterDefinition,
                                     SearchFilterTypes supportedTypes)
            throws InvalidSearchFilterException, UnsupportedSearchFilterTypeException, NoSuchFilterException;

    /**
     * Updates the sharing status (shared or private) of an owned filter with the given ID.
     * 
     * The name, type and ownership of the filter are not modifiable here, which guarantees consistency with the rest of the API that already provides update
     * operations for the filter name and definition.
     * 
     * @param dlocName the data location (identifier) of the filter.
     * @param ownerName the ownerName correcsponding to the filter's ownerName.
     * @param filterId the filter identifier.
     * @param shared whether the filter is shared.
     * @throws NoSuchFilterException if the specified ID and owner name are not the owner of the specified owned filter
     */
    void updateOwnedFilterSharing(DataLocationName dlocName, String ownerName, FilterId filterId, boolean shared) throws NoSuchFilterException;

    /**
     * Deletes an owned filter with the given ID.
     * 
     * @param dlocName the data location (identifier) of the filter.
     * @param ownerName the ownerName correcsponding to the filter's ownerName.
     * @param filterId the filter identifier.
     * @throws NoSuchFilterException if the specified access or owner name is not the owner of the specified owned filter
     */
    void deleteOwnedFilter(DataLocationName dlocName, String ownerName, FilterId filterId) throws NoSuchFilterException;

    /**
     * Selects a shared filter for the given userName. The shared filter will become available to be applied by the user.
     * 
     * @param dlocName the data location (identifier) of the filter
     * @param entityName the mastered entity for the filter.
     * @param viewType the view type on which the filter will apply.
     * @param applicationName the applicationName for which the filter will apply.
     * @param userName the userName
     * @param filterId the filter identifier
     * @param supportedTypes interface to support checking whether the filter is supported
     * @throws NoSuchFilterException if there is no shared filter with the specified dlocName and is or if the specified userName is the owner of the filter
     * @throws UnsupportedSearchFilterTypeException if the filter definition contains a type that is not supported
     */
    void selectSharedFilter(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType,
                            ApplicationName applicationName, String userName, FilterId filterId, SearchFilterTypes supportedTypes)
            throws NoSuchFilterException, UnsupportedSearchFilterTypeException, InvalidSearchFilterException;

    /**
     * Unselects a shared filter previously selected by the given userName.
     *
     * @param dlocName the data location (identifier) of the filter
     * @param userName the userName
     * @param filterId the filter identifier
     * @throws NoSuchFilterException if the filter does not exist or is not selected by the specified userName
     */
    void unselectSharedFilter(DataLocationName dlocName, String userName, FilterId filterId) throws NoSuchFilterException;
}
