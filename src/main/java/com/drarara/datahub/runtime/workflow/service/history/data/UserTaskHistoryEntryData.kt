package com.drarara.datahub.runtime.workflow.service.history.data

import java.util.Date

/**
 * A user task: its candidates, who took it and when, and the transition it was completed with.
 */
data class UserTaskHistoryEntryData(
    override val name: String,
    override val label: String,
    override val startDate: Date?,
    override val endDate: Date?,
    val candidates: List<String>,
    val assignee: String? = null,
    val userTaskStartDate: Date? = null,
    val transitionName: String? = null,
    val transitionLabel: String? = null
) : HistoryEntryData()
