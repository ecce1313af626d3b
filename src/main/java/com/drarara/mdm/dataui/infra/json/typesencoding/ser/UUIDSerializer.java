package com.drarara.mdm.dataui.infra.json.typesencoding.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.UUIDDeserializer;

import java.io.IOException;
import java.util.UUID;

/**
 * Writes a UUID as "$$uuid$$:" followed by its standard text, the form UUIDDeserializer reads.
 */
public class UUIDSerializer extends StdSerializer<UUID> {

	public UUIDSerializer() {
		super(UUID.class);
	}

	@Override
	public void serialize(UUID value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		gen.writeString(UUIDDeserializer.UUID_FORMAT_PREFIX + value);
	}
}
