/*
 * Wraps a Jackson JsonNode together with a path string and the set of its field names not yet
 * read, so request bodies can be checked field by field. The path starts at "$" and grows by
 * ".name" for fields and "[i]" for array elements. Accessors remove the names they read from the
 * unconsumed set and throw the REST error types when a value is missing, null or of the wrong
 * type. Child wrappers made by value() and asValueStream() are cached by path, so reading the same
 * child again returns the same wrapper and keeps what it has already consumed.
 * getUnconsumedPropertiesRecursively walks that cached tree.
 */
package com.drarara.mdm.api.rest.data.integration;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.drarara.mdm.api.rest.errors.RestApiInvalidTypeForProperty;
import com.drarara.mdm.api.rest.errors.RestApiInvalidValueForProperty;
import com.drarara.mdm.api.rest.errors.RestApiMissingProperty;
import com.drarara.mdm.api.rest.errors.RestApiNullProperty;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.annotation.Nullable;

/**
 * A simple wrapper around jackson API to make it more friendly to use.
 * <p>
 * It checks for missing properties and wrong types when consuming json, and keeps track of the
 * properties that were never consumed (see {@link #getUnconsumedPropertiesRecursively()}).
 */
final class JsonNodeWrapper {
	/**
	 * Shared by every wrapper; ints are read as Long and floats as BigDecimal, which is what asMap
	 * yields for numeric values.
	 */
	private static final ObjectReader objectReader;

	static {
		ObjectMapper mapper = new ObjectMapper();
		mapper.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
		mapper.enable(DeserializationFeature.USE_LONG_FOR_INTS);
		objectReader = mapper.reader();
	}

	private final String path;
	private final JsonNode node;
	private final Set<String> unconsumed;
	private final Map<String, JsonNodeWrapper> children;

	JsonNodeWrapper(final JsonNode node) {
		this(node, "$");
	}

	private JsonNodeWrapper(final JsonNode node, final String path) {
		this.path = path;
		this.node = node;
		this.unconsumed = new HashSet<>();
		// Every field name starts unconsumed and is removed only when an accessor touches it.
		node.fieldNames().forEachRemaining(unconsumed::add);
		// Keyed by the child's full path, such as "$.a" or "$[0]", not by the bare field name.
		this.children = new HashMap<>();
	}

	List<String> getUnconsumedPropertiesRecursively() {
		return getUnconsumedPropertiesRecursively(this);
	}

	/**
	 * Example: a root with "a" unread and an opened child "$.b" with "c" unread gives ["$.a",
	 * "$.b.c"]. Fields never opened through value() are reported only by their name at the parent,
	 * not by their inner fields.
	 */
	private static List<String> getUnconsumedPropertiesRecursively(final JsonNodeWrapper jsonNodeWrapper) {
		final List<String> properties = jsonNodeWrapper.unconsumed.stream()
			.map(jsonNodeWrapper::path)
			.collect(Collectors.toList());
		// Own fields come first, then each child in HashMap iteration order, so the result order
		// is not stable.
		jsonNodeWrapper.children.values().forEach(child -> properties.addAll(getUnconsumedPropertiesRecursively(child)));
		return properties;
	}

	/**
	 * Marks the field consumed and throws RestApiMissingProperty if it is absent.
	 */
	boolean isArray(final String fieldName) {
		return field(fieldName).isArray();
	}

	Stream<String> keySetStream() {
		if (!node.isObject()) {
			throw new RestApiInvalidTypeForProperty(path, node.getNodeType().name(), JsonNodeType.OBJECT.name());
		}
		// All fields are marked consumed up front, even if the caller never reads the lazy stream.
		node.fieldNames().forEachRemaining(unconsumed::remove);
		return stream(node.fieldNames());
	}

	<T> Map<String, T> asMap(final boolean withNulls) {
		if (!node.isObject()) {
			throw new RestApiInvalidTypeForProperty(path, node.getNodeType().name(), JsonNodeType.OBJECT.name());
		}
		node.fieldNames().forEachRemaining(unconsumed::remove);
		try {
			// T is not checked here; whatever Jackson builds is returned, and the caller's use of
			// T decides.
			final Map<String, T> map = objectReader.forType(new TypeReference<Map<String, T>>() {
			}).readValue(node);
			if (!withNulls) {
				// Example: {"a":1,"b":null} becomes {a=1} when withNulls is false.
				map.values().removeIf(Objects::isNull);
			}
			return map;
		} catch (IOException e) {
			throw new IllegalStateException("Unable to parse json node", e);
		}
	}

	/**
	 * Elements are not type checked: each one goes through asText, so numbers come back as their
	 * text, and nothing is marked consumed.
	 */
	List<String> asTexts() {
		if (!node.isArray()) {
			throw new RestApiInvalidTypeForProperty(path, node.getNodeType().name(), JsonNodeType.ARRAY.name());
		}
		final List<String> list = new LinkedList<>();
		final Iterator<JsonNode> elements = node.elements();
		while (elements.hasNext()) {
			list.add(elements.next().asText());
		}
		return list;
	}

	Stream<JsonNodeWrapper> asValueStream() {
		if (!node.isArray()) {
			throw new RestApiInvalidTypeForProperty(path, node.getNodeType().name(), JsonNodeType.ARRAY.name());
		}
		// Wrappers already cached under "$[i]" are reused, so consumption recorded on an element
		// survives repeated calls.
		final JsonNodeWrapper[] values = new JsonNodeWrapper[node.size()];
		for (int i = 0; i < node.size(); i++) {
			values[i] = children.get(path(i));
			if (values[i] == null) {
				values[i] = new JsonNodeWrapper(node.get(i), path(i));
				children.put(path(i), values[i]);
			}
		}
		return Stream.of(values);
	}

	String asText(final String fieldName) {
		final JsonNode fieldValue = field(fieldName);

		// Null is checked before the type, so an explicit null reports RestApiNullProperty rather
		// than a type error.
		if (fieldValue.isNull()) {
			throw new RestApiNullProperty(fieldName);
		}

		if (fieldValue.getNodeType() != JsonNodeType.STRING) {
			throw new RestApiInvalidTypeForProperty(fieldName, fieldValue.getNodeType().name(), JsonNodeType.STRING.name());
		}

		return fieldValue.asText();
	}

	@Nullable
	String asText(final String fieldName, @Nullable final String defaultValue) {
		// The name is marked consumed even when absent; a present but null value still throws
		// through asText(fieldName).
		unconsumed.remove(fieldName);
		final JsonNode field = node.get(fieldName);
		return field == null ? defaultValue : asText(fieldName);
	}

	<T extends Enum<T>> T asEnumValue(final String fieldName, final Class<T> enumType) {
		final String text = asText(fieldName);
		try {
			// Enum.valueOf needs the exact constant name, so "always" does not match ALWAYS.
			return Enum.valueOf(enumType, text);
		} catch (final RuntimeException ignored) {
			// The error carries the full path, the rejected text and every allowed constant.
			throw new RestApiInvalidValueForProperty(path(fieldName), text, enumType.getEnumConstants());
		}
	}

	<T extends Enum<T>> T asEnumValue(final String fieldName, final Class<T> enumType, final T defaultValue) {
		// A field present as null counts as set, so it reaches asText and throws
		// RestApiNullProperty instead of returning the default.
		return isSet(fieldName) ? asEnumValue(fieldName, enumType) : defaultValue;
	}

	boolean asBoolean(final String fieldName) {
		// Jackson coerces non-boolean values instead of rejecting them; only a missing field
		// throws.
		return field(fieldName).asBoolean();
	}

	JsonNodeWrapper value(final String fieldName) {
		// A cached child is returned as is, so its consumption state carries over.
		JsonNodeWrapper jsonNodeWrapper = children.get(path(fieldName));
		if (jsonNodeWrapper != null) {
			return jsonNodeWrapper;
		}
		jsonNodeWrapper = new JsonNodeWrapper(field(fieldName), path(fieldName));
		unconsumed.remove(fieldName);
		children.put(path(fieldName), jsonNodeWrapper);
		return jsonNodeWrapper;
	}

	private JsonNode field(final String fieldName) {
		// Field access is only allowed on object nodes; the error reports this wrapper's own path.
		if (node.getNodeType() != JsonNodeType.OBJECT) {
			throw new RestApiInvalidTypeForProperty(path, node.getNodeType().name(), JsonNodeType.OBJECT.name());
		}
		// Removed before the presence check, so a missing field is still no longer listed as
		// unconsumed.
		unconsumed.remove(fieldName);
		final JsonNode fieldValue = node.get(fieldName);
		if (fieldValue == null) {
			throw new RestApiMissingProperty(path(fieldName));
		}
		return fieldValue;
	}

	String path(final String fieldName) {
		return path + "." + fieldName;
	}

	private String path(final int index) {
		// Example: path "$.items" and index 2 give "$.items[2]".
		return path + "[" + index + "]";
	}

	/**
	 * True for an explicit null too; the field is marked consumed either way.
	 */
	boolean isSet(final String fieldName) {
		unconsumed.remove(fieldName);
		if (node.get(fieldName) != null) {
			return true;
		}
		return false;
	}

	private static <T> Stream<T> stream(Iterator<T> iterator) {
		// Sequential, ordered and of unknown size, wrapping the field-name iterator.
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, Spliterator.ORDERED), false);
	}

}
