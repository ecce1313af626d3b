/*
 * Describes a task transition by its type, the assignee candidates, and a list of transition
 * definitions, each with its own candidates and an optional role.
 */
package com.drarara.mdm.dataui.services.legacyworkflow.data

import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition
import com.drarara.mdm.platform.roles.PlatformRole

/**
 * The candidates and the transition list default to empty, so the type alone is enough to build a
 * value.
 */
data class LegacyWorkflowTaskTransitionData(val transitionType: TransitionType, val assigneeCandidates: Set<String> = emptySet(), val legacyWorkflowTransitionsData: List<LegacyWorkflowTransitionData> = emptyList()) {

    data class LegacyWorkflowTransitionData(val legacyWorkflowTransitionDefinition: LegacyWorkflowTransitionDefinition, val assigneeCandidates: Set<String>, val taskAssigneeRole: PlatformRole? = null)

    enum class TransitionType {
        ASSIGN, REASSIGN, RELEASE, FINISH
    }
}
