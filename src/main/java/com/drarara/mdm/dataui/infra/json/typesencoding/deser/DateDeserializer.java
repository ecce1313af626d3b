/*
 * Parses a JSON string made of "$$timestamp$$:" followed by an ISO-8601 timestamp into a
 * java.util.Date. A missing prefix and an unparseable timestamp both surface as
 * InvalidFormatException carrying the whole raw string.
 */
package com.drarara.mdm.dataui.infra.json.typesencoding.deser;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.FromStringDeserializer;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.drarara.commons.util.time.DateUtils;

import java.text.ParseException;
import java.util.Date;

public class DateDeserializer extends FromStringDeserializer<Date> {

	public static final String TIMESTAMP_PREFIX = "$$timestamp$$:";

	public DateDeserializer() {
		super(Date.class);
	}

	@Override
	public Date _deserialize(String value, DeserializationContext ctxt) throws InvalidFormatException {
		try {
			// The prefix check raises a ParseException so both kinds of failure share the single
			// catch below.
			if( !value.startsWith(TIMESTAMP_PREFIX)) {
				throw new ParseException(value, 0);
			}
			// A new format is created on each call, and only the text after the prefix is parsed.
			return DateUtils.createIso8601DateFormat()
					.parse(value.substring(TIMESTAMP_PREFIX.length()));
		}
		catch (ParseException e) {
			throw new InvalidFormatException(
					ctxt.getParser(), 
					"Unexpected json date value", 
					value, 
					handledType());
		}
	}

}
