/*
 * Holds pivoted chart rows with optional subtotal rows, plus helpers that lay out each row as
 * row-dimension values, then column-dimension values, then measure values. When one dimension side
 * is empty and the measures are not placed on that side, a single blank placeholder fills that
 * slot.
 */
package com.drarara.mdm.dashboard.runtime.data.chart

import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.MeasuresLocation
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.MeasuresLocation.LocationType.COLUMNS
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.MeasuresLocation.LocationType.ROWS

/**
 * subTotals is nullable, so callers must handle its absence apart from an empty list.
 */
data class ChartDataWithSubTotals(val data: List<List<Any?>>, val subTotals: List<List<Any?>>?) {
    // Abstraction for Blank Values
    // This is used to store string blank values in a value list
    companion object {
        const val DIM_VALUE_PLACEHOLDER_FOR_EMPTY_DIM_LIST = " "

        /**
         * Marker strings whose text is wrapped in literal double dollar signs, for example
         * $$SUBTOTAL$$.
         */
        const val SUB_TOTAL = "\$\$SUBTOTAL\$\$"
        const val COLLAPSED = "\$\$COLLAPSED\$\$"
        const val NA = "\$\$NA\$\$"

        @JvmStatic
        fun buildDataRow(
                rowValues: List<Any?>,
                columnValues: List<Any?>,
                measureValues: List<Any?>,
                measuresLocation: MeasuresLocation): List<Any?> {
            return buildDimensionValues(rowValues, columnValues, measuresLocation) + measureValues
        }

        fun buildDimensionValues(
                rowValues: List<Any?>,
                columnValues: List<Any?>,
                measuresLocation: MeasuresLocation): List<Any?> {
            // Example: rows [] and columns ["A"] with measures in COLUMNS give [" ", "A"]; with
            // measures in ROWS they give ["A"].
            return dimValuesOrPlaceholder(
                    rowValues,
                    measuresLocation.locationType == ROWS) +
                    dimValuesOrPlaceholder(
                            columnValues,
                            measuresLocation.locationType == COLUMNS)
        }

        /**
         * Only substitutes when the list is empty and measures are not on this side; otherwise the
         * list is returned as given.
         */
        private fun dimValuesOrPlaceholder(
                dimValues: List<Any?>,
                measuresInDim: Boolean) =
                if (dimValues.isEmpty() && !measuresInDim)
                    // One value is required when no dim and no measures
                    listOf(DIM_VALUE_PLACEHOLDER_FOR_EMPTY_DIM_LIST)
                else
                    dimValues
    }
}
