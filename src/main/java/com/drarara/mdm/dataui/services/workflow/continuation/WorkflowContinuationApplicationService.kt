package com.drarara.mdm.dataui.services.workflow.continuation

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.mdm.core.domain.DataLocationName

/**
 * Service to tell how to continue workflows for the outside world
 *
 */
interface WorkflowContinuationApplicationService {

    /**
     * Gets the state of the first step instance of a workflow instance
     */
    fun getInitialWorkflowContinuationStateOfWorkflowInstanceId(dataLocationName: DataLocationName, workflowInstanceId: WorkflowInstanceId, username: String): WorkflowContinuationState

    /**
     * Gets the state of the next step instance after a step instance
     */
    fun getNextWorkflowContinuationStateOfStepInstanceId(dataLocationName: DataLocationName, stepInstanceId: StepInstanceId, username: String): WorkflowContinuationState
}
