/*
 * Writes a DataSetMetadata as a JSON array holding one object per column. Each object carries the
 * column's name and the enum constant name of its type. Columns follow the iteration order of the
 * metadata's map.
 */
package com.drarara.mdm.dashboard.runtime.restapi.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dashboard.runtime.infra.sql.DataSetMetadata;

import java.io.IOException;
import java.util.Map;

class DataSetMetadataSerializer extends StdSerializer<DataSetMetadata> {

	public DataSetMetadataSerializer() {
		super(DataSetMetadata.class);
	}

	@Override
	public void serialize(DataSetMetadata value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		// A metadata object with no columns is written as an empty array [].
		gen.writeStartArray();
		for(final Map.Entry<String, DataSetMetadata.ColumnType> column: value.asMap().entrySet()) {
			gen.writeStartObject();
			gen.writeStringField("name", column.getKey());
			// name() gives the declared constant name, regardless of any toString override on the
			// enum.
			gen.writeStringField("type", column.getValue().name());
			gen.writeEndObject();
		}
		gen.writeEndArray();
	}

}
