/*
 * Names a slicer and lists its links, each pairing a query attribute with a dashboard chart's
 * name.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

interface DashboardBaseSlicer {
    val name: String
    val appliesTo: List<SlicerChartLink>

    data class SlicerChartLink(
        val queryAttribute: QueryAttribute.Name,
        val dashboardChartName: String,
    )
}
