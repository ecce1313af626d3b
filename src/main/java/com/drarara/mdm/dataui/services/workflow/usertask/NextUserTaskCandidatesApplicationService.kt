package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.datahub.runtime.workflow.service.WorkflowEngineException
import com.drarara.mdm.core.domain.DataLocationName

interface NextUserTaskCandidatesApplicationService {
    /**
     * Retrieves the next user task candidates for the provided user task ID.
     *
     * @param dataLocationName The name of the data location containing the user task.
     * @param userTaskId The ID of the user task.
     * @param transitionName The name of the transition from the user task.
     * @return A set of the next user task candidates.
     * @throws WorkflowEngineException If an error occurs in the workflow engine.
     */
    @Throws(WorkflowEngineException::class)
    fun nextUserTaskCandidatesOfUserTaskId(
            dataLocationName: DataLocationName,
            userTaskId: Long,
            transitionName: String
    ): Set<UserTaskCandidate>

    /**
     * Retrieves the next user task candidates for the given start event.
     *
     * @param dataLocationName The name of the data location.
     * @param workflowName The name of the workflow.
     * @param startEventName The name of the start event.
     * @return A set of the next user task candidates.
     */
    fun nextUserTaskCandidatesOfStartEvent(
            dataLocationName: DataLocationName,
            workflowName: String,
            startEventName: String
    ): Set<UserTaskCandidate>
}
