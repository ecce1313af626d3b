@file:JvmName("ChartResourceKt")

package com.drarara.mdm.dashboard.runtime.restapi

import com.google.common.collect.ImmutableList
import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery

/**
 * Filter all the dimensions present in the [pivotQuery] that are not needed
 * depending of the [chartType].
 */
internal fun ChartType.filterUnusedPivotQueryDimensions(pivotQuery: PivotQuery): PivotQuery {
    return when (this) {
        // NUMBER keeps no dimensions, so both row and column lists are emptied. Every other field
        // is copied as is.
        ChartType.NUMBER -> {
            pivotQuery.copy(
                rows = ImmutableList.of(),
                columns = ImmutableList.of()
            )
        }
        // SUNBURST and TREEMAP keep their row dimensions, and only the column dimensions are
        // cleared.
        ChartType.SUNBURST, ChartType.TREEMAP -> {
            pivotQuery.copy(
                columns = ImmutableList.of()
            )
        }
        else -> pivotQuery
    }
}
