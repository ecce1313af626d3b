package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.aggdata

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter

/**
 * One grouped query over a dashboard query: the expressions without an aggregation type are the
 * group-by attributes, the others aggregate an attribute. Columns come back in expression order.
 */
data class AggregatedDataQuery(
    val expressions: List<Expr>,
    val dashboardQuery: DashboardQuery,
    val dataSource: DashboardDataSource,
    val filters: List<QueryFilter>,
) {
    data class Expr(
        val attribute: QueryAttribute.Name,
        val aggregationType: AggregationType? = null,
    )
}
