package com.drarara.datahub.runtime.workflow.domain.core.definition

/**
 * Kinds of steps of a workflow definition.
 */
enum class StepType {
    USER_TASK,
    PARALLEL_BLOCK,
    ROUTER,
    AUTOMATION
}
