/*
 * Jackson mixin that GraphModule applies to keep a GraphEdge's record expression and its
 * expression type out of the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.graph;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdge;

/**
 * Mixin for {@link GraphEdge} bean.
 */
abstract class GraphEdgeMixin extends GraphEdge {

    @Override
    @JsonIgnore
    public abstract String getRecordExpression();

    @Override
    @JsonIgnore
    public abstract RecordExpressionType getRecordExpressionType();

}
