package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotDimension
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotRowOrCol

/**
 * The type is null exactly when groupByPath covers every dimension of its axis; a shortened path
 * always carries a qualifier.
 */
data class SubTotalDimPath(
    val groupByPath: List<PivotDimension.Name>,
    val type: ReAggregationQualifier? = null,
) {
    companion object {
        /**
         * Build a [SubTotalDimPath] from the first [groupByPathLength] elements of a [List] of [PivotRowOrCol]
         *
         * @param dims The [List] of [PivotRowOrCol] to construct the [groupByPath] from
         * @param groupByPathLength The target length for the [groupByPath]. Will be less or equal to the size of [dims]
         * @param type The [ReAggregationQualifier] when [groupByPathLength] is lesser to the size of [dims]
         * @return The constructed [SubTotalDimPath]
         */
        fun fromPathLength(
            dims: List<PivotRowOrCol>,
            groupByPathLength: Int,
            type: ReAggregationQualifier? = null,
        ) = SubTotalDimPath(
            dims.subList(0, groupByPathLength).map { it.name },
            if (groupByPathLength == dims.size) {
                null
            } else {
                checkNotNull(type) // a shortened path needs a qualifier
            },
        )
    }
}
