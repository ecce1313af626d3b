/*
 * Builds subtotal descriptors for a pivot query from two sources.
 * createPivotTableSubTotalsDescriptors walks each pair of row and column path lengths and adds
 * grids for collapsed levels, grand totals and per-dimension subtotals.
 * createSortRequiredSubTotalsDescriptors adds the grid holding the values a measure-sorted
 * dimension is ordered by. Paths are leading slices of dimension names, and shortened ones are
 * tagged COLLAPSED or SUBTOTAL.
 */
@file:JvmName("PivotSubTotalDescriptorKt")

package com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals

import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals.ReAggregationQualifier.COLLAPSED
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals.ReAggregationQualifier.SUBTOTAL
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals.RowOrCol.COLUMN
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals.RowOrCol.ROW
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.subtotals.SubTotalDimPath.Companion.fromPathLength
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.PivotRowOrCol
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.RowOrColSortBy
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.SubTotalType

/**
 * Example with rows [A,B] and columns [C]: pairs (0,0), (0,1), (1,0), (1,1) and (2,0) get
 * descriptors, while (2,1) is the detail grid and is skipped; pairs with row length 0 need
 * showColumnTotals, those with column length 0 need showRowTotals.
 */
internal fun createPivotTableSubTotalsDescriptors(pivotQuery: PivotQuery): Set<PivotSubTotalDescriptor> {
    val rows = pivotQuery.rows
    val cols = pivotQuery.columns

    val descriptors = LinkedHashSet<PivotSubTotalDescriptor>()
    for (nonAggregatedRowsLength in 0..rows.size) {
        for (nonAggregatedColumnsLength in 0..cols.size) {
            val rowAggregated = nonAggregatedRowsLength != rows.size
            val colAggregated = nonAggregatedColumnsLength != cols.size
            // A zero-length path on a non-empty axis is a grand total along it; an empty axis is
            // never a total.
            val isColTotal = nonAggregatedRowsLength == 0 && rows.size > 0
            val isRowTotal = nonAggregatedColumnsLength == 0 && cols.size > 0

            // One descriptor per combination of row and column path lengths where at least one axis is aggregated;
            // grand totals are only added when the query asks for them.
            if (rowAggregated || colAggregated) {
                if (isRowTotal && !pivotQuery.showRowTotals) {
                    continue
                }
                if (isColTotal && !pivotQuery.showColumnTotals) {
                    continue
                }
                // Grand-total paths are tagged SUBTOTAL, other shortened ones COLLAPSED, and full
                // paths drop the tag. The null aggregation defers to each measure.
                descriptors.add(
                    PivotSubTotalDescriptor(
                        fromPathLength(rows, nonAggregatedRowsLength, if (isColTotal) SUBTOTAL else COLLAPSED),
                        fromPathLength(cols, nonAggregatedColumnsLength, if (isRowTotal) SUBTOTAL else COLLAPSED),
                        null,
                    ),
                )

                /**
                 * Additional descriptors for the "showSubTotal" setting of the [PivotRowOrCol]s.
                 */

                // Last non-aggregated row and column dimensions, when they are not part of a grand total:
                val activeRow =
                    if (!isColTotal && rowAggregated) {
                        // The index is in range: rowAggregated means rows is non-empty, and
                        // !isColTotal then means the length is at least 1, so this is the deepest
                        // row dimension kept.
                        rows[nonAggregatedRowsLength - 1]
                    } else {
                        null
                    }
                val activeCol =
                    if (!isRowTotal && colAggregated) {
                        cols[nonAggregatedColumnsLength - 1]
                    } else {
                        null
                    }

                // Adds the same grid with the row path tagged SUBTOTAL and the dimension's
                // aggregation type, e.g. at (1,1) above with A showing subtotals: rows [A]
                // SUBTOTAL, columns [C].
                if (activeRow != null && isDollarSubTotalEnabled(activeRow)) {
                    descriptors.add(
                        PivotSubTotalDescriptor(
                            fromPathLength(rows, nonAggregatedRowsLength, SUBTOTAL),
                            fromPathLength(cols, nonAggregatedColumnsLength, if (isRowTotal) SUBTOTAL else COLLAPSED),
                            activeRow.getDollarSubTotalAggregationType(),
                        ),
                    )
                }
                // Same for col:
                if (activeCol != null && isDollarSubTotalEnabled(activeCol)) {
                    descriptors.add(
                        PivotSubTotalDescriptor(
                            fromPathLength(rows, nonAggregatedRowsLength, if (isColTotal) SUBTOTAL else COLLAPSED),
                            fromPathLength(cols, nonAggregatedColumnsLength, SUBTOTAL),
                            activeCol.getDollarSubTotalAggregationType(),
                        ),
                    )
                }
                // Both dimensions show subtotals with the same aggregation type: subtotal on both axes
                if (activeCol != null &&
                    activeRow != null &&
                    isDollarSubTotalEnabled(activeRow) &&
                    isDollarSubTotalEnabled(activeCol) &&
                    activeRow.getDollarSubTotalAggregationType() == activeCol.getDollarSubTotalAggregationType()
                ) {
                    // One descriptor holds one aggregation type, so the crossed grid is added only
                    // when both agree, including both AUTO, where each gives null.
                    descriptors.add(
                        PivotSubTotalDescriptor(
                            fromPathLength(rows, nonAggregatedRowsLength, SUBTOTAL),
                            fromPathLength(cols, nonAggregatedColumnsLength, SUBTOTAL),
                            activeRow.getDollarSubTotalAggregationType(),
                        ),
                    )
                }
            }
        }
    }

    return descriptors
}

/**
 * Each axis is tried as the sorted one, with the other holding the measure path.
 */
internal fun createSortRequiredSubTotalsDescriptors(pivotQuery: PivotQuery): Collection<PivotSubTotalDescriptor> =
    createSortSubTotals(pivotQuery.rows, ROW, pivotQuery.columns) + createSortSubTotals(pivotQuery.columns, COLUMN, pivotQuery.rows)

/**
 * Every caller checks isDollarSubTotalEnabled first, so this is only read when showSubTotal is not
 * NONE.
 */
private fun PivotRowOrCol.getDollarSubTotalAggregationType(): AggregationType? = if (this.showSubTotal == SubTotalType.AUTO) {
    // AUTO sets no aggregation type, so the measure's own aggregation type is used
    null
} else {
    this.subTotalAggregationType
}

private fun createSortSubTotals(
    dimensions: List<PivotRowOrCol>,
    dimensionType: RowOrCol,
    oppositeDimensions: List<PivotRowOrCol>,
): Set<PivotSubTotalDescriptor> = dimensions.mapIndexed { i, _ -> createSortSubTotal(dimensions, i, dimensionType, oppositeDimensions) }
    .filterNotNull()
    .toSet()

/**
 * Example: rows [A,B], columns [C,D], B sorted by a measure with path keys {C}. B's rollup level
 * is 0 and the column level is 2 - 1 = 1, giving rows [A,B] and columns [C] tagged SUBTOTAL,
 * aggregated by C's subtotal type if C shows subtotals.
 */
private fun createSortSubTotal(
    dimensions: List<PivotRowOrCol>,
    dimensionIndex: Int,
    dimensionType: RowOrCol,
    oppositeDimensions: List<PivotRowOrCol>,
): PivotSubTotalDescriptor? {
    val dim = dimensions[dimensionIndex]
    val sortStrategy = dim.valuesSortStrategy
    if (sortStrategy == null || sortStrategy.sortBy != RowOrColSortBy.MEASURE) {
        // no sort by measure on this dimension => do nothing.
        return null
    }
    val oppositeDimNames = oppositeDimensions.map { it.name }
    // Every measure path key must name an opposite-axis dimension, or no grid is derived.
    if (!oppositeDimNames.containsAll(sortStrategy.measurePath.keys)) {
        // measure defined on different axis
        return null
    }
    val dimensionRollupLevel = dimensions.size - 1 - dimensionIndex
    // Opposite dimensions beyond the measure path's length are rolled up; the kept path is the
    // leading slice of the opposite axis.
    val oppositeDimensionRollupLevel = oppositeDimNames.size - sortStrategy.measurePath.keys.size
    // Nothing rolled up on either axis means the sort values sit in the detail grid.
    if (oppositeDimensionRollupLevel == 0 && dimensionRollupLevel == 0) {
        return null
    }
    val aggregationType: AggregationType? =
        if (oppositeDimensions.size == oppositeDimensionRollupLevel) {
            null
        } else {
            // This is the last opposite dimension kept in the path; its subtotal setting picks the
            // aggregation.
            val oppositeDimension = oppositeDimensions[oppositeDimensions.size - 1 - oppositeDimensionRollupLevel]
            if (isDollarSubTotalEnabled(oppositeDimension)) oppositeDimension.getDollarSubTotalAggregationType() else null
        }
    val currentDimensionSubTotalDimPath =
        fromAggregationLevel(dimensions, dimensionRollupLevel, COLLAPSED)
    val oppositeDimensionSubTotalDimPath =
        fromAggregationLevel(oppositeDimensions, oppositeDimensionRollupLevel, SUBTOTAL)

    return if (dimensionType == ROW) {
        PivotSubTotalDescriptor(
            rowPath = currentDimensionSubTotalDimPath,
            columnPath = oppositeDimensionSubTotalDimPath,
            aggregationType = aggregationType,
        )
    } else {
        PivotSubTotalDescriptor(
            rowPath = oppositeDimensionSubTotalDimPath,
            columnPath = currentDimensionSubTotalDimPath,
            aggregationType = aggregationType,
        )
    }
}

/**
 * Drops reAggregatedLevel dimensions from the end, e.g. level 1 of [C,D] gives [C]; level 0 keeps
 * all and carries no tag.
 */
private fun fromAggregationLevel(
    dims: List<PivotRowOrCol>,
    reAggregatedLevel: Int,
    type: ReAggregationQualifier? = null,
) = SubTotalDimPath(
    dims.subList(0, dims.size - reAggregatedLevel).map { it.name },
    if (reAggregatedLevel == 0) {
        null
    } else {
        // Throws IllegalStateException if none is given; callers here always pass one.
        checkNotNull(type) // a re-aggregated path needs a qualifier
    },
)

/**
 * AUTO also counts as enabled; only NONE turns subtotals off.
 */
private fun isDollarSubTotalEnabled(dimension: PivotRowOrCol) =
    dimension.showSubTotal != SubTotalType.NONE
