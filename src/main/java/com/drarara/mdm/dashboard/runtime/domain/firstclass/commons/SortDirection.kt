/*
 * Lists the sort directions; ASC is the default in RowOrColValuesSortStrategy.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

enum class SortDirection {
    AUTO, ASC, DESC
}
