/*
 * Parses the `$orderBy` query parameter into an ordered list of property sorts and rejects names
 * outside a caller-given allowed set. JAX-RS fills orderBy from the request, and getPropertySorts
 * then splits, parses and checks it in one pass.
 */
package com.drarara.mdm.api.rest.workflow

import com.drarara.mdm.api.rest.errors.RestApiBadRequestException

import jakarta.ws.rs.QueryParam

data class SortingInfo(
    @field:QueryParam(ORDER_BY_PARAM) val orderBy: String? = null,
) {

    companion object {
        const val ORDER_BY_PARAM = "\$orderBy"
        const val SORT_DIRECTION_SEPARATOR = ':'
    }

    /**
     * Example: "name:desc,age" gives [name DESC, age ASC]. Null or blank input gives an empty
     * list, and elements are used as written, without trimming.
     */
    fun getPropertySorts(sortableProperties: Set<String>): List<PropertySort> {
        val propertySorts = orderBy?.takeIf { it.isNotBlank() }
            ?.split(',')
            ?.map { sortingElement ->
                if (sortingElement.contains(SORT_DIRECTION_SEPARATOR)) {
                    val sortingElements = sortingElement.split(SORT_DIRECTION_SEPARATOR)
                    // Destructuring keeps only the first two parts, so "name:desc:x" sorts name
                    // descending, while "name:" yields an empty direction that falls back to ASC.
                    val (propertyName, sortDirection) = sortingElements
                    PropertySort(propertyName, sortDirection.toSortDirection())
                } else {
                    PropertySort(sortingElement, PropertySort.SortDirection.ASC)
                }
            } ?: emptyList()

        // All unknown names are collected before throwing, so the error reports every one at once
        // rather than just the first.
        val invalidPropertySorts = propertySorts.map(PropertySort::propertyName).filter { it !in sortableProperties }
        if (invalidPropertySorts.isNotEmpty()) {
            throw RestApiBadRequestException("Invalid $ORDER_BY_PARAM properties: $invalidPropertySorts. Supported properties: $sortableProperties")
        }

        return propertySorts
    }

    // Falls back to the given direction when the text names no known direction
    private fun String.toSortDirection(default: PropertySort.SortDirection = PropertySort.SortDirection.ASC) = try {
        PropertySort.SortDirection.valueOf(uppercase())
    } catch (e: Exception) {
        default
    }

    data class PropertySort(val propertyName: String, val sortDirection: SortDirection) {
        enum class SortDirection { ASC, DESC }
    }
}
