/*
 * Holds the filters, sort keys and paging window of a user task query as an immutable value, built
 * directly or through Builder. Builder gathers values in its own fields: set setters replace the
 * whole set and orderBy calls append. build copies the sort list, so the result no longer shares
 * it. Paging defaults to offset 0 and limit 50 on both paths.
 */
package com.drarara.datahub.runtime.workflow.service.management.criteria

import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskStatus
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableSet
import java.util.Date

/**
 * Selects user tasks. A null filter or an empty set selects all; the date bounds are inclusive.
 */
data class UserTaskCriteria(
    val workflowInstanceId: WorkflowInstanceId? = null,
    val workflowName: String? = null,
    val startupApplicationName: String? = null,
    val workflowDescriptionLike: String? = null,
    val stepName: String? = null,
    val selectedTransitionName: String? = null,
    val statusIn: Set<UserTaskStatus> = emptySet(),
    val assigneeIn: Set<String> = emptySet(),
    val candidateIn: Set<String> = emptySet(),
    val startDateAfter: Date? = null,
    val startDateBefore: Date? = null,
    val endDateAfter: Date? = null,
    val endDateBefore: Date? = null,
    val orderBy: List<PropertySort> = listOf(),
    val offset: Long = 0,
    val limit: Int = 50
) {

    /**
     * The properties a PropertySort can name; each sort key is one of these plus a direction.
     */
    enum class SortableProperty {
        STEP_INSTANCE_ID,
        WORKFLOW_INSTANCE_ID,
        WORKFLOW_NAME,
        WORKFLOW_STATUS,
        WORKFLOW_DESCRIPTION,
        WORKFLOW_PRIORITY,
        STEP_NAME,
        ASSIGNEE,
        CREATE_DATE,
        START_DATE,
        END_DATE,
        SELECTED_TRANSITION_NAME,
        TASK_STATUS
    }

    /**
     * One sort key, ascending unless false is passed.
     */
    data class PropertySort(val sortableProperty: SortableProperty, val ascending: Boolean = true)

    /**
     * Mutable and chainable: each setter returns this builder, and build may be called repeatedly,
     * each time taking the values set so far.
     */
    class Builder {

        private var workflowInstanceId: WorkflowInstanceId? = null
        private var workflowName: String? = null
        private var startupApplicationName: String? = null
        private var workflowDescriptionLike: String? = null
        private var stepName: String? = null
        private var selectedTransitionName: String? = null
        private var statusIn: Set<UserTaskStatus> = emptySet()
        private var assigneeIn: Set<String> = emptySet()
        private var candidateIn: Set<String> = emptySet()
        private var startDateAfter: Date? = null
        private var startDateBefore: Date? = null
        private var endDateAfter: Date? = null
        private var endDateBefore: Date? = null
        /**
         * Only grows: both orderBy overloads append to it, so keys accumulate in call order and
         * nothing removes one.
         */
        private val orderBy: MutableList<PropertySort> = mutableListOf()
        private var offset: Long = 0
        private var limit: Int = 50

        fun workflowInstanceId(id: WorkflowInstanceId?) = apply { this.workflowInstanceId = id }
        fun workflowName(name: String?) = apply { this.workflowName = name }
        fun startupApplicationName(name: String?) = apply { this.startupApplicationName = name }
        fun workflowDescriptionLike(description: String?) = apply { this.workflowDescriptionLike = description }
        fun stepName(name: String?) = apply { this.stepName = name }
        fun selectedTransitionName(name: String?) = apply { this.selectedTransitionName = name }
        /**
         * Replaces any earlier status set rather than adding to it. Duplicates collapse, and a
         * call with no arguments restores the empty, select-all set.
         */
        fun statusIn(vararg statuses: UserTaskStatus) = apply { this.statusIn = ImmutableSet.copyOf(statuses) }
        fun assigneeIn(vararg assignees: String) = apply { this.assigneeIn = ImmutableSet.copyOf(assignees) }
        fun candidateIn(vararg candidates: String) = apply { this.candidateIn = ImmutableSet.copyOf(candidates) }
        fun startDateAfter(date: Date?) = apply { this.startDateAfter = date }
        fun startDateBefore(date: Date?) = apply { this.startDateBefore = date }
        fun endDateAfter(date: Date?) = apply { this.endDateAfter = date }
        fun endDateBefore(date: Date?) = apply { this.endDateBefore = date }

        /**
         * Appends one key after those already added; calling twice with the same property adds it
         * twice.
         */
        fun orderBy(property: SortableProperty, ascending: Boolean = true) = apply {
            this.orderBy.add(PropertySort(property, ascending))
        }

        /**
         * Appends the given keys in argument order.
         */
        fun orderBy(vararg propertySort: PropertySort) = apply {
            this.orderBy.addAll(propertySort)
        }

        fun offset(offset: Long) = apply { this.offset = offset }
        fun limit(limit: Int) = apply { this.limit = limit }

        /**
         * Copies orderBy into an ImmutableList so later builder calls leave the built criteria
         * unchanged. The sets are passed as they are, since setters replace them instead of
         * changing them.
         */
        fun build() = UserTaskCriteria(workflowInstanceId, workflowName, startupApplicationName, workflowDescriptionLike,
            stepName, selectedTransitionName, statusIn, assigneeIn, candidateIn, startDateAfter, startDateBefore,
            endDateAfter, endDateBefore, ImmutableList.copyOf(orderBy), offset, limit)
    }
}
