/*
 * Models which enrichers a request asks for: a whole group, held as the All or JobPreConso
 * singleton, or an explicit set of names in FromSet. JSON input goes through the nested
 * Deserializer, which maps a string to a group singleton and an array to FromSet, and rejects
 * anything else with a bad-request error that gives the parser location. fromGroup turns the Group
 * enum into the matching singleton, and NONE is an empty FromSet.
 */
package com.drarara.mdm.api.rest.data.commons.requests

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.TextNode
import com.google.common.collect.ImmutableSet
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@JsonDeserialize(using = Enrichers.Deserializer::class)
sealed class Enrichers {

    object All: Enrichers()
    object JobPreConso: Enrichers()

    data class FromSet(val set: ImmutableSet<String>) : Enrichers() {
        /**
         * Lets callers pass any Set; it is turned into an ImmutableSet through copyOf.
         */
        constructor(set: Set<String>) : this(ImmutableSet.copyOf(set))
    }

    enum class Group {
        ALL, JOB_PRE_CONSO;
    }

    companion object {

        @JvmStatic
        fun fromGroup(group: Group): Enrichers {
            return when(group) {
                Group.ALL -> All
                Group.JOB_PRE_CONSO -> JobPreConso
            }
        }

        @JvmField
        val NONE = FromSet(emptySet())
    }

    class Deserializer : JsonDeserializer<Enrichers>() {

        override fun deserialize(parser: JsonParser, ctx: DeserializationContext): Enrichers {
            when(val node = parser.readValueAsTree<JsonNode>()) {
                is TextNode -> {
                    // Exact, case-sensitive match: "all" falls through to the error.
                    return if (node.asText() == "ALL") {
                        Enrichers.All
                    } else if (node.asText() == "JOB_PRE_CONSO") {
                        Enrichers.JobPreConso
                    } else {
                        throw RestApiBadRequestException("Unexpected value at ${parser.currentLocation}")
                    }
                }
                is ArrayNode -> {
                    // Each element is read with asText and duplicates collapse, so ["a","a"]
                    // yields a one-element set.
                    return Enrichers.FromSet(node.map { it.asText() }.toSet())
                }
                else -> {
                    throw RestApiBadRequestException("Unexpected value at ${parser.currentLocation}")
                }
            }
        }

    }

}
