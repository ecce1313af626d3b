/*
 * Models a pivot-table request against a named dashboard query: its measures, row and column
 * dimensions, extra parameters, measure placement and totals flags. Deserialisation goes through
 * the public constructor, which swaps null optional settings for defaults before delegating to the
 * private primary constructor, so every stored property is non-null.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.fasterxml.jackson.annotation.JsonCreator
import com.google.common.collect.ImmutableList
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute

data class PivotQuery private constructor(
    val query: DashboardQuery.Name,
    val measures: ImmutableList<PivotMeasure>,
    val rows: ImmutableList<PivotRowOrCol>,
    val columns: ImmutableList<PivotRowOrCol>,
    val additionalParameters: ImmutableList<String>,
    val measuresLocation: MeasuresLocation,
    val showRowTotals: Boolean,
    val showColumnTotals: Boolean,
    // Keeps the primary constructor's signature distinct from the public one
    private val _preventDuplicate: Unit
) {
    /**
     * An explicit JSON null bypasses Kotlin's default, so each nullable setting is also folded
     * with ?:; for example showRowTotals = null ends up false.
     */
    @JsonCreator
    constructor(
        query: DashboardQuery.Name,
        measures: ImmutableList<PivotMeasure>,
        rows: ImmutableList<PivotRowOrCol> = ImmutableList.of(),
        columns: ImmutableList<PivotRowOrCol> = ImmutableList.of(),
        additionalParameters: ImmutableList<String>? = ImmutableList.of(),
        measuresLocation: MeasuresLocation? = MeasuresLocation.LAST_COLUMN,
        showRowTotals: Boolean? = false,
        showColumnTotals: Boolean? = false
    ) : this(
        query,
        measures,
        rows,
        columns,
        additionalParameters ?: ImmutableList.of(),
        measuresLocation ?: MeasuresLocation.LAST_COLUMN,
        showRowTotals ?: false,
        showColumnTotals ?: false,
        Unit
    )

    /**
     * Recomputed on each access; union drops duplicates, so an attribute used in both rows and
     * columns appears once.
     */
    val filterableAttributes: Set<QueryAttribute.Name>
    get() =
        rows.map { it.attribute }.union(columns.map { it.attribute }).union(additionalParameters.map { QueryAttribute.Name(it) })

}
