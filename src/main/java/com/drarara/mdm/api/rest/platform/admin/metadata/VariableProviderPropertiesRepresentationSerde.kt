/*
 * Reads and writes VariableProviderPropertiesRepresentation as JSON in which every property is
 * wrapped with a type tag, for example {"timeout": {"type": "integer", "value": 30}}. The
 * serializer picks the tag from the value's runtime class and lets the generator's codec write the
 * value itself. The deserializer reads the whole object as a tree, checks each wrapper's tag and
 * converts its value. It then hands the finished map to the representation's constructor, which
 * runs its own type check. Failures surface as JsonMappingException with a path such as
 * timeout.value or timeout.type.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation
import com.drarara.mdm.api.rest.platform.security.SecretRepresentation

public object VariableProviderPropertiesRepresentationSerde {

    private const val PROP_TYPE = "type"
    private const val PROP_VALUE = "value"
    private const val TYPE_STRING = "string"
    private const val TYPE_BOOLEAN = "boolean"
    private const val TYPE_INTEGER = "integer"
    private const val TYPE_SECRET = "secret"
    private const val TYPE_MAYBE_SECRET = "maybe-secret"
    /**
     * Holds every accepted tag; the deserializer uses it to reject unknown tags and to list the
     * valid ones in the error message.
     */
    private val TYPE_VALUES =
            listOf(TYPE_STRING, TYPE_BOOLEAN, TYPE_INTEGER, TYPE_SECRET, TYPE_MAYBE_SECRET)

    public object Serializer :
            StdSerializer<VariableProviderPropertiesRepresentation>(
                    VariableProviderPropertiesRepresentation::class.java
            ) {
        override fun serialize(
                config: VariableProviderPropertiesRepresentation,
                gen: JsonGenerator,
                provider: SerializerProvider
        ) {
            gen.writeStartObject()
            config.properties.forEach { (propName, value) ->
                gen.writeFieldName(propName)
                serializeValue(value, gen)
            }
            gen.writeEndObject()
        }

        private fun serializeValue(value: Any, gen: JsonGenerator) {
            // Maps the value's runtime class to its tag. Any other class aborts the whole
            // serialization with IllegalArgumentException.
            when (value) {
                is String -> serializeWithTypeWrapper(TYPE_STRING, value, gen)
                is Boolean -> serializeWithTypeWrapper(TYPE_BOOLEAN, value, gen)
                is Int -> serializeWithTypeWrapper(TYPE_INTEGER, value, gen)
                is SecretRepresentation -> serializeWithTypeWrapper(TYPE_SECRET, value, gen)
                is MaybeSecretRepresentation ->
                        serializeWithTypeWrapper(TYPE_MAYBE_SECRET, value, gen)
                else -> throw IllegalArgumentException("Unsupported value type ${value.javaClass.name}")
            }
        }

        private fun serializeWithTypeWrapper(type: String, value: Any, gen: JsonGenerator) {
            gen.writeStartObject()
            gen.writeStringField(PROP_TYPE, type)
            // Hands the value to the generator's codec, so secret representations are written by
            // whatever serializers that codec has registered for them.
            gen.writeObjectField(PROP_VALUE, value)
            gen.writeEndObject()
        }
    }

    public object Deserializer :
            StdDeserializer<VariableProviderPropertiesRepresentation>(
                    VariableProviderPropertiesRepresentation::class.java
            ) {
        override fun deserialize(
                parser: JsonParser,
                context: DeserializationContext
        ): VariableProviderPropertiesRepresentation {
            // Reading the full tree first lets each wrapper's fields be looked up by name, and it
            // gives wrapPath a node to attach to errors.
            val tree: JsonNode = parser.readValueAsTree()
            if (tree !is ObjectNode) {
                throw JsonMappingException.from(parser, "Expecting an object")
            }
            val properties =
                    buildMap<String, Any> {
                        tree.fields().forEach { (propName, value) ->
                            try {
                                // Each failure is rewrapped with the property name, so a bad tag
                                // under timeout reports the path timeout.type.
                                this[propName] = deserializeValue(value, parser)
                            } catch (e: JsonMappingException) {
                                throw JsonMappingException.wrapWithPath(e, tree, propName)
                            }
                        }
                    }
            return VariableProviderPropertiesRepresentation(properties)
        }

        private fun deserializeValue(wrapperNode: JsonNode, p: JsonParser): Any {
            if (wrapperNode !is ObjectNode) {
                throw JsonMappingException.from(p, "Expecting a JSON object")
            }
            val type = wrapperNode.getRequiredTextField(PROP_TYPE, p)
            // The match is case-sensitive, so "Integer" is rejected.
            if (type !in TYPE_VALUES) {
                throw JsonMappingException.wrapWithPath(
                        JsonMappingException.from(p, "Invalid value [$type] valid values are $TYPE_VALUES"),
                        wrapperNode,
                        PROP_TYPE
                )
            }
            // An explicit JSON null counts as present here, because has() is true for it.
            val value = wrapperNode.getRequiredField(PROP_VALUE, p)
            // Any failure during conversion is wrapped with the path segment value. This includes
            // the IllegalArgumentException thrown by the helpers below.
            return try {
                when (type) {
                    // use the secrets deserializers
                    TYPE_SECRET -> value.traverse(p.codec).readValueAs(SecretRepresentation::class.java)
                    TYPE_STRING -> value.asText()
                    TYPE_MAYBE_SECRET -> value.traverse(p.codec).readValueAs(MaybeSecretRepresentation::class.java)
                    TYPE_BOOLEAN -> value.toBooleanValue()
                    // Booleans and integers accept matching JSON values or matching text. Any
                    // other value, such as "abc", an object or null, is rejected.
                    TYPE_INTEGER -> value.toIntValue()
                    else -> error("this should not happen")
                }
            } catch (e: Exception) {
                throw JsonMappingException.wrapWithPath(e, wrapperNode, PROP_VALUE)
            }
        }

        private fun JsonNode.toBooleanValue(): Boolean =
                when {
                    // Numbers are converted by Jackson's asBoolean rather than rejected. For an
                    // integer node, 0 gives false and 1 gives true.
                    isBoolean || isNumber -> asBoolean()
                    // Text is trimmed before the match, so " true " is accepted. The match is
                    // case-sensitive, so "TRUE" throws.
                    isTextual && textValue().trim() in listOf("true", "false") -> asBoolean()
                    else -> throw IllegalArgumentException("Expecting a boolean value")
                }

        private fun JsonNode.toIntValue(): Int =
                when {
                    // Fractional numbers go through asInt, which truncates, so 2.7 becomes 2.
                    isNumber -> asInt()
                    // After trimming, the text must parse as a whole Int. " 42 " gives 42, while
                    // "4.2" or "99999999999" gives null and throws.
                    isTextual -> textValue().trim().toIntOrNull()
                            ?: throw IllegalArgumentException("Expecting an integer value")
                    else -> throw IllegalArgumentException("Expecting an integer value")
                }

        private fun ObjectNode.getRequiredField(fieldName: String, p: JsonParser): JsonNode {
            // Throws without a path; the callers add the enclosing field names through
            // wrapWithPath.
            if (!has(fieldName)) {
                throw JsonMappingException.from(p, "Missing property $fieldName")
            }
            return get(fieldName)
        }

        private fun ObjectNode.getRequiredTextField(fieldName: String, p: JsonParser): String {
            val value = getRequiredField(fieldName, p)
            // A non-string tag, such as the number 5, is not coerced. It fails with a path that
            // names this field.
            if (!value.isTextual) {
                throw JsonMappingException.wrapWithPath(
                        JsonMappingException.from(
                                p,
                                "Property $fieldName must be textual"
                        ),
                        this,
                        fieldName
                )
            }
            return value.textValue()
        }
    }
}
