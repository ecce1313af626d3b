/*
 * Base for re-aggregators that keep one winning value per column. Each non-null cell at the given
 * index is compared with the value kept so far, and the subclass decides which of the two stays.
 * Null cells are skipped, so a group whose cells are all null yields null.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

internal abstract class ComparableReAggregator(private val aggregatedAttributeIndex: Int) : SubTotalReAggregator {

    private var currentValue: Any? = null

    abstract protected fun keepComparable(currentValue: Comparable<Any>, value: Comparable<Any>): Any

    override fun accumulateData(row: List<Any?>) {
        val value = row[aggregatedAttributeIndex]
        if (value != null) {
            // The first non-null value is kept without any comparison.
            currentValue = currentValue?.let { keepOne(it, value) } ?: value
        }
    }

    private fun keepOne(currentValue: Any, value: Any): Any {
        // The class check is exact, so Int against Long, or BigDecimal against Double, throws
        // IllegalStateException instead of being compared.
        if (currentValue::class.java != value::class.java) {
            throw IllegalStateException("Cannot aggregate ${aggregatedAttributeIndex} because values [${currentValue}] and [${value}] are of different classes.")
        }
        if (currentValue is Comparable<*> && value is Comparable<*>) {
            return keepComparable(currentValue as Comparable<Any>, value as Comparable<Any>)
        } else {
            throw IllegalStateException("Cannot aggregate ${aggregatedAttributeIndex} because values [${currentValue}] and [${value}] are not Comparable.")
        }
    }

    override fun computeAggregatedValue() = currentValue
}
