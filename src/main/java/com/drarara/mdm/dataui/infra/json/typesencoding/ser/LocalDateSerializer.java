/*
 * A Jackson serializer for LocalDate that takes its prefix constant from LocalDateDeserializer, so
 * writer and reader agree on it.
 */
package com.drarara.mdm.dataui.infra.json.typesencoding.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.deser.LocalDateDeserializer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Writes a date as "$$date$$:" followed by its ISO date, the form LocalDateDeserializer reads.
 */
public class LocalDateSerializer extends StdSerializer<LocalDate> {

	public LocalDateSerializer() {
		super(LocalDate.class);
	}

	@Override
	public void serialize(LocalDate value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		// ISO_DATE on a LocalDate gives year-month-day with no offset, so the value is the prefix
		// followed by text such as yyyy-MM-dd.
		gen.writeString(LocalDateDeserializer.DATE_PREFIX + value.format(DateTimeFormatter.ISO_DATE));
	}
}
