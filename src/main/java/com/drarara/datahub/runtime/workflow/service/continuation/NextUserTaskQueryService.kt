package com.drarara.datahub.runtime.workflow.service.continuation

import java.math.BigInteger

/**
 * Tells who may take the user task a workflow reaches next, after a user task transition or a
 * start event: the user names of its candidates.
 */
interface NextUserTaskQueryService {

    fun nextUserTaskCandidatesOfUserTaskId(dataLocationName: String, userTaskId: BigInteger, transitionName: String): Set<String>

    fun nextUserTaskCandidatesOfStartEvent(dataLocationName: String, workflowName: String, startEventName: String): Set<String>
}
