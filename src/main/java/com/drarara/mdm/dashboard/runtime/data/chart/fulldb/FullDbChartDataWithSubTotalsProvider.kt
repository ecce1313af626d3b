/*
 * Returns a chart's main data together with its subtotals, running both queries with the same
 * source, queries and filters and logging each duration at debug level. The data query runs before
 * the subtotals query.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb

import com.drarara.mdm.dashboard.runtime.data.chart.ChartDataWithSubTotals
import com.drarara.mdm.dashboard.runtime.data.chart.ChartDataWithSubTotalsProvider
import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import org.slf4j.LoggerFactory

class FullDbChartDataWithSubTotalsProvider(
    private val chartDataProvider: ChartDataProvider,
    private val chartSubtotalsProvider: ChartSubtotalsProvider
) : ChartDataWithSubTotalsProvider {

    private val logger = LoggerFactory.getLogger(javaClass)

    /**
     * Both default providers share the single ChartCellProvider, so every cell request goes
     * through one object.
     */
    constructor(chartCellProvider: ChartCellProvider) : this(
        DefaultChartDataProvider(chartCellProvider),
        DefaultChartSubtotalsProvider(chartCellProvider)
    )

    override fun queryChartDataWithSubTotals(
        dataSource: DashboardDataSource,
        dashboardQuery: DashboardQuery,
        chartType: ChartType,
        pivotQuery: PivotQuery,
        filters: List<QueryFilter>
    ): ChartDataWithSubTotals {

        val start = System.currentTimeMillis()
        val data = chartDataProvider.queryChartData(dataSource, dashboardQuery, pivotQuery, filters) as List<List<Any>>
        // Timestamps are taken between the steps so that each log line times one query alone; the
        // subtotals time is subTotalsFetched minus dataFetched.
        val dataFetched = System.currentTimeMillis()
        logger.debug("chart data query took {}ms", dataFetched - start)

        // Null when no subtotal cells apply, and passed to the result unchanged.
        val subTotals = chartSubtotalsProvider.getChartSubTotals(chartType, dataSource, dashboardQuery, pivotQuery, filters)
        val subTotalsFetched = System.currentTimeMillis()
        logger.debug("Querying subTotals data took {}ms", subTotalsFetched - dataFetched)

        return ChartDataWithSubTotals(data, subTotals)
    }
}
