/*
 * Serves a chart's drilldown preferences over JAX-RS and hands query requests to a separate query
 * resource. The read and write endpoints both turn the bound request context into the same
 * repository key of user, application, dashboard and chart. A save and a later load for the same
 * context therefore address the same entry. The user comes from the inherited controller, not from
 * request parameters.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault
import com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown.DrilldownPreferences
import com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown.DrilldownPreferencesContext
import com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown.DrilldownPreferencesRepository
import com.drarara.mdm.dashboard.runtime.restapi.core.AbstractDashboardRestResourceController
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces

@ParametersAndReturnValuesAreNonnullByDefault
class DrilldownResource(
    private val drilldownPreferencesRepository: DrilldownPreferencesRepository,
    private val queryResourceFactory: QueryResourceFactory
) : AbstractDashboardRestResourceController() {

    /**
     * With a path but no HTTP method annotation this is a JAX-RS sub-resource locator, so matching
     * requests are dispatched to the returned QueryResource.
     */
    @Path("query/{queryName}")
    fun getQueryResource(): QueryResource {
        return queryResourceFactory.getQueryResource()
    }

    @GET
    @Path("prefs")
    @Produces("application/hal+json")
    fun getDrilldownPrefs(@BeanParam context: DrilldownResourceContext): Representation {
        // Wraps the stored preferences in a HAL representation with a self link rebuilt from this
        // endpoint and the context's URI parameters.
        return Representation(drilldownPreferencesRepository.getPreferences(context.dbContext))
            .addLinks(
                linkTo(Endpoint.of(javaClass, "getDrilldownPrefs"), context.toUriParams()).withSelfRel(),
            )
    }

    @POST
    @Path("prefs")
    @Consumes("application/json")
    fun saveDrilldownPreferences(
        @BeanParam context: DrilldownResourceContext,
        drilldownPreferences: DrilldownPreferences
    ) {
        drilldownPreferencesRepository.setPreferences(context.dbContext, drilldownPreferences)
    }

    /**
     * Example: application "A", no dashboard name and chart "C" give the key (current user, "A",
     * placeholder, "C").
     */
    private val DrilldownResourceContext.dbContext
        get() = DrilldownPreferencesContext(
            user = this@DrilldownResource.userName,
            appName = applicationName.value,
            dashboardName = dashboardName?.value ?: EMBEDDED_CHART_DASHBOARD_NAME_PLACEHOLDER,
            chartName = chartName.value
        )

    companion object {
        // Dashboard name used for the preferences context when the chart context has none.
        // Preferences of such charts are therefore shared across all charts with the same name.
        private const val EMBEDDED_CHART_DASHBOARD_NAME_PLACEHOLDER = "@@Drarara_Dashboard_Placeholder@@"
    }

}
