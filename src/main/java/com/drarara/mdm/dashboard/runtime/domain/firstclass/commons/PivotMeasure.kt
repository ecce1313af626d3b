/*
 * Pairs a named pivot measure with a query attribute and an optional aggregation, and works out a
 * default aggregation from the query when none is set.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.drarara.commons.util.lang.StringWrapper
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute

data class PivotMeasure(
        val name: Name,
        val attribute: QueryAttribute.Name,
        val aggregationType: AggregationType?
) {

    /**
     * An explicit aggregation always wins; otherwise the attribute is looked up in the query,
     * NUMBER attributes get SUM and all others get CNT, and an attribute the query does not have
     * also falls back to CNT.
     */
    fun getAggregationTypeOrDefault(dashboardQuery: DashboardQuery): AggregationType =
            aggregationType ?:
            dashboardQuery
                    .getAttribute(
                            attributeName = attribute
                    )
                    .map { attr ->
                        if (attr.dataType == DashboardDataType.NUMBER) {
                            AggregationType.SUM
                        } else {
                            AggregationType.CNT
                        }
                    }.orElse(AggregationType.CNT)

    data class Name(override val value: String) : StringWrapper

}
