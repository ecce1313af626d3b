/*
 * Writes an exclusion group id as a JSON string holding its internal id's toString() value;
 * DupsModule registers it.
 */
package com.drarara.mdm.dataui.restapi.json.dups;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.datahub.dups.ExclusionGroupId;

import java.io.IOException;

/**
 * JSON Serializer for Exclusion Group IDs.
 */
class ExclusionGroupIdSerializer extends StdSerializer<ExclusionGroupId> {

    public ExclusionGroupIdSerializer() {
        // The class given here is the handled type that SimpleSerializers uses to match this
        // serializer to values.
        super(ExclusionGroupId.class);
    }

    @Override
    public void serialize(final ExclusionGroupId pValue,
            final JsonGenerator pJGen,
            final SerializerProvider pProvider)
            throws IOException {

        pJGen.writeString(pValue.getInternalId().toString());
    }

}
