/*
 * Parses a JSON string made of "$$date$$:" followed by an ISO date into a LocalDate, so that a
 * date can be told apart from free text. Any failure is reported as InvalidFormatException with
 * the raw string.
 */
package com.drarara.mdm.dataui.infra.json.typesencoding.deser;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.FromStringDeserializer;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class LocalDateDeserializer extends FromStringDeserializer<LocalDate> {

	public static final String  DATE_PREFIX = "$$date$$:";

	public LocalDateDeserializer() {
		super(LocalDate.class);
	}

	@Override
	public LocalDate _deserialize(String value, DeserializationContext ctxt) throws InvalidFormatException {
		try {
			// A missing prefix is thrown as DateTimeParseException so it reaches the same catch as
			// a malformed date.
			if(false == value.startsWith(DATE_PREFIX) ) {
				throw new DateTimeParseException("Value shoud start with $$date$$: prefix", value, 0);
			}
			String actualValue = value.substring(DATE_PREFIX.length());
			// ISO_DATE also accepts an offset suffix such as +01:00 after the date, and LocalDate
			// discards it.
			return LocalDate.parse(actualValue, DateTimeFormatter.ISO_DATE);
		} catch (DateTimeParseException e) {
			throw new InvalidFormatException(
					ctxt.getParser(), 
					"Unexpected json date value", 
					value, 
					handledType());
		}
	}
}
