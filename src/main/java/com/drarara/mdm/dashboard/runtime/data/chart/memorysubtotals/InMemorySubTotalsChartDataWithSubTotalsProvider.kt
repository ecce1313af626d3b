/*
 * Serves chart data with sub-totals by issuing one aggregated query and doing the rest in memory.
 * Sub-total descriptors are derived from the pivot query and chart type, then merged with the
 * measures into the query's expression list. The executor returns the aggregated data once. That
 * same result feeds ChartDataBuilder for the chart data and ChartSubTotalsReAggregator for the
 * sub-totals, and each phase's duration is logged at debug level.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals

import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider
import com.drarara.mdm.dashboard.runtime.data.chart.ChartDataWithSubTotals
import com.drarara.mdm.dashboard.runtime.data.chart.ChartDataWithSubTotalsProvider
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.aggdata.AggregatedDataQuery
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.aggdata.AggregatedDataQueryExecutor
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.data.ChartDataBuilder
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals.ChartSubTotalsReAggregator
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals.PivotSubTotalDescriptor
import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * [ChartDataWithSubTotalsProvider] implementation which computes sub-totals in memory.
 *
 * The aggregated data is fetched with a single query, then processed in the JVM to build the chart data and its sub-totals.
 */
internal class InMemorySubTotalsChartDataWithSubTotalsProvider(
        private val aggregatedDataQueryExecutor: AggregatedDataQueryExecutor) : ChartDataWithSubTotalsProvider {

    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Wraps the JDBC data source provider in a new AggregatedDataQueryExecutor, so callers need
     * not build the executor themselves.
     */
    constructor(
            platformDataSourceProvider: DashboardJdbcDataSourceProvider
    ) : this(AggregatedDataQueryExecutor(platformDataSourceProvider))

    override fun queryChartDataWithSubTotals(
        dataSource: DashboardDataSource,
        dashboardQuery: DashboardQuery,
        chartType: ChartType,
        pivotQuery: PivotQuery,
        filters: List<QueryFilter>
    ): ChartDataWithSubTotals {
        // Descriptors must exist before the expressions are built, because each one can add
        // aggregation expressions that the single query has to fetch.
        val subTotalsDescriptors = PivotSubTotalDescriptor.createDescriptors(pivotQuery, chartType)
        val expressions = buildAggregatedDataQueryExpressions(pivotQuery, dashboardQuery, subTotalsDescriptors)
        val aggregatedDataQuery = AggregatedDataQuery(expressions, dashboardQuery, dataSource, filters)

        // One mutable start timestamp is reset before each phase, so each debug line reports only
        // that phase's elapsed milliseconds.
        var start = System.currentTimeMillis()
        val aggregatedData = this.aggregatedDataQueryExecutor.executeQuery(aggregatedDataQuery)
        logger.debug("Fetching chart aggregated data query took {}ms", (System.currentTimeMillis()-start) )

        start = System.currentTimeMillis()
        val chartData = ChartDataBuilder(pivotQuery, dashboardQuery, aggregatedData).buildChartData()
        logger.debug("Building chart data took {}ms", (System.currentTimeMillis()-start) )
        start = System.currentTimeMillis()

        // This receives the same descriptor set that shaped the query and the same aggregated data
        // as the chart builder, so no second query is issued.
        val chartSubTotals = ChartSubTotalsReAggregator(aggregatedData, subTotalsDescriptors, pivotQuery, dashboardQuery).computeChartSubTotals()
        logger.debug("Building chart subTotals took {}ms", (System.currentTimeMillis()-start) )
        return ChartDataWithSubTotals(
                chartData,
                chartSubTotals)
    }
}
