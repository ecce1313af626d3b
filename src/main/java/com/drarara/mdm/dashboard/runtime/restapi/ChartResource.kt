/*
 * Serves chart data for dashboards over REST, along with pivot-table preferences and drilldown
 * access for a chart. Each data endpoint follows the same path. It resolves the dashboard app from
 * the request context, checks roles or the design privilege, and prunes the pivot query through
 * the chart type. It then turns raw filters into typed query filters using the query source, runs
 * the query through the subtotal provider, and wraps the rows together with a user profile in a
 * HAL representation. The response links chain through getChartDrilldown into DrilldownResource
 * and QueryResource, so any renamed endpoint method must also be renamed in those Endpoint.of
 * strings.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.annotations.POST_FOR_GET
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault
import com.drarara.mdm.dashboard.runtime.data.DashboardInvalidSqlParameterException
import com.drarara.mdm.dashboard.runtime.data.chart.ChartDataWithSubTotalsProvider
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.isAuthorized
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.isDashboardDesignAuthorized
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilterRawData
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferences
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferencesContext
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferencesRepository
import com.drarara.mdm.dashboard.runtime.restapi.core.AbstractDashboardRestResourceController
import com.drarara.mdm.dashboard.runtime.restapi.userprofile.DashboardProfileData
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.platform.roles.PlatformPriv
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import com.drarara.mdm.platform.userprofile.UserProfileRepository

import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.HttpHeaders

@ParametersAndReturnValuesAreNonnullByDefault
class ChartResource
/**
 * The collaborators are injected and held without further state, so the resource keeps nothing
 * between requests. When allowAllFilters is true, the filter whitelist in
 * getChartDataAndDescriptors is bypassed entirely.
 */
constructor(
        private val userProfileRepository: UserProfileRepository,
        private val platformAuthorizationsProvider: PlatformAuthorizationsProvider,
        private val dashboardAppProvider: DashboardAppProvider,
        private val chartDataWithSubTotalsProvider: ChartDataWithSubTotalsProvider,
        private val pivotTablePreferencesRepository: PivotTablePreferencesRepository,
        private val drilldownResourceFactory: DrilldownResourceFactory,
        /**
         * all dashboard filters are accepted by this resource when this parameter is set to true
         */
        private val allowAllFilters: Boolean = false
) : AbstractDashboardRestResourceController() {

    companion object {
        /**
         * Constant used as the dashboard name placeholder value in the Preferences context.
         * When a chart is embedded as an iframe, the dashboardName parameter is not present in the call
         * so we need to replace it with some constant value to avoid collisions resulting in mixing persist values
         * between dashboards.
         * The value to put here is arbitrary.
         */
        private const val EMBEDDED_CHART_DASHBOARD_NAME_PLACEHOLDER = "@@Drarara_Dashboard_Placeholder@@"
    }

    /**
     * GET endpoint that creates a Chart (using the input filters) and
     * returns the plain data as well as the dashboard application descriptors
     */
    @POST_FOR_GET
    @Path("data")
    @Produces("application/hal+json")
    fun getChartDataAndDescriptors(
        @Context headers: HttpHeaders,
        @BeanParam context: ChartResourceContext,
        filters: List<QueryFilterRawData>
    ): Representation {
        //Check role required
        val appAccess = context.getDashboardAppAccess(dashboardAppProvider)
        // The chart is looked up first because the authorization check below needs its
        // requiredRole.
        val chart = appAccess.getChart(context.chartName)
        // check if user has required role for chart OR can administer the app (dashboard.design perm)
        if (!isAuthorized(chart.requiredRole, getUserRoles())) {
            // The design privilege is consulted only when the chart role check fails, so a
            // designer can read charts restricted to roles they do not hold.
            if (!isDashboardDesignAuthorized(getUserRoles(), platformAuthorizationsProvider)) {
                throw ForbiddenException("Role ${chart.requiredRole} is required!")
            }
        }

        // The pruned pivot query is used for the filter whitelist, the data query and nothing
        // else. The descriptors below still use chart.pivotQuery for the query name.
        val pivotQuery = chart.chartType.filterUnusedPivotQueryDimensions(chart.pivotQuery)

        // Filter wanted filters
        val filterableAttributes = pivotQuery.filterableAttributes
        // The query source comes from the chart definition, and the data source is then derived
        // from that query, so both must be resolved before querying.
        val querySource = appAccess.getDashboardQuery(chart)
        val dataSource = appAccess.getDataSource(querySource)
        // Client filters on attributes outside the whitelist are dropped silently rather than
        // rejected. For example, with filterable attributes {country, year} and client filters on
        // country and price, only the country filter survives. An empty request list leaves only
        // the chart's own filters.
        val filtersUsingAllQueryFilters = filters.filter { allowAllFilters || it.attribute in filterableAttributes }
        // The chart's persisted filters are appended after the whitelist step, so they always
        // apply. If a client filter names the same attribute, both are kept.
        val queryFilters = (filtersUsingAllQueryFilters + chart.filters)

        // Enhance filters with data type from query source
                .map {
                    // Each filter takes its data type from the matching query attribute, resolved
                    // with both the chart and the query source. That lookup happens once per
                    // filter, for client filters and persisted filters alike.
                    it.toQueryFilter(
                        dashboardDataType = appAccess.getQueryAttribute(
                                chart = chart,
                                query = querySource,
                                attribute = it.attribute
                        ).dataType
                )
            }

        // The profile is built from the current security context and the request headers before
        // the query runs.
        val profile = buildProfile(headers)
        // Only DashboardInvalidSqlParameterException is translated, and it becomes an HTTP 400
        // carrying the same message. Any other failure from the provider propagates unchanged.
        val chartDataWithSubtotals = try {
            chartDataWithSubTotalsProvider.queryChartDataWithSubTotals(
                dataSource = dataSource,
                dashboardQuery = querySource,
                chartType = chart.chartType,
                pivotQuery = pivotQuery,
                filters = queryFilters
            )
        } catch (e: DashboardInvalidSqlParameterException) {
            throw BadRequestException(e.message)
        }

        // The drilldown-data link puts offset 0 on the query-data step, so the drilldown
        // starts at the first row. The count and prefs links carry no offset.
        return Representation(
            GetChartDataAndDescriptorsResult(
                profile = profile,
                descriptors = mapOf(
                    "appInfo" to mapOf("appInfo" to appAccess.app.appInfoYaml),
                    "charts" to mapOf(context.chartName.value to appAccess.getChartYaml(context.chartName)),
                    "queries" to mapOf(chart.pivotQuery.query.value to appAccess.getDashboardQueryYaml(chart))
                ),
                data = chartDataWithSubtotals.data,
                subTotals = chartDataWithSubtotals.subTotals
            )
        ).addLinks(
                linkTo(
                    Endpoint.of(javaClass, "getChartDataAndDescriptors"),
                    context.toUriParams()
                ).withSelfRel(),

                linkTo(
                    EndpointChain.of(
                        Endpoint.of(javaClass, "getChartDrilldown"),
                        context.toUriParams(),
                        Endpoint.of(DrilldownResource::class.java, "getQueryResource"),
                        mapOf("queryName" to querySource.name.value),
                        Endpoint.of(QueryResource::class.java, "getQueryData"),
                        mapOf("offset" to 0)
                    )
                ).withRel("drilldown-data"),

                linkTo(
                    EndpointChain.of(
                        Endpoint.of(javaClass, "getChartDrilldown"),
                        context.toUriParams(),
                        Endpoint.of(DrilldownResource::class.java, "getQueryResource"),
                        mapOf("queryName" to querySource.name.value),
                        Endpoint.of(QueryResource::class.java, "getQueryRowCount"),
                        emptyMap<String, Any>()
                    )
                ).withRel("drilldown-count"),

                linkTo(
                    EndpointChain.of(
                        Endpoint.of(javaClass, "getChartDrilldown"),
                        context.toUriParams(),
                        Endpoint.of(DrilldownResource::class.java, "getDrilldownPrefs"),
                        emptyMap<String, Any>()
                    )
                ).withRel("drilldown-prefs"),

                linkTo(
                    Endpoint.of(javaClass, "getPivotTablePreferences"),
                    context.toUriParams()
                ).withRel("pivot-table-prefs")
            )
    }

    // The descriptors map always carries three keys, appInfo, charts and queries, and each holds a
    // single name-to-YAML entry. subTotals is null whenever the provider returns no subtotals.
    data class GetChartDataAndDescriptorsResult(
            val profile: DashboardProfileData,
            val descriptors: Map<String, Map<String, String>>, // type -> (name -> YAML descriptor)
            val data: List<List<Any?>>,
            val subTotals: List<List<Any?>>?
    )

    // The username comes from SecurityContextHolder, while the roles come from the base
    // controller.
    private fun buildProfile(headers: HttpHeaders): DashboardProfileData {
        val username = SecurityContextHolder.getUserName()
        return DashboardProfileData.fromUsername(username, getUserRoles(), userProfileRepository, headers)
    }


    // The payload lets the editor preview a chart that is not yet persisted, by sending the pivot
    // query and chart type directly.
    data class GetChartDataPostPayload(
            val pivotQuery: PivotQuery,
            val chartType: ChartType,
            val filters: List<QueryFilterRawData> // The raw filters
    )

    // This result type matches GetChartDataAndDescriptorsResult but has no descriptors, because
    // the preview has no persisted chart to describe.
    data class GetChartDataResult(
            val profile: DashboardProfileData,
            val data: List<List<Any?>>,
            val subTotals: List<List<Any?>>?
    )

    /**
     * POST endpoint, just like its getChartDataAndDescriptors sibling but for dashboard editor:
     * - accepts chart &amp; pivot query definition in the payload instead of using a persisted chart definition
     * - can serve data with a non Restricted chart because this resource requires the dashboard UI refresh the preview using the design privilege
     */
    @POST
    @Path("data-preview")
    @Consumes("application/json")
    @Produces("application/hal+json")
    fun getChartDataForPreview(
        @Context headers: HttpHeaders,
        payload: GetChartDataPostPayload,
        @BeanParam context: ChartResourceContext
    ): Representation {
        /**
         * App access is resolved before the privilege check, so an unknown application fails there
         * before authorization is evaluated.
         */
        val appAccess = context.getDashboardAppAccess(dashboardAppProvider)
        val userRoles = getUserRoles()
        /**
         * Only the design privilege is accepted here, with no fallback to a chart role, because
         * the payload chart has no requiredRole.
         */
        if (!isDashboardDesignAuthorized(userRoles, platformAuthorizationsProvider)) {
            throw ForbiddenException("Privilege ${PlatformPriv.DASHBOARD_MANAGEMENT} is required!")
        }

        /**
         * The payload pivot query is pruned for the payload chart type in the same way as on the
         * persisted-chart path.
         */
        val pivotQuery = payload.pivotQuery.let { pivotQuery ->
            payload.chartType.filterUnusedPivotQueryDimensions(pivotQuery = pivotQuery)
        }

        /**
         * The query source is resolved from the pivot query itself rather than from a chart,
         * because no persisted chart exists here.
         */
        val querySource = appAccess.getDashboardQuery(pivotQuery)
        val dataSource = appAccess.getDataSource(querySource)
        /**
         * Every payload filter is used, with no whitelist, and no chart filters are added.
         */
        val queryFilters = payload.filters

                // enrich with data type
                .map {
            // The attribute lookup uses the query source alone, without a chart argument.
            it.toQueryFilter(
                dashboardDataType = appAccess.getQueryAttribute(
                        query = querySource,
                        attribute = it.attribute
                ).dataType
            )
        }


        val chartDataWithSubtotals = chartDataWithSubTotalsProvider.queryChartDataWithSubTotals(
                dataSource = dataSource,
                dashboardQuery = querySource,
                chartType = payload.chartType,
                pivotQuery = pivotQuery,
                filters = queryFilters
        )

        /**
         * The username is read again here rather than through buildProfile, but it yields the same
         * kind of profile.
         */
        val username = SecurityContextHolder.getUserName()

        /**
         * The link set mirrors the data endpoint, except that the data drilldown is published
         * under the relation name dashboard-data. Clients must look it up under that name for
         * previews.
         */
        return Representation(
                GetChartDataResult(
                        profile = DashboardProfileData.fromUsername(username, getUserRoles(), userProfileRepository, headers),
                        data = chartDataWithSubtotals.data,
                        subTotals = chartDataWithSubtotals.subTotals
                )
        ).addLinks(
                        linkTo(
                                Endpoint.of(javaClass, "getChartDataForPreview"),
                                context.toUriParams()
                        ).withSelfRel(),
                        linkTo(
                                EndpointChain.of(
                                        Endpoint.of(javaClass, "getChartDrilldown"),
                                        context.toUriParams(),
                                        Endpoint.of(DrilldownResource::class.java, "getQueryResource"),
                                        mapOf("queryName" to querySource.name.value),
                                        Endpoint.of(QueryResource::class.java, "getQueryData"),
                                        mapOf("offset" to 0)
                                )
                        ).withRel("dashboard-data"),

                        linkTo(
                            EndpointChain.of(
                                Endpoint.of(javaClass, "getChartDrilldown"),
                                context.toUriParams(),
                                Endpoint.of(DrilldownResource::class.java, "getQueryResource"),
                                mapOf("queryName" to querySource.name.value),
                                Endpoint.of(QueryResource::class.java, "getQueryRowCount"),
                                emptyMap<String, Any>()
                            )
                        ).withRel("drilldown-count"),

                        linkTo(
                                EndpointChain.of(
                                        Endpoint.of(javaClass, "getChartDrilldown"),
                                        context.toUriParams(),
                                        Endpoint.of(DrilldownResource::class.java, "getDrilldownPrefs"),
                                        emptyMap<String, Any>()
                                )
                        ).withRel("drilldown-prefs"),

                        linkTo(
                                Endpoint.of(javaClass, "getPivotTablePreferences"),
                                context.toUriParams()
                        ).withRel("pivot-table-prefs")
        )
    }


    // Preferences are loaded for the key built by dbContext, so each user sees their own settings
    // for each app, dashboard and chart.
    @GET
    @Path("pivot-table-prefs")
    @Produces("application/hal+json")
    fun getPivotTablePreferences(
            @BeanParam context: ChartResourceContext
    ): Representation {
        // The self link reuses the same context parameters, so following it reads the same
        // preference key again.
        return Representation(pivotTablePreferencesRepository.getPreferences(dbContext(context)))
            .addLinks(linkTo(
                Endpoint.of(javaClass, "getPivotTablePreferences"),
                context.toUriParams()
            ).withSelfRel())
    }

    // The save uses the same dbContext key as the GET endpoint, so a later GET with identical
    // context parameters returns what was stored here.
    @POST
    @Path("pivot-table-prefs")
    @Consumes("application/json")
    fun savePivotTablePreferences(
            @BeanParam context: ChartResourceContext,
            pivotTablePreferences: PivotTablePreferences
    ) {
        pivotTablePreferencesRepository.setPreferences(dbContext(context), pivotTablePreferences)
    }

    // userName comes from the base controller. When dashboardName is absent, as for an embedded
    // chart, the placeholder is used instead. All embedded views of one app and chart then share a
    // single preference slot per user.
    private fun dbContext(context: ChartResourceContext) =
        PivotTablePreferencesContext(
            user = userName,
            appName = context.applicationName.value,
            dashboardName = context.dashboardName?.value ?: EMBEDDED_CHART_DASHBOARD_NAME_PLACEHOLDER,
            chartName = context.chartName.value
        )

    // This method has no HTTP method annotation, so JAX-RS treats it as a sub-resource locator.
    // The drilldown links emitted by both data endpoints pass through it before reaching
    // DrilldownResource.
    @Path("drilldown")
    fun getChartDrilldown(@BeanParam context: ChartResourceContext): DrilldownResource {
        val appAccess = context.getDashboardAppAccess(dashboardAppProvider)
        val chart = appAccess.getChart(context.chartName)
        // check if user has required role for chart OR can administer the app (dashboard.design perm)
        if (!isAuthorized(chart.requiredRole, getUserRoles())) {
            if (!isDashboardDesignAuthorized(getUserRoles(), platformAuthorizationsProvider)) {
                throw ForbiddenException("Role ${chart.requiredRole} is required!")
            }
        }
        // The factory is called without the context or the chart, so the returned resource gets
        // its query through the queryName path parameter carried in the chained links.
        return drilldownResourceFactory.getDrilldownResource()
    }
}
