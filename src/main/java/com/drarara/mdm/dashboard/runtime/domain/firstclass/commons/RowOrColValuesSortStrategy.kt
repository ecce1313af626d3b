/*
 * Describes how row or column values are sorted. The public constructor replaces a missing
 * direction with ASC and a missing measurePath with an empty map, so the stored fields are never
 * null.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.fasterxml.jackson.annotation.JsonCreator
import com.google.common.collect.ImmutableMap
import kotlin.jvm.JvmField

// The Unit parameter keeps this constructor's signature distinct from the public one.
data class RowOrColValuesSortStrategy private constructor (
    val sortDirection: SortDirection,
    val sortBy: RowOrColSortBy,
    val measurePath: Map<PivotDimension.Name, Any>,
    private val _preventDuplicate: Unit
) {
    /**
     * Jackson builds instances through this constructor. An explicit null direction also falls
     * back to ASC, not only an omitted one.
     */
    @JsonCreator
    constructor(
        sortDirection: SortDirection? = SortDirection.ASC,
        sortBy: RowOrColSortBy,
        measurePath: Map<PivotDimension.Name, Any>?
    ) : this(sortDirection ?: SortDirection.ASC, sortBy, measurePath ?: emptyMap(), Unit)

    companion object{
        @JvmField val SORT_BY_DIM_ASC = RowOrColValuesSortStrategy(SortDirection.ASC, RowOrColSortBy.DIMENSION, ImmutableMap.of())
        @JvmField val SORT_BY_DIM_DESC = RowOrColValuesSortStrategy(SortDirection.DESC, RowOrColSortBy.DIMENSION, ImmutableMap.of())
    }
}
