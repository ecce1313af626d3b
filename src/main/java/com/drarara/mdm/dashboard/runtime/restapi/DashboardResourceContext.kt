/*
 * Binds a dashboard's path parameter on top of the application context and adds the dashboard name
 * to the URI parameters that links are built from.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard

import jakarta.ws.rs.PathParam

open class DashboardResourceContext: DashboardAppContext() {

    @PathParam(DASHBOARD_NAME_PARAM)
    lateinit var dashboardName: Dashboard.Name

    override fun toUriParams(): Map<String, Any> {
        return super.toUriParams() + mapOf(DASHBOARD_NAME_PARAM to dashboardName.value)
    }

    companion object {
        const val DASHBOARD_NAME_PARAM = "dashboardName"
        const val DASHBOARD_PARAMETERS_PARAM = "parameter"
    }
}
