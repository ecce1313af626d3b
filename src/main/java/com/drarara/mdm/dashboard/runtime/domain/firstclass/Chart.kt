/*
 * Describes one chart: its display type, optional label, the pivot query and raw filters it uses,
 * and the role a user needs to see it.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

import com.drarara.commons.util.lang.StringWrapper
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilterRawData

/**
 * The name starts as NAME_NOT_SET, and withName returns a renamed copy; filters default to an
 * empty list.
 */
data class Chart(
    val name: Name = Name(NAME_NOT_SET),
    val chartType: ChartType,
    val label: String?,
    val pivotQuery: PivotQuery,
    val requiredRole: String?,
    val filters: List<QueryFilterRawData> = emptyList()
) : FirstClassObject<Chart, Chart.Name> {
    override fun withName(name: Name) = copy(name = name)

    data class Name(override val value: String) : StringWrapper
}
