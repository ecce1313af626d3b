/*
 * Serves the current user's selection of shared filters as linked representations, with the
 * selection work itself done by the inherited do* methods. A list representation embeds one item
 * per selected filter, and an item representation embeds the whole list. Selecting and unselecting
 * change the selection first and then build their response from the item or list reads. The
 * shared-filters URI is fixed at construction and added to every list as a link.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.filters.saved.admin.FilterAdminService;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterExplorerService;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterInfo;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;

/**
 * REST resource for the shared filters the current user has selected: list, select, read and
 * unselect.
 */
public class SelectedFiltersController extends UserFiltersControllerSupport {

    /**
     * Request body for selecting a filter; its filterId is used both as the selection key and as
     * the path segment of the created item's URI.
     */
    public static class SelectedFilterPayload {
        public FilterId filterId;
    }

    /**
     * Link target for the shared-filters relation, set once in the constructor and non-null after
     * it.
     */
    private final String sharedFiltersUri;

    public SelectedFiltersController(FilterExplorerService filterExplorerService, FilterAdminService filterAdminService,
                                     ApplicationContext applicationContext, EntityName entityName, DataAccessViewType viewType,
                                     SearchFilterTypes supportedTypes, String sharedFiltersUri) {
        super(filterExplorerService, filterAdminService, applicationContext, entityName, viewType, supportedTypes);
        // checkNotNull rejects a null URI at construction, so listSelectedFilters never builds a
        // link with no target.
        this.sharedFiltersUri = checkNotNull(sharedFiltersUri);
    }


    @GET
    public Representation listSelectedFilters() {
        Representation representation = new Representation(linkTo(getClass()).toUri());
        Collection<FilterInfo> selectedFilters = doListSelectedFilters();
        // With no selections, the selected-filter embed is left out entirely rather than embedded
        // as an empty list.
        if (!selectedFilters.isEmpty()) {
            representation.embed("selected-filter", selectedFilters
                    .stream()
                    .map(filter -> {
                        // Each item's self link is built with the id from its saved filter, the
                        // same way getSelectedFilter builds it, so both give the same URI for the
                        // same filter.
                        Representation r = new Representation(FilterInfoDTO.from(filter),
                                linkTo(getClass(),"getSelectedFilter")
                                        .withParameter("filterId", filter.getSavedFilter().getFilterId())
                                        .toUri());
                        r.addLinks(linkTo(getClass()).withRel("selected-filters"));
                        return r;
                    }).collect(toImmutableList()));
        }
        // The shared-filters link is always added, even when nothing is selected, so that clients
        // can find filters to select.
        representation.addLinks(new Link("shared-filters",sharedFiltersUri));
        return representation;
    }


    @POST
    public Response addNewSelectedFilter(SelectedFilterPayload payload) throws URISyntaxException {
        // The selection is made first, then the response reuses the GET representation for the
        // same id.
        doSelectSharedFilter(payload.filterId);
        // The Location URI and the entity's self link come from the same link builder, so they
        // match.
        return Response.created(new URI(linkTo(getClass(), "getSelectedFilter").withParameter("filterId",payload.filterId).toUri()))
                .entity(getSelectedFilter(payload.filterId))
                .build();
    }

    @GET
    @Path("{filterId}")
    public Representation getSelectedFilter(@PathParam("filterId") FilterId filterId) {
        FilterInfo filter = doGetSelectedFilter(filterId);

        Representation representation = new Representation(FilterInfoDTO.from(filter),
                linkTo(getClass(),"getSelectedFilter").withParameter("filterId",filterId).toUri());
        // Reading one item also lists all selections, so each item read and each POST response
        // calls doListSelectedFilters too.
        representation.embed("selected-filters",listSelectedFilters());
        return representation;
    }

    @DELETE
    @Path("{filterId}")
    public Representation deleteSelectedFilter(@PathParam("filterId") FilterId filterId) {
        // Unselecting returns the remaining selected filters.
        doUnselectSharedFilter(filterId);
        return listSelectedFilters();
    }

}
