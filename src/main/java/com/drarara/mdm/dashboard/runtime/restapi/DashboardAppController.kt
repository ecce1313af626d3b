/*
 * Serves a dashboard app's metadata and navigation drawer as HAL JSON, and routes deeper paths to
 * query, dashboard, chart and SQL-analyzer sub-resources. Each GET resolves the app through the
 * DashboardAppContext bean parameter and the injected provider, then checks the caller's roles
 * before building a payload. The metadata response links to the drawer and to chained endpoints
 * inside the sub-resources, so clients can follow links rather than build URIs. The sub-resource
 * locators hand each request to an object obtained from an injected factory.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.commons.rest.jaxrs.pagination.PageInfo
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardAppInfo
import com.drarara.mdm.dashboard.runtime.restapi.core.AbstractDashboardRestResourceController
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context

@Path("/dashboard-app/{appName}")
class DashboardAppController(
    @Context private val dashboardAppProvider: DashboardAppProvider,
    @Context private val queryResourceFactory: QueryResourceFactory,
    @Context private val dashboardResourceFactory: DashboardResourceFactory,
    @Context private val chartResourceFactory: ChartResourceFactory,
    @Context private val sqlAnalyzerResourceFactory: SqlAnalyzerResourceFactory
) : AbstractDashboardRestResourceController() {

    @GET
    @Produces("application/hal+json")
    fun getAppMeta(@BeanParam context: DashboardAppContext): Representation {

        val dashboardAppAccess = context.getDashboardAppAccess(dashboardAppProvider)

        // The role check runs before any app data is copied into a response, so an unauthorized
        // caller gets a ForbiddenException (HTTP 403 under JAX-RS) instead of metadata.
        checkAuthorized(dashboardAppAccess.appInfo)

        val dashboardAppInfo = dashboardAppAccess.appInfo

        // Besides self and the drawer link, each chained link pairs the locator method, filled
        // with the current URI parameters, with a sub-resource method that gets no extra
        // parameters, so its own path variables are left unexpanded.
        return Representation(
            AppMetaPayload(
                dashboardAppInfo.name,
                dashboardAppInfo.title,
                dashboardAppInfo.titleColor,
                dashboardAppInfo.avatar,
                dashboardAppInfo.cover,
                dashboardAppInfo.favicon
            )
        )
            .addLinks(
                linkTo(Endpoint.of(javaClass, "getAppMeta"), context.toUriParams()).withSelfRel(),
                linkTo(Endpoint.of(javaClass, "getNavDrawerMeta"), context.toUriParams()).withRel(
                    NAV_DRAWER_URI
                ),
                linkTo(
                    EndpointChain.of(
                        Endpoint.of(javaClass, "getQueryResource"),
                        context.toUriParams(),
                        Endpoint.of(QueryResource::class.java, "getQueryData"),
                        emptyMap<String, Any>()
                    )
                ).withRel("query-data"),
                linkTo(
                    EndpointChain.of(
                        Endpoint.of(javaClass, "getQueryResource"),
                        context.toUriParams(),
                        Endpoint.of(QueryResource::class.java, "getQueryDistinctData"),
                        emptyMap<String, Any>()
                    )
                ).withRel("query-distinct-data"),
                linkTo(
                    EndpointChain.of(
                        Endpoint.of(javaClass, "getDashboardResource"),
                        context.toUriParams(),
                        Endpoint.of(DashboardResource::class.java, "getDashboardData"),
                        emptyMap<String, Any>()
                    )
                ).withRel("dashboard-data"),
                linkTo(
                    EndpointChain.of(
                        Endpoint.of(javaClass, "getChartResource"),
                        context.toUriParams(),
                        Endpoint.of(ChartResource::class.java, "getChartDataAndDescriptors"),
                        emptyMap<String, Any>()
                    )
                ).withRel("embedded-chart-data")
            )
    }

    /**
     * NAV_DRAWER_URI serves both as this method's relative path and as the link relation in
     * getAppMeta, so one constant keeps the two in step.
     */
    @GET
    @Path(NAV_DRAWER_URI)
    @Produces("application/hal+json")
    fun getNavDrawerMeta(@BeanParam context: DashboardAppContext): Representation {

        val dashboardAppAccess = context.getDashboardAppAccess(dashboardAppProvider)

        checkAuthorized(dashboardAppAccess.appInfo)

        val navigationDrawer = dashboardAppAccess.appInfo.navigationDrawer

        // An item survives only if its dashboard is among the app's dashboard names and that
        // dashboard authorizes the user's roles; a missing dashboard counts as unauthorized
        // through orElse(false). For example, a group with three items, one naming an absent
        // dashboard and one needing a role the user lacks, keeps one item. A group left with no
        // items is dropped entirely, while groups keep their configured order.
        val navDrawerMeta =
            NavDrawerMetaPayload(
                navigationDrawer.groups
                    .map { group ->
                        NavDrawerMetaPayload.Group(
                            group.label,
                            group.showDivider,
                            group.items.asSequence()
                                .filter { item -> dashboardAppAccess.app.dashboardNames.contains(item.dashboard) }
                                .filter { item ->
                                    dashboardAppAccess.app.getDashboard(item.dashboard)
                                        .map { dashboard -> dashboard.isAuthorized(userRoles) }
                                        .orElse(false)
                                }
                                .map { item ->
                                    val dashboard = dashboardAppAccess.getDashboard(item.dashboard)
                                    // Label falls back from the item to the dashboard; icon falls
                                    // back from the item to the dashboard and then to a fixed
                                    // default SVG. Null dashboard arguments become an empty list,
                                    // so clients always receive a list.
                                    NavDrawerMetaPayload.Group.Item(
                                        item.label ?: dashboard.label,
                                        item.dashboard,
                                        item.color,
                                        item.icon ?: dashboard.icon ?: "images://mdi/view-dashboard.svg",
                                        item.iconColor,
                                        item.dashboardArguments?.map {
                                            NavDrawerMetaPayload.Group.Item.DashboardArgument(
                                                it.parameter,
                                                it.value
                                            )
                                        } ?: listOf()
                                    )
                                }
                                .toList(),
                        )
                    }
                    .filter { group -> group.items.isNotEmpty() }
            )

        // The self URI is passed straight to the Representation constructor instead of as a
        // separate self link.
        return Representation(navDrawerMeta, linkTo(Endpoint.of(javaClass, "getNavDrawerMeta"), context.toUriParams()).toUri())
    }

    /**
     * Shared by both GET handlers; it throws instead of returning a flag, so callers continue only
     * when access is granted.
     */
    private fun checkAuthorized(appInfo: DashboardAppInfo) {
        // Reads the inherited userRoles property once, and the check below uses that value.
        val userRoles = userRoles
        if (!appInfo.isAuthorized(userRoles)) {
            // The message names the app's required role, so a 403 response tells the client which
            // role it is missing.
            throw ForbiddenException("Role ${appInfo.requiredRole} required!")
        }
    }


    /**
     * These methods are locators with no HTTP method annotation, so JAX-RS matches the remaining
     * path against the returned object's own methods.
     */
    @Path("query/{queryName}")
    fun getQueryResource() =
        queryResourceFactory.getQueryResource()

    @Path("dashboard/{dashboardName}")
    fun getDashboardResource() =
        dashboardResourceFactory.getDashboardResource()

    @Path("chart/{chartName}")
    fun getChartResource() =
        chartResourceFactory.getChartResource()

    /**
     * Unlike the other locators, this one reads a property on its factory rather than calling a
     * method.
     */
    @Path("sql-analyze")
    fun sqlAnalyzerResource() =
        sqlAnalyzerResourceFactory.sqlAnalyzerResource


    // Only declares the sub-resource bean parameters; always returns null
    @Path("not_used")
    fun workaroundPath(
        @BeanParam chartContext: ChartResourceContext,
        @BeanParam dashboardContext: DashboardResourceContext,
        @BeanParam drilldownContext: DrilldownResourceContext,
        @BeanParam queryContext: QueryResourceContext,
        @BeanParam slicerContext: SlicerResourceContext,
        @BeanParam pageInfo: PageInfo
    ): ChartResource? = null

    /**
     * Holds only the drawer path segment shared by the annotation and the link relation.
     */
    companion object {
        private const val NAV_DRAWER_URI = "navigation-drawer"
    }

    /**
     * Mutable fields copied one for one from DashboardAppInfo; name keeps its typed Name wrapper
     * rather than a plain string.
     */
    data class AppMetaPayload(
        var name: DashboardAppInfo.Name,
        var title: String?,
        var titleColor: String?,
        var avatar: String?,
        var cover: String?,
        var favicon: String?
    )

    /**
     * Mirrors the drawer configuration after filtering: groups hold items, and items hold
     * dashboard arguments.
     */
    data class NavDrawerMetaPayload(
        val groups: List<Group>
    ) {
        data class Group(
            val label: String,
            val showDivider: Boolean?,
            val items: List<Item>
        ) {
            /**
             * The label stays nullable because the dashboard's own label used as a fallback may
             * itself be null.
             */
            data class Item(
                val label: String?,
                val dashboard: Dashboard.Name,
                val color: String?,
                val icon: String?,
                val iconColor: String?,
                val dashboardArguments: List<DashboardArgument>
            ) {
                /**
                 * Value is typed Any, so whatever the configuration holds is handed to the
                 * serializer unchanged.
                 */
                data class DashboardArgument(
                    val parameter: String,
                    val value: Any
                )
            }
        }
    }

}
