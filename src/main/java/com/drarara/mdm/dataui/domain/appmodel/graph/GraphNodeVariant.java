/*
 * Describes how a graph node appears under one data access view type. It holds the data access
 * context it reads from, the value sources for its display card and record ID, an optional
 * BoViewName, and its edge variants keyed by edge name.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;

@AutoValue
public abstract class GraphNodeVariant {
	public abstract DataAccessContext getContext();
	public abstract DisplayCardValueSource getDisplayCardValueSource();
	public abstract RecordIDValueSource getRecordIdValueSource();
	public abstract ImmutableMap<GraphEdgeName, GraphEdgeVariant> getOutgoingEdges();

	/**
	 * The view type is not stored separately and always comes from the context; GraphNode uses
	 * this value to index its variants.
	 */
	public DataAccessViewType getViewType() {
		return getContext().getViewType();
	}

	@Nullable
	public abstract String getBoViewName();
	
	public static Builder builder() {
		return new AutoValue_GraphNodeVariant.Builder();
	}

	/**
	 * Returns null when this variant has no edge variant with the given name.
	 */
	public GraphEdgeVariant getEdgeVariant(GraphEdgeName name) {
		return getOutgoingEdges().get(name);
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder context(DataAccessContext context);
		public abstract Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource);
		public abstract Builder recordIdValueSource(RecordIDValueSource recordIdValueSource);
		public abstract Builder outgoingEdges(Map<GraphEdgeName, GraphEdgeVariant> outgoingEdges);
		public Builder outgoingEdges(Collection<GraphEdgeVariant> outgoingEdges) {
			// Indexes the edge variants by their own edge names; a duplicate name makes
			// Maps.uniqueIndex throw IllegalArgumentException.
			return outgoingEdges(Maps.uniqueIndex(outgoingEdges, GraphEdgeVariant::getEdgeName));
		}
		
		public abstract Builder boViewName(@Nullable String name);
		public abstract GraphNodeVariant build();
	}
}
