/*
 * REST resource for the current user's owned saved filters: list, create, read, update and delete.
 * Each operation delegates to a do* method inherited from UserFiltersControllerSupport and wraps
 * the result in a Representation that links to itself. A single-filter response embeds the whole
 * owned list, and update and delete answer with freshly read state rather than the request data.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static java.lang.String.format;

import com.drarara.commons.rest.Representation;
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
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;

import org.apache.cxf.jaxrs.ext.PATCH;

public class OwnedFiltersController extends UserFiltersControllerSupport {

    /**
     * Request body for create and update: filterName and filterDefinition describe the filter, and
     * shared toggles its visibility.
     */
    public static class OwnedFilterPayload {
        public String filterName;
        public SearchFilter filterDefinition;
        public Boolean shared;
    }

    public OwnedFiltersController(FilterExplorerService filterExplorerService, FilterAdminService filterAdminService,
                                  ApplicationContext applicationContext, EntityName entityName, DataAccessViewType viewType,
                                  SearchFilterTypes supportedTypes) {
        super(filterExplorerService, filterAdminService, applicationContext, entityName, viewType, supportedTypes);
    }

    @GET
    public Representation listOwnedFilters() {
        // The collection representation always carries its own link, even when no filter is
        // embedded.
        Representation representation = new Representation(linkTo(getClass()).toUri());
        Collection<FilterInfo> ownedFilters = doListOwnedFilters();
        // Nothing is embedded for an empty list, so clients see only the self link.
        if (!ownedFilters.isEmpty()) {
            representation.embed("owned-filter", ownedFilters
                    .stream()
                    .map(filter -> {
                        // Each entry links to its own getOwnedFilter URI and back to the
                        // collection under the rel owned-filters.
                        Representation r = new Representation(FilterInfoDTO.from(filter),
                                linkTo(getClass(),"getOwnedFilter")
                                        .withParameter("filterId", filter.getSavedFilter().getFilterId())
                                        .toUri());
                        r.addLinks(linkTo(getClass()).withRel("owned-filters"));
                        return r;
                    }).collect(toImmutableList()));
        }
        return representation;
    }


    @POST
    public Response addNewOwnedFilter(OwnedFilterPayload payload) throws URISyntaxException {
        // An absent shared flag creates a private filter.
        final FilterId newFilterId = doCreateOwnedFilter(payload.filterName,payload.filterDefinition, payload.shared == null ? false : payload.shared.booleanValue());
        // Answers 201 with the new filter's URI as Location and the same representation
        // getOwnedFilter returns as body.
        return Response.created(new URI(linkTo(getClass(), "getOwnedFilter").withParameter("filterId",newFilterId).toUri()))
                .entity(getOwnedFilter(newFilterId))
                .build();
    }

    @GET
    @Path("{filterId}")
    public Representation getOwnedFilter(@PathParam("filterId") FilterId filterId) {
        FilterInfo ownedFilter = doGetOwnedFilter(filterId);
        // A null lookup result means the caller owns no such filter and is reported as 404.
        if (ownedFilter == null) {
            throw new NotFoundException(format("owned-filter '%s' not found", filterId));
        }

        Representation representation = new Representation(FilterInfoDTO.from(ownedFilter),
                linkTo(getClass(),"getOwnedFilter").withParameter("filterId",filterId).toUri());
        // Embedding the full list means every single-filter response also lists every owned
        // filter.
        representation.embed("owned-filters",listOwnedFilters());
        return representation;
    }


    @PATCH
    @Path("{filterId}")
    public Representation updateOwnedFilter(@PathParam("filterId") FilterId filterId, OwnedFilterPayload payload) {
        try {
            // A request carrying shared changes only the sharing, and any name or definition in
            // the same body is ignored; otherwise name and definition are updated together.
            if (payload.shared != null) {
                doUpdateOwnedFilterSharing(filterId, payload.shared);
            } else {
                doUpdateOwnedFilterDefinition(filterId, payload.filterName, payload.filterDefinition);
            }
        } catch (NoSuchFilterException e) {
            throw new NotFoundException(e.getMessage());
        } catch (UnsupportedSearchFilterTypeException | InvalidSearchFilterException e) {
            throw new ForbiddenException(e.getMessage());
        }
        return getOwnedFilter(filterId);
    }

    @DELETE
    @Path("{filterId}")
    public Representation deleteOwnedFilter(@PathParam("filterId") FilterId filterId) {
        try {
            doDeleteOwnedFilter(filterId);
        } catch (NoSuchFilterException e) {
            throw new NotFoundException(e.getMessage());
        }
        // After deletion the caller receives the remaining owned filters.
        return listOwnedFilters();
    }
}
