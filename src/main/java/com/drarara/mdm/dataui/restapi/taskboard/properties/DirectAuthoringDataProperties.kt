/*
 * Holds the property keys and column names for direct authoring instances, and turns a request's
 * column sorts into DirectAuthoringInstanceCriteria.PropertySort values by resolving each column
 * name through a caller-supplied map of sortable properties.
 */
package com.drarara.mdm.dataui.restapi.taskboard.properties

import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort
import com.drarara.mdm.dataui.restapi.core.SortingInfo
import com.drarara.mdm.dataui.services.directauthoring.criteria.DirectAuthoringInstanceCriteria

object DirectAuthoringDataProperties {

    const val DESCRIPTION = "Description"

    const val STARTED_ON = "StartedOn"

    const val STATUS = "Status"

    const val CURRENT_STEP = "CurrentStep"

    const val COMPLETED_ON = "CompletedOn"

    const val DESCRIPTION_COLUMN_NAME = "Description"

    const val STARTED_ON_COLUMN_NAME = "StartedOn"

    const val COMPLETED_ON_COLUMN_NAME = "CompletedOn"

    const val CURRENT_STEP_COLUMN_NAME = "CurrentStep"

    const val STATUS_COLUMN_NAME = "Status"

    fun getDirectAuthoringPropertySorts(
        defaultSort: DirectAuthoringInstanceCriteria.PropertySort,
        sortingInfo: SortingInfo,
        sortableProperties: Map<String, DirectAuthoringInstanceCriteria.SortableProperty>
    ): List<DirectAuthoringInstanceCriteria.PropertySort> {
        // With no column sorts the result is a one-element list holding only defaultSort, so the
        // result is never empty.
        return if (sortingInfo.columnSorts.isEmpty()) {
            listOf(defaultSort)
        } else {
            // Request order is kept, so the first column sort acts as the primary key; a column
            // name missing from the map makes getValue throw NoSuchElementException, which fails
            // the whole call.
            sortingInfo.columnSorts
                    .map { columnSort ->
                        DirectAuthoringInstanceCriteria.PropertySort(
                                sortableProperties.getValue(columnSort.columnName),
                                columnSort.sortDirection == ColumnSort.SortDirection.ASC
                        )
                    }
        }
    }

}
