/*
 * Adds the slicerName path parameter to the dashboard request context and to its link URI
 * parameters.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import jakarta.ws.rs.PathParam

class SlicerResourceContext : DashboardResourceContext() {
    @PathParam(SLICER_NAME_PARAM)
    lateinit var slicerName: String

    companion object {
        const val SLICER_NAME_PARAM = "slicerName"
    }

    override fun toUriParams(): Map<String, Any> {
        return super.toUriParams() + mapOf(SLICER_NAME_PARAM to slicerName)
    }
}
