/*
 * Converts secret references between JSON and the SecretRepresentation and
 * MaybeSecretRepresentation types through Jackson handlers that addToModule registers. On input, a
 * MaybeSecret value that is a plain JSON string becomes NonSecret; anything else is re-read as a
 * SecretRepresentation, whose deserializer picks a variant from the "type" property. On output,
 * internal secrets are written as only their type marker, external ones with alias, name and
 * optional property. MaybeSecret values are written as a bare string or handed back to the codec,
 * which reaches SecretRepresentationSerializer.
 */
package com.drarara.mdm.api.rest.platform.security

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.databind.node.TextNode
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.drarara.mdm.api.rest.errors.RestApiInvalidValueForProperty
import com.drarara.mdm.api.rest.errors.RestApiMissingProperty

object SecretRepresentationSerde {
    /**
     * The nested readValueAs and writeObject calls resolve handlers through the parser's or
     * generator's codec, so these handlers only apply when this module is registered on that
     * mapper.
     */
    fun addToModule(module: SimpleModule) {
        module.addDeserializer(SecretRepresentation::class.java, SecretRepresentationDeserializer)
        module.addSerializer(SecretRepresentationSerializer)
        module.addDeserializer(MaybeSecretRepresentation::class.java, MaybeSecretRepresentationDeserializer)
        module.addDeserializer(
            MaybeSecretRepresentation.ActualSecret::class.java,
            MaybeSecretRepresentationActualSecretDeserializer
        )
        module.addSerializer(MaybeSecretRepresentationSerializer)
    }

    /**
     * The reader and writer share these names, so External secrets round-trip in the same JSON
     * shape; VALUE is only ever read, never written.
     */
    const val TYPE = "type"
    const val VALUE = "value"
    const val SECRETS_MANAGER_ALIAS = "secretsManagerAlias"
    const val SECRET_NAME = "secretName"
    const val SECRET_PROPERTY = "secretProperty"

    /**
     * typePropertyValues supplies the list of accepted values in the error thrown for an unknown
     * type.
     */
    private enum class Type(val typePropertyValue: String) {
        SECRET_INTERNAL("secret-internal"), SECRET_EXTERNAL("secret-external");

        companion object {
            fun typePropertyValues() = values().map { it.typePropertyValue }.toTypedArray()
        }
    }

    object MaybeSecretRepresentationDeserializer : StdDeserializer<MaybeSecretRepresentation>(
        MaybeSecretRepresentation::class.java
    ) {

        // A plain JSON string is a non-secret value; anything else is read as a secret
        override fun deserialize(parser: JsonParser, context: DeserializationContext): MaybeSecretRepresentation {
            // The whole value is read as a tree so its node kind can be checked first. A number
            // such as 42 is not a TextNode, so it goes down the secret path and fails there with
            // RestApiMissingProperty("type").
            val jsonNode = parser.readValueAsTree<JsonNode>()
            return if (jsonNode is TextNode) {
                MaybeSecretRepresentation.NonSecret(jsonNode.asText())
            } else {
                MaybeSecretRepresentation.ActualSecret(
                    jsonNode.traverse(parser.codec)
                        .readValueAs(SecretRepresentation::class.java)
                )
            }
        }
    }


    object MaybeSecretRepresentationActualSecretDeserializer : StdDeserializer<MaybeSecretRepresentation.ActualSecret>(
        MaybeSecretRepresentation.ActualSecret::class.java
    ) {

        /**
         * This handler applies where a field is declared as ActualSecret itself. A plain string is
         * then not taken as non-secret: it goes to the SecretRepresentation deserializer and fails
         * for lack of a type property.
         */
        override fun deserialize(parser: JsonParser, context: DeserializationContext): MaybeSecretRepresentation.ActualSecret {
            return parser.readValueAs(SecretRepresentation::class.java).let(MaybeSecretRepresentation::ActualSecret)
        }
    }


    object SecretRepresentationDeserializer : StdDeserializer<SecretRepresentation>(SecretRepresentation::class.java) {

        override fun deserialize(parser: JsonParser, context: DeserializationContext): SecretRepresentation {
            val jsonNode = parser.readValueAsTree<JsonNode>()!!
            // A missing type throws RestApiMissingProperty before any dispatch.
            // {"type":"secret-internal","value":"x"} yields InternalIn("x"). An unknown type such
            // as "plain" throws RestApiInvalidValueForProperty listing both accepted values.
            return when (val type = jsonNode.requiredText(TYPE)) {
                Type.SECRET_INTERNAL.typePropertyValue -> SecretRepresentation.InternalIn(
                    value = jsonNode.requiredText(
                        VALUE
                    )
                )

                Type.SECRET_EXTERNAL.typePropertyValue -> SecretRepresentation.External(
                    secretsManagerAlias = jsonNode.requiredText(
                        SECRETS_MANAGER_ALIAS
                    ),
                    secretName = jsonNode.requiredText(
                        SECRET_NAME
                    ),
                    secretProperty = jsonNode.text(
                        SECRET_PROPERTY
                    )
                )

                else -> throw RestApiInvalidValueForProperty(
                    property = TYPE,
                    value = type,
                    possibleValues = Type.typePropertyValues()
                )
            }
        }
    }

    object SecretRepresentationSerializer : StdSerializer<SecretRepresentation>(SecretRepresentation::class.java) {

        override fun serialize(secret: SecretRepresentation, gen: JsonGenerator, provider: SerializerProvider) {
            // InternalOut is written with no value field at all. InternalIn holds a value read
            // from a request and is rejected with IllegalArgumentException.
            when (secret) {
                is SecretRepresentation.InternalOut -> gen.serializeInternal()
                is SecretRepresentation.InternalIn -> throw IllegalArgumentException("Cannot serialize InternalIn")
                is SecretRepresentation.External -> gen.serializeExternal(secret)
            }
        }

        private fun JsonGenerator.serializeInternal() {
            writeStartObject()
            writeStringField(
                TYPE,
                Type.SECRET_INTERNAL.typePropertyValue
            )
            writeEndObject()
        }

        private fun JsonGenerator.serializeExternal(secret: SecretRepresentation.External) {
            writeStartObject()
            writeStringField(
                TYPE,
                Type.SECRET_EXTERNAL.typePropertyValue
            )
            writeStringField(
                SECRETS_MANAGER_ALIAS,
                secret.secretsManagerAlias
            )
            writeStringField(
                SECRET_NAME,
                secret.secretName
            )
            // Leaving out a null secretProperty means reading the output back through text()
            // yields null again.
            secret.secretProperty?.let { writeStringField(SECRET_PROPERTY, it) }
            writeEndObject()
        }
    }


    object MaybeSecretRepresentationSerializer :
        StdSerializer<MaybeSecretRepresentation>(MaybeSecretRepresentation::class.java) {

        override fun serialize(secret: MaybeSecretRepresentation, gen: JsonGenerator, provider: SerializerProvider) {
            // NonSecret becomes a bare JSON string, matching the TextNode check on input.
            // ActualSecret goes through the codec, which writes it as an object.
            when (secret) {
                is MaybeSecretRepresentation.NonSecret -> gen.writeString(secret.value)
                is MaybeSecretRepresentation.ActualSecret -> gen.writeObject(secret.secret)
            }
        }
    }


    /**
     * get returns null both for a missing property and on a node that is not an object. asText
     * turns scalars into strings, so "value": 5 is read as "5".
     */
    private fun JsonNode.requiredText(name: String) = get(name)?.asText() ?: throw RestApiMissingProperty(name)
    private fun JsonNode.text(name: String) = get(name)?.asText()


}
