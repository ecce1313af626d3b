/*
 * Jackson annotations that pick the dashboard element class from the text of its "type" property.
 */
package com.drarara.mdm.dashboard.runtime.infra.repository.yaml.dashboard

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardChart
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardSlicer
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardText
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Dashboard elements are told apart by their "type" property; an element without one is a chart.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.EXISTING_PROPERTY,
    property = "type",
    visible = true,
    defaultImpl = DashboardChart::class
)
/**
 * CHART, SLICER and TEXT name the three classes; with EXISTING_PROPERTY and visible set, "type" is
 * also bound to the element's own property rather than consumed.
 */
@JsonSubTypes(
    JsonSubTypes.Type(value = DashboardChart::class, name = "CHART"),
    JsonSubTypes.Type(value = DashboardSlicer::class, name = "SLICER"),
    JsonSubTypes.Type(value = DashboardText::class, name = "TEXT")
)
interface DashboardElementMixin
