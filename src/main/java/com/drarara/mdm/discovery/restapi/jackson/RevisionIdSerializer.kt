/*
 * Writes a RevisionId as a plain JSON number instead of an object; ApiModule registers it.
 */
package com.drarara.mdm.discovery.restapi.jackson

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.drarara.mdm.discovery.core.domain.RevisionId

/**
 * Serialize a [RevisionId] as a strict number.
 */
class RevisionIdSerializer : StdSerializer<RevisionId>(RevisionId::class.java) {
    override fun serialize(value: RevisionId, jgen: JsonGenerator, provider: SerializerProvider) {
        // The number is taken from longValue.
        jgen.writeNumber(value.longValue())
    }
}
