/*
 * Read-only REST resource for saved filters that are shared: it lists them and returns one by id,
 * both through the inherited support methods. Items link only to themselves, and the single-filter
 * response embeds no list.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.drarara.commons.rest.Representation;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.filters.saved.admin.FilterAdminService;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterExplorerService;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterInfo;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;

import java.util.Collection;

public class SharedFiltersController extends UserFiltersControllerSupport {

    public SharedFiltersController(FilterExplorerService filterExplorerService, FilterAdminService filterAdminService,
                                   ApplicationContext applicationContext, EntityName entityName, DataAccessViewType viewType,
                                   SearchFilterTypes supportedTypes) {
        super(filterExplorerService, filterAdminService, applicationContext, entityName, viewType, supportedTypes);
    }


    @GET
    public Representation listSharedFilters() {
        Representation representation = new Representation(linkTo(getClass()).toUri());
        Collection<FilterInfo> sharedFilters = doListSharedFilters();
        // An empty result embeds nothing, leaving only the self link.
        if (!sharedFilters.isEmpty()) {
            representation.embed("shared-filter", sharedFilters
                    .stream()
                    .map(filter -> new Representation(FilterInfoDTO.from(filter),
                            linkTo(getClass(),"getSharedFilter")
                            .withParameter("filterId", filter.getSavedFilter().getFilterId())
                            .toUri()))
                    .collect(toImmutableList()));
        }
        return representation;
    }


    @GET
    @Path("{filterId}")
    public Representation getSharedFilter(@PathParam("filterId") FilterId filterId) {
        // The lookup result goes straight into FilterInfoDTO.from, with no null check at this
        // level.
        FilterInfo sharedFilter = doGetSharedFilter(filterId);
        return new Representation(FilterInfoDTO.from(sharedFilter),
                linkTo(getClass(),"getSharedFilter").withParameter("filterId",filterId).toUri());
    }
}
