/*
 * Holds the property keys and column names for direct duplicates management instances, and turns a
 * request's column sorts into DirectDupsManagementInstanceCriteria.PropertySort values by looking
 * each column name up in a caller-supplied map of sortable properties. Two description property
 * keys sit beside a single Description column name.
 */
package com.drarara.mdm.dataui.restapi.taskboard.properties

import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort
import com.drarara.mdm.dataui.restapi.core.SortingInfo
import com.drarara.mdm.dataui.services.directdups.criteria.DirectDupsManagementInstanceCriteria

object DirectDupsManagementDataProperties {

    const val DESCRIPTION_PRIMARY = "DescriptionPrimary"

    const val DESCRIPTION_SECONDARY = "DescriptionSecondary"

    const val STARTED_ON = "StartedOn"

    const val STATUS = "Status"

    const val COMPLETED_ON = "CompletedOn"

    const val DESCRIPTION_COLUMN_NAME = "Description"

    const val STARTED_ON_COLUMN_NAME = "StartedOn"

    const val COMPLETED_ON_COLUMN_NAME = "CompletedOn"

    const val STATUS_COLUMN_NAME = "Status"

    fun getDirectDupsManagementPropertySorts(
        defaultSort: DirectDupsManagementInstanceCriteria.PropertySort,
        sortingInfo: SortingInfo,
        sortableProperties: Map<String, DirectDupsManagementInstanceCriteria.SortableProperty>
    ): List<DirectDupsManagementInstanceCriteria.PropertySort> {
        // Without column sorts, the caller's default sort is returned alone.
        return if (sortingInfo.columnSorts.isEmpty()) {
            listOf(defaultSort)
        } else {
            // Any direction other than ASC gives false, and getValue throws NoSuchElementException
            // for a column name that is not in the map.
            sortingInfo.columnSorts
                    .map { columnSort ->
                        DirectDupsManagementInstanceCriteria.PropertySort(
                                sortableProperties.getValue(columnSort.columnName),
                                columnSort.sortDirection == ColumnSort.SortDirection.ASC
                        )
                    }
        }
    }

}
