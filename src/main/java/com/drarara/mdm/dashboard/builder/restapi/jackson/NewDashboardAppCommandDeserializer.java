/*
 * Builds a NewDashboardAppCommand from a JSON tree that must carry appName, appInfo, dataSources,
 * queries, charts and dashboards. Each of the four object lists becomes NewFCOCommand entries
 * holding a name and YAML content. A missing field at either level raises the private
 * MissingAttributeException. deserialize turns that exception into a MismatchedInputException that
 * keeps its message.
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dashboard.builder.restapi.resources.NewDashboardAppCommand;
import com.drarara.mdm.dashboard.builder.restapi.resources.NewDashboardAppCommand.NewFCOCommand;
import com.drarara.mdm.dashboard.core.YamlContent;

import java.io.IOException;

public class NewDashboardAppCommandDeserializer extends StdDeserializer<NewDashboardAppCommand> {

	private static final String APP_NAME_FIELD = "appName";

	private static final String APP_INFO_FIELD = "appInfo";

	private static final String DATASOURCES_FIELD = "dataSources";

	private static final String QUERIES_FIELD = "queries";

	private static final String CHARTS_FIELD = "charts";

	private static final String DASHBOARDS_FIELD = "dashboards";

	public NewDashboardAppCommandDeserializer() {
		super(NewDashboardAppCommand.class);
	}

	@Override
	public NewDashboardAppCommand deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		final NewDashboardAppCommand.Builder builder = NewDashboardAppCommand.builder();
		final JsonNode root = p.getCodec().readTree(p);
		try {
			// The chained calls check fields in the order written, so only the first missing one
			// is reported; a body lacking both queries and charts reports 'queries'.
			return builder.appName(getMandatory(root, APP_NAME_FIELD).asText())
					.appInfo(YamlContent.valueOf(getMandatory(root, APP_INFO_FIELD).asText()))
					.dataSources(deserializeNewFcoCommands(getMandatory(root, DATASOURCES_FIELD)))
					.queries(deserializeNewFcoCommands(getMandatory(root, QUERIES_FIELD)))
					.charts(deserializeNewFcoCommands(getMandatory(root, CHARTS_FIELD)))
					.dashboards(deserializeNewFcoCommands(getMandatory(root, DASHBOARDS_FIELD))).build();
		} catch (MissingAttributeException e) {
			throw MismatchedInputException.from(p, NewDashboardAppCommand.class, e.getMessage());
		}
	}

	/**
	 * Only an absent key fails; a key set to JSON null comes back as a node and is accepted.
	 */
	private JsonNode getMandatory(JsonNode node, String attribute) throws MissingAttributeException {
		JsonNode value = node.get(attribute);
		if (value == null) {
			throw new MissingAttributeException(attribute);
		}
		return value;
	}

	private ImmutableCollection<NewFCOCommand> deserializeNewFcoCommands(JsonNode node) {
		ImmutableList.Builder<NewFCOCommand> builder = ImmutableList.builder();
		// forEach visits array elements, or the values of an object node, and each must hold name
		// and content.
		node.forEach(
				it -> builder.add(NewFCOCommand.builder().name(getMandatory(it, "name").asText())
						.content(YamlContent.valueOf(getMandatory(it, "content").asText())).build()));
		return builder.build();
	}

	/**
	 * Unchecked so it can leave the lambda in deserializeNewFcoCommands; it is caught in
	 * deserialize.
	 */
	private static class MissingAttributeException extends RuntimeException {
		MissingAttributeException(final String attribute) {
			super("Missing attribute '" + attribute + "'");
		}
	}
}
