/*
 * Wraps a DashboardApp so REST handlers can look up charts, dashboards, queries, data sources,
 * query attributes and slicers by name and get either the object or a JAX-RS NotFoundException.
 * Each lookup gets an Optional from the app, a dashboard or a query and passes it to
 * orElseThrowNotFoundException. That call also receives a chain of type and name pairs that
 * describes how the caller reached the object, plus the names that do exist. In the longer
 * overloads, most arguments only lengthen that chain so the error can show a path such as
 * dashboard, chart element, chart and query.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.util.lang.StringWrapper
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Chart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardAppInfo
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardBaseSlicer
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardChart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardElement
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardParameter
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardSlicer
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery

import jakarta.ws.rs.NotFoundException

import java.util.Optional

/**
 * Holds no state other than app, and caches nothing; every method reads from app or from its
 * arguments on each call.
 */
class RestApiDashboardAppAccess(
    val app: DashboardApp
) {

    /**
     * Computed getter rather than a stored field: it reads app.appInfo again on every access.
     */
    val appInfo: DashboardAppInfo
        get() = app.appInfo

    /**
     * When the name is missing, the error lists app.chartNames as the known objects, so the caller
     * sees which chart names are valid.
     */
    fun getChart(chartName: Chart.Name): Chart =
        app.getChart(chartName).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Chart" to chartName,
            knownObjects = app.chartNames
        )

    /**
     * Same lookup and error as getChart, but returns the chart's YAML text from app.getChartYaml
     * instead of the parsed Chart.
     */
    fun getChartYaml(chartName: Chart.Name): String =
        app.getChartYaml(chartName).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Chart" to chartName,
            knownObjects = app.chartNames
        )

    fun getDashboard(dashboardName: Dashboard.Name): Dashboard =
        app.getDashboard(dashboardName).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Dashboard" to dashboardName,
            knownObjects = app.dashboardNames
        )

    /**
     * YAML counterpart of getDashboard, with the same error path and the same known names.
     */
    fun getDashboardYaml(dashboardName: Dashboard.Name): String =
        app.getDashboardYaml(dashboardName).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Dashboard" to dashboardName,
            knownObjects = app.dashboardNames
        )

    fun getDashboardQuery(queryName: DashboardQuery.Name): DashboardQuery =
        app.getQuery(queryName).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Query" to queryName,
            knownObjects = app.queryNames
        )

    /**
     * Resolves the query referenced by the chart's pivot query; the chart name in the path shows
     * which chart pointed at a missing query.
     */
    fun getDashboardQuery(chart: Chart): DashboardQuery =
        app.getQuery(chart.pivotQuery.query).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Chart" to chart.name,
            "Query" to chart.pivotQuery.query,
            knownObjects = app.queryNames
        )

    /**
     * Same resolution as the Chart overload, but the error path has no chart entry.
     */
    fun getDashboardQuery(pivotQuery: PivotQuery): DashboardQuery =
        app.getQuery(pivotQuery.query).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Query" to pivotQuery.query,
            knownObjects = app.queryNames
        )

    fun getDashboardQueryYaml(chart: Chart): String =
        app.getQueryYaml(chart.pivotQuery.query).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Chart" to chart.name,
            "Query" to chart.pivotQuery.query,
            knownObjects = app.queryNames
        )

    /**
     * Follows the query's dataSource reference; the query name in the path tells which query
     * pointed at the missing source.
     */
    fun getDataSource(dashboardQuery: DashboardQuery): DashboardDataSource =
        app.getDataSource(dashboardQuery.dataSource).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Query" to dashboardQuery.name,
            "DataSource" to dashboardQuery.dataSource,
            knownObjects = app.dataSourceNames
        )

    fun getDataSource(dataSourceName: DashboardDataSource.Name): DashboardDataSource =
        app.getDataSource(dataSourceName).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "DataSource" to dataSourceName,
            knownObjects = app.dataSourceNames
        )

    /**
     * Searches the query's own attributes, not the app, so the known names are the keys of
     * query.attributes.
     */
    fun getQueryAttribute(query: DashboardQuery, attribute: QueryAttribute.Name): QueryAttribute =
        query.getAttribute(attribute).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Query" to query.name,
            "QueryAttribute" to attribute,
            knownObjects = query.attributes.keys
        )

    /**
     * The chart takes no part in the lookup; it only adds a Chart entry to the error path.
     */
    fun getQueryAttribute(chart: Chart, query: DashboardQuery, attribute: QueryAttribute.Name): QueryAttribute =
        query.getAttribute(attribute).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Chart" to chart.name,
            "Query" to query.name,
            "QueryAttribute" to attribute,
            knownObjects = query.attributes.keys
        )

    /**
     * Flattens every tab's content in tab order and takes only the first element named
     * link.dashboardChartName. If that element is not a DashboardChart, it is mapped to empty and
     * raises NotFoundException. slicerName appears only in the message, and the known list keeps
     * elements whose type is CHART.
     */
    fun getDashboardChartElement(dashboard: Dashboard, slicerName:String, link: DashboardBaseSlicer.SlicerChartLink): DashboardChart =
        dashboard.tabs
            .flatMap { it.content }
            .find { it.name == link.dashboardChartName }.run { Optional.ofNullable(this) }
            .flatMap { dashboardElement ->
                when(dashboardElement) {
                    is DashboardChart -> Optional.of(dashboardElement)
                    else -> Optional.empty()
                }
            }
            .orElseThrowNotFoundException(
                "DashboardApp" to app.name,
                "Dashboard" to dashboard.name,
                "Slicer" to Wrap(slicerName),
                "DashboardChartElement" to Wrap(link.dashboardChartName),
                knownObjects = dashboard.tabs
                    .flatMap { it.content }
                    .filter { it.type == DashboardElement.Type.CHART }
                    .map { Wrap(it.name) }
                    .toSet()
            )

    // Slicers placed in tabs take precedence over global slicers
    fun getBaseSlicer(dashboard: Dashboard, slicerName: String): DashboardBaseSlicer =
        (dashboard.tabs
            .flatMap { it.content }
            .filterIsInstance<DashboardSlicer>()
            .find { it.name == slicerName } ?:
         dashboard.globalSlicers.find { it.name == slicerName }
        )
            .run { Optional.ofNullable(this) }
            .orElseThrowNotFoundException(
                "DashboardApp" to app.name,
                "Dashboard" to dashboard.name,
                "Slicer" to Wrap(slicerName),
                knownObjects = dashboard.tabs
                    .flatMap { it.content }
                    .filter { it.type == DashboardElement.Type.SLICER }
                    .map { Wrap(it.name) }
                    .toSet() +
                        dashboard.globalSlicers.map { Wrap(it.name) }
            )

    /**
     * Resolves the chart that a dashboard element refers to through dashboardChart.chart; the
     * dashboard and element names appear only in the error path.
     */
    fun getChart(dashboard: Dashboard, dashboardChart: DashboardChart): Chart =
        app.getChart(dashboardChart.chart).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Dashboard" to dashboard.name,
            "DashboardChartElement" to Wrap(dashboardChart.name),
            "Chart" to dashboardChart.chart,
            knownObjects = app.chartNames
        )

    /**
     * YAML counterpart of the preceding getChart, with the same lookup key and error path.
     */
    fun getChartYaml(dashboard: Dashboard, dashboardChart: DashboardChart): String =
        app.getChartYaml(dashboardChart.chart).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Dashboard" to dashboard.name,
            "DashboardChartElement" to Wrap(dashboardChart.name),
            "Chart" to dashboardChart.chart,
            knownObjects = app.chartNames
        )

    /**
     * Only chart.pivotQuery.query drives the lookup; the dashboard, the element and
     * dashboardChart.chart are included only to describe the path.
     */
    fun getDashboardQueryYaml(dashboard: Dashboard, dashboardChart: DashboardChart, chart: Chart): String =
        app.getQueryYaml(chart.pivotQuery.query).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Dashboard" to dashboard.name,
            "DashboardChartElement" to Wrap(dashboardChart.name),
            "Chart" to dashboardChart.chart,
            "Query" to chart.pivotQuery.query,
            knownObjects = app.queryNames
        )

    /**
     * Looks up the attribute named by the parameter link inside the given query; every other
     * argument serves only to spell out the path in the error.
     */
    fun getQueryAttribute(dashboard: Dashboard, parameter: DashboardParameter, link: DashboardParameter.ParameterChartLink, dashboardChart: DashboardChart, chart: Chart, query: DashboardQuery): QueryAttribute =
        query.getAttribute(link.queryAttribute).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Dashboard" to dashboard.name,
            "DashboardParameter" to parameter.name,
            "DashboardChart" to Wrap(dashboardChart.name),
            "Chart" to chart.name,
            "DashboardQuery" to query.name,
            "QueryAttribute" to link.queryAttribute,
            knownObjects = query.attributes.keys
        )

    /**
     * Slicer counterpart of the parameter overload: the lookup is the same, and slicer.name is
     * wrapped because it is a plain string.
     */
    fun getQueryAttribute(dashboard: Dashboard, slicer: DashboardBaseSlicer, link: DashboardBaseSlicer.SlicerChartLink, dashboardChart: DashboardChart, chart: Chart, query: DashboardQuery): QueryAttribute =
        query.getAttribute(link.queryAttribute).orElseThrowNotFoundException(
            "DashboardApp" to app.name,
            "Dashboard" to dashboard.name,
            "DashboardSlicer" to Wrap(slicer.name),
            "DashboardChart" to Wrap(dashboardChart.name),
            "Chart" to chart.name,
            "DashboardQuery" to query.name,
            "QueryAttribute" to link.queryAttribute,
            knownObjects = query.attributes.keys
        )

    /**
     * Returns the value when present and otherwise throws NotFoundException. The pairs are
     * rendered in the order given, so callers list them from the app outward to the missing
     * object. knownObjects defaults to null, which drops the known-objects part.
     */
    private fun <T> Optional<T>.orElseThrowNotFoundException(vararg pathDescription: Pair<String, StringWrapper>, knownObjects: Set<StringWrapper>? = null): T =
        orElseThrow {
            // Example: the pairs DashboardApp:sales and Chart:revenue with known names a and b
            // produce Object: 'DashboardApp:sales -> Chart:revenue' not found. Known objects:
            // [a,b]. An empty set gives [], and the listing order follows the set's iteration
            // order.
            val message = "Object: '${
                pathDescription.map { (typeName, name) -> "$typeName:${name.value}" }.joinToString(" -> ")
            }' not found. ${
                knownObjects?.let { "Known objects: [${it.map { it.value }.joinToString(",")}]" } ?: ""
            }"
            // The message is formatted only when the Optional is empty, but each caller's
            // knownObjects set is still computed before the call, because Kotlin evaluates
            // arguments eagerly.
            NotFoundException(message)
        }
}
