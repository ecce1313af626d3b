/*
 * A named graph view that holds the maximum fetch depth and its node types indexed by node name.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

@AutoValue
public abstract class GraphView {
	public abstract String getName();

	public abstract int getFetchMaxDepth();

	public abstract ImmutableMap<GraphNodeName, GraphNode> getNodesByName();

	public static Builder builder() {
		return new AutoValue_GraphView.Builder();
	}

	public abstract Builder toBuilder();

	public GraphNode getNode(GraphNodeName name) {
		// Returns null for an unknown node name.
		return getNodesByName().get(name);
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder name(String name);
		public abstract Builder fetchMaxDepth(int fetchMaxDepth);

		abstract Builder nodesByName(Map<GraphNodeName, GraphNode> nodesByName);
		public Builder nodes(Collection<GraphNode> nodes) {
			// Keys each node by its name; two nodes with the same name make Maps.uniqueIndex throw
			// IllegalArgumentException.
			return nodesByName(Maps.uniqueIndex(nodes, GraphNode::getName));
		}
		public abstract GraphView build();
	}
}
