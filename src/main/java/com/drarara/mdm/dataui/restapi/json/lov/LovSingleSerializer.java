/*
 * Writes a LovSingle as one JSON object: a "codes" object keyed by each value's code, then the
 * label and image used for the null case.
 */
package com.drarara.mdm.dataui.restapi.json.lov;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovSingle;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovValue;

import java.io.IOException;

class LovSingleSerializer extends StdSerializer<LovSingle> {

	public LovSingleSerializer() {
		super(LovSingle.class);
	}

	@Override
	public void serialize(LovSingle lov, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		// For a single value with code "RED" the output is
		// {"codes":{"RED":{"label":…,"imageUrl":…}},"nullLabel":…,"nullImageUrl":…}.
		jgen.writeStartObject();
		jgen.writeObjectFieldStart("codes");
		// Values are written in the LovSingle's iteration order, and an empty LovSingle yields
		// "codes":{}; two values sharing a code write the same key twice.
		for (LovValue value : lov) {
			jgen.writeObjectFieldStart(value.getCode());
			// writeObjectField hands the MessageKey to the provider, so a registered MessageKey
			// serializer decides its text, while imageUrl is written as a plain string.
			jgen.writeObjectField("label", value.getLabelKey());
			jgen.writeStringField("imageUrl", value.getImageUrl());
			jgen.writeEndObject();
		}
		jgen.writeEndObject();
		jgen.writeObjectField("nullLabel", lov.getNullLabelKey());
		jgen.writeStringField("nullImageUrl", lov.getNullImageUrl());
		jgen.writeEndObject();
	}

}
