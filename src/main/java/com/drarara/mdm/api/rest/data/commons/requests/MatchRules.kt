/*
 * Models which match rules a request selects: every rule through the All singleton, or named rules
 * in FromSet. The nested Deserializer accepts the string "ALL" or an array whose element texts
 * form the set. It throws a bad-request error with the parser location for any other input.
 * fromGroup maps the one-value Group enum to All, and NONE is an empty FromSet.
 */
package com.drarara.mdm.api.rest.data.commons.requests

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.TextNode
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@JsonDeserialize(using = MatchRules.Deserializer::class)
sealed class MatchRules {

    object All : MatchRules()
    data class FromSet(val set: Set<String>) : MatchRules()

    enum class Group {
        ALL;
    }

    companion object {
        @JvmStatic
        fun fromGroup(group: Group): MatchRules = when(group) {
            Group.ALL -> All
        }

        @JvmField
        val NONE = FromSet(emptySet())
    }

    class Deserializer : JsonDeserializer<MatchRules>() {

        override fun deserialize(parser: JsonParser, ctx: DeserializationContext): MatchRules =
            when (val node = parser.readValueAsTree<JsonNode>()) {
                is TextNode ->
                    if (node.asText() == "ALL")
                        // Only the exact string "ALL" is accepted; other strings are rejected.
                        All
                    else
                        throw RestApiBadRequestException("Unexpected value at ${parser.currentLocation}")
                is ArrayNode ->
                    FromSet(node.map { it.asText() }.toSet())
                else ->
                    throw RestApiBadRequestException("Unexpected value at ${parser.currentLocation}")
            }
    }
}
