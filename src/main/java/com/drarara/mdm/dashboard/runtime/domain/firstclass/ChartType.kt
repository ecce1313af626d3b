/*
 * Lists the eleven chart kinds that a Chart's chartType can take.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass

enum class ChartType {
    PIVOT_TABLE, NUMBER, SUNBURST, TREEMAP, DONUT, GAUGE, COLUMN, BAR, LINE, AREA, COMBINED
}
