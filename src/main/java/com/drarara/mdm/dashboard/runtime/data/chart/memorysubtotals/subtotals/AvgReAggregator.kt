/*
 * Rebuilds an average subtotal by feeding each row to two SumReAggregator instances, one on the
 * SUM column index and one on the CNT column index, and passing their two results to
 * computeAverage.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.computeAverage

internal class AvgReAggregator(sumIndex: Int, cntIndex: Int) : SubTotalReAggregator {

    private val sumReAggregator = SumReAggregator(sumIndex)
    private val cntReAggregator = SumReAggregator(cntIndex)

    override fun accumulateData(row: List<Any?>) {
        sumReAggregator.accumulateData(row)
        cntReAggregator.accumulateData(row)
    }

    /**
     * If the accumulators end at 30 and 5, computeAverage gets 30 and 5, so each group weighs by
     * its count, not by its own average.
     */
    override fun computeAggregatedValue() =
        computeAverage(
                sumReAggregator.computeAggregatedValue(),
                cntReAggregator.computeAggregatedValue()
        )
}
