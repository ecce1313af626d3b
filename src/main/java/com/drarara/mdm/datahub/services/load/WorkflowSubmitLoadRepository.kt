package com.drarara.mdm.datahub.services.load

import com.drarara.mdm.core.domain.LoadId
import java.math.BigInteger

/**
 * A repository for WorkflowSubmitLoad loads, allowing to create them.
 */
interface WorkflowSubmitLoadRepository {
    /**
     * @param dataLocationName Name of the [DataLocation][com.drarara.mdm.datahub.domain.DataLocation] tied to the Workflow Action which this load is created from.
     * @param workflowName Name of the [Workflow][com.drarara.mdm.datahub.domain.workflow.Workflow]
     * @param workflowInstanceId Instance identifier of this [WorkflowInstance][com.drarara.mdm.datahub.domain.workflow.WorkflowInstance]
     * @param submitAutomationName Name of the [WorkflowSubmitAutomation]
     * @param submitAutomationInstanceId Instance identifier of this [WorkflowSubmitAutomationInstance]
     * @param loadCreator Load Creator id
     * @return The identifier of the created [WorkflowSubmitLoad].
     */
    fun createWorkflowSubmitLoad(dataLocationName: String,
                                 workflowName: String,
                                 workflowInstanceId: BigInteger,
                                 submitAutomationName: String,
                                 submitAutomationInstanceId: BigInteger,
                                 loadCreator: String): LoadId
}
