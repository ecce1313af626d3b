package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardChart

/**
 * The YAML of the charts placed on the dashboard, keyed by chart name.
 */
fun RestApiDashboardAppAccess.getCharts(dashboard: Dashboard): Map<String, String> =
    dashboard.dashboardCharts().associate { it.chart.value to getChartYaml(dashboard, it) }

/**
 * The YAML of the queries behind the charts placed on the dashboard, keyed by query name.
 */
fun RestApiDashboardAppAccess.getQueries(dashboard: Dashboard): Map<String, String> =
    dashboard.dashboardCharts().associate { dashboardChart ->
        val chart = getChart(dashboard, dashboardChart)
        chart.pivotQuery.query.value to getDashboardQueryYaml(dashboard, dashboardChart, chart)
    }

private fun Dashboard.dashboardCharts(): List<DashboardChart> =
    tabs.flatMap { it.content }.filterIsInstance<DashboardChart>()
