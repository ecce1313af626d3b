/*
 * Turns a JSON array of rule objects into an immutable list of CustomSqlHintsRule, in array order.
 * parseFromJson reads the array with a new ObjectMapper, and buildRule converts each element.
 * buildRule requires non-empty text for task and hintSlot, and defaults hint to empty and replace
 * to false. Both malformed JSON and bad elements end in the unchecked ParsingException.
 */
package com.drarara.mdm.datahub.engine.integjob.config.hints;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.common.collect.ImmutableList;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parse JSON for a list of custom SQL hints rules. <br>
 *
 * <p>Custom SQL hints rules format are like this :
 *
 * <pre>
 * [
 *   {
 *     "task": "target_init.insert.*",
 *     "hintSlot": "hintCustomCode",
 *     "hint":"--custom hint comment",
 *     "replace":true
 *   }
 * ]
 * </pre>
 *
 */
public class CustomSqlHintsRuleJsonParser {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@SuppressWarnings("serial")
	public static class ParsingException extends RuntimeException {

		public ParsingException() {
		}

		public ParsingException(String message, Throwable cause, boolean enableSuppression,
				boolean writableStackTrace) {
			super(message, cause, enableSuppression, writableStackTrace);
		}

		public ParsingException(String message, Throwable cause) {
			super(message, cause);
		}

		public ParsingException(String message) {
			super(message);
		}

		public ParsingException(Throwable cause) {
			super(cause);
		}
	}

	private static final String TASK = "task";
	private static final String HINT_SLOT = "hintSlot";
	private static final String HINT = "hint";
	private static final String REPLACE = "replace";

	public ImmutableList<CustomSqlHintsRule> parseFromJson(String json) {
		final ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
		final ImmutableList.Builder<CustomSqlHintsRule> statsRule = ImmutableList.builder();

		try {
			// A top-level value that is not an array fails here as a Jackson mapping error, which
			// is an IOException and is wrapped below.
			ArrayNode array = objectMapper.readValue(json, ArrayNode.class);
			// A ParsingException from buildRule is not an IOException, so it passes the catch
			// unwrapped, and one bad element aborts the whole list.
			for (JsonNode jsonNode : array) {
				CustomSqlHintsRule rule = buildRule(jsonNode);
				statsRule.add(rule);
			}

		} catch (IOException e) {
			throw new ParsingException("Error parsing custom sql hints rules", e);
		}

		return statsRule.build();
	}

	private CustomSqlHintsRule buildRule(JsonNode jsonNode) {
		if (!jsonNode.isObject()) {
			throw new ParsingException("Root array to contain objects but got " + jsonNode.getNodeType() + " " + jsonNode.toString());
		}

		String taskPath = readNonEmptyText(jsonNode, TASK);
		String hintSlot = readNonEmptyText(jsonNode, HINT_SLOT);

		String hintText = "";

		// If hint is absent or JSON null, hintText stays empty. asText also accepts non-text
		// values, so a hint of 42 becomes "42".
		if (jsonNode.hasNonNull(HINT)) {
			hintText = jsonNode.get(HINT).asText();
		}

		boolean replace = false;

		// booleanValue gives false for any non-boolean node, so "replace":"true" written as a
		// string yields false.
		if (jsonNode.hasNonNull(REPLACE)) {
			replace = jsonNode.get(REPLACE).booleanValue();
		}

		return CustomSqlHintsRule.create(taskPath, hintSlot, hintText, replace);
	}

	private String readNonEmptyText(JsonNode jsonNode, String property) {
		if (jsonNode.hasNonNull(property)) {
			// textValue is null for non-text nodes, so a number given for task or hintSlot is
			// reported as missing rather than converted.
			String value = jsonNode.get(property).textValue();
			if (value == null || value.isEmpty()) {
				throw new ParsingException("Error parsing custom sql hints rules: missing value for " + property);
			}
			return value;
		} else {
			throw new ParsingException("Error parsing custom sql hints rules: missing value for " + property);
		}
	}

}
