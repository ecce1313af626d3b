/*
 * Builds the default graph view of a data access model: one graph node per entity, each with
 * outgoing edges and one variant per supported view type among GD, MD and SD.
 * buildDefaultGraphView walks the entities, and for each one createGraphNode gathers edges from
 * the public reference navigations of every supported view, keeping one per edge name, while each
 * variant lists the edge variants of its own view only. Node names come from entity names, and
 * edge names join the source node name and the navigation name, so edges and edge variants built
 * separately refer to the same names.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdge;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdgeName;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdgeVariant;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNode;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNodeName;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNodeVariant;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.ReferenceNavigation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

class GraphViewFactory {

	/**
	 * A node name is the entity name string, so an edge's source and target node names match the
	 * nodes built from the same entities.
	 */
	static GraphNodeName defaultGraphNodeName(EntityName entityName) {
		return GraphNodeName.valueOf(entityName.nameString());
	}

	static String defaultGraphName() {
		return DEFAULT_GRAPH_NAME;
	}


	private final IDataAccessModel dataAccessModel;

	private final DataLocationName dlocName;
	private final DataModelService dataModelService;
	private final MessageKeyFactory msgKeyFactory;
	private final DisplayCardValueSourceFactory displayCardValueSourceFactory;

	
	GraphViewFactory(IDataAccessModel dataAccessModel, DataLocationName dlocName,
			DataModelService dataModelService, MessageKeyFactory msgKeyFactory,
			DisplayCardValueSourceFactory displayCardValueSourceFactory) {
		super();
		this.dataAccessModel = dataAccessModel;

		this.dlocName = dlocName;
		this.dataModelService = dataModelService;
		this.msgKeyFactory = msgKeyFactory;
		this.displayCardValueSourceFactory = displayCardValueSourceFactory;
	}





	/**
	 * Every entity of the model becomes a node, in the order the model returns them; allBoViews is
	 * used only to attach a business object view name to each node variant, and the fetch depth is
	 * fixed at 1.
	 */
	GraphView buildDefaultGraphView(ImmutableList<BoView> allBoViews) {
		final List<IEntity> entities = dataAccessModel.getModel().getEntities();
		final List<GraphNode> nodes = entities.stream().map(e -> createGraphNode(e,  allBoViews))
				.collect(GuavaCollectors.toImmutableList());
		return GraphView.builder()
				.name(DEFAULT_GRAPH_NAME)
				.fetchMaxDepth(1)
				.nodes(nodes)
				.build();
	}

	

	/**
	 * Maps.uniqueIndex throws on duplicate keys, so it relies on createOutgoingEdges having
	 * already kept a single edge per name.
	 */
	private GraphNode createGraphNode(final IEntity e, final ImmutableList<BoView> allBoViews) {
		return GraphNode.builder()
				.name(defaultGraphNodeName(e.getEntityName()))
				.label(msgKeyFactory.createPluralLabelMessageKey(e))
				.outgoingEdges(Maps.uniqueIndex(createOutgoingEdges(e), GraphEdge::getName))
				.variants(createNodeVariants(e,  allBoViews))
				.build();
	}

	
	/**
	 * One variant per view type from graphableBrowsableViewTypes; each has its own data access
	 * context, and its display card source, record id source and edge variants are all built
	 * against that context or view.
	 */
	private Collection<GraphNodeVariant> createNodeVariants(final IEntity e, final ImmutableList<BoView> allBoViews) {
		return graphableBrowsableViewTypes(e.getEntityType()).stream().map(viewType -> {

			final IView dataAccessView = dataAccessModel.getView(e.getEntityName(), viewType);
			final DataAccessContext context = dataAccessContext(dataAccessView);

			// The first BoView whose root entity is this entity and that has a variant on this
			// view type gives the name; when none matches, boViewName is null.
			final String boViewName = allBoViews.stream()
					.filter(boView -> boView.getRootEntity().equals(e.getEntityName()))
					.filter(boView -> boView.hasVariantOn(viewType))
					.findFirst()
					.map(BoView::getName)
					.orElse(null);

			return GraphNodeVariant.builder()
					.context(context)
					.displayCardValueSource(displayCardValueSourceFactory.createDisplayCardValueSource(e.getDefaultDisplayCard(), context))
					.recordIdValueSource(dataModelService.forValueSource().getRecordIdValueSource(context))
					.outgoingEdges(createOutgoingEdgeVariants(dataAccessView))
					.boViewName(boViewName)
					.build();
		}).collect(GuavaCollectors.toImmutableList());
	}

	
	private Collection<GraphEdge> createOutgoingEdges(final IEntity e) {
		// The LinkedHashMap keeps the edges in the order each name is first seen, and that is the
		// order of the returned values.
		final Map<GraphEdgeName, GraphEdge> graphEdges = new LinkedHashMap<>();

		// The same navigation may appear in several view types; keep only the first edge per name
		graphableBrowsableViewTypes(e.getEntityType()).stream()
		.flatMap(viewType -> {
			final IView dataAccessView = dataAccessModel.getView(e.getEntityName(), viewType);
			return dataAccessView.getNavigations()
			.stream()
			.filter(IViewNavigation::isPublic)
			.filter(nav -> nav instanceof ReferenceNavigation)
			.map(ReferenceNavigation.class::cast);
		})
		.forEach(viewReferenceNavigation -> {
			final GraphEdgeName edgeName = defaultEdgeName(viewReferenceNavigation);
			if (!graphEdges.containsKey(edgeName)) {
				final IReference ref = viewReferenceNavigation.getReference();
				final MessageKey labelKey;
				// A to-many navigation takes the plural label of the reference's from-role; any
				// other cardinality takes the to-role label. The same test picks the record
				// expression type below.
				if (viewReferenceNavigation.getCardinality() == NavigationCardinality.TO_MANY) {
					labelKey = msgKeyFactory.createReferenceFromRolePluralLabelMessageKey(ref);
				} else {
					labelKey = msgKeyFactory.createReferenceToRoleLabelMessageKey(ref);
				}
				final GraphEdge.RecordExpressionType cardinality;
				if (viewReferenceNavigation.getCardinality() == NavigationCardinality.TO_MANY) {
					cardinality = GraphEdge.RecordExpressionType.MULTI_RECORD_EXPRESSION;
				} else {
					cardinality = GraphEdge.RecordExpressionType.SINGLE_RECORD_EXPRESSION;
				}
				final GraphNodeName sourceNodeName = defaultGraphNodeName(viewReferenceNavigation.getView().getEntityName());
				final GraphNodeName targetNodeName = defaultGraphNodeName(viewReferenceNavigation.getToView().getEntityName());
				// The record expression is the navigation name, and the undirected edge id is the
				// reference name, so navigations over the same reference share that id.
				final GraphEdge graphEdge = GraphEdge.builder()
						.name(edgeName)
						.label(labelKey)
						.sourceNodeName(sourceNodeName)
						.recordExpressionType(cardinality)
						.targetNodeName(targetNodeName)
						.recordExpression(viewReferenceNavigation.getName())
						.undirectedEdgeId(ref.getName())
						.build();
				graphEdges.put(edgeName, graphEdge);
			}

		});

		return graphEdges.values();
	}
	

	
	/**
	 * Unlike createOutgoingEdges, nothing is merged here: each public reference navigation of this
	 * one view gives an edge variant, carrying the view types of both ends.
	 */
	private Collection<GraphEdgeVariant> createOutgoingEdgeVariants(final IView dataAccessView) {
		return dataAccessView.getNavigations()
				.stream()
				.filter(IViewNavigation::isPublic)
				.filter(nav -> nav instanceof ReferenceNavigation)
				.map(ReferenceNavigation.class::cast)
				.map(viewReferenceNavigation -> {
					final GraphNodeName sourceNodeName = defaultGraphNodeName(viewReferenceNavigation.getView().getEntityName());
					final GraphNodeName targetNodeName = defaultGraphNodeName(viewReferenceNavigation.getToView().getEntityName());
					return GraphEdgeVariant.builder()
							.sourceNodeName(sourceNodeName)
							.sourceNodeViewType(viewReferenceNavigation.getView().getDataAccessViewType())
							.edgeName(defaultEdgeName(viewReferenceNavigation))
							.targetNodeName(targetNodeName)
							.targetNodeViewType(viewReferenceNavigation.getToView().getDataAccessViewType())
							.build();
				})
				.collect(GuavaCollectors.toImmutableList());
	}

	

	/**
	 * For example, a navigation named Orders on a view of entity Customer gives the edge name
	 * Customer_Orders.
	 */
	private GraphEdgeName defaultEdgeName(ReferenceNavigation referenceNavigation) {
		return GraphEdgeName.valueOf(defaultGraphNodeName(referenceNavigation.getView().getEntityName())
				+ "_" + referenceNavigation.getName());
	}



	/**
	 * Keeps those of GD, MD and SD that the entity type supports; if it supports none, the
	 * entity's node has no variants and no outgoing edges.
	 */
	public static ImmutableSet<DataAccessViewType> graphableBrowsableViewTypes(final EntityType entityType) {
		return Stream.of(DataAccessViewType.GD, DataAccessViewType.MD, DataAccessViewType.SD)
				.filter(viewType -> viewType.isSupportedFor(entityType))
				.collect(GuavaCollectors.toImmutableSet());
	}

	/**
	 * The context pairs this factory's data location with the view's entity name and view type.
	 */
	private DataAccessContext dataAccessContext(final IView view) {
		return DataAccessContext.getContext(dlocName, view.getEntityName(), view.getDataAccessViewType());
	}

	private static final String DEFAULT_GRAPH_NAME = "Default";
}
