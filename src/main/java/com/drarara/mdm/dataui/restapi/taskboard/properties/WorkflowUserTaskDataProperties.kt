/*
 * Holds the property keys and column names for workflow user tasks, and builds DataPageCriteria
 * sort criteria for a task-list page from a request's column sorts. A column found in the
 * sortable-properties map becomes a UserTaskSortCriterion. Any other column is passed to the
 * optional CollectionView, and the SemQL criteria it returns are copied into SemqlSortCriterion
 * values. The default sort is used only when the request has no column sorts.
 */
package com.drarara.mdm.dataui.restapi.taskboard.properties

import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.DataPageCriteria
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort
import com.drarara.mdm.dataui.restapi.core.SortingInfo

object WorkflowUserTaskDataProperties {

    const val DESCRIPTION = "Description"

    const val STARTED_ON = "StartedOn"

    const val ID = "Id"

    const val STEP_INSTANCE_ID = "StepInstanceId"

    const val INITIATOR = "Initiator"

    const val PRIORITY = "Priority"

    const val WORKFLOW_START_DATE = "WorkflowStartDate"

    const val TASK_CREATION_DATE = "TaskCreationDate"

    const val DUE_DATE = "DueDate"

    const val INITIATOR_IMAGE = "InitiatorImage"

    const val DESCRIPTION_COLUMN_NAME = "Description"

    const val STARTED_ON_COLUMN_NAME = "StartedOn"

    const val ID_COLUMN_NAME = "Id"

    const val PRIORITY_COLUMN_NAME = "Priority"

    const val WORKFLOW_START_DATE_COLUMN_NAME = "WorkflowStartDate"

    /**
     * This column name is WorkflowDueDate, while the matching property key DUE_DATE is DueDate.
     */
    const val WORKFLOW_DUE_DATE_COLUMN_NAME = "WorkflowDueDate"

    const val TASK_CREATION_DATE_COLUMN_NAME = "TaskCreationDate"

    const val INITIATOR_COLUMN_NAME = "Initiator"

    fun getWorkflowUserTaskPropertySorts(
            defaultSort: DataPageCriteria.SortCriterion,
            sortingInfo: SortingInfo,
            collectionView: CollectionView?,
            sortableProperties: Map<String, DataPageCriteria.SortableProperty>
    ): List<DataPageCriteria.SortCriterion> {
        // Only an empty request falls back to defaultSort. If every requested column is unknown
        // and collectionView is null, the fold returns an empty list instead.
        return if (sortingInfo.columnSorts.isEmpty()) {
            listOf(defaultSort)
        } else {
            // The fold appends to one mutable list in request order, and a column resolved through
            // the view may add zero, one or several criteria.
            sortingInfo.columnSorts
                    .fold(mutableListOf()) { result: MutableList<DataPageCriteria.SortCriterion>, columnSort: ColumnSort ->
                        val sortableProperty = sortableProperties[columnSort.columnName]
                        // Example: sorts [Priority ASC, X DESC], with only Priority in the map,
                        // give UserTaskSortCriterion(Priority property, true) followed by whatever
                        // SemQL criteria the view returns for X.
                        if (sortableProperty != null) {
                            result.add(
                                    DataPageCriteria.SortCriterion.UserTaskSortCriterion(
                                            sortableProperty, columnSort.sortDirection == ColumnSort.SortDirection.ASC
                                    )
                            )
                        } else {
                            // columns without a sortable property fall back to the collection view's SemQL sort expressions
                            collectionView?.getSortCriteria(listOf(columnSort))?.forEach { semqlSortCriterion ->
                                result.add(
                                        DataPageCriteria.SortCriterion.SemqlSortCriterion(semqlSortCriterion.expression, semqlSortCriterion.isAscending)
                                )
                            }
                        }
                        // The same list is returned on each step, so every column's criteria
                        // accumulate in one result.
                        result
                    }
        }
    }

}
