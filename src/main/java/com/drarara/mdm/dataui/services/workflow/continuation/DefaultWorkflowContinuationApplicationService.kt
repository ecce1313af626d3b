/*
 * Translates the workflow engine's view of a step instance into a WorkflowContinuationState for
 * one user. Both public methods wrap a NextStepInstanceQueryService lookup in a lambda and pass it
 * to callNextStepInstanceService. That method classifies the result by its error flag and step
 * type, and maps the engine's completed, killed and no-next-step exceptions to states. User-task
 * steps need a second lookup through UserTaskQueryService to decide whether the user holds the
 * task, may claim it, or must wait. Both lookups read the locale from LocaleContextHolder at call
 * time.
 */
package com.drarara.mdm.dataui.services.workflow.continuation

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.WorkflowEngineException
import com.drarara.datahub.runtime.workflow.service.continuation.NextStepInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.continuation.NoNextStepException
import com.drarara.datahub.runtime.workflow.service.continuation.WorkflowCompletedException
import com.drarara.datahub.runtime.workflow.service.continuation.WorkflowKilledException
import com.drarara.datahub.runtime.workflow.service.continuation.data.StepInstanceData
import com.drarara.datahub.runtime.workflow.service.management.UserTaskNotFoundException
import com.drarara.datahub.runtime.workflow.service.management.UserTaskQueryService
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskData
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.infra.locale.LocaleContextHolder

internal class DefaultWorkflowContinuationApplicationService(
    private val userTaskQueryService: UserTaskQueryService,
    private val nextStepInstanceQueryService: NextStepInstanceQueryService
) : WorkflowContinuationApplicationService {

    /**
     * Starts from the first step instance of the given workflow instance.
     */
    override fun getInitialWorkflowContinuationStateOfWorkflowInstanceId(dataLocationName: DataLocationName, workflowInstanceId: WorkflowInstanceId, username: String): WorkflowContinuationState {
        return callNextStepInstanceService(dataLocationName, username) {
            nextStepInstanceQueryService.firstStepInstanceDataOfWorkflowInstanceId(dataLocationName.nameString(), workflowInstanceId, LocaleContextHolder.getLocale())
        }
    }

    override fun getNextWorkflowContinuationStateOfStepInstanceId(dataLocationName: DataLocationName, stepInstanceId: StepInstanceId, username: String): WorkflowContinuationState {
        return callNextStepInstanceService(dataLocationName, username) {
            // orElse(null) turns an empty result into null, which reaches the else branch below as
            // StillProcessing with a null id and label.
            nextStepInstanceQueryService.latestNotCompletedStepInstanceDataAfterStepInstanceId(dataLocationName.nameString(), stepInstanceId, LocaleContextHolder.getLocale()).orElse(null)
        }
    }

    /**
     * The error flag is tested before the step type, so a user task with an error yields
     * ExecutionError, not a task state. Null data matches only the else branch.
     */
    private fun callNextStepInstanceService(dataLocationName: DataLocationName, username: String, func: () -> StepInstanceData?): WorkflowContinuationState {
        return try {
            val stepInstanceData = func()
            when {
                (stepInstanceData?.hasError == true) -> WorkflowContinuationState.ExecutionError
                (stepInstanceData?.stepType == StepType.PARALLEL_BLOCK) -> WorkflowContinuationState.InProgress
                (stepInstanceData?.stepType == StepType.USER_TASK) -> userTaskContinuationState(stepInstanceData, dataLocationName, username)
                else -> WorkflowContinuationState.StillProcessing(stepInstanceData?.stepInstanceId?.id, stepInstanceData?.stepLabel)
            }
        } catch (e: WorkflowEngineException) {
            // A killed workflow is reported as ExecutionError, the same as a failing step. Any
            // other WorkflowEngineException subtype is rethrown to the caller.
            when (e) {
                is WorkflowCompletedException -> WorkflowContinuationState.Completed
                is WorkflowKilledException -> WorkflowContinuationState.ExecutionError
                is NoNextStepException -> WorkflowContinuationState.InProgress
                else -> throw e
            }
        }
    }

    private fun userTaskContinuationState(stepInstanceData: StepInstanceData, dataLocationName: DataLocationName, username: String): WorkflowContinuationState {
        val userTaskData: UserTaskData
        try {
            // The step instance id is used directly as the user task id.
            userTaskData = userTaskQueryService.userTaskDataOfId(stepInstanceData.stepInstanceId, dataLocationName.nameString(), LocaleContextHolder.getLocale())
        } catch (e: UserTaskNotFoundException) {
            // A user task not yet visible to the query service is reported as still processing,
            // with no id or label.
            return WorkflowContinuationState.StillProcessing()
        }

        return when {
            // Assignment is checked first: with assignee "bob", candidates [bob] and username
            // "bob", the result is AssignedUserTask, not AssignableUserTask.
            userTaskData.assignee == username -> WorkflowContinuationState.AssignedUserTask(stepInstanceData.stepInstanceId.id)
            // Only an unassigned task is claimable. A task assigned to someone else gives
            // InProgress even when the user is a candidate.
            userTaskData.assignee == null && userTaskData.candidates.contains(username) -> WorkflowContinuationState.AssignableUserTask(userTaskData.workflowInfoData.workflowName, userTaskData.stepName, stepInstanceData.stepInstanceId.id)
            else -> WorkflowContinuationState.InProgress
        }

    }
}
