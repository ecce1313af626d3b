/*
 * Holds the filters, sort keys and paging window of a workflow instance query as an immutable
 * value, made directly or through Builder. As with UserTaskCriteria.Builder, set setters replace,
 * orderBy appends and build copies the sort list.
 */
package com.drarara.datahub.runtime.workflow.service.management.criteria

import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableSet

/**
 * Selects workflow instances. A null filter or an empty set selects all; [administeredWorkflows]
 * keeps the instances of the workflows the current user administers.
 */
data class WorkflowInstanceCriteria(
    val workflowInstanceId: WorkflowInstanceId? = null,
    val workflowName: String? = null,
    val initiatorName: String? = null,
    val startupApplicationName: String? = null,
    val workflowDescriptionLike: String? = null,
    val statusIn: Set<WorkflowExtendedStatus> = emptySet(),
    val workflowCurrentStepIn: Set<String> = emptySet(),
    val workflowCurrentStepAssigneeIn: Set<String> = emptySet(),
    val administeredWorkflows: Boolean = false,
    val orderBy: List<PropertySort> = listOf(),
    val offset: Long = 0,
    val limit: Int = 50
) {

    /**
     * Each entry needs its own branch in the when of DefaultWorkflowInstanceQueryService.orderBy,
     * which maps it to a column. That when has no else, so a new entry without a branch fails to
     * compile.
     */
    enum class SortableProperty {
        WORKFLOW_INSTANCE_ID,
        STATUS,
        DESCRIPTION,
        PRIORITY,
        START_DATE,
        END_DATE,
        DUE_DATE
    }

    data class PropertySort(val sortableProperty: SortableProperty, val ascending: Boolean = true)

    class Builder {

        private var workflowInstanceId: WorkflowInstanceId? = null
        private var workflowName: String? = null
        private var initiatorName: String? = null
        private var startupApplicationName: String? = null
        private var workflowDescriptionLike: String? = null
        private var statusIn: Set<WorkflowExtendedStatus> = emptySet()
        private var workflowCurrentStepIn: Set<String> = emptySet()
        private var workflowCurrentStepAssigneeIn: Set<String> = emptySet()
        private var administeredWorkflows: Boolean = false
        /**
         * Appended to by both orderBy overloads and never cleared; the query service applies the
         * keys in list order before its final ID key.
         */
        private val orderBy: MutableList<PropertySort> = mutableListOf()
        private var offset: Long = 0
        private var limit: Int = 50

        fun workflowInstanceId(id: WorkflowInstanceId?) = apply { this.workflowInstanceId = id }
        fun workflowName(name: String?) = apply { this.workflowName = name }
        fun initiatorName(name: String?) = apply { this.initiatorName = name }
        fun startupApplicationName(name: String?) = apply { this.startupApplicationName = name }
        fun workflowDescriptionLike(description: String?) = apply { this.workflowDescriptionLike = description }
        /**
         * Becomes a SQL in condition on the status names; no arguments leaves the set empty and
         * adds no condition.
         */
        fun statusIn(vararg statuses: WorkflowExtendedStatus) = apply { this.statusIn = ImmutableSet.copyOf(statuses) }
        /**
         * Matched in memory against the running root step's name, so instances that are not in
         * progress never match a non-empty set.
         */
        fun workflowCurrentStepIn(vararg stepNames: String) = apply { this.workflowCurrentStepIn = ImmutableSet.copyOf(stepNames) }
        fun workflowCurrentStepAssigneeIn(vararg assignees: String) = apply { this.workflowCurrentStepAssigneeIn = ImmutableSet.copyOf(assignees) }
        /**
         * Can only switch the flag on; a builder has no way to turn it back off.
         */
        fun administeredWorkflows() = apply { this.administeredWorkflows = true }

        fun orderBy(property: SortableProperty, ascending: Boolean = true) = apply {
            this.orderBy.add(PropertySort(property, ascending))
        }

        fun orderBy(vararg propertySort: PropertySort) = apply {
            this.orderBy.addAll(propertySort)
        }

        /**
         * The query service converts the offset to Int when it drops rows.
         */
        fun offset(offset: Long) = apply { this.offset = offset }
        fun limit(limit: Int) = apply { this.limit = limit }

        /**
         * Copies orderBy into an ImmutableList so later builder calls do not alter the result.
         */
        fun build() = WorkflowInstanceCriteria(workflowInstanceId, workflowName, initiatorName, startupApplicationName,
            workflowDescriptionLike, statusIn, workflowCurrentStepIn, workflowCurrentStepAssigneeIn, administeredWorkflows,
            ImmutableList.copyOf(orderBy), offset, limit)
    }
}
