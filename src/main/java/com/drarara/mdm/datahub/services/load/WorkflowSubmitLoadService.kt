package com.drarara.mdm.datahub.services.load

import com.drarara.mdm.core.domain.BatchId
import com.drarara.mdm.core.domain.IntegrationJobName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.LoadStatus
import java.math.BigInteger

/**
 * Creates, submits and reports the status of loads of type WORKFLOW_SUBMIT. A submitted load
 * yields a BatchId, and its status is read from the load information kept for that load id.
 */
interface WorkflowSubmitLoadService {
    /**
     * Create a [WorkflowSubmitLoad].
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

    /**
     * Submit the given [WorkflowSubmitLoad].
     *
     * @return The identifier of the submitted [IntegrationLoad]
     */
    @Throws(SubmitFailedException::class)
    fun submitLoad(loadId: LoadId, integrationJobName: IntegrationJobName, loadSubmitter: String): BatchId

    /**
     * Return the status of the given [WorkflowSubmitLoad].
     */
    fun integrationLoadStatusOfLoadId(loadId: LoadId): LoadStatus
}
