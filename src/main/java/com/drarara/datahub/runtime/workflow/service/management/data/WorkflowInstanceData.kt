package com.drarara.datahub.runtime.workflow.service.management.data

import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import java.util.Date

/**
 * A workflow instance as listed, with the root step it currently stands on (null once it has ended).
 */
data class WorkflowInstanceData(
    val workflowInstanceId: WorkflowInstanceId,
    val workflowName: String,
    val workflowLabel: String,
    val status: WorkflowExtendedStatus,
    val initiatorName: String,
    val startDate: Date,
    val endDate: Date? = null,
    val description: String,
    val priority: String,
    val dueDate: Date? = null,
    val currentRootStepInfoData: CurrentRootStepInfoData? = null
) {

    data class CurrentRootStepInfoData(
        val stepName: String,
        val stepLabel: String,
        val stepType: String,
        val assignee: String? = null
    )
}
