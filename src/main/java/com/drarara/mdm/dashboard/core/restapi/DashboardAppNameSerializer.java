/*
 * Jackson serializer that writes a DashboardAppName as a bare JSON string holding its nameString()
 * value, instead of as an object with fields.
 */
package com.drarara.mdm.dashboard.core.restapi;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dashboard.core.DashboardAppName;

import java.io.IOException;

public class DashboardAppNameSerializer extends StdSerializer<DashboardAppName> {

    /**
     * Passes the handled type to StdSerializer so Jackson knows which class this serializer
     * covers.
     */
    public DashboardAppNameSerializer() {
        super(DashboardAppName.class);
    }

    @Override
    public void serialize(DashboardAppName value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(value.nameString());
    }
}
