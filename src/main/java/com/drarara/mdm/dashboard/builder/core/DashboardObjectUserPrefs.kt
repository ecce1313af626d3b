package com.drarara.mdm.dashboard.builder.core

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.LinkedHashSet

/**
 * User preferences for dashboard objects. On the first level, there is one easy indirection: a type of preferences for each type of object.
 * Example:<br/>
 * {
 *   "objectList": {...}
 * }
 *
 * The data classes below are used to deserialize the corresponding JSON documents
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class DashboardObjectUserPrefs(
    @JsonProperty("objectList") val objectList : ObjectList?) {

    /**
     * Both sets keep the order of the JSON array and drop repeated entries; two sort criteria are
     * equal only when both column and direction match.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class ObjectList(
        @JsonProperty("viewMode") val viewMode : ViewMode?,
        @JsonProperty("sort") val sort : LinkedHashSet<SortCriterion>?,
        @JsonProperty("displayedColumns") val displayedColumns : LinkedHashSet<String>?,
        @JsonProperty("columnSizes") val columnSizes : Map<String,Int>?
    ) {
        enum class ViewMode {
            LIST,
            TABLE
        }
        data class SortCriterion(
            @JsonProperty("column") val column : String,
                                 @JsonProperty("direction") val direction : SortDirection) {
            enum class SortDirection {
                DESC,
                ASC
            }
        }

    }

    /**
     * Used when a user has no stored preferences: every field is null, so serializing it with
     * NON_NULL gives an empty object.
     */
    companion object {
        /**
         * Default preference object, without any object list preferences
         */
        val DEFAULT : DashboardObjectUserPrefs = DashboardObjectUserPrefs(null)

    }

}
