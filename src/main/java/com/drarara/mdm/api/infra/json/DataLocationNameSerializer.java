/*
 * Writes a DataLocationName as a plain JSON string built from nameString(), so clients see the
 * name itself rather than a nested object.
 */
package com.drarara.mdm.api.infra.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.DataLocationName;

import java.io.IOException;

public class DataLocationNameSerializer extends StdSerializer<DataLocationName> {

    /**
     * The handled type given here tells SimpleModule.addSerializer which class this serializer
     * covers.
     */
    public DataLocationNameSerializer() {
        super(DataLocationName.class);
    }

    @Override
    public void serialize(DataLocationName value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(value.nameString());
    }
}
