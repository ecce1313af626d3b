/*
 * Keeps the smaller value, giving each group's least non-null cell; on a tie the newer value
 * stays.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

internal class MinReAggregator(aggregatedAttributeIndex: Int) : ComparableReAggregator(aggregatedAttributeIndex) {

    override fun keepComparable(currentValue: Comparable<Any>, value: Comparable<Any>): Any {
        return if (currentValue < value) currentValue else value
    }

}
