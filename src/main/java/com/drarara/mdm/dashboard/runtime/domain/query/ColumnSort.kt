package com.drarara.mdm.dashboard.runtime.domain.query

import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute

/**
 * [ColumnSort] defines how a column is sorted.
 */
data class ColumnSort(
    val attribute: QueryAttribute.Name,
    val direction: ColumnSortDirection
)
