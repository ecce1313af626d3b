package com.drarara.mdm.dataui.domain.filters.saved.explore;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Service allowing the exploration of available filters for various context.
 * <p>
 * The shared filter methods only return <strong>valid</strong> filters, while the owned and selected filter methods can also return
 * <strong>broken</strong> filters, flagged as such. It is up to the caller to react accordingly to the "broken" status of the returned filter.
 * </p>
 */
public interface FilterExplorerService {
    /**
     * Returns the list of filters owned by the given user and available in the specific context. Broken filters are included and flagged as such.
     * @param dlocName the data location directive
     * @param entityName the entity used when the filter is defined
     * @param viewType the view type used when the filter is defined
     * @param applicationName the application name used when the filter is defined
     * @param userName the user whose owned filters are to be listed
     * @param supportedTypes the various type of filters supporting this filter
     * @return the list of filter owned by the user
     */
    public Collection<FilterInfo> listOwnedFilters(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName, SearchFilterTypes supportedTypes);
    
    /**
     * Returns the list of filters selected by the given user and available in the specific context. Broken filters are included and flagged as such.
     * @param dlocName the data location directive
     * @param entityName the entity used when the filter is defined
     * @param viewType the view type used when the filter is defined
     * @param applicationName the application name used when the filter is defined
     * @param userName the user whose selected filters are to be listed
     * @param supportedTypes the various type of filters supporting this filter
     * @return the list of filters selected by the user
     */
    public Collection<FilterInfo> listSelectedFilters(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName,
            SearchFilterTypes supportedTypes);
    
    /**
     * Returns the list of valid shared filters that the given user neither owns nor has selected, available in the specific context.
     * Broken shared filters are left out.
     * @param dlocName the data location directive
     * @param entityName the entity used when the filter is defined
     * @param viewType the view type used when the filter is defined
     * @param applicationName the application name used when the filter is defined
     * @param userName the user for whom the shared filters are to be listed
     * @param supportedTypes the various type of filters supporting this filter
     * @return the list of shared filters
     */
    public Collection<FilterInfo> listSharedFilters(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName,
            SearchFilterTypes supportedTypes);
    
    /**
     * Returns the filter owned by the given user for the given ID and the specified context. Note that the filter is also returned in case it is
     * "broken" (defined on an object that is no more valid). This makes it possible for the caller to handle gracefully the
     * broken filter (e.g. allow deleting it, fixing it or asking for another filter).
     * @param dlocName the data location directive
     * @param entityName the entity used when the filter is defined
     * @param viewType the view type used when the filter is defined
     * @param applicationName the application name used when the filter is defined
     * @param userName the user who owns the filter
     * @param filterId the ID of owned filter being searched
     * @param supportedTypes the various type of filters supporting this filter
     * @return the filter for the given user and ID and match the supported types and context, {@code null} otherwise. 
     */
    @Nullable
    public FilterInfo getOwnedFilter(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName, FilterId filterId, SearchFilterTypes supportedTypes);
    
    /**
     * Returns the filter not owned by user but allowed for the given ID, user and context. Note that "broken" filters are not provided.
     * @param dlocName the data location directive
     * @param entityName the entity used when the filter is defined
     * @param viewType the view type used when the filter is defined
     * @param applicationName the application name used when the filter is defined
     * @param userName the user who does not own the filter but are allowed according to the filter visibility
     * @param filterId the ID of owned filter being searched
     * @param supportedTypes the various type of filters supporting this filter
     * @return the filter for the given user and ID and match the supported types and context, {@code null} otherwise. 
     */
    @Nullable
    public FilterInfo getSharedFilter(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName, FilterId filterId, SearchFilterTypes supportedTypes);
    
    /**
     * Returns the filter selected by user for the given ID and context. Broken filters are also returned, flagged as such.
     * @param dlocName the data location directive
     * @param entityName the entity used when the filter is defined
     * @param viewType the view type used when the filter is defined
     * @param applicationName the application name used when the filter is defined
     * @param userName the user who has selected the filter
     * @param filterId the ID of selected filter being searched
     * @param supportedTypes the various type of filters supporting this filter
     * @return the selected filter for the given user and ID and match the supported types and context, {@code null} otherwise. 
     */
    @Nullable
    public FilterInfo getSelectedFilter(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName, FilterId filterId, SearchFilterTypes supportedTypes);
}
