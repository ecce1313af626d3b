/*
 * Jackson serializer that writes a NonSecret as a bare JSON string of its value, with no wrapping
 * object or type field.
 */
package com.drarara.mdm.api.rest.platform.security

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/**
 * Always return a non secret as its string value.
 */
class NotSecretSerializer : StdSerializer<MaybeSecretRepresentation.NonSecret>(MaybeSecretRepresentation.NonSecret::class.java) {
    override fun serialize(nonSecret: MaybeSecretRepresentation.NonSecret, gen: JsonGenerator, provider: SerializerProvider?) {
        // For example, NonSecret("abc") is written as the JSON string "abc".
        gen.writeString(nonSecret.value)
    }
}
