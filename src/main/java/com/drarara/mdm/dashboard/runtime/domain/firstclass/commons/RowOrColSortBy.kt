/*
 * Chooses whether rows or columns are ordered by dimension or by measure.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

enum class RowOrColSortBy {
    DIMENSION, MEASURE
}
