/*
 * Writes a FilterCriteria as a JSON array with one object per criterion, in the order asList
 * returns them. Each object holds optional logicalOp and value fields, then semqlExpression and
 * evalOp, and criterion values go through DataValueSerializer.
 */
package com.drarara.mdm.dataui.infra.json.searchfilters.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriterion;
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DataValueSerializer;

import java.io.IOException;

public class FilterCriteriaSerializer extends StdSerializer<FilterCriteria> {

	public FilterCriteriaSerializer() {
		super(FilterCriteria.class);
	}

	@Override
	public void serialize(FilterCriteria value,
			JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		jgen.writeStartArray();
		for(FilterCriterion crit : value.asList())
		{
			jgen.writeStartObject();
			// An absent logicalOp is left out rather than written as null; an empty criteria list
			// yields [].
			if( crit.getLogicalOp() != null )
				jgen.writeStringField("logicalOp", crit.getLogicalOp().name());
			if( crit.getValue() != null ) {
				// The field name is written before delegating, so the value serializer must emit
				// exactly one JSON value.
				jgen.writeFieldName("value");
				new DataValueSerializer().serialize(crit.getValue(), jgen, provider);
			}
			jgen.writeStringField("semqlExpression", crit.getSemqlExpression());
			// evalOp is written unconditionally, so every criterion must carry one; enums are
			// written by name().
			jgen.writeStringField("evalOp", crit.getEvalOp().name());
			jgen.writeEndObject();
		}
		jgen.writeEndArray();
	}
}
