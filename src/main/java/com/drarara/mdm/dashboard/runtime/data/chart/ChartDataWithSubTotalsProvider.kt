/*
 * Declares the contract for querying a data source and returning pivoted chart data with optional
 * subtotals, given a dashboard query, chart type, pivot layout and filters.
 */
package com.drarara.mdm.dashboard.runtime.data.chart

import com.drarara.mdm.dashboard.runtime.domain.firstclass.ChartType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter

interface ChartDataWithSubTotalsProvider {
    fun queryChartDataWithSubTotals(
            dataSource: DashboardDataSource,
            dashboardQuery: DashboardQuery,
            chartType: ChartType,
            pivotQuery: PivotQuery,
            filters: List<QueryFilter>): ChartDataWithSubTotals
}
