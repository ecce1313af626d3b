package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonInclude.Include.NON_EMPTY
import com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.doc.model.AttrDocMetadata

/**
 * POJO used to generate the JSON API Documentation.
 */
@JsonInclude(NON_NULL)
data class Api(@JsonInclude(NON_EMPTY) val entities: List<Entity>) {
    /**
     * NON_NULL drops a null documentation or matchAndMerge, but empty enrichers, validations and
     * maps are still written. The top-level entities list is different: NON_EMPTY leaves it out
     * when empty.
     */
    @JsonInclude(NON_NULL)
    data class Entity(
        /**
         * Name of the entity.
         */
        val name: String,
        val type: String,
        /**
         * The label of the ID attribute of this entity.
         */
        val idAttributeLabel: MessageKey,
        /**
         * User-friendly label that can be used to display an entity instance
         */
        val label: MessageKey,
        /**
         * Plural label of the entity.
         */
        val pluralLabel: MessageKey,
        /**
         * Logical name of the icon that can be used to display an entity instance
         */
        val icon: String,
        /**
         * Documentation of the entity.
         */
        val documentation: MessageKey?,
        val physicalName: String,
        val attributes: List<Attribute>,
        val goldenHistoryEnabled: Boolean,
        val masterHistoryEnabled: Boolean,
        val deleteEnabled: Boolean,
        // Related configured entities
        val matchAndMerge: MatchAndMerge?,
        val enrichers: List<Enricher>,
        val validations: List<Validation>,
        val diagrams: Map<String, MessageKey> = recordMapOf(),
        val forms: Map<String, Form> = recordMapOf(), // Form name to form description
        val tables: Map<String, Table> = recordMapOf() // Table name to table description
    ) {
        /**
         * A null documentation, physicalName, survivorship rule or nestedAttributes is left out of
         * the JSON. nestedAttributes defaults to null.
         */
        @JsonInclude(NON_NULL)
        data class Attribute(
            /**
             * Unique attribute name.
             */
            val name: String,
            /**
             * Label of the attribute.
             */
            val label: String,
            /**
             * Attribute expertise level.
             */
            val expertiseLevel: Int,
            /**
             * Group of the attribute.
             */
            val group: AttrDocMetadata.Group,
            /**
             * Documentation of the attribute.
             */
            val documentation: String?,
            /**
             * The data type of the attribute.
             */
            val dataType: DataType,
            /**
             * Indicates if the attribute is mandatory.
             */
            val mandatory: Boolean,
            /**
             * Physical name of the attribute in the database
             */
            val physicalName: String?,
            val survivorshipRuleName: String?,
            /**
             * Label of the survivorship rule configured on the attribute, or null.
             */
            val survivorshipRuleLabel: MessageKey?,
            // Nested attributes only
            val nestedAttributes: List<Attribute>? = null
        ) {
            // =====================
            // Data types model
            // =====================
            @JsonInclude(NON_NULL)
            sealed class DataType {
                /**
                 * Each subclass gets the type property from its own class name, so the JSON holds
                 * "Unknown", "PK", "LOV" and so on, and renaming a subclass changes the output.
                 * Unknown has no fields, so only its type is written.
                 */
                @JsonInclude(NON_NULL)
                class Unknown : DataType()

                // Simple name of the concrete data type class
                val type: String? = this::class.simpleName

                @JsonInclude(NON_NULL)
                data class UserDefined(
                    val label: String,
                    val logicalDataTypeName: String,
                    val logicalDataTypeSuffix: String
                ) :
                    DataType()

                @JsonInclude(NON_NULL)
                data class PK(val logicalDataTypeName: String, val logicalDataTypeSuffix: String) : DataType()

                @JsonInclude(NON_NULL)
                data class Atomic(
                    val logicalDataTypeName: String,
                    val logicalDataTypeSuffix: String
                ) : DataType()

                /**
                 * If separator keeps its null default, NON_NULL leaves the key out entirely.
                 */
                @JsonInclude(NON_NULL)
                data class LOV(
                    val name: String, val label: MessageKey, val multiValued: Boolean, val separator: String? = null
                ) : DataType()

                /**
                 * Like Unknown, Complex has no fields, so only its type is written.
                 */
                @JsonInclude(NON_NULL)
                class Complex : DataType()
            }
        }
    }

}
