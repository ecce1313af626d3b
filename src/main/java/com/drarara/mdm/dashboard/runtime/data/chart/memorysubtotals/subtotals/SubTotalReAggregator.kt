package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

/**
 * Sub total re aggregators are used to apply a sub total aggregation on the data in memory.
 * The re aggregation should be applied according to the measure aggregation.
 */
interface SubTotalReAggregator {

  /**
   * Accumulates data for the future [computeAggregatedValue]
   */
  abstract fun accumulateData(row: List<Any?>)

  /**
   * Computes the pre aggregation value (which is actually measure aggregation)
   */
  abstract fun computeAggregatedValue(): Any?

}
