/*
 * Holds the string keys for workflow instance properties and the column names used for them, and
 * turns a column sorting request into the property sorts that workflow instance criteria take.
 * Some keys and column names differ: the start, end and due date columns carry a "Workflow"
 * prefix, and a single "Workflow" column name stands beside the primary and secondary keys.
 */
package com.drarara.mdm.dataui.restapi.workflow.properties

import com.drarara.datahub.runtime.workflow.service.management.criteria.WorkflowInstanceCriteria
import com.drarara.datahub.runtime.workflow.service.management.criteria.WorkflowInstanceCriteria.PropertySort
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort
import com.drarara.mdm.dataui.restapi.core.SortingInfo

internal object WorkflowInstanceDataProperties {

	const val ID = "Id"
	const val WORKFLOW_PRIMARY = "WorkflowPrimary"
	const val WORKFLOW_SECONDARY = "WorkflowSecondary"
	const val DESCRIPTION = "Description"
	const val CURRENT_ROOT_STEP = "CurrentRootStep"
	const val INITIATOR = "Initiator"
	const val INITIATOR_IMAGE = "InitiatorImage"
	const val ASSIGNED_TO = "AssignedTo"
	const val ASSIGNED_TO_IMAGE = "AssignedToImage"
	const val STATUS = "Status"
	const val START_DATE = "StartDate"
	const val END_DATE = "EndDate"
	const val DUE_DATE = "DueDate"
	const val PRIORITY = "Priority"

	const val WORKFLOW_COLUMN_NAME = "Workflow"
	const val INITIATOR_COLUMN_NAME = "Initiator"
	const val DESCRIPTION_COLUMN_NAME = "Description"
	const val ID_COLUMN_NAME = "Id"
	const val STATUS_COLUMN_NAME = "Status"
	const val WORKFLOW_START_DATE_COLUMN_NAME = "WorkflowStartDate"
	const val WORKFLOW_END_DATE_COLUMN_NAME = "WorkflowEndDate"
	const val WORKFLOW_DUE_DATE_COLUMN_NAME = "WorkflowDueDate"
	const val PRIORITY_COLUMN_NAME = "Priority"
	const val ASSIGNED_TO_COLUMN_NAME = "AssignedTo"
	const val CURRENT_ROOT_STEP_COLUMN_NAME = "CurrentRootStep"


	/**
	 * Maps each column sort, in order, to a PropertySort by looking up its column name in
	 * sortableProperties, with ascending true only for ASC. An empty sort list yields the default
	 * sort alone, and the default is not added when columns are given. getValue throws
	 * NoSuchElementException for a column name missing from the map. For example, a single
	 * "Priority" DESC sort gives one PropertySort for the "Priority" entry with ascending false.
	 */
	fun getWorkflowPropertySorts(
			defaultSort: PropertySort,
			sortingInfo: SortingInfo,
			sortableProperties: Map<String, WorkflowInstanceCriteria.SortableProperty>): List<PropertySort> {
		return if (sortingInfo.columnSorts.isEmpty()) {
			listOf(defaultSort)
		} else {
			sortingInfo.columnSorts.map { columnSort ->
				PropertySort(
						sortableProperties.getValue(columnSort.columnName),
						columnSort.sortDirection == ColumnSort.SortDirection.ASC)
			}
		}
	}
}
