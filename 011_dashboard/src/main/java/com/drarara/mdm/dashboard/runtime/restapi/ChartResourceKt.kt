@file:JvmName("ChartResourceKt")

package com.drarara.mdm.dashboard.runtime.restapi

import com.google.common.collect.ImmutableList
import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery

/**
 * Filter all the dimensions present in the [pivotQuery] that are not needed
 * depending of the [chartType].
 */
internal fun filterUnusedPivotQueryDimensions(chartType: ChartType, pivotQuery: PivotQuery): PivotQuery {
    return when (chartType) {
        // NUMBER keeps no dimensions, so both row and column lists are emptied. Every other field
        // is copied as is.
        ChartType.NUMBER -> {
            pivotQuery.copy(
                rowDimensions = ImmutableList.of(),
                columnDimensions = ImmutableList.of()
            )
        }
        // SUNBURST and TREEMAP keep their row dimensions, and only the column dimensions are
        // cleared.
        ChartType.SUNBURST, ChartType.TREEMAP -> {
            pivotQuery.copy(
                columnDimensions = ImmutableList.of()
            )
        }
        else -> pivotQuery
    }
}
