package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.browsing.DataRecord;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * This class contains record data retrieved based on a GraphView
 */
@AutoValue
public abstract class GraphData {

    /**
     * Identifier for a GraphNode instance representing a record, view type, and
     * associated GraphView, GraphNode, GraphNodeVariant.
     */
    @AutoValue
    public abstract static class NodeInstanceId {
        /**
         * As an AutoValue class, two ids are equal only when node name, view type and record ID
         * are all equal, so ids can key maps and sets.
         */
        public abstract GraphNodeName getGraphNodeName();

        public abstract DataAccessViewType getViewType();
        public abstract RecordID getRecordId();

        public static NodeInstanceId create(GraphNodeName graphNodeName, DataAccessViewType viewType, RecordID recordId) {
            return new AutoValue_GraphData_NodeInstanceId(graphNodeName, viewType, recordId);
        }
    }


    /**
     * Edge data for a particular graph node instance. This is parallel to the
     * GraphNodeVariant.getOutgoingEdges
     */
    @AutoValue
    public abstract static class NodeInstanceEdgeData {

        /**
         * Target node instances, or <code>null</code> if none were provided.
         */
        public abstract @Nullable ImmutableList<NodeInstanceId> getTargetNodes();

        /**
         * Null stays null rather than becoming an empty list, so "not provided" stays distinct
         * from "no targets".
         */
        public static NodeInstanceEdgeData create(@Nullable List<NodeInstanceId> targetNodes) {
            return new AutoValue_GraphData_NodeInstanceEdgeData(
                    targetNodes == null ? null : ImmutableList.copyOf(targetNodes));
        }
    }

    @AutoValue
    public abstract static class GraphNodeInstance {

        /**
         * A GraphNode instance ID based on its record ID and associated node, view type,
         * and GraphView.
         */
        public abstract NodeInstanceId getNodeId();

        /**
         * Data retrieved for this node instance.
         */
        public abstract DataRecord getDataRow();

        /**
         * Edge data for this node instance. Each key is a GraphEdge name.
         */
        public abstract ImmutableMap<GraphEdgeName, NodeInstanceEdgeData> getEdgesData();

        public static GraphNodeInstance create(
                GraphNodeName nodeName, DataAccessViewType viewType, DataRow dataRow,
                Map<GraphEdgeName, NodeInstanceEdgeData> edgesData) {

            // The record ID is taken from the row itself, so the id always matches the data it is
            // stored with.
            NodeInstanceId nodeId = NodeInstanceId.create(nodeName, viewType, dataRow.recordID());

            return new AutoValue_GraphData_GraphNodeInstance(
                    nodeId, DataRecord.create(dataRow),
                    ImmutableMap.copyOf(edgesData)
            );
        }
    }



    /**
     * All instances of this GraphView, with their data and edges.
     */
    public abstract ImmutableList<GraphNodeInstance> getNodeInstances();

    /**
     * ImmutableList.copyOf throws on null elements and keeps iteration order.
     */
    public static GraphData create(Iterable<GraphNodeInstance> nodeInstances) {
        return new AutoValue_GraphData(
                ImmutableList.copyOf(nodeInstances)
        );
    }

}
