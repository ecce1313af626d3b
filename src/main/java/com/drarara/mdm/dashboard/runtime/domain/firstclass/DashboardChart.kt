/*
 * Places a named chart on a dashboard, with its element type defaulting to CHART and its raw
 * filters to an empty list.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilterRawData

data class DashboardChart(
    override val name: String,
    override val type: DashboardElement.Type = DashboardElement.Type.CHART,
    val chart: Chart.Name,
    val filters: List<QueryFilterRawData> = emptyList()
) :
    DashboardElement
