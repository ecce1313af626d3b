/*
 * Serves a dashboard's REST endpoints: a HAL data bundle, per-user preferences, filtered slicer
 * data, and sub-resources for charts and slicer preferences. Both data endpoints follow the same
 * order. They resolve app access from the bound context, load the dashboard, and pass its required
 * role to checkRights. Then they narrow its charts to those the caller may see, and only after
 * that build slicer queries from those charts. The preference endpoints share one storage key
 * built from the current user, application and dashboard names. Links in the data response point
 * clients to the other endpoints with the same URI parameters.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.annotations.POST_FOR_GET
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault
import com.drarara.mdm.dashboard.runtime.data.slicer.SlicerDataProvider
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardChart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.isAuthorized
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.isDashboardDesignAuthorized
import com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard.DashboardPreferences
import com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard.DashboardPreferencesContext
import com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard.DashboardPreferencesRepository
import com.drarara.mdm.dashboard.runtime.restapi.core.AbstractDashboardRestResourceController
import com.drarara.mdm.dashboard.runtime.restapi.userprofile.DashboardProfileData
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import com.drarara.mdm.platform.userprofile.UserProfileRepository

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.HttpHeaders
import jakarta.ws.rs.core.MediaType

@ParametersAndReturnValuesAreNonnullByDefault
class DashboardResource(
        private val userProfileRepository: UserProfileRepository,
        private val dashboardPreferencesRepository: DashboardPreferencesRepository,
        private val platformAuthorizationsProvider: PlatformAuthorizationsProvider,
        private val dashboardAppProvider: DashboardAppProvider,
        private val slicerDataProvider: SlicerDataProvider,
        private val chartResourceFactory: ChartResourceFactory,
        private val slicerPreferencesResourceFactory: SlicerPreferencesResourceFactory
) : AbstractDashboardRestResourceController() {

    /**
     * Response body of getDashboardData. The descriptors map uses the section keys "dashboards",
     * "charts" and "queries", each pointing at the string map that appAccess returns for it.
     */
    data class GetDashboardDataResult(
            val profile: DashboardProfileData,
            val descriptors: Map<String, Map<String, String>>,
            val slicersData: List<SlicerData>
    ) {
        /**
         * Values for one slicer, held as a set, so a repeated value appears once.
         */
        data class SlicerData(val name: String, val data: Set<Any>)
    }

    @GET
    @Path(value = "data")
    @Produces("application/hal+json")
    fun getDashboardData(
            @Context headers: HttpHeaders,
            @BeanParam context: DashboardResourceContext,
            @QueryParam(DashboardResourceContext.DASHBOARD_PARAMETERS_PARAM) parameters: List<Api.FilteredSlicersPayload.DashboardValuedParameter>
    ): Representation? {
        val appAccess = context.getDashboardAppAccess(this.dashboardAppProvider)
        val dashboard = appAccess.getDashboard(context.dashboardName)
        // The role check comes before any chart or query work, so a caller without access gets a
        // ForbiddenException without any slicer data being computed.
        checkRights(dashboard.requiredRole)
        // Get authorized charts only to filter slicers queries accordingly
        val charts = getAuthorizedDashboardCharts(dashboard, appAccess)
        // On this first load there are no slicer states yet, so an empty list is passed and only
        // the dashboard parameters narrow the slicer queries.
        val filteredSlicerQueries = makeSlicerQueries(appAccess, emptyList(), parameters, charts, dashboard)
        val userName = SecurityContextHolder.getUserName()
        val profile = DashboardProfileData.fromUsername(userName, userRoles, userProfileRepository, headers)
        val result = GetDashboardDataResult(
                profile,
                mapOf(
                        "dashboards" to mapOf(context.dashboardName.value to appAccess.getDashboardYaml(context.dashboardName)),
                        "charts" to appAccess.getCharts(dashboard),
                        "queries" to appAccess.getQueries(dashboard)
                ),
                makeSlicersData(filteredSlicerQueries, this.slicerDataProvider, dashboard)
        )
        // The self link repeats the dashboard parameters, so following it rebuilds this same
        // response. The chart-data and slicer-prefs links chain through the sub-resource locators
        // and give the inner endpoint no parameters of its own.
        return Representation(result)
                .addLinks(
                        linkTo(Endpoint.of(this.javaClass, "getDashboardData"),
                                context.toUriParams() + mapOf(DashboardResourceContext.DASHBOARD_PARAMETERS_PARAM to parameters))
                                .withSelfRel(),
                        linkTo(Endpoint.of(this.javaClass, "getDashboardFilteredSlicers"), context.toUriParams())
                                .withRel("slicers-data"),
                        linkTo(EndpointChain.of(Endpoint.of(this.javaClass, "getChartResource"), context.toUriParams(),
                                Endpoint.of(ChartResource::class.java, "getChartDataAndDescriptors"), emptyMap<String, Any>()))
                                .withRel("chart-data"),
                        linkTo(EndpointChain.of(Endpoint.of(this.javaClass, "getSlicerPrefsResource"), context.toUriParams(),
                                Endpoint.of(SlicerPreferencesResource::class.java, "getSlicerPreferences"), emptyMap<String, Any>()))
                                .withRel("slicer-prefs"),
                        linkTo(Endpoint.of(this.javaClass, "getDashboardPreferences"), context.toUriParams())
                                .withRel("prefs")
                )
    }

    @GET
    @Path("/prefs")
    @Produces("application/hal+json")
    fun getDashboardPreferences(
            @BeanParam context: DashboardResourceContext
    ): Representation {
        // Reads preferences under the key from preferencesContext. The dashboard is not loaded
        // here, so no role check applies.
        return Representation(this.dashboardPreferencesRepository.getPreferences(this.preferencesContext(context)))
                .addLinks(
                        linkTo(Endpoint.of(this.javaClass, "getDashboardPreferences"), context.toUriParams())
                                .withSelfRel()
                )
    }

    @POST
    @Path("/prefs")
    @Consumes(MediaType.APPLICATION_JSON)
    fun saveDashboardPreferences(
            @BeanParam context: DashboardResourceContext,
            preferences: DashboardPreferences
    ) {
        // Stores under the same key that getDashboardPreferences reads, so a later read for this
        // user, app and dashboard finds these preferences.
        this.dashboardPreferencesRepository.setPreferences(this.preferencesContext(context), preferences)
    }

    /**
     * The user name comes from the controller rather than the request, so two users on the same
     * application and dashboard get separate preference entries.
     */
    private fun preferencesContext(
            context: DashboardResourceContext
    ): DashboardPreferencesContext {
        return DashboardPreferencesContext(
                this.userName,
                context.applicationName.value,
                context.dashboardName.value)
    }

    /**
     * Repeats the getDashboardData steps, but the request body supplies both the slicer states and
     * the dashboard parameters, so slicers can be narrowed by current selections.
     */
    @POST_FOR_GET
    @Produces("application/hal+json")
    @Path("slicers")
    fun getDashboardFilteredSlicers(@BeanParam context: DashboardResourceContext, payload: Api.FilteredSlicersPayload): Representation? {
        val appAccess = context.getDashboardAppAccess(this.dashboardAppProvider)
        val dashboard = appAccess.getDashboard(context.dashboardName)
        checkRights(dashboard.requiredRole)
        val charts = getAuthorizedDashboardCharts(dashboard, appAccess)
        val filteredSlicerQueries = makeSlicerQueries(appAccess, payload.slicerStates, payload.dashboardParameters, charts, dashboard)
        // Returns only the slicer data. Its self link carries no context parameters.
        return Representation(makeSlicersData(filteredSlicerQueries, this.slicerDataProvider, dashboard))
                .addLinks(linkTo(Endpoint.of(this.javaClass, "getDashboardFilteredSlicers")).withSelfRel())
    }

    /**
     * Sub-resource locator: JAX-RS hands the rest of the path under chart/{chartName} to the
     * returned ChartResource.
     */
    @Path("chart/{chartName}")
    fun getChartResource(): ChartResource {
        return this.chartResourceFactory.getChartResource(true)
    }

    /**
     * Sub-resource locator for slicer/{slicerName}, returning the factory's
     * SlicerPreferencesResource.
     */
    @Path("slicer/{slicerName}")
    fun getSlicerPrefsResource(): SlicerPreferencesResource {
        return this.slicerPreferencesResourceFactory.slicerPreferencesResource
    }

    /**
     * Collects chart widgets from every tab and ignores other content types. Users with
     * dashboard-design authorization keep all charts. Others keep a chart only when isAuthorized
     * accepts that chart's required role for their roles. Example: charts A (role x) and B (role
     * y), with a user holding only x and no design rights, give [A].
     */
    private fun getAuthorizedDashboardCharts(
        dashboard: Dashboard,
        appAccess: RestApiDashboardAppAccess
    ): List<DashboardChart> {
        val charts = dashboard.tabs
            .flatMap { it.content.filterIsInstance<DashboardChart>() }
            .filter {
                if (!isDashboardDesignAuthorized(this.userRoles, platformAuthorizationsProvider)) {
                    // Looks up the chart definition by its chart name to read its required role.
                    val chartRequiredRole = appAccess.getChart(it.chart).requiredRole
                    isAuthorized(chartRequiredRole, this.userRoles)
                }
                else true
            }
        return charts
    }

    private fun checkRights(requiredRole: String?) {
        // Access passes if either the required role or dashboard-design authorization holds. Only
        // when both fail is a ForbiddenException (HTTP 403) thrown, naming the role. A null
        // requiredRole is handed to isAuthorized unchanged.
        if (!isAuthorized(requiredRole, this.userRoles) &&
        !isDashboardDesignAuthorized(this.userRoles, platformAuthorizationsProvider)) {
            throw ForbiddenException("Role $requiredRole required!")
        }
    }
}
