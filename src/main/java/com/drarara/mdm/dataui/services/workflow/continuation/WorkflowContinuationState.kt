package com.drarara.mdm.dataui.services.workflow.continuation

import java.math.BigInteger

/**
 * How to continue a workflow
 */
sealed class WorkflowContinuationState {

    /**
     * The workflow has been launched and is currently executing
     * (but there is no information about it yet)
     */
    object InProgress : WorkflowContinuationState()

    /**
     * The workflow has been launched for some [StepInstanceId] info
     */
    data class StillProcessing(val stepInstanceId: BigInteger? = null, val stepLabel: String? = null) : WorkflowContinuationState()

    /**
     * The workflow stopped on a [UserTask] [userTaskId] for a given [UserTaskData.candidates]
     */
    data class AssignableUserTask(val workflowName: String, val userTaskName: String, val userTaskId: BigInteger) : WorkflowContinuationState()

    /**
     * The workflow stopped on a [UserTask] [userTaskId] for a given [UserTaskData.assignee]
     */
    data class AssignedUserTask(val userTaskId: BigInteger) : WorkflowContinuationState()

    /**
     * The workflow has completed successfully
     */
    object Completed : WorkflowContinuationState()

    /**
     * The workflow has completed with an error
     */
    object ExecutionError : WorkflowContinuationState()
}
