/*
 * Writes a LoadId as a bare JSON number from its long value, not as an object; PublicRestApiModule
 * registers it.
 */
package com.drarara.mdm.api.infra.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.LoadId;

import java.io.IOException;

public class LoadIdSerializer extends StdSerializer<LoadId> {

    /**
     * Passing LoadId.class sets the handled type that SimpleModule.addSerializer relies on to pick
     * the target class.
     */
    public LoadIdSerializer() {
        super(LoadId.class);
    }

    @Override
    public void serialize(LoadId loadId, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeNumber(loadId.longValue());
    }
}
