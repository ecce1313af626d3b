/*
 * Rebuilds a QualifiedName from a single JSON scalar, using the current token's text as its value.
 */
package com.drarara.mdm.datahub.admin.adapter.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.drarara.mdm.datahub.admin.model.QualifiedName;

import java.io.IOException;

public class QualifiedNameDeserializer extends StdDeserializer<QualifiedName> {

    protected QualifiedNameDeserializer() {
        super(QualifiedName.class);
    }

    @Override
    public QualifiedName deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException {
        QualifiedName qn = new QualifiedName();
        // Jackson returns null here when the current token is not a scalar, such as an object
        // start, so the value is left null.
        qn.setValue(jsonParser.getValueAsString());
        return qn;
    }

}
