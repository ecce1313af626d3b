package com.drarara.datahub.runtime.workflow.service.continuation.data

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType

/**
 * The step instance a workflow continues with.
 */
data class StepInstanceData(
    val stepInstanceId: StepInstanceId,
    val stepType: StepType,
    val stepLabel: String?,
    val hasError: Boolean
)
