/*
 * Makes history entries polymorphic in JSON: each entry carries a type property whose value names
 * its concrete entry class, so a list of mixed entries can be written and read back as the right
 * subclasses. The mixin is attached to the base entry class, so the subclasses inherit the type
 * handling.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.drarara.datahub.runtime.workflow.service.history.data.AutomationHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.HistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.ParallelBlockHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.ParallelBranchHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.RouterHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.UserTaskHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.WorkflowStartHistoryEntryData

/**
 * Type names are logical names from the companion constants, not class names; for example a
 * RouterHistoryEntryData is written with "type": "ROUTER", and reading that value yields a
 * RouterHistoryEntryData.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes(
        JsonSubTypes.Type(value = WorkflowStartHistoryEntryData::class, name = HistoryEntryDataMixin.WORKFLOW_START),
        JsonSubTypes.Type(value = UserTaskHistoryEntryData::class, name = HistoryEntryDataMixin.USER_TASK),
        JsonSubTypes.Type(value = ParallelBlockHistoryEntryData::class, name = HistoryEntryDataMixin.PARALLEL_BLOCK),
        JsonSubTypes.Type(value = ParallelBranchHistoryEntryData::class, name = HistoryEntryDataMixin.PARALLEL_BRANCH),
        JsonSubTypes.Type(value = RouterHistoryEntryData::class, name = HistoryEntryDataMixin.ROUTER),
        JsonSubTypes.Type(value = AutomationHistoryEntryData::class, name = HistoryEntryDataMixin.AUTOMATION)
)
abstract class HistoryEntryDataMixin : HistoryEntryData() {

    /**
     * The names are const so the annotation above can use them, and changing one changes the JSON
     * that clients see.
     */
    companion object {
        const val WORKFLOW_START = "WORKFLOW_START"
        const val USER_TASK = "USER_TASK"
        const val PARALLEL_BLOCK = "PARALLEL_BLOCK"
        const val PARALLEL_BRANCH = "PARALLEL_BRANCH"
        const val ROUTER = "ROUTER"
        const val AUTOMATION = "AUTOMATION"
    }
}
