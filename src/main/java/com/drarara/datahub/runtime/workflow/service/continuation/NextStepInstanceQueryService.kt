package com.drarara.datahub.runtime.workflow.service.continuation

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.continuation.data.StepInstanceData
import java.util.Locale
import java.util.Optional

/**
 * Finds the step instance a workflow instance continues with. Throws [WorkflowCompletedException],
 * [WorkflowKilledException] or [NoNextStepException] when there is none to open.
 */
interface NextStepInstanceQueryService {

    fun firstStepInstanceDataOfWorkflowInstanceId(dataLocationName: String, workflowInstanceId: WorkflowInstanceId, locale: Locale): StepInstanceData

    fun latestNotCompletedStepInstanceDataAfterStepInstanceId(dataLocationName: String, stepInstanceId: StepInstanceId, locale: Locale): Optional<StepInstanceData>
}
