/*
 * Writes a QualifiedName as a bare JSON string holding its value, which is the form the matching
 * deserializer reads back.
 */
package com.drarara.mdm.datahub.admin.adapter.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.datahub.admin.model.QualifiedName;

import java.io.IOException;

public class QualifiedNameSerializer extends StdSerializer<QualifiedName> {

    /**
     * Being package-private, this constructor can only be called from classes within this package.
     */
    QualifiedNameSerializer() {
        super(QualifiedName.class);
    }

    @Override
    public void serialize(QualifiedName qualifiedName, JsonGenerator jsonGenerator,
            SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeString(qualifiedName.getValue());

    }

}
