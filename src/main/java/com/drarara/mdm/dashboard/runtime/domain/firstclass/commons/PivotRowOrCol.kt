/*
 * Describes one row or column dimension of a pivot: its attribute, how its values are sorted, and
 * how sub-totals are shown and aggregated.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.fasterxml.jackson.annotation.JsonCreator
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute

data class PivotRowOrCol private constructor(
    override val name: PivotDimension.Name,
    override val attribute: QueryAttribute.Name,
    val valuesSortStrategy: RowOrColValuesSortStrategy?,
    val showSubTotal: SubTotalType,
    val subTotalAggregationType: AggregationType?,
    // Keeps the primary constructor's signature distinct from the public one
    private val _preventDuplicate: Unit
): PivotDimension {
    /**
     * A null or omitted showSubTotal becomes AUTO, while the sort strategy and sub-total
     * aggregation stay nullable and have no default.
     */
    @JsonCreator
    constructor(
        name: PivotDimension.Name,
        attribute: QueryAttribute.Name,
        valuesSortStrategy: RowOrColValuesSortStrategy?,
        showSubTotal: SubTotalType? = SubTotalType.AUTO,
        subTotalAggregationType: AggregationType?
    ) : this(name, attribute, valuesSortStrategy, showSubTotal ?: SubTotalType.AUTO, subTotalAggregationType, Unit)
}
