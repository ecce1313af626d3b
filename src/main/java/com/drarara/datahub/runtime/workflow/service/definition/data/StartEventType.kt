package com.drarara.datahub.runtime.workflow.service.definition.data

/**
 * How a start event starts a workflow.
 */
enum class StartEventType {
    FROM_NOTHING,
    FROM_SELECTION,
    FROM_PARENT,
    ON_BATCH_COMPLETION
}
