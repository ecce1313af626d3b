/*
 * Immutable description of one node type in a graph view: its name, label, optional color, the
 * edges leaving it, and one variant per data access view type. Edges are held both as an ordered
 * list and as a map by edge name for lookup. The builder checks on build that every edge starts at
 * this node.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Map;

import javax.annotation.Nullable;

@AutoValue
public abstract class GraphNode {
	public abstract GraphNodeName getName();
	public abstract MessageKey getLabel();

	public abstract ImmutableList<GraphEdge> getOutgoingEdges();
	abstract ImmutableMap<GraphEdgeName, GraphEdge> getOutgoingEdgesByName();

	@Nullable
	public abstract String getColor();

	public abstract ImmutableMap<DataAccessViewType, GraphNodeVariant> getVariants();

	public static Builder builder() {
		return new AutoValue_GraphNode.Builder();
	}

	public abstract Builder toBuilder();

	/**
	 * Returns null when the node has no variant for the given view type, as ImmutableMap.get does
	 * for a missing key.
	 */
	public GraphNodeVariant getVariant(DataAccessViewType type) {
		return getVariants().get(type);
	}

	/**
	 * Returns null for an edge name that this node does not own.
	 */
	public GraphEdge getEdge(GraphEdgeName name) {
		return getOutgoingEdgesByName().get(name);
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder name(GraphNodeName name);
		public abstract Builder label(MessageKey label);
		public abstract Builder color(String color);

		public abstract Builder outgoingEdges(Iterable<GraphEdge> outgoingEdges);
		public abstract Builder outgoingEdgesByName(Map<GraphEdgeName, GraphEdge> outgoingEdgesByName);
		/**
		 * Sets the lookup map and builds the list from its values, so the list and the map hold
		 * the same edges in the map's iteration order.
		 */
		public Builder outgoingEdges(Map<GraphEdgeName, GraphEdge> outgoingEdgesByName) {
			outgoingEdgesByName(outgoingEdgesByName);
			return outgoingEdges(ImmutableList.copyOf(outgoingEdgesByName.values()));
		}

		public abstract Builder variants(Map<DataAccessViewType, GraphNodeVariant> variants);
		public Builder variants(Iterable<GraphNodeVariant> variants) {
			// Maps.uniqueIndex keys each variant by its view type and throws
			// IllegalArgumentException when two variants share a view type.
			return variants(Maps.uniqueIndex(variants, GraphNodeVariant::getViewType));
		}

		abstract GraphNode autoBuild();
		public GraphNode build() {
			GraphNode graphNode = autoBuild();
			
			// Collects every edge whose source node name differs from this node's name, so the
			// error message lists all of them at once rather than only the first.
			ImmutableList<GraphEdge> edgesWithInvalidSourceNode = graphNode.getOutgoingEdges()
				.stream()
				.filter(e -> !e.getSourceNodeName().equals(graphNode.getName()))
				.collect(GuavaCollectors.toImmutableList());
			if(edgesWithInvalidSourceNode.size() > 0) {
				throw new IllegalArgumentException(
					"Graph Edges must have current node as source nodes. But those edges use different source node: "+edgesWithInvalidSourceNode);
			}
			return graphNode;
		}
	}
}
