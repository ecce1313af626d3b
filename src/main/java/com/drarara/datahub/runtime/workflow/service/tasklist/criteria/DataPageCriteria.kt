package com.drarara.datahub.runtime.workflow.service.tasklist.criteria

/**
 * The page of user tasks to read: its sort order, first row (offset) and size (limit).
 */
data class DataPageCriteria(
    val sortCriteria: List<SortCriterion>,
    val offset: Long,
    val limit: Int
) {

    /** The user task properties a task list can be sorted on. */
    enum class SortableProperty {
        WORKFLOW_INSTANCE_ID,
        WORKFLOW_DESCRIPTION,
        WORKFLOW_START_DATE,
        WORKFLOW_DUE_DATE,
        WORKFLOW_PRIORITY,
        TASK_CREATION_DATE,
        TASK_START_DATE
    }

    /** One sort key: a user task property, or a SemQL expression on the task's record data. */
    sealed class SortCriterion {
        abstract val isAscending: Boolean

        data class UserTaskSortCriterion(val property: SortableProperty, override val isAscending: Boolean) : SortCriterion()

        data class SemqlSortCriterion(val expression: String, override val isAscending: Boolean) : SortCriterion()
    }
}
