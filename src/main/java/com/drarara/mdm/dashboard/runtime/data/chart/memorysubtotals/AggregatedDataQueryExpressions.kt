/*
 * Builds the flat list of expressions one aggregated data query selects. It adds a plain
 * expression for each row and each column attribute, followed by the aggregation expressions the
 * measures need and those each sub-total descriptor needs. AVG becomes CNT and SUM expressions, so
 * averages can be recomputed later.
 */
@file:JvmName("InMemorySubTotalsChartDataWithSubTotalsProviderKt")

package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals

import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.aggdata.AggregatedDataQuery
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals.PivotSubTotalDescriptor
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery

internal fun buildAggregatedDataQueryExpressions(pivotQuery: PivotQuery, dashboardQuery: DashboardQuery, subTotalsDescriptors: Set<PivotSubTotalDescriptor>): List<AggregatedDataQuery.Expr> {
    val rowExprs = pivotQuery.rows.map { AggregatedDataQuery.Expr(it.attribute) }
    val columnsExprs = pivotQuery.columns.map { AggregatedDataQuery.Expr(it.attribute) }
    val measureAggregationExprs = pivotQuery.measures.flatMap {
        computeComposableAggregationTypes(it.getAggregationTypeOrDefault(dashboardQuery))
                .map { type -> AggregatedDataQuery.Expr(it.attribute, type) }
    }
    val subTotalsAggregationExprs = subTotalsDescriptors.flatMap { subtotalsDescriptor ->
        pivotQuery.measures.flatMap {
            // The type comes from the descriptor, so one measure can add expressions of several
            // types across descriptors.
            val type = subtotalsDescriptor.getAggregationTypeForMeasure(it, dashboardQuery)
            computeComposableAggregationTypes(type)
                    .map { subTotalType ->  AggregatedDataQuery.Expr(it.attribute, subTotalType) }
        }
    }
    // Union removes expressions shared by the measures and the sub-totals
    val aggregationExprs = measureAggregationExprs.union(subTotalsAggregationExprs)

    // Rows come first, then columns, then aggregations; union yields a set that keeps measure
    // expressions first, in order.
    return rowExprs + columnsExprs + aggregationExprs
}
