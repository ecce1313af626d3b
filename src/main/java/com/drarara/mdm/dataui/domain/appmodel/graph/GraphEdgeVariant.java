package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.DataAccessViewType;

/**
 * This is linked to an Entity Graph View definition. This is based on a GraphEdge but
 * contains information specific to a Data Access View
 */
@AutoValue
public abstract class GraphEdgeVariant {


	public abstract GraphNodeName getSourceNodeName();

	/**
	 * The type of view accessed by the source node for this edge
	 */
	public abstract DataAccessViewType getSourceNodeViewType();

	/**
	 * An edge name unique within an entity graph view
	 */
	public abstract GraphEdgeName getEdgeName();

	/**
	 * The node name that this GraphEdge is pointing towards.
	 */
	public abstract GraphNodeName getTargetNodeName();

	public abstract DataAccessViewType getTargetNodeViewType();

	/**
	 * The builder starts empty and has no defaults. All five properties are required, and build
	 * throws IllegalStateException if any is left unset.
	 */
	public static Builder builder() {
		return new AutoValue_GraphEdgeVariant.Builder();
	}


	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder sourceNodeName(GraphNodeName sourceNodeName);
		public abstract Builder sourceNodeViewType(DataAccessViewType sourceNodeViewType);
		public abstract Builder edgeName(GraphEdgeName edgeName);
		public abstract Builder targetNodeName(GraphNodeName targetNodeName);
		public abstract Builder targetNodeViewType(DataAccessViewType targetNodeViewType);

		public abstract GraphEdgeVariant build();
	}
}
