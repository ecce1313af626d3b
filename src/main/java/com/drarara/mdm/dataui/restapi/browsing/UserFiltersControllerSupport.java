/*
 * Adapts the saved-filter services to REST resources for the current user. Every service call
 * passes the data location of the application context, and most also pass the entity name, view
 * type, application name and supported filter types that are fixed at construction. The user name
 * is read fresh on each call. Domain exceptions become JAX-RS errors: a missing filter becomes
 * NotFoundException, and an invalid or unsupported definition becomes ForbiddenException.
 * FilterInfoDTO flattens a FilterInfo into the JSON form that the subclasses return.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.lang.String.format;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.saved.admin.FilterAdminService;
import com.drarara.mdm.dataui.domain.filters.saved.admin.InvalidSearchFilterException;
import com.drarara.mdm.dataui.domain.filters.saved.admin.NoSuchFilterException;
import com.drarara.mdm.dataui.domain.filters.saved.admin.UnsupportedSearchFilterTypeException;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterExplorerService;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterInfo;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;
import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilter;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.userprofile.ProfileData;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.NotFoundException;

import java.util.Collection;

/**
 * Shared base of the owned, selected and shared filter resources: the saved filters of the current
 * user for one entity and view type of one application.
 */
public abstract class UserFiltersControllerSupport extends AbstractDataUIRestResourceController {

    /** JSON form of a saved filter. */
    public static class FilterInfoDTO {
        /**
         * These are public fields with no getters, so Jackson reads and writes them directly.
         * Renaming a field changes the JSON key.
         */
        public FilterId filterId;
        public String filterName;
        public SearchFilter filterDefinition;
        public String ownerName;
        public String ownerFirstName;
        public String ownerLastName;
        public boolean shared;
        public int selectionCount;
        public boolean broken;

        /**
         * Takes the id, name, definition, owner name and sharing flag from the saved filter, and
         * the selection count and broken flag from the filter info itself.
         */
        public static FilterInfoDTO from(FilterInfo filterInfo) {
            SavedFilter savedFilter = filterInfo.getSavedFilter();
            FilterInfoDTO dto = new FilterInfoDTO();
            dto.filterId = savedFilter.getFilterId();
            dto.filterName = savedFilter.getFilterName();
            dto.filterDefinition = savedFilter.getFilterDefinition();
            dto.ownerName = savedFilter.getOwnerName();
            // The first and last names are set only when the owner profile and its profile data
            // are both present. Otherwise both stay null, and the DTO carries only ownerName.
            if (filterInfo.getOwnerProfile() != null && filterInfo.getOwnerProfile().getProfileData() != null) {
                ProfileData profileData = filterInfo.getOwnerProfile().getProfileData();
                dto.ownerFirstName = profileData.getFirstName();
                dto.ownerLastName = profileData.getLastName();
            }
            dto.shared = savedFilter.isShared();
            dto.selectionCount = filterInfo.getSelectionCount();
            dto.broken = filterInfo.isBroken();
            return dto;
        }
    }

    /**
     * The explorer service serves the list and get methods; the admin service below serves create,
     * update, delete, select and unselect.
     */
    private final FilterExplorerService filterExplorerService;
    private final FilterAdminService filterAdminService;
    private final ApplicationContext applicationContext;
    /**
     * The entity name, view type and supported types narrow every list, get and create call, and
     * also the definition update and shared-filter selection.
     */
    private final EntityName entityName;
    private final DataAccessViewType viewType;
    private final SearchFilterTypes supportedTypes;

    protected UserFiltersControllerSupport(FilterExplorerService filterExplorerService, FilterAdminService filterAdminService,
                                           ApplicationContext applicationContext, EntityName entityName, DataAccessViewType viewType,
                                           SearchFilterTypes supportedTypes) {
        this.filterExplorerService = checkNotNull(filterExplorerService);
        this.filterAdminService = checkNotNull(filterAdminService);
        this.applicationContext = checkNotNull(applicationContext);
        this.entityName = checkNotNull(entityName);
        this.viewType = checkNotNull(viewType);
        this.supportedTypes = checkNotNull(supportedTypes);
    }

    /**
     * This reads the security context at each call instead of keeping the name in a field, so each
     * request uses the user bound to it at that moment.
     */
    private static String userName() {
        return SecurityContextHolder.getUserName();
    }

    /**
     * The three list methods differ only in which explorer call they make. Each is scoped to the
     * same location, entity, view type, application, user and supported types.
     */
    protected Collection<FilterInfo> doListOwnedFilters() {
        return filterExplorerService.listOwnedFilters(applicationContext.getDataLocationName(), entityName, viewType,
                applicationContext.getApplicationName(), userName(), supportedTypes);
    }

    protected Collection<FilterInfo> doListSelectedFilters() {
        return filterExplorerService.listSelectedFilters(applicationContext.getDataLocationName(), entityName, viewType,
                applicationContext.getApplicationName(), userName(), supportedTypes);
    }

    protected Collection<FilterInfo> doListSharedFilters() {
        return filterExplorerService.listSharedFilters(applicationContext.getDataLocationName(), entityName, viewType,
                applicationContext.getApplicationName(), userName(), supportedTypes);
    }

    /** The owned filter, or null when the user owns no filter with that id here. */
    protected FilterInfo doGetOwnedFilter(FilterId filterId) {
        // No null check is done here, unlike for selected and shared filters, so the caller
        // decides how to handle an absent filter.
        return filterExplorerService.getOwnedFilter(applicationContext.getDataLocationName(), entityName, viewType,
                applicationContext.getApplicationName(), userName(), filterId, supportedTypes);
    }

    /** @throws NotFoundException when the user has not selected that filter here */
    protected FilterInfo doGetSelectedFilter(FilterId filterId) {
        // A null from the service becomes a 404. For example, an unknown id gives the message
        // "selected-filter '<id>' not found", where the id is written through its toString.
        return notNull(filterExplorerService.getSelectedFilter(applicationContext.getDataLocationName(), entityName, viewType,
                applicationContext.getApplicationName(), userName(), filterId, supportedTypes), "selected-filter", filterId);
    }

    /** @throws NotFoundException when no filter with that id is shared here */
    protected FilterInfo doGetSharedFilter(FilterId filterId) {
        return notNull(filterExplorerService.getSharedFilter(applicationContext.getDataLocationName(), entityName, viewType,
                applicationContext.getApplicationName(), userName(), filterId, supportedTypes), "shared-filter", filterId);
    }

    /** @throws ForbiddenException when the definition is invalid or of a type not supported here */
    protected FilterId doCreateOwnedFilter(String filterName, SearchFilter filterDefinition, boolean shared) {
        try {
            // The filter is created under the current user as owner, and the new id comes back
            // from the service.
            return filterAdminService.createOwnedFilter(applicationContext.getDataLocationName(), entityName, viewType,
                    applicationContext.getApplicationName(), filterName, userName(), filterDefinition, shared, supportedTypes);
        } catch (InvalidSearchFilterException | UnsupportedSearchFilterTypeException e) {
            // Only the message of the domain exception is kept; its type and cause are not passed
            // to the client.
            throw new ForbiddenException(e.getMessage());
        }
    }

    /**
     * Unlike create, this method leaves the three checked exceptions for the caller to map to
     * responses.
     */
    protected void doUpdateOwnedFilterDefinition(FilterId filterId, String filterName, SearchFilter filterDefinition)
            throws NoSuchFilterException, UnsupportedSearchFilterTypeException, InvalidSearchFilterException {
        filterAdminService.updateOwnedFilterDefinition(applicationContext.getDataLocationName(), entityName, viewType,
                applicationContext.getApplicationName(), filterId, filterName, userName(), filterDefinition, supportedTypes);
    }

    /**
     * Changing the sharing and deleting pass only the data location, user and filter id. They are
     * not narrowed by entity, view type or supported types. The Boolean goes through as given,
     * null included.
     */
    protected void doUpdateOwnedFilterSharing(FilterId filterId, Boolean shared) throws NoSuchFilterException {
        filterAdminService.updateOwnedFilterSharing(applicationContext.getDataLocationName(), userName(), filterId, shared);
    }

    protected void doDeleteOwnedFilter(FilterId filterId) throws NoSuchFilterException {
        filterAdminService.deleteOwnedFilter(applicationContext.getDataLocationName(), userName(), filterId);
    }

    /**
     * @throws NotFoundException when no such shared filter exists
     * @throws ForbiddenException when the filter is invalid or of a type not supported here
     */
    protected void doSelectSharedFilter(FilterId filterId) {
        try {
            // Selecting a shared filter is checked against the supported types, so a shared filter
            // of a type that this resource does not support is refused.
            filterAdminService.selectSharedFilter(applicationContext.getDataLocationName(), entityName, viewType,
                    applicationContext.getApplicationName(), userName(), filterId, supportedTypes);
        } catch (NoSuchFilterException e) {
            // A missing shared filter is reported as 404, the same status a failed shared-filter
            // lookup gives.
            throw new NotFoundException(e.getMessage());
        } catch (UnsupportedSearchFilterTypeException | InvalidSearchFilterException e) {
            // An invalid or unsupported filter is refused with 403 rather than 400, matching
            // doCreateOwnedFilter.
            throw new ForbiddenException(e.getMessage());
        }
    }

    /** @throws NotFoundException when the user has not selected that filter */
    protected void doUnselectSharedFilter(FilterId filterId) {
        try {
            // Unselecting passes only the location, user and filter id, so no type check applies.
            filterAdminService.unselectSharedFilter(applicationContext.getDataLocationName(), userName(), filterId);
        } catch (NoSuchFilterException e) {
            throw new NotFoundException(e.getMessage());
        }
    }

    /**
     * This turns a null lookup result into a NotFoundException. The kind string, such as
     * "shared-filter", names what was missing in the message.
     */
    private static FilterInfo notNull(FilterInfo filterInfo, String kind, FilterId filterId) {
        if (filterInfo == null) {
            throw new NotFoundException(format("%s '%s' not found", kind, filterId));
        }
        return filterInfo;
    }
}
