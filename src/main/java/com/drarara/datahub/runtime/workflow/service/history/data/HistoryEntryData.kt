package com.drarara.datahub.runtime.workflow.service.history.data

import java.util.Date

/**
 * An entry of the history of a workflow instance: a step that ran, named and labelled, with its dates.
 */
abstract class HistoryEntryData {
    abstract val name: String
    abstract val label: String
    abstract val startDate: Date?
    abstract val endDate: Date?
}
