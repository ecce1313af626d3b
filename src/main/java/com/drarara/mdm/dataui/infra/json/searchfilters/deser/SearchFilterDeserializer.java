/*
 * Turns a JSON search filter into one of four SearchFilter kinds, chosen by its filterType string.
 * The whole input is first read into a tree, and each branch pulls its own fields from that tree.
 * Nested values are replayed through tree parsers that share the original codec and context.
 * Advanced filters hand their criteria to whatever deserializer the context holds for
 * FilterCriteria.
 */
package com.drarara.mdm.dataui.infra.json.searchfilters.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchFilter;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.SearchFormSearchFilter;
import com.drarara.mdm.dataui.domain.filters.SemqlSearchFilter;
import com.drarara.mdm.dataui.domain.filters.TextSearchFilter;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.infra.json.datavalues.deser.DataValueDeserializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SearchFilterDeserializer extends StdDeserializer<SearchFilter> {

	public SearchFilterDeserializer() {
		super(SearchFilter.class);
	}

	@Override
	public SearchFilter deserialize(final JsonParser jp, final DeserializationContext context)
			throws IOException, JsonProcessingException {
		final JsonNode node = jp.getCodec().readTree(jp);
		// filterType is required, and matching is exact and case-sensitive, so "Text" falls
		// through to the RuntimeException below.
		final String filterType = node.get("filterType").asText();
		if ("text".equals(filterType)) {
			return deserializeTextSearchFilter(node, jp, context);
		} else if ("semql".equals(filterType)) {
			return deserializeSemqlSearchFilter(node, jp, context);
		} else if ("advanced".equals(filterType)) {
			return deserializeAdvancedSearchFilter(node, jp, context);
		} else if ("form".equals(filterType)) {
			return deserializeFormSearchFilter(node, jp, context);
		}
		throw new RuntimeException("Unsupported filterType");
	}

	private SearchFilter deserializeFormSearchFilter(final JsonNode root, final JsonParser jp,
			final DeserializationContext context) throws IOException, JsonProcessingException {
		final JsonNode fieldValuesNode = root.get("fieldValues");
		final Map<String, Object> fieldValues = new HashMap<>();
		// Each field of the fieldValues object becomes one map entry, decoded by a new
		// DataValueDeserializer over that subtree. For example,
		// {"formName":"F","fieldValues":{"a":1}} gives form F with one entry, a. The HashMap keeps
		// no field order.
		final Iterator<String> fieldNameIterator = fieldValuesNode.fieldNames();
		while (fieldNameIterator.hasNext()) {
			final String fieldName = fieldNameIterator.next();
			final DataValueDeserializer deserializer = new DataValueDeserializer();
			fieldValues.put(fieldName,
					deserializer.deserialize(fieldValuesNode.get(fieldName).traverse(jp.getCodec()), context));
		}
		return SearchFormSearchFilter.builder().formName(root.get("formName").asText()).fieldValues(fieldValues).build();
	}

	private SearchFilter deserializeAdvancedSearchFilter(final JsonNode root, final JsonParser jp,
			final DeserializationContext context) throws IOException, JsonProcessingException {
		// The deserializer is looked up from the context rather than constructed, so with
		// SearchFiltersModule registered it resolves to FilterCriteriaDeserializer;
		// root.get("criteria") must be present.
		final JavaType criteriaType = context.getTypeFactory().constructType(FilterCriteria.class);
		final JsonDeserializer<Object> deser = context.findRootValueDeserializer(criteriaType);
		final FilterCriteria criteria = (FilterCriteria) deser.deserialize(root.get("criteria").traverse(jp.getCodec()),
				context);
		return AdvancedSearchFilter.create(criteria);
	}

	private SearchFilter deserializeSemqlSearchFilter(final JsonNode root, final JsonParser jp,
			final DeserializationContext context) throws IOException, JsonProcessingException {
		// Semql and text filters each carry one string, semqlCondition and textPattern
		// respectively; a non-text node is taken in its text form through asText.
		return SemqlSearchFilter.create(root.get("semqlCondition").asText());
	}

	private SearchFilter deserializeTextSearchFilter(final JsonNode root, final JsonParser jp,
			final DeserializationContext context) throws IOException, JsonProcessingException {
		return TextSearchFilter.create(root.get("textPattern").asText());
	}
}
