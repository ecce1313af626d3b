package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

@JsonInclude(NON_NULL)
class Api {
    /**
     * Jackson applies a class-level NON_NULL only to that class's own properties, so each nested
     * type repeats it; a null helpText or lineage is left out of the JSON.
     */
    @JsonInclude(NON_NULL)
    class Entity(
        val name: String,
        val label: MessageKey,
        val helpText: MessageKey?,
        val type: EntityType,
        val lineage: List<String>?,
        val taskModelName: String,
        val taskModelTitle: MessageKey,
        val taskModelHelpText: MessageKey?,
        val flow: Flow
    ) {

        @JsonInclude(NON_NULL)
        class Attribute(
            val name: String,
            val label: MessageKey,
            val helpText: MessageKey?,
            val excludeSingleSearch: Boolean,
            val excludeMultiSearch: Boolean,
            val excludeDuplicateSearch: Boolean,
            val formatLabel: MessageKey?,
            val dataTypeLabel: MessageKey,
            private val dataType: DataType,
            val unique: Boolean,
            val required: Boolean
        ) {

            /**
             * Sealed, so a when over DataType without an else branch must be updated whenever a
             * subtype is added.
             */
            @JsonInclude(NON_NULL)
            sealed class DataType {

                /**
                 * Unknown and Complex are plain classes without fields, so two instances never
                 * compare equal; test them with is, not ==.
                 */
                @JsonInclude(NON_NULL)
                class Unknown : DataType()

                @JsonInclude(NON_NULL)
                class Complex : DataType()

                /**
                 * The data subtypes compare and hash by all their constructor fields.
                 */
                @JsonInclude(NON_NULL)
                data class Foreign(
                        val referenceName: String,
                        val referenceLabel: MessageKey,
                        val referencingRoleLabel: MessageKey,
                        val referencedRoleLabel: MessageKey,
                        val referencedEntityName: String,
                        val referencedEntityLabel: MessageKey
                ) : DataType()

                @JsonInclude(NON_NULL)
                data class Many(
                        val referenceName: String,
                        val referenceLabel: MessageKey,
                        val referencingRoleName: String,
                        val referencingRolePluralLabel: String,
                        val referencedRoleLabel: MessageKey,
                        val referencingEntityName: String,
                        val referencingEntityPluralLabel: MessageKey
                ) : DataType()

                @JsonInclude(NON_NULL)
                data class LineageForeign(
                        val referencedEntityName: String,
                        val referencedEntityLabel: MessageKey
                ) : DataType()

                @JsonInclude(NON_NULL)
                data class LineageMany(
                        val referencingEntityName: String,
                        val referencingEntityPluralLabel: MessageKey
                ) : DataType()
            }
        }

        /**
         * A null matchRules or merging is omitted from the output.
         */
        @JsonInclude(NON_NULL)
        class MatchAndMerge(
                val matchRules: List<MatchRule>?,
                val merging: Merging?,
                private val survivorshipRules: List<SurvivorshipRule>?
        )
    }
}
