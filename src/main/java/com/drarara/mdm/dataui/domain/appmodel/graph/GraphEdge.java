package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

/**
 * This class contains information about a graph edge.
 */
@AutoValue
public abstract class GraphEdge {

	/**
	 * Decides how getRecordExpression is read: as a RecordID expression or as a SQL WHERE clause.
	 */
	public enum RecordExpressionType {
		/**
		 * The record expression is a record ID expression (valuated by the RecordIDValueSource)
		 */
		SINGLE_RECORD_EXPRESSION,

		/**
		 * The record expression is a SQL WHERE clause
		 */
		MULTI_RECORD_EXPRESSION;

	}


	/**
	 * A unique name for the graph edge in the graph.
	 */
	public abstract GraphEdgeName getName();

	public abstract MessageKey getLabel();

	/**
	 * Identifier used when this edge and its reverse edge have to be considered as the same edge.
	 * 
	 * A typical example for this is a one-to-many / many-to-one relationship between entities and a
	 * foreign key relationship when the two links have to be displayed as one.
	 * 
	 * This property is not used to link the edge with its reverse or the target node with the source node, but to
	 * consider edges with the same id as the same.
	 * 
	 */
	public abstract String getUndirectedEdgeId();

	
	public abstract boolean isGrouped();
	
	public abstract boolean isExpandedOnLoad();

	public abstract @Nullable String getColor();

	/**
	 * A string expression representing the source/target
	 * records to use for this edge.
	 *
	 * Depending on the RecordExpressionType, this is either a SQL WHERE clause,
	 * or a JSON-serialized RecordID.
	 *
	 * @see RecordExpressionType
	 */
	public abstract String getRecordExpression();

	/**
	 * Indicates how the record expression is represented.
	 *
	 * @see #getRecordExpression()
	 */
	public abstract RecordExpressionType getRecordExpressionType();

	public abstract GraphNodeName getSourceNodeName();
	public abstract GraphNodeName getTargetNodeName();

	/**
	 * grouped and expandedOnLoad default to true unless overridden. The other non-nullable
	 * properties must still be set, or AutoValue's build throws IllegalStateException. Color may
	 * stay null.
	 */
	public static Builder builder() {
		return new AutoValue_GraphEdge.Builder().
				expandedOnLoad(true).grouped(true);
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder name(GraphEdgeName graphEdgeName);
		public abstract Builder label(MessageKey label);
		public abstract Builder undirectedEdgeId(String id);
		public abstract Builder grouped(boolean grouped);
		public abstract Builder expandedOnLoad(boolean expandedOnLoad);
		public abstract Builder color(@Nullable String color);

		public abstract Builder recordExpressionType(RecordExpressionType recordExpressionType);
		public abstract Builder recordExpression(String recordExpression);

		public abstract Builder sourceNodeName(GraphNodeName nodeName);
		public abstract Builder targetNodeName(GraphNodeName nodeName);

		public abstract GraphEdge build();
	}
}
