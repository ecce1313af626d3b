/*
 * Jackson module that adds string serializers for graph node and edge names and hides the record
 * expression fields of graph edges.
 */
package com.drarara.mdm.dataui.restapi.json.graph;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdge;

import java.util.Arrays;

/**
 * Module to setup the proper JSON serialization of JAVA data related classes for the REST API.
 */
public class GraphModule extends Module {

    @Override
    public String getModuleName() {
        // The simple class name makes the module report itself as GraphModule.
        return this.getClass().getSimpleName();
    }

    @Override
    public Version version() {
        return Version.unknownVersion();
    }

    @Override
    public void setupModule(final SetupContext context) {
        // These serializers apply to values only; names used as map keys would go through
        // Jackson's separate key serializers.
        context.addSerializers(new SimpleSerializers(Arrays.asList(
                // Appmodel
                new GraphNodeNameSerializer(),
                new GraphEdgeNameSerializer())));
        context.setMixInAnnotations(GraphEdge.class, GraphEdgeMixin.class);
    }

}
