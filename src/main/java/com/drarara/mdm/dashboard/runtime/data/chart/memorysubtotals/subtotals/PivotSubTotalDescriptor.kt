/*
 * Describes one subtotal grid to compute: a row path and a column path, each possibly shortened
 * and qualified, plus an optional aggregation override. createDescriptors collects the set a query
 * needs.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotMeasure
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery

data class PivotSubTotalDescriptor(
    val rowPath: SubTotalDimPath,
    val columnPath: SubTotalDimPath,
    private val aggregationType: AggregationType?,
) {
    /**
     * A non-null descriptor type overrides the measure's own; null falls back to the measure's
     * default for the query.
     */
    fun getAggregationTypeForMeasure(
        measure: PivotMeasure,
        dashboardQuery: DashboardQuery,
    ): AggregationType = aggregationType ?: measure.getAggregationTypeOrDefault(dashboardQuery)

    companion object {
        fun createDescriptors(
            pivotQuery: PivotQuery,
            chartType: ChartType,
        ): Set<PivotSubTotalDescriptor> {
            val pivotTableDescriptors = if (chartType == ChartType.PIVOT_TABLE) createPivotTableSubTotalsDescriptors(pivotQuery) else emptySet()
            val sortRequiredSubTotalsDescriptors = createSortRequiredSubTotalsDescriptors(pivotQuery)
            // Sort descriptors are added for any chart type; equal ones merge, since the data
            // class compares by value.
            return pivotTableDescriptors + sortRequiredSubTotalsDescriptors
        }
    }
}
