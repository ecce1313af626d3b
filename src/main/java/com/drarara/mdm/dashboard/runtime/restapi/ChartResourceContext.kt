/*
 * Extends the dashboard app request context with a chart name, which is bound from a path
 * parameter. It also takes an optional dashboard name. Both are added to the URI parameters that
 * the parent builds.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.domain.firstclass.Chart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard
import jakarta.ws.rs.PathParam

open class ChartResourceContext : DashboardAppContext() {

    @PathParam(CHART_NAME_PARAM)
    lateinit var chartName: Chart.Name

    @PathParam("dashboardName")
    var dashboardName: Dashboard.Name? = null

    /**
     * Without a dashboard name, only the chart name is added. On a duplicate key, the entry from
     * this map wins over the parent's entry, because the right side of Map plus takes precedence.
     */
    override fun toUriParams(): Map<String, Any> {
        val maybeDashboardNameUriParams = dashboardName?.let {
            mapOf(
                "dashboardName" to it.value,
                CHART_NAME_PARAM to chartName.value
            )
        } ?: mapOf(
            CHART_NAME_PARAM to chartName.value
        )

        return super.toUriParams() + maybeDashboardNameUriParams
    }

    companion object {
        const val CHART_NAME_PARAM = "chartName"
    }
}
