/*
 * A Jackson serializer for java.util.Date whose text round-trips through DateDeserializer, since
 * it takes its prefix constant from that class; encode is public so the same tagged text can be
 * built outside JSON writing.
 */
package com.drarara.mdm.dataui.infra.json.typesencoding.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.DateDeserializer;

import java.io.IOException;
import java.util.Date;

/**
 * Writes a date as "$$timestamp$$:" followed by its ISO 8601 text in UTC, the form DateDeserializer reads.
 */
public class DateSerializer extends StdSerializer<Date> {

	public DateSerializer() {
		super(Date.class);
	}

	public static String encode(Date value) {
		return DateDeserializer.TIMESTAMP_PREFIX + DateUtils.createIso8601DateFormat().format(value);
	}

	@Override
	public void serialize(Date value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		// The date is written as a JSON string, never as a number, so a reader can tell it apart
		// by its prefix.
		gen.writeString(encode(value));
	}
}
