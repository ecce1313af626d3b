package com.drarara.datahub.runtime.workflow.service.management.data

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import java.util.Date

/**
 * A user task (identified by its step instance), the workflow instance it belongs to, and the
 * component its assignee works in.
 */
data class UserTaskData(
    val stepInstanceId: StepInstanceId,
    val stepName: String,
    val stepLabel: String,
    val workflowInfoData: WorkflowInfoData,
    val interactionComponentRefData: InteractionComponentRefData? = null,
    val assignee: String? = null,
    val candidates: Set<String>,
    val createDate: Date,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val selectedTransitionName: String? = null,
    val selectedTransitionLabel: String? = null,
    val status: UserTaskStatus,
    val branchInfoData: BranchInfoData? = null
) {

    /** The branch of a parallel block that the task runs in. */
    data class BranchInfoData(
        val branchName: String,
        val branchLabel: String?
    )

    data class WorkflowInfoData(
        val workflowInstanceId: WorkflowInstanceId,
        val workflowName: String,
        val workflowLabel: String,
        val description: String,
        val status: WorkflowExtendedStatus,
        val priority: String
    )

    data class InteractionComponentRefData(
        val componentType: String,
        val componentId: String
    )
}
