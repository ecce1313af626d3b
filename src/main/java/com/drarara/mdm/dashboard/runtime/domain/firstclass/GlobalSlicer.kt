/*
 * Holds a global slicer's name and the chart links it applies to.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

data class GlobalSlicer (
    override val name: String,
    override val appliesTo: List<DashboardBaseSlicer.SlicerChartLink>
) : DashboardBaseSlicer
