/*
 * Computes subtotal rows in memory from rows that are already aggregated. For each subtotal
 * descriptor, every aggregated row is grouped under a path of dimension values. Dimensions above
 * the descriptor's level keep the row's value, the dimension at that level gets the subtotal
 * type's placeholder, and deeper dimensions get a not-applicable marker. Each group owns one
 * re-aggregator per measure, and every row of that group is fed to them. An output row is the path
 * followed by the measure results, and the rows of all descriptors are concatenated in set
 * iteration order.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

import com.drarara.mdm.dashboard.runtime.data.chart.ChartDataWithSubTotals
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.aggdata.AggregatedData
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotMeasure
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotRowOrCol

internal class ChartSubTotalsReAggregator(
        private val aggregatedData: AggregatedData,
        private val subTotalDescriptors: Set<PivotSubTotalDescriptor>,
        private val pivotQuery: PivotQuery,
        private val dashboardQuery: DashboardQuery) {


    /**
     * Returns null, not an empty list, when there are no descriptors.
     */
    fun computeChartSubTotals(): List<List<Any?>>? {
        return if (subTotalDescriptors.isEmpty()) {
            null
        } else {
            subTotalDescriptors.flatMap { buildSubTotal(it) }
        }
    }

    private fun buildSubTotal(subTotalsDescriptor: PivotSubTotalDescriptor): List<List<Any?>> {
        // LinkedHashMap keeps groups in the order their first row appears, and list keys compare
        // by content, so rows with equal paths merge into one group.
        val aggregatorsByPath = LinkedHashMap<List<Any?>, List<SubTotalReAggregator>>()
        aggregatedData.rows.forEach { row ->
            val path = buildSubTotalValuePath(subTotalsDescriptor, row)
            // Each new path gets fresh re-aggregators, since they hold running state; sharing them
            // across paths would mix groups.
            val measureAggregators = aggregatorsByPath.computeIfAbsent(path) { createReAggregators(subTotalsDescriptor) }
            measureAggregators.forEach { it.accumulateData(row) }
        }
        // With a key of three path values and two measures, each output row has five elements.
        return aggregatorsByPath.map { (key: List<Any?>, value: List<SubTotalReAggregator>) ->
            key + value.map { it.computeAggregatedValue() }
        }
    }

    private fun createReAggregators(subTotalsDescriptor: PivotSubTotalDescriptor): List<SubTotalReAggregator> {
        return pivotQuery.measures.map { measure ->
            val aggType = subTotalsDescriptor.getAggregationTypeForMeasure(measure, dashboardQuery)
            createReAggregator(aggType, measure.attribute)
        }
    }

    /**
     * CNT is re-aggregated by summing the stored counts, because counting aggregated rows would
     * give the number of groups. The when has no else branch, so a new AggregationType constant
     * needs a case here before this compiles.
     */
    private fun createReAggregator(aggType: AggregationType, attributeName: QueryAttribute.Name): SubTotalReAggregator {
        return when (aggType) {
            AggregationType.SUM -> SumReAggregator(aggregatedData.getAggregatedAttributeIndex(attributeName, AggregationType.SUM))
            AggregationType.CNT -> SumReAggregator(aggregatedData.getAggregatedAttributeIndex(attributeName, AggregationType.CNT))
            AggregationType.AVG -> AvgReAggregator(aggregatedData.getAggregatedAttributeIndex(attributeName, AggregationType.SUM),
                    aggregatedData.getAggregatedAttributeIndex(attributeName, AggregationType.CNT))
            AggregationType.MAX -> MaxReAggregator(aggregatedData.getAggregatedAttributeIndex(attributeName, AggregationType.MAX))
            AggregationType.MIN -> MinReAggregator(aggregatedData.getAggregatedAttributeIndex(attributeName, AggregationType.MIN))
        }
    }

    private fun buildSubTotalValuePath(subTotalsDescriptor: PivotSubTotalDescriptor, aggregatedDataRow: List<Any?>): List<Any?> {
        return ChartDataWithSubTotals.buildDimensionValues(
                buildDimSubTotalValuePath(pivotQuery.rows, subTotalsDescriptor.rowPath, aggregatedDataRow),
                buildDimSubTotalValuePath(pivotQuery.columns, subTotalsDescriptor.columnPath, aggregatedDataRow),
                pivotQuery.measuresLocation
        )
    }

    /**
     * With dimensions [region, country, city] and a groupByPath of size 1, index 0 takes the row's
     * region value, index 1 gets the placeholder and index 2 gets the NA marker. With a
     * groupByPath at least as long as the dimensions, every entry takes the row value.
     */
    private fun buildDimSubTotalValuePath(dimensions: List<PivotRowOrCol>, subTotalDimPath: SubTotalDimPath, row: List<Any?>): List<Any?> {
        return dimensions.mapIndexed { index, dim ->
            when {
                index < subTotalDimPath.groupByPath.size -> row[aggregatedData.getNonAggregatedAttributeIndex(dim.attribute)]
                // The type must be non-null whenever the level falls inside the dimensions, or
                // this throws NullPointerException.
                index == subTotalDimPath.groupByPath.size -> subTotalDimPath.type!!.toValuePlaceholder()
                // dimensions below the subtotal level get a "not applicable" placeholder
                else -> "\$\$NA\$\$"
            }
        }
    }

}
