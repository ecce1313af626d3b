/*
 * Builds the node and edge data for one graph query by walking the graph view depth-first from a
 * starting record. expandAll or expand is called before build. Each of them loads the starting
 * node first, then expands edges and queries target records through GraphNodeQuerySupport.
 * Counters shared across the walk track the edge instances recorded per edge type and in total,
 * and these feed the caps from GraphQueryLimit.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph.impl;

import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphData;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdgeName;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdgeVariant;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNode;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * A Graph Query.
 */
public class GraphDataBuilder {
	private final GraphView graphView;
	private final GraphNodeQuerySupport graphNodeQuerySupport;
	private final GraphQueryLimit queryLimit;

	private final GraphData.NodeInstanceId startingNodeId;

	/**
	 * Insertion order puts the starting node first in build's output, followed by instances in the
	 * order the walk first found them. The map also records which instances have already been
	 * expanded.
	 */
	private final Map<GraphData.NodeInstanceId, MutableGraphNodeInstance> nodes = new LinkedHashMap<>();
	/**
	 * Grows only when an edge's targets are actually recorded, so limited or unexpanded queries do
	 * not use up the per-type cap.
	 */
	private final Map<GraphEdgeName, Integer> numberOfRecordsFetchedPerEdgeTypes = new HashMap<>();
	private int totalEdgeCount = 0;
	/**
	 * Set only by expand(GraphEdgeName) and left null by expandAll, so the depth-0 exception in
	 * the private expand never matches during expandAll.
	 */
	private GraphEdgeName requestedEdge;

	public GraphDataBuilder(
			GraphView graphView,
			GraphNodeQuerySupport graphNodeQuerySupport,
			GraphQueryLimit queryLimit,
			GraphData.NodeInstanceId startingNodeId) {
		this.graphView = graphView;
		this.graphNodeQuerySupport = graphNodeQuerySupport;
		this.queryLimit = queryLimit;
		this.startingNodeId = startingNodeId;
	}

	public GraphDataBuilder expandAll() {
		GraphNode startingNode = graphView.getNode(startingNodeId.getGraphNodeName());
		MutableGraphNodeInstance startingNodeInstance = queryAndAddStartingNode(startingNodeId, startingNode);
		processNode(startingNodeInstance, 0);
		return this;
	}

	public GraphDataBuilder expand(GraphEdgeName edgeName) {
		GraphNode startingNode = graphView.getNode(startingNodeId.getGraphNodeName());
		MutableGraphNodeInstance startingNodeInstance = queryAndAddStartingNode(startingNodeId, startingNode);
		requestedEdge = edgeName;
		expand(startingNodeInstance, startingNode, edgeName, 0);
		return this;
	}

	private void expand(MutableGraphNodeInstance fromInstance, GraphNode fromMeta,
			GraphEdgeName edge,
			int depth) {

		// Takes the smallest of the three caps. Example: total cap 100 with 95 recorded gives 5,
		// per-type cap 20 with 18 recorded for this edge gives 2, and a per-source cap of 10 gives
		// a limit of min(2, 5, 10) = 2.
		int limit = edgeQueryLimit(fromInstance.instanceId.getRecordId(), edge);
		boolean isLimited = false;
		if(limit <= 0) {
			// Limit reached: still query one record to know whether the edge has targets
			limit = 1;
			isLimited = true;
		}
			
		List<MutableGraphNodeInstance> targetNodes = graphNodeQuerySupport.queryEdgeTargetNodes(graphView,
				fromMeta.getEdge(edge),
				fromMeta.getVariant(fromInstance.instanceId.getViewType()).getEdgeVariant(edge), 
				fromInstance.instanceId.getRecordId(), limit);

		int targetNodesSize = targetNodes.size();
		// With no targets, the edge gets no entry in the source's edge data at all. This differs
		// from the null data written below, which means targets exist but were not loaded.
		if(targetNodesSize <= 0) {
			return;
		}
		// Targets are recorded only when the query stayed within limits, the edge is expanded on
		// load or was requested on the starting node, and the depth is below the view maximum.
		// Otherwise the edge gets null data,
		// meaning targets exist but were not loaded.
		if(!isLimited && (fromMeta.getEdge(edge).isExpandedOnLoad() || (depth == 0 && edge.equals(requestedEdge)))
				&& depth < graphView.getFetchMaxDepth()) {
			numberOfRecordsFetchedPerEdgeTypes.merge(edge, targetNodesSize,
				(k, v) -> v + targetNodesSize);
			totalEdgeCount += targetNodesSize;

			fromInstance.putEdgeData(edge, GraphData.NodeInstanceEdgeData.create(
				targetNodes.stream()
					.map(node -> node.instanceId)
					.collect(GuavaCollectors.toImmutableList())));

			// Only targets not yet in nodes are expanded further. A target reached again,
			// including the starting node through a cycle, still appears in this edge's data but
			// is not processed twice, so recursion ends on cyclic graphs. Example with
			// fetchMaxDepth 2: the start (depth 0) and its targets (depth 1) record their targets;
			// nodes found at depth 2 are still queried, but their edges get only null data.
			final int nDepth = depth + 1;			
			targetNodes.stream()
				.filter(node -> nodes.putIfAbsent(node.instanceId, node) == null)
				.forEach(node -> processNode(node, nDepth));
		} else {
			fromInstance.putEdgeData(edge, GraphData.NodeInstanceEdgeData.create(null));
		}
	}

	private void processNode(MutableGraphNodeInstance nodeInstance, int depth) {
		GraphData.NodeInstanceId nodeId = nodeInstance.instanceId;
		GraphNode node = graphView.getNode(nodeId.getGraphNodeName());
		// Expands every edge declared by the variant for this instance's view type, each at this
		// instance's depth.
		node.getVariant(nodeId.getViewType()).getOutgoingEdges()
			.values()
			.stream()
			.map(GraphEdgeVariant::getEdgeName)
			.forEach(edgeName -> expand(nodeInstance, node, edgeName, depth));
	}

	private MutableGraphNodeInstance queryAndAddStartingNode(GraphData.NodeInstanceId nodeId, GraphNode nodeMeta) {
		MutableGraphNodeInstance node = graphNodeQuerySupport.querySingleNode(nodeId,
			nodeMeta.getVariant(nodeId.getViewType()), nodeId.getRecordId());
		// The starting node is registered before any expansion, so edges that lead back to it
		// neither add it again nor expand it again.
		nodes.put(nodeId, node);

		return node;
	}

	private int edgeQueryLimit(
			RecordID sourceNodeRecordId,
			GraphEdgeName graphEdgeName) {

		int remainingForTotalEdgeInstances = queryLimit.maxTotalEdgeInstances() - totalEdgeCount;
		int remainingForEdgeType = queryLimit.maxInstancesPerEdgeType()
			- numberOfRecordsFetchedPerEdgeTypes.getOrDefault(graphEdgeName, 0);
		int maxInstancesPerSourceNodeInstanceAndEdgeType = queryLimit.maxInstancesPerSourceNodeInstanceAndEdgeType();

		return IntStream.of(remainingForEdgeType, remainingForTotalEdgeInstances,
				maxInstancesPerSourceNodeInstanceAndEdgeType).min().getAsInt(); 
	}

	public GraphData build() {
		// Turns each working instance into a GraphData.GraphNodeInstance that carries its node
		// name, view type, row and edge data, keeping the map's discovery order.
		return GraphData.create(nodes.values()
			.stream()
			.map(n -> GraphData.GraphNodeInstance.create(n.instanceId.getGraphNodeName(), n.instanceId.getViewType(), n.dataRow, n.edgesData))
			.collect(GuavaCollectors.toImmutableList()));
	}
	
	
	/**
	 * Working instance used during the walk: the loaded row for one record plus edge data that is
	 * filled in as its edges are expanded.
	 */
	public static class MutableGraphNodeInstance {
		private final GraphData.NodeInstanceId instanceId;
		private final DataRow dataRow;
		private final Map<GraphEdgeName, GraphData.NodeInstanceEdgeData> edgesData = new HashMap<>();

		public MutableGraphNodeInstance(GraphData.NodeInstanceId instanceId, DataRow dataRow) {
			this.instanceId = instanceId;
			this.dataRow = dataRow;
		}

		/**
		 * A later call for the same edge name replaces the earlier entry.
		 */
		public void putEdgeData(GraphEdgeName edgeName, GraphData.NodeInstanceEdgeData edgeData) {
			edgesData.put(edgeName, edgeData);
		}
	}
}
