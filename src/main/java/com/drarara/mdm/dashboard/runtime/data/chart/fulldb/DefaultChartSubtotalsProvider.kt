/*
 * Builds a chart's subtotal rows by working out a set of pivot cells whose paths hold subtotal
 * placeholders, then asking the ChartCellProvider for each cell and joining the results. Pivot
 * tables take their cells from PivotCellFactory. Other chart types derive cells from
 * measure-sorted dimensions, first on the row axis and then on the column axis. buildCellPath
 * fills each path so that the first level without a value becomes the subtotal.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb

import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotRowOrCol
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.RowOrColSortBy

class DefaultChartSubtotalsProvider(private val chartCellProvider: ChartCellProvider) : ChartSubtotalsProvider {

    private val pivotCellFactory = PivotCellFactory()

    override fun getChartSubTotals(
        chartType: ChartType,
        dataSource: DashboardDataSource,
        query: DashboardQuery,
        pivotQuery: PivotQuery,
        filters: List<QueryFilter>
    ): List<List<Any?>>? {

        // For non-pivot charts, only measure-sorted dimensions need subtotals. union returns a
        // set, so a cell produced by both axis passes is requested once.
        val subTotalsCells = if (chartType == ChartType.PIVOT_TABLE) {
            pivotCellFactory.buildSubTotalsCells(pivotQuery)
        } else {
            getDimensionSortPivotCell(
                true, pivotQuery.rows, pivotQuery.columns
            ).union(
                getDimensionSortPivotCell(
                    false, pivotQuery.columns, pivotQuery.rows
                )
            )
        }

        // Returns null rather than an empty list when there are no cells. Otherwise each cell's
        // rows are concatenated in cell order.
        return if (subTotalsCells.isEmpty()) null
        else subTotalsCells.flatMap { cell ->
            chartCellProvider.requestCell(dataSource, query, pivotQuery, filters, cell)
        }
    }

    private fun getDimensionSortPivotCell(
        dimsAreRow: Boolean,
        dims: List<PivotRowOrCol>,
        oppositeDims: List<PivotRowOrCol>
    ): List<PivotCell> {
        // A dimension at index i yields a cell only when it is sorted by measure and its measure
        // path has no more entries than the opposite axis has dimensions. Any other dimension is
        // dropped.
        return dims.mapIndexed { i, dim ->

            if (dim.valuesSortStrategy != null
                && dim.valuesSortStrategy.sortBy == RowOrColSortBy.MEASURE
                && dim.valuesSortStrategy.measurePath.size <= oppositeDims.size
            ) {

                // Keeps levels 0..i of this axis, so the subtotal starts right after dim i. With
                // three dims and i=0, the path is [r0, $$SUBTOTAL$$, $$NA$$].
                val dimsPath = buildCellPath(dims) { dimPathValue, dimPathIndex ->
                    if (dimPathIndex <= i) dimPathValue.name.value else null
                }

                // On the opposite axis, only dimensions that are keys of the measure path keep
                // their name. The rest become placeholders.
                val oppositeDimsPath = buildCellPath(oppositeDims) { dimPathValue, _ ->
                    if (dim.valuesSortStrategy.measurePath[dimPathValue.name] != null) {
                        dimPathValue.name.value
                    } else null
                }

                // dimsAreRow decides which of the two paths is the row path and which is the
                // column path.
                PivotCell.builder()
                    .rowPath(if(dimsAreRow) dimsPath else oppositeDimsPath)
                    .columnPath(if(dimsAreRow) oppositeDimsPath else dimsPath)
                    .build()
            } else null
        }.filterNotNull()
    }

    // The first missing path value is the subtotal placeholder, and later ones are "no value" placeholders
    private fun buildCellPath(path: List<PivotRowOrCol>, getPathValue: (PivotRowOrCol, Int) -> String?): List<String> {
        // The fold carries the path built so far and a flag that stays true until the subtotal
        // placeholder has been used.
        return path.foldIndexed(
            emptyList<String>() to true
        ) { index, (pathSoFar, firstSubTotal), dim ->

            val s = getPathValue(dim, index)
            if (s != null) {
                pathSoFar + s to firstSubTotal
            } else {
                // Only the first missing value is a subtotal. Values [a, null, null, b, null] give
                // [a, $$SUBTOTAL$$, $$NA$$, b, $$NA$$].
                pathSoFar + (if (firstSubTotal) "\$\$SUBTOTAL\$\$" else "\$\$NA\$\$") to false
            }
        }.first
    }
}
