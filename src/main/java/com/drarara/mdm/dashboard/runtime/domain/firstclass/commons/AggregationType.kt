/*
 * Lists aggregation kinds and the data type each produces: sums, averages and counts yield
 * numbers, while MIN and MAX keep the wrapped expression's type.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType

enum class AggregationType {
    SUM, AVG, MIN, MAX, CNT;

    fun aggregationDataType(wrappedExpressionDataType: DashboardDataType): DashboardDataType =
        when (this) {
            SUM, AVG, CNT -> DashboardDataType.NUMBER
            else -> wrappedExpressionDataType
        }

}
