/*
 * Holds a user's discovery screen preferences as nested data classes for Jackson, which leaves out
 * null fields when serializing. DEFAULT has no data source list settings.
 */
package com.drarara.mdm.discovery.core.domain

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.LinkedHashSet

@JsonInclude(JsonInclude.Include.NON_NULL)
data class DiscoveryUserPrefs(
        @JsonProperty("dataSourceList")
        val dataSourceList: DataSourceList?
) {

    /**
     * Every setting is nullable. The LinkedHashSet fields keep their insertion order and drop
     * equal entries.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class DataSourceList(
            @JsonProperty("viewMode")
            val viewMode: ViewMode?,

            @JsonProperty("sort")
            val sort: LinkedHashSet<SortCriterion>?,

            @JsonProperty("displayedColumns")
            val displayedColumns: LinkedHashSet<String>?,

            @JsonProperty("columnSizes")
            val columnSizes: Map<String, Int>?
    ) {
        enum class ViewMode {
            LIST,
            TABLE
        }

        /**
         * Equality covers both fields. So {name, ASC} added twice becomes one sort entry, while
         * {name, ASC} and {name, DESC} are both kept.
         */
        data class SortCriterion(
                @JsonProperty("column")
                val column: String,

                @JsonProperty("direction")
                val direction: SortDirection
        ) {
            enum class SortDirection {
                DESC,
                ASC
            }
        }
    }

    companion object {
        val DEFAULT = DiscoveryUserPrefs(
                dataSourceList = null
        )
    }
}
