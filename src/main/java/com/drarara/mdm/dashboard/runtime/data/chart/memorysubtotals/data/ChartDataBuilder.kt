/*
 * Turns each pre-aggregated row into one chart data row, keeping the order of the aggregated rows.
 * For each row it reads the value of every pivot row dimension and every pivot column dimension
 * from that dimension's attribute position. It then builds one value per pivot measure. These
 * lists go to ChartDataWithSubTotals.buildDataRow together with the measures location. Most
 * measures read the stored column for their aggregation type directly. Averages are instead
 * derived from the row's SUM and CNT columns.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.data

import com.drarara.mdm.dashboard.runtime.data.chart.ChartDataWithSubTotals
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.computeAverage
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.aggdata.AggregatedData
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotMeasure
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import java.math.BigDecimal

internal class ChartDataBuilder(private val pivotQuery: PivotQuery,
                                private val dashboardQuery: DashboardQuery,
                                private val aggregatedData: AggregatedData) {

    /**
     * Dimension values follow the order of pivotQuery.rows and then pivotQuery.columns, and
     * measure values follow pivotQuery.measures, so these lists match the pivot definition
     * position by position.
     */
    fun buildChartData() =
        aggregatedData.rows.map { aggregatedRowData ->
            val rowValues = pivotQuery.rows.map { aggregatedRowData[aggregatedData.getNonAggregatedAttributeIndex(it.attribute)] }
            val columnValues = pivotQuery.columns.map { aggregatedRowData[aggregatedData.getNonAggregatedAttributeIndex(it.attribute)] }
            val measureValues = pivotQuery.measures.map { buildMeasureValue(it, aggregatedRowData) }
            ChartDataWithSubTotals.buildDataRow(rowValues, columnValues, measureValues, pivotQuery.measuresLocation)
        }

    /**
     * The aggregation type comes from the measure, falling back to what
     * getAggregationTypeOrDefault picks from the dashboard query. AVG has no stored column and is
     * rebuilt from SUM and CNT: a row holding SUM 30 and CNT 4 passes 30 and 4 to computeAverage.
     */
    private fun buildMeasureValue(pivotMeasure: PivotMeasure, aggregatedRowData: List<Any?>): Any? {
        val aggType = pivotMeasure.getAggregationTypeOrDefault(dashboardQuery)
        return when (aggType) {
            AggregationType.AVG -> {
                // Both casts expect a BigDecimal or null in these columns; any other type there
                // throws ClassCastException.
                val sum = aggregatedRowData[aggregatedData.getAggregatedAttributeIndex(pivotMeasure.attribute, AggregationType.SUM)] as BigDecimal?
                val cnt = aggregatedRowData[aggregatedData.getAggregatedAttributeIndex(pivotMeasure.attribute, AggregationType.CNT)] as BigDecimal?
                computeAverage(sum, cnt)
            }
            else -> aggregatedRowData[aggregatedData.getAggregatedAttributeIndex(pivotMeasure.attribute, aggType)]
        }
    }

}
