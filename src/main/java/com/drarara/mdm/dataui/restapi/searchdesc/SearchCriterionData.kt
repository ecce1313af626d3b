package com.drarara.mdm.dataui.restapi.searchdesc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.commons.rest.Link

/**
 * Represents a search criterion.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class SearchCriterionData(
        /**
         * The criterion name.
         */
        val name: String,
        /**
         * The criterion label to display.
         */
        val label: String = "",
        /**
         * The criterion type.
         */
        val type: SearchCriterionType,
        /**
         * List of criteria on which the value of this criterion's value list depends.
         */
        val dependsOn: Set<String> = emptySet(),

        /**
         * Defines the criterion options, either as inline entries or as a link. May be null.
         */
        val options: SearchCriterionOptions? = null
) {
    /**
     * Sealed, so a `when` over options must handle both forms. Jackson writes each form under its
     * own property name, "inline" or "link", and that name is what tells the two apart.
     */
    sealed interface SearchCriterionOptions {
        data class SearchCriterionOptionsInline(val inline: Collection<SearchCriterionOptionsInlineElement>) : SearchCriterionOptions
        data class SearchCriterionOptionsLink(val link: Link) : SearchCriterionOptions
    }

    data class SearchCriterionOptionsInlineElement(val value: String, val label: String)
}
