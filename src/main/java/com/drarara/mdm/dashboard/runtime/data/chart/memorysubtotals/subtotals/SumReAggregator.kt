package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

import java.math.BigDecimal

/**
 * Sum re agregation implies to sum all the values of the rows
 *
 * @param [index] the index of the column to sum
 */
class SumReAggregator(val index: Int) : SubTotalReAggregator {

  /**
   * Stays null until the first non-null value arrives, so with no rows, or only null values, the
   * result is null rather than zero.
   */
  private var currentValue: BigDecimal? = null;

  /**
   * Sum only the column of this index
   */
  override fun accumulateData(row: List<Any?>) {
    // The cast throws ClassCastException if the column holds anything other than a BigDecimal or
    // null.
    val rowValue = row.get(index) as BigDecimal?
    if (rowValue != null) {
      currentValue = if (currentValue == null) {
        rowValue
      } else {
        currentValue!!.add(rowValue)
      }
    }
  }

  /**
   * Returns the running total as it stands. Calling it again after more rows are accumulated gives
   * the updated total.
   */
  override fun computeAggregatedValue(): BigDecimal? {
    return currentValue
  }
}
