/*
 * Writes a GraphNodeName as a plain JSON string taken from nameString(), so node names appear as
 * strings rather than objects; GraphModule registers it.
 */
package com.drarara.mdm.dataui.restapi.json.graph;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNodeName;

import java.io.IOException;

/**
 * JSON serializer for Graph Node Names.
 */
class GraphNodeNameSerializer extends StdSerializer<GraphNodeName> {

    /**
     * Creates a new GraphNodeNameSerializer instance.
     */
    public GraphNodeNameSerializer() {
        // This class is the handled type by which SimpleSerializers matches the serializer to
        // node-name values.
        super(GraphNodeName.class);
    }

    @Override
    public void serialize(final GraphNodeName pValue,
            final JsonGenerator pJgen,
            final SerializerProvider pProvider)
            throws IOException {

        pJgen.writeString(pValue.nameString());
    }

}
