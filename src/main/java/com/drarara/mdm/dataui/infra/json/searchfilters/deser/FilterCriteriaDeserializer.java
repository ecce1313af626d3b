/*
 * Reads a JSON array of criterion objects into FilterCriteria. It builds one FilterCriterion per
 * element, in array order, and decodes each value with DataValueDeserializer.
 */
package com.drarara.mdm.dataui.infra.json.searchfilters.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.drarara.mdm.dataui.domain.filters.criteria.EvalOp;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriterion;
import com.drarara.mdm.dataui.domain.filters.criteria.LogicalOp;
import com.drarara.mdm.dataui.infra.json.datavalues.deser.DataValueDeserializer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class FilterCriteriaDeserializer extends StdDeserializer<FilterCriteria> {

	public FilterCriteriaDeserializer() {
		super(FilterCriteria.class);
	}

	@Override
	public FilterCriteria deserialize(final JsonParser jp, final DeserializationContext context)
			throws IOException, JsonProcessingException {
		final JsonNode criteriaNode = jp.getCodec().readTree(jp);
		final List<FilterCriterion> criterionList = new LinkedList<>();
		// Iterating a JsonNode walks the elements of an array; for an object it would walk the
		// field values instead.
		for (final JsonNode node : criteriaNode) {
			// logicalOp may be absent or JSON null, in which case it stays null. semqlExpression
			// and evalOp are required in each element. Enum names must match exactly, or valueOf
			// throws IllegalArgumentException. A value key holding JSON null is still passed to
			// DataValueDeserializer; only a missing key gives null.
			criterionList.add(
					FilterCriterion.builder()
							.logicalOp(node.get("logicalOp") != null && !node.get("logicalOp").isNull()
									? LogicalOp.valueOf(node.get("logicalOp").asText())
									: null)
							.value(node.get("value") != null
									? new DataValueDeserializer().deserialize(node.get("value").traverse(jp.getCodec()),
											context)
									: null)
							.semqlExpression(node.get("semqlExpression").asText())
							.evalOp(EvalOp.valueOf(node.get("evalOp").asText()))
							.build());
		}
		return FilterCriteria.from(criterionList);
	}
}
