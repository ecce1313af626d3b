/*
 * History entry for a parallel block step as a whole, without the entries of its branches.
 */
package com.drarara.datahub.runtime.workflow.service.history.data

import java.util.Date

data class ParallelBlockHistoryEntryData(
    override val name: String,
    override val label: String,
    override val startDate: Date?,
    override val endDate: Date?
) : HistoryEntryData()
