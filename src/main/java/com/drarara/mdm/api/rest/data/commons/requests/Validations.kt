/*
 * Models which validations a request selects: the All or JobPreConso group singleton, or an
 * explicit set of Validation entries. The nested Deserializer maps a string to a group and an
 * array to FromSet, parsing each element as an object with validationType and validationName.
 * Types are checked against the list ValidateService gives for data-map validation, which is
 * loaded once when the deserializer is created. fromGroup maps the Group enum to its singleton,
 * and NONE is an empty FromSet.
 */
package com.drarara.mdm.api.rest.data.commons.requests

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.TextNode
import com.google.common.collect.ImmutableSet
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.services.validate.ValidateService
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@JsonDeserialize(using = Validations.Deserializer::class)
sealed class Validations {

    object All : Validations()
    object JobPreConso : Validations()

    data class FromSet(val set: ImmutableSet<Validation>) : Validations() {
        constructor(set: Set<Validation>) : this(ImmutableSet.copyOf(set))
    }

    enum class Group {
        ALL,
        JOB_PRE_CONSO;
    }

    companion object {
        @JvmStatic
        fun fromGroup(group: Group): Validations = when(group) {
            Group.ALL -> All
            Group.JOB_PRE_CONSO -> JobPreConso
        }

        @JvmField
        val NONE = FromSet(emptySet())
    }

    class Deserializer : JsonDeserializer<Validations>() {

        /**
         * Used both to reject ineligible types and to list the allowed names in the unknown-type
         * message.
         */
        private val eligibleConstraintTypes = ValidateService.eligibleConstraintTypesForDataMapValidation()

        override fun deserialize(parser: JsonParser,
                                 ctx: DeserializationContext
        ): Validations =
            when (val node = parser.readValueAsTree<JsonNode>()) {
                is TextNode ->
                    when {
                        node.asText() == "ALL" -> All
                        node.asText() == "JOB_PRE_CONSO" -> JobPreConso
                        else -> throw RestApiBadRequestException("Unexpected value at ${parser.currentLocation}")
                    }
                is ArrayNode ->
                    FromSet(node
                        .map { item(it, parser) }
                        .toSet())
                else ->
                    throw RestApiBadRequestException("Unexpected value at ${parser.currentLocation}")
            }

        /**
         * Checks run in order: object shape, validationType present, known enum name, eligible
         * type, then validationName present. The first failure throws JsonMappingException, not
         * the bad-request error used for the outer value.
         */
        private fun item(node: JsonNode, parser: JsonParser): Validation {
            if (!node.isObject) {
                throw JsonMappingException(parser, "Expecting an object")
            } else {
                // A missing property gives null and throws; an explicit JSON null reads as the
                // text "null" and fails as an unknown type.
                val validationTypeStr = node["validationType"]?.asText()
                    ?: throw JsonMappingException(parser, "validationType property required")
                val validationType = try {
                    // valueOf is case-sensitive, so a lower-case type name counts as unknown.
                    ValidationId.ConstraintType.valueOf(validationTypeStr)
                } catch (e: java.lang.IllegalArgumentException) {
                    throw JsonMappingException(parser, "$validationTypeStr: unknown validation type (expecting one of: ${eligibleConstraintTypes.joinToString(", ")})")
                }
                if (eligibleConstraintTypes.contains(validationType).not()) {
                    throw JsonMappingException(parser, "$validationType: this validation type cannot be used in record certification")
                }
                val validationName = node["validationName"]?.asText()
                    ?: throw JsonMappingException(parser, "validationName property required")

                return Validation(validationType, validationName)
            }
        }

    }

}
