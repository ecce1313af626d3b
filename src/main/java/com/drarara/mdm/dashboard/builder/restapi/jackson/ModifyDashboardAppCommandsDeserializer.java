/*
 * Turns a JSON request body into ModifyDashboardAppCommands by reading the whole tree and handling
 * each optional top-level section. "appInfo" becomes a single UpdateCmd. Each of "queries",
 * "charts", "dashboards" and "dataSources" becomes a list of ModifyCmd built from its add, remove
 * and update arrays. Absent sections are not passed to the builder, and a builder
 * IllegalStateException is reported to Jackson as InvalidFormatException.
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands.AddCmd;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands.ModifyCmd;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands.RemoveCmd;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands.UpdateCmd;
import com.drarara.mdm.dashboard.core.RevisionId;
import com.drarara.mdm.dashboard.core.YamlContent;

import java.io.IOException;
import java.util.Iterator;

class ModifyDashboardAppCommandsDeserializer extends StdDeserializer<ModifyDashboardAppCommands> {


	/**
	 * Wraps an iterator for a for-each loop; the Iterable hands back the same iterator every time,
	 * so it can be walked only once.
	 */
	private static <T> Iterable<T> toIterable(final Iterator<T> iterator) {
		return new Iterable<T>() {
			@Override
			public Iterator<T> iterator() {
				return iterator;
			}
		};
	}

	public ModifyDashboardAppCommandsDeserializer() {
		super(ModifyDashboardAppCommands.class);
	}

	@Override
	public ModifyDashboardAppCommands deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		ModifyDashboardAppCommands.Builder cmdsBuilder = ModifyDashboardAppCommands.builder();
		final JsonNode root = jp.getCodec().readTree(jp);
		if (root.has("appInfo")) {
			cmdsBuilder.appInfoCmd(deserializeAppInfoUpdCmd(root.get("appInfo")));
		}
		if (root.has("queries")) {
			cmdsBuilder.queryCmds(deserializeChangeCmds(root.get("queries")));
		}
		if (root.has("charts")) {
			cmdsBuilder.chartCmds(deserializeChangeCmds(root.get("charts")));
		}
		if (root.has("dashboards")) {
			cmdsBuilder.dashboardCmds(deserializeChangeCmds(root.get("dashboards")));
		}
		if (root.has("dataSources")) {
			cmdsBuilder.dataSourceCmds(deserializeChangeCmds(root.get("dataSources")));
		}
		// Cross-field validation is left to the builder, and its IllegalStateException becomes an
		// InvalidFormatException naming ModifyDashboardAppCommands.
		try {
			return cmdsBuilder.build();
		} catch (IllegalStateException e) {
			throw new InvalidFormatException(jp,
					"Unable to create new instance of '" + handledType().getSimpleName() + "' from JSON", null,
					handledType());
		}
	}

	/**
	 * App info has no name, so only content and revisionId are read; a missing field makes get
	 * return null and the chained asText throws NullPointerException.
	 */
	private UpdateCmd deserializeAppInfoUpdCmd(JsonNode appInfoNode) {
		// asLong also converts numeric text, so "7" gives revision 7, while a value it cannot
		// convert gives 0.
		return UpdateCmd.builder().content(YamlContent.valueOf(appInfoNode.get("content").asText()))
				.revisionId(RevisionId.valueOf(appInfoNode.get("revisionId").asLong())).build();
	}

	private UpdateCmd deserializeUpdCmd(JsonNode updCmdNode) {
		return UpdateCmd.builder().name(updCmdNode.get("name").asText())
				.content(YamlContent.valueOf(updCmdNode.get("content").asText()))
				.revisionId(RevisionId.valueOf(updCmdNode.get("revisionId").asLong())).build();
	}

	/**
	 * A removal needs only the name and the revision it expects to replace.
	 */
	private RemoveCmd deserializeRemoveCmd(JsonNode removeCmdNode) {
		return RemoveCmd.builder().name(removeCmdNode.get("name").asText())
				.revisionId(RevisionId.valueOf(removeCmdNode.get("revisionId").asLong())).build();
	}

	/**
	 * An add carries no revisionId, as the object does not exist yet.
	 */
	private AddCmd deserializeAddCmd(JsonNode addCmdNode) {
		return AddCmd.builder().name(addCmdNode.get("name").asText())
				.content(YamlContent.valueOf(addCmdNode.get("content").asText())).build();
	}

	/**
	 * Commands are collected as all adds, then removes, then updates, each in array order; for
	 * example, add [a], update [b], remove [c] yields a, c, b.
	 */
	private ImmutableCollection<ModifyCmd> deserializeChangeCmds(JsonNode node) {
		ImmutableList.Builder<ModifyCmd> builder = ImmutableList.builder();
		if (node.has("add")) {
			for (JsonNode addCmdNode : toIterable(node.get("add").elements())) {
				builder.add(deserializeAddCmd(addCmdNode));
			}
		}
		if (node.has("remove")) {
			for (JsonNode removeCmdNode : toIterable(node.get("remove").elements())) {
				builder.add(deserializeRemoveCmd(removeCmdNode));
			}
		}
		if (node.has("update")) {
			for (JsonNode updateCmdNode : toIterable(node.get("update").elements())) {
				builder.add(deserializeUpdCmd(updateCmdNode));
			}
		}
		return builder.build();
	}
}
