/*
 * Answers graph data requests. It resolves a named graph view from the application model for a
 * data location and application, then runs a GraphDataBuilder from a given starting node instance.
 * A full query expands every edge reachable from the start, while an expanded query begins from
 * one requested edge. Both go through getBuilder, which creates a new query support, limit and
 * builder on every call, so no traversal state carries over between requests.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphData;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphDataProvider;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdgeName;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphView;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

import java.util.Optional;

public class DefaultGraphDataProvider implements GraphDataProvider {
	private final ApplicationModelProvider applicationModelProvider;
	private final LongObjectToUrlAdapterFactory adapterFactory;
	private final AdaptableDataQueryService dataQueryService;
	private final DataModelService dataModelService;

	public DefaultGraphDataProvider(ApplicationModelProvider applicationModelProvider,
			DataModelService dataModelService,
			LongObjectToUrlAdapterFactory adapterFactory,
			AdaptableDataQueryService dataQueryService) {
		// Every collaborator is required; a null argument fails here with NullPointerException
		// instead of failing later during a query.
		this.applicationModelProvider = Preconditions.checkNotNull(applicationModelProvider);
		this.adapterFactory = Preconditions.checkNotNull(adapterFactory);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
	}

	@Override
	public GraphData queryData(DataLocationName dlocName, ApplicationName appName, String graphName, GraphData.NodeInstanceId node) {
		return getBuilder(dlocName, appName, graphName, node)
				.expandAll()
				.build();
	}

	@Override
	public GraphData queryExpandedData(DataLocationName dlocName,
			ApplicationName appName,
			String graphName,
			GraphData.NodeInstanceId node,
			GraphEdgeName edgeToExpand) {

		// Targets of edgeToExpand on the starting node are loaded even when that edge is not
		// expanded on load, because GraphDataBuilder.expand records it as the requested edge.
		return getBuilder(dlocName, appName, graphName, node)
			.expand(edgeToExpand)
			.build();
	}

	private GraphDataBuilder getBuilder(DataLocationName dlocName, ApplicationName appName, String graphName, GraphData.NodeInstanceId node) {
		// Optional.get throws NoSuchElementException when the application model has no graph view
		// with this name.
		GraphView graphView = lookupGraphView(dlocName, appName, graphName).get();
		GraphNodeQuerySupport querySupport = new GraphNodeQuerySupport(
			dataModelService, adapterFactory, dataQueryService);

		// No property is set here, so the caps are whatever GraphQueryLimit.builder() supplies.
		GraphQueryLimit queryLimit = GraphQueryLimit.builder().build();

		return new GraphDataBuilder(graphView, querySupport, queryLimit, node);
	}

	private Optional<GraphView> lookupGraphView(
			DataLocationName dlocName,
			ApplicationName appName,
			String graphViewName) {

		return applicationModelProvider.getApplicationModel(dlocName, appName).getGraphViewByName(graphViewName);
	}
}
