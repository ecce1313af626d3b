/*
 * Writes a GraphEdgeName as a plain JSON string taken from nameString(), so edge names appear as
 * strings rather than objects; GraphModule registers it.
 */
package com.drarara.mdm.dataui.restapi.json.graph;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdgeName;

import java.io.IOException;

/**
 * JSON serializer for Graph Edge Names.
 */
class GraphEdgeNameSerializer extends StdSerializer<GraphEdgeName> {

    /**
     * Creates a new GraphEdgeNameSerializer instance.
     */
    public GraphEdgeNameSerializer() {
        // This class is the handled type by which SimpleSerializers matches the serializer to
        // edge-name values.
        super(GraphEdgeName.class);
    }

    @Override
    public void serialize(final GraphEdgeName pValue,
            final JsonGenerator pJgen,
            final SerializerProvider pProvider)
            throws IOException {

        pJgen.writeString(pValue.nameString());
    }

}
