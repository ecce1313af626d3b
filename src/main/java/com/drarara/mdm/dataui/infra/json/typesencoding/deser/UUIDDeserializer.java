/*
 * Parses a JSON string made of "$$uuid$$:" followed by a UUID in its standard hyphenated text into
 * a java.util.UUID, and reports any mismatch as InvalidFormatException.
 */
package com.drarara.mdm.dataui.infra.json.typesencoding.deser;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.FromStringDeserializer;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.text.ParseException;
import java.util.UUID;

public class UUIDDeserializer extends FromStringDeserializer<UUID> {

	public final static String UUID_FORMAT_PREFIX = "$$uuid$$:";

	public UUIDDeserializer() {
		super(UUID.class);
	}

	@Override
	public UUID _deserialize(String value, DeserializationContext ctxt) throws InvalidFormatException {
		try {
			// The missing prefix is raised as ParseException only to share the catch with UUID
			// parsing errors.
			if( !value.startsWith(UUID_FORMAT_PREFIX)) {
				throw new ParseException(value, 0);
			}
			// UUID.fromString signals malformed text with IllegalArgumentException, which is why
			// the catch names both exceptions.
			return UUID.fromString(value.substring(UUID_FORMAT_PREFIX.length()));
		} catch (IllegalArgumentException | ParseException e) {
			throw new InvalidFormatException(
					ctxt.getParser(), 
					"Unexpected json uuid value", 
					value, 
					handledType());
		}
	}


}
