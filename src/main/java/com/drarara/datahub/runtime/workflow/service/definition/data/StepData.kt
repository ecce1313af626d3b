package com.drarara.datahub.runtime.workflow.service.definition.data

import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType

/**
 * A step of a workflow definition. Start events carry their [startEventType] and no [type]; steps
 * inside a parallel branch carry the branch label.
 */
data class StepData(
    val name: String,
    val label: String,
    val type: StepType? = null,
    val startEventType: StartEventType? = null,
    val parentBranchLabel: String? = null,
    val customIconUrl: String? = null,
    val transitions: List<TransitionData> = emptyList()
) {

    data class TransitionData(
        val name: String,
        val label: String
    )
}
