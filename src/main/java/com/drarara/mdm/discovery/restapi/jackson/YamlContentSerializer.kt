/*
 * Writes a YamlContent as one JSON string holding its toString result, not an object of its
 * properties; ApiModule registers it.
 */
package com.drarara.mdm.discovery.restapi.jackson

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.drarara.mdm.discovery.core.domain.YamlContent

/**
 * Serialize a [YamlContent] as a [String].
 */
class YamlContentSerializer : StdSerializer<YamlContent>(YamlContent::class.java) {
    override fun serialize(value: YamlContent, jgen: JsonGenerator, provider: SerializerProvider) {
        jgen.writeString(value.toString())
    }
}
