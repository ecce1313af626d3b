package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

@JsonInclude(JsonInclude.Include.NON_NULL)
class Api {
    /**
     * Null fields such as documentation or matchAndMerge are left out of the JSON, while empty
     * lists and maps are still written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Entity(
        val name:String,
        val type:String,
        val idAttributeLabel: MessageKey,
        val label: MessageKey,
        val pluralLabel: MessageKey,
        val icon:String,
        val documentation: MessageKey?,
        val physicalName:String,
        val attributes: List<Attribute>,
        val goldenHistoryEnabled:Boolean,
        val masterHistoryEnabled:Boolean,
        val deleteEnabled:Boolean,
        val matchAndMerge: MatchAndMerge?,
        val enrichers: List<Enricher>,
        val validations: List<Validation>,
        val diagrams: Map<String, MessageKey>,
        val forms: Map<String, Form>,
        val tables: Map<String, Table>
    ) {

        companion object {
            const val DEFAULT_ENTITY_ICON = "images://mdi/domain.svg"
        }
    }

    /**
     * Unknown keys in a stored diagram config are skipped instead of failing deserialization; the
     * nested Entity and ReferenceLink classes don't declare this.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class ModelDiagramConfig(
            @JsonProperty("displayMode") val displayMode: DiagramDisplayMode,
            @JsonProperty("numberOfVisibleAttributes") val numberOfVisibleAttributes: Int,
            @JsonProperty("entities") val entities: Map<String, Entity>,
            @JsonProperty("referenceLinks") val referenceLinks: Map<String, ReferenceLink>
    ) {

        /**
         * Jackson writes these constants by name, so renaming one changes the JSON.
         */
        enum class DiagramDisplayMode {
            NAMES,
            LABELS
        }


        /**
         * Inside ModelDiagramConfig, "Entity" resolves to this nested class, not Api.Entity, so
         * diagram entries carry only layout data.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Entity(
                @JsonProperty("location") val location: Point,
                @JsonProperty("borderColor") val borderColor: String,
                @JsonProperty("titleColor") val titleColor: String,
                @JsonProperty("numberOfVisibleAttributes") val numberOfVisibleAttributes: Int
        )


        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class ReferenceLink(
                @JsonProperty("bendPoints") val bendPoints: List<Point>
        )


        companion object {
            const val ALL_ATTRIBUTES = 9999
            const val ALL_ONE_ATTRIBUTES = 9998
        }

    }


}
