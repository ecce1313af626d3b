/*
 * Builds a search filter for initiated workflows from a raw filter string. fromString reuses
 * CommonSearchFilter to parse the string into a map and fill the shared workflow fields. It then
 * copies the status, current step and assignee values from that map as whole sets, where the
 * completed-task filter keeps only one value per key.
 */
package com.drarara.mdm.dataui.restapi.workflow

import java.math.BigInteger

import kotlin.jvm.JvmStatic

class InitiatedWorkflowsSearchFilter(
    workflowInstanceId: BigInteger? = null,
    workflowName: String? = null,
    workflowDescription: String? = null,
    val workflowStatus: Set<String> = emptySet(),
    val workflowCurrentStep: Set<String> = emptySet(),
    val workflowCurrentStepAssignee: Set<String> = emptySet()
) : CommonSearchFilter(workflowInstanceId, workflowName, workflowDescription) {

    /**
     * trimMargin cuts each continuation line up to its '|', which gives three lines, with each set
     * printed in its default toString form.
     */
    override fun toString(): String {
        return """${this::class.java.simpleName}(workflowInstanceId=$workflowInstanceId, workflowDescriptionLike=$workflowDescription, 
            |workflowName=$workflowName, workflowStatus=$workflowStatus, workflowCurrentStepIn=$workflowCurrentStep, 
            |workflowCurrentStepAssigneeIn=$workflowCurrentStepAssignee)
        """.trimMargin()

    }

    companion object {
        @JvmStatic
        fun fromString(filterValue: String): InitiatedWorkflowsSearchFilter {
            val filters = CommonSearchFilter.parseFilterToMap(filterValue)
            val initialFilter = CommonSearchFilter.fromMap(filters)
            // Each of the three keys keeps every value it carries, and a missing key becomes an
            // empty set, so these properties are never null.
            return InitiatedWorkflowsSearchFilter(
                workflowInstanceId = initialFilter.workflowInstanceId,
                workflowDescription = initialFilter.workflowDescription,
                workflowName = initialFilter.workflowName,
                workflowStatus = filters["workflowStatus"]?.toSet() ?: emptySet<String>(),
                workflowCurrentStep = filters["workflowCurrentStep"]?.toSet() ?: emptySet<String>(),
                workflowCurrentStepAssignee = filters["workflowCurrentStepAssignee"]?.toSet() ?: emptySet<String>()
            )
        }

    }
}
