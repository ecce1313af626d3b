/*
 * Names the two directions, ascending or descending, that a column sort can take.
 */
package com.drarara.mdm.dashboard.runtime.domain.query

enum class ColumnSortDirection {
    ASC, DESC
}
