/*
 * Writes a suggestion id as a bare JSON number from its internal id, unlike exclusion group ids,
 * which are sent as strings; DupsModule registers it.
 */
package com.drarara.mdm.dataui.restapi.json.dups;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.datahub.dups.SuggestionId;

import java.io.IOException;

/**
 * JSON Serializer for Suggestion IDs.
 */
class SuggestionIdSerializer extends StdSerializer<SuggestionId> {

    public SuggestionIdSerializer() {
        // This sets the handled type that SimpleSerializers uses to match values.
        super(SuggestionId.class);
    }

    @Override
    public void serialize(final SuggestionId pValue,
            final JsonGenerator pJGen,
            final SerializerProvider pProvider)
            throws IOException {

        pJGen.writeNumber(pValue.getInternalId());
    }

}
