/*
 * Writes an IntegrationJobName as a plain JSON string from nameString(); PublicRestApiModule
 * registers it alongside an IntegrationJobName mix-in.
 */
package com.drarara.mdm.api.infra.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.IntegrationJobName;

import java.io.IOException;

public class IntegrationJobNameSerializer extends StdSerializer<IntegrationJobName> {

    /**
     * The handled type given here is what SimpleModule.addSerializer uses to bind this serializer
     * to IntegrationJobName.
     */
    public IntegrationJobNameSerializer() {
        super(IntegrationJobName.class);
    }

    @Override
    public void serialize(IntegrationJobName value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(value.nameString());
    }
}
