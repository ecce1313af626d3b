/*
 * Holds the rows of a grouped query and finds a column by the expression that produced it.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.aggdata

import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType

/**
 * Rows of an [AggregatedDataQuery], one value per expression, in the query's expression order.
 */
class AggregatedData(
    private val expressions: List<AggregatedDataQuery.Expr>,
    val rows: List<List<Any?>>,
) {
    fun getNonAggregatedAttributeIndex(attribute: QueryAttribute.Name): Int =
        indexOf(AggregatedDataQuery.Expr(attribute))

    fun getAggregatedAttributeIndex(attribute: QueryAttribute.Name, aggregationType: AggregationType): Int =
        indexOf(AggregatedDataQuery.Expr(attribute, aggregationType))

    /**
     * Lookup uses the data-class equality of Expr, so an attribute alone and the same attribute
     * with an aggregation are different columns; an expression outside the query makes require
     * throw IllegalArgumentException.
     */
    private fun indexOf(expr: AggregatedDataQuery.Expr): Int {
        val index = expressions.indexOf(expr)
        require(index >= 0) { "$expr is not an expression of the aggregated data query" }
        return index
    }
}
