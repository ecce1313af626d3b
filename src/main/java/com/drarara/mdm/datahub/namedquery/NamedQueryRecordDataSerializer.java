package com.drarara.mdm.datahub.namedquery;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Writes a {@link NamedQueryRecordData} as one JSON object with a field per property. Nested
 * records are written through the generator's codec, so they use this serializer too when it is
 * registered on the mapper.
 */
public class NamedQueryRecordDataSerializer extends StdSerializer<NamedQueryRecordData> {

    public NamedQueryRecordDataSerializer() {
        super(NamedQueryRecordData.class);
    }

    @Override
    public void serialize(final NamedQueryRecordData recordData, final JsonGenerator jgen,
                          final SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        RecordDataSerializerSupport.writeValues(recordData.dataMap(), jgen);
        jgen.writeEndObject();
    }
}
