/*
 * Carries the workflow admin query parameters that JAX-RS binds and turns them back into a map
 * keyed by the same parameter names.
 */
package com.drarara.mdm.dataui.restapi.workflow

import jakarta.ws.rs.QueryParam

import java.math.BigInteger

class WorkflowAdminFilteringInfo {

    @QueryParam(WORKFLOW_INSTANCE_ID)
    var workflowInstanceId: BigInteger? = null

    @QueryParam(STATUS)
    var status: Set<String> = setOf()

    /**
     * A missing instance id stays in the map with a null value.
     */
    fun toUriParams() : Map<String, Any?> {
        return mapOf(
            WORKFLOW_INSTANCE_ID to workflowInstanceId,
            STATUS to status
        )
    }

    companion object {
        private const val WORKFLOW_INSTANCE_ID = "workflowInstanceId"
        private const val STATUS = "status"
    }
}
