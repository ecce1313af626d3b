/*
 * Marks which axis holds the dimensions sorted by a measure.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

internal enum class RowOrCol {
    ROW,
    COLUMN,
}
