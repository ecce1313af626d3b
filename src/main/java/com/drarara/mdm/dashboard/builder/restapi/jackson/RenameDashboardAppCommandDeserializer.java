/*
 * Reads a rename request whose body must contain appName and builds a RenameDashboardAppCommand
 * from its text value; any other fields are ignored.
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.drarara.mdm.dashboard.builder.restapi.resources.RenameDashboardAppCommand;

import java.io.IOException;

class RenameDashboardAppCommandDeserializer extends StdDeserializer<RenameDashboardAppCommand> {

	private static final String APP_NAME_FIELD = "appName";

	public RenameDashboardAppCommandDeserializer() {
		super(RenameDashboardAppCommand.class);
	}

	@Override
	public RenameDashboardAppCommand deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		final JsonNode root = p.getCodec().readTree(p);
		// has also accepts a key set to JSON null, whose asText is the string "null"; without the
		// key, a MismatchedInputException reports the missing property.
		if (root.has(APP_NAME_FIELD)) {
			return RenameDashboardAppCommand.create(root.get(APP_NAME_FIELD).asText());
		}
		throw MismatchedInputException.from(p, RenameDashboardAppCommand.class,
				"Missing property '" + APP_NAME_FIELD + "'");
	}

}
