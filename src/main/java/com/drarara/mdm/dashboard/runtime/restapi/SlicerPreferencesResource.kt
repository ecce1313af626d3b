/*
 * Reads and stores one user's preferences for one dashboard slicer over REST. A GET wraps the
 * stored preferences in a HAL representation with a self link, and a POST saves the JSON body.
 * Both handlers map the path-bound SlicerResourceContext to a SlicerPreferencesContext through the
 * private dbContext property.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault
import com.drarara.mdm.dashboard.runtime.domain.prefs.slicer.SlicerPreferences
import com.drarara.mdm.dashboard.runtime.domain.prefs.slicer.SlicerPreferencesContext
import com.drarara.mdm.dashboard.runtime.domain.prefs.slicer.SlicerPreferencesRepository
import com.drarara.mdm.dashboard.runtime.restapi.core.AbstractDashboardRestResourceController
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.MediaType

@ParametersAndReturnValuesAreNonnullByDefault
class SlicerPreferencesResource(private val repository: SlicerPreferencesRepository) : AbstractDashboardRestResourceController() {
    @GET
    @Path("/")
    @Produces("application/hal+json")
    fun getSlicerPreferences(@BeanParam context: SlicerResourceContext): Representation {
        val representation =
            Representation(repository.getPreferences(context.dbContext))

        // The self link points back to this GET, with the context's URI parameters, slicerName
        // included, filling the path. Renaming the handler means updating the
        // "getSlicerPreferences" string too.
        return representation.addLinks(
            linkTo(Endpoint.of(this.javaClass, "getSlicerPreferences"), context.toUriParams())
                .withSelfRel()
        )
    }

    @POST
    @Path("/")
    @Consumes(MediaType.APPLICATION_JSON)
    fun saveSlicerPreferences(@BeanParam context: SlicerResourceContext,
                              preferences: SlicerPreferences
    ) {
        // Returns nothing, so the caller gets no body back.
        repository.setPreferences(context.dbContext, preferences)
    }

    /**
     * The user name comes from getUserName() on the caller, not from the path. Application and
     * dashboard names are unwrapped with .value.
     */
    private val SlicerResourceContext.dbContext: SlicerPreferencesContext
        get() = SlicerPreferencesContext(getUserName(),
                applicationName.value,
                dashboardName.value,
                slicerName
            )
}
