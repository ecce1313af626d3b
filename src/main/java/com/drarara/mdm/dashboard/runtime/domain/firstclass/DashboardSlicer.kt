/*
 * Defines a dashboard slicer element with a name, an element type and chart links, meeting both
 * the DashboardElement and DashboardBaseSlicer contracts; construction goes through the Jackson
 * creator, which fills in defaults.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.fasterxml.jackson.annotation.JsonCreator

// The extra Unit parameter keeps the primary constructor's signature distinct from the public one
data class DashboardSlicer
private constructor(override val name: String,
                    override val type: DashboardElement.Type,
                    override val appliesTo: List<DashboardBaseSlicer.SlicerChartLink>,
                    private val _preventDuplicate: Unit) : DashboardElement, DashboardBaseSlicer {

    // A null or absent type falls back to SLICER and a null appliesTo to an empty list, so JSON
    // holding only a name yields a SLICER with no chart links.
    @JsonCreator
    constructor(name: String,
                type: DashboardElement.Type? = DashboardElement.Type.SLICER,
                appliesTo: List<DashboardBaseSlicer.SlicerChartLink>? = emptyList()) :
            this(name, type ?: DashboardElement.Type.SLICER, appliesTo ?: emptyList(), Unit)
}
