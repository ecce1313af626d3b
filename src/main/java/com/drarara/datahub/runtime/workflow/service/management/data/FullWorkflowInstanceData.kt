package com.drarara.datahub.runtime.workflow.service.management.data

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import java.util.Date

/**
 * A workflow instance with all its step instances; the steps of parallel branches are nested in
 * their branch instances.
 */
data class FullWorkflowInstanceData(
    val workflowInstanceData: WorkflowInstanceData,
    val stepInstancesData: List<StepInstanceData>
) {

    data class StepInstanceData(
        val stepInstanceId: StepInstanceId,
        val stepName: String,
        val stepLabel: String,
        val stepType: String,
        val sequenceCounter: Int,
        val startDate: Date? = null,
        val endDate: Date? = null,
        val killed: Boolean,
        val errorData: ErrorData? = null,
        val transitionName: String? = null,
        val transitionLabel: String? = null,
        val previousDataSet: Long,
        val currentDataSet: Long,
        val branchInstancesData: List<BranchInstanceData> = emptyList(),
        val userTaskData: UserTaskData? = null
    )

    data class BranchInstanceData(
        val branchName: String,
        val branchLabel: String,
        val endDate: Date? = null,
        val stepInstancesData: List<StepInstanceData>
    )

    data class ErrorData(
        val type: String,
        val message: String
    )

    /**
     * The user task a step instance runs: who may take it, who holds it, and when it started and ended.
     */
    data class UserTaskData(
        val candidates: List<String>,
        val assignee: String? = null,
        val startDate: Date? = null,
        val endDate: Date? = null
    )
}
