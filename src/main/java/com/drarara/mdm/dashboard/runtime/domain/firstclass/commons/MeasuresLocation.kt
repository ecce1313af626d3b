/*
 * Places the block of measures on the rows or columns axis at an insertion index, with presets for
 * the first and last position on each axis.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

data class MeasuresLocation(val locationType: LocationType, val insertionPoint: Int) {


    enum class LocationType {
        ROWS, COLUMNS
    }

    companion object {
        @JvmField
        val FIRST_COLUMN = MeasuresLocation(LocationType.COLUMNS, 0)

        @JvmField
        val LAST_COLUMN = MeasuresLocation(LocationType.COLUMNS, Int.MAX_VALUE)

        @JvmField
        val FIRST_ROW = MeasuresLocation(LocationType.ROWS, 0)

        @JvmField
        val LAST_ROW = MeasuresLocation(LocationType.ROWS, Int.MAX_VALUE)
    }

}
