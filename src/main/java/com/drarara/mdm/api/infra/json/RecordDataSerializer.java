/*
 * Writes a RecordData as one JSON object whose fields come from its aliased data map. The writing
 * of each value is left to RecordDataSerializerSupport.
 */
package com.drarara.mdm.api.infra.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.api.domain.query.RecordData;
import com.drarara.mdm.datahub.namedquery.RecordDataSerializerSupport;

import java.io.IOException;

public class RecordDataSerializer extends StdSerializer<RecordData> {
	
	public RecordDataSerializer() {
		super(RecordData.class);
	}

	@Override
	public void serialize(RecordData recordData, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		// The object is opened here and closed after writeValues, so the values it writes land
		// inside this single object.
		jgen.writeStartObject();
		
		RecordDataSerializerSupport.writeValues(recordData.getAliasedDataMap(), jgen);
		
		jgen.writeEndObject();
	}
	
	

}
