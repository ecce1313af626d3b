/*
 * Holds the property keys and column names for legacy workflow tasks, and maps a request's column
 * sorts onto LegacyWorkflowTaskInstanceCriteria.PropertySort values through a caller-supplied map
 * of sortable properties. When nothing is requested, it returns the caller's default sort.
 */
package com.drarara.mdm.dataui.restapi.taskboard.properties

import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort
import com.drarara.mdm.dataui.restapi.core.SortingInfo
import com.drarara.mdm.dataui.services.legacyworkflow.criteria.LegacyWorkflowTaskInstanceCriteria

object LegacyWorkflowTaskDataProperties {

    const val DESCRIPTION = "Description"

    const val STARTED_ON = "StartedOn"

    const val ID = "Id"

    const val INITIATOR = "Initiator"

    const val PRIORITY = "Priority"

    const val WORKFLOW_CREATION_DATE = "WorkflowCreationDate"

    const val AVAILABLE_SINCE = "AvailableSince"

    /**
     * Of the property keys here, only this one has no matching column name constant.
     */
    const val INITIATOR_IMAGE = "InitiatorImage"

    const val DESCRIPTION_COLUMN_NAME = "Description"

    const val AVAILABLE_SINCE_COLUMN_NAME = "AvailableSince"

    const val STARTED_ON_COLUMN_NAME = "StartedOn"

    const val WORKFLOW_CREATION_DATE_COLUMN_NAME = "WorkflowCreationDate"

    const val ID_COLUMN_NAME = "Id"

    const val PRIORITY_COLUMN_NAME = "Priority"

    const val INITIATOR_COLUMN_NAME = "Initiator"

    fun getLegacyWorkflowTaskPropertySorts(
        defaultSort: LegacyWorkflowTaskInstanceCriteria.PropertySort,
        sortingInfo: SortingInfo,
        sortableProperties: Map<String, LegacyWorkflowTaskInstanceCriteria.SortableProperty>
    ): List<LegacyWorkflowTaskInstanceCriteria.PropertySort> {
        // An empty request returns only defaultSort, and no default is appended after explicit
        // sorts.
        return if (sortingInfo.columnSorts.isEmpty()) {
            listOf(defaultSort)
        } else {
            // Example: [Priority DESC, Id ASC] becomes [PropertySort(map[Priority], false),
            // PropertySort(map[Id], true)], in request order. A name that is not in the map makes
            // getValue throw NoSuchElementException.
            sortingInfo.columnSorts
                    .map { columnSort ->
                        LegacyWorkflowTaskInstanceCriteria.PropertySort(
                                sortableProperties.getValue(columnSort.columnName),
                                columnSort.sortDirection == ColumnSort.SortDirection.ASC
                        )
                    }
        }
    }

}
