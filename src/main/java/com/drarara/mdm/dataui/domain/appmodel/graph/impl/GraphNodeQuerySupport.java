/*
 * Loads graph node instances through the data query service, either one node by record id or the
 * target nodes reached across an edge from one source record. Each query asks for the node
 * variant's record-id and display-card expressions, passes the shared URL long-object adapter and
 * no type resolver, and wraps each row in a MutableGraphNodeInstance. Edges are resolved in one of
 * two ways, chosen by the edge's record expression type: a multi-record expression filters the
 * target context directly, while a single-record expression reads through the source record and
 * maps the values back into the target context.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphData;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdge;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdgeVariant;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNodeVariant;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphView;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

public class GraphNodeQuerySupport {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final DataModelService dataModelService;
    /**
     * Obtained once from the factory in the constructor and reused by every query this class runs.
     */
    private final LongObjectToUrlAdapter longObjectAdapter;
    private final AdaptableDataQueryService dataQueryService;

    /**
     * All three collaborators are required: checkNotNull throws NullPointerException at
     * construction if any is null, and the factory is used only here.
     */
    public GraphNodeQuerySupport(DataModelService dataModelService, LongObjectToUrlAdapterFactory adapterFactory, AdaptableDataQueryService dataQueryService) {
        this.dataModelService = checkNotNull(dataModelService);
        this.longObjectAdapter = checkNotNull(adapterFactory).forUrl();
        this.dataQueryService = checkNotNull(dataQueryService);
    }

    public GraphDataBuilder.MutableGraphNodeInstance querySingleNode(GraphData.NodeInstanceId nodeId, GraphNodeVariant graphNodeVariant, RecordID recordId) {
        logger.debug("Querying single node {} with id {} ", nodeId.getGraphNodeName(), recordId);

        final DataAccessContext currentContext = graphNodeVariant.getContext();
        final ExpressionSet expressions = nodeQueryExpressions(graphNodeVariant);
        // Runs in the node variant's own context with a find-by-id filter for recordId; the
        // instance id is the nodeId passed in, not one derived from the returned row.
        final DataRow dataRow = dataQueryService.queryForSingleton(
                QueryContext.create(currentContext),
                expressions,
                dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId, currentContext),
                longObjectAdapter,
                DefaultDataTypeResolverFactory.NO_RESOLVER
        );
        return new GraphDataBuilder.MutableGraphNodeInstance(nodeId, dataRow);
    }


    public List<GraphDataBuilder.MutableGraphNodeInstance> queryEdgeTargetNodes(GraphView graphView, GraphEdge graphEdge, GraphEdgeVariant graphEdgeVariant, RecordID sourceNodeRecordId, int limit) {
        logger.debug("Querying edges {} from sourceNode {} with limit {}", graphEdge.getName(), sourceNodeRecordId, limit);

        // A zero limit returns an empty list without touching the query service; any other value,
        // including a negative one, is passed on unchanged as the row limit.
        if (limit == 0) {
            return ImmutableList.of();
        }

        switch (graphEdge.getRecordExpressionType()) {
            case SINGLE_RECORD_EXPRESSION:
                return queryTargetForNodesUsingSingleRecordExpression(graphView, graphEdge, graphEdgeVariant, sourceNodeRecordId, limit);
            case MULTI_RECORD_EXPRESSION:
                return queryTargetForNodesUsingMultiRecordExpression(graphView, graphEdge, graphEdgeVariant, sourceNodeRecordId, limit);
            default:
                // Any other expression type ends in an IllegalArgumentException with no message.
                throw new IllegalArgumentException();
        }


    }

    /**
     * Record-id expressions come first and display-card expressions are added to them, so each
     * fetched row carries both the values for the node id and those for its card.
     */
    private ExpressionSet nodeQueryExpressions(GraphNodeVariant graphNodeVariant) {
        return ExpressionSet.from(graphNodeVariant.getRecordIdValueSource().getExpressions())
                .withSet(graphNodeVariant.getDisplayCardValueSource().getExpressions());
    }

    private List<GraphDataBuilder.MutableGraphNodeInstance> queryTargetForNodesUsingMultiRecordExpression(GraphView graphView, GraphEdge graphEdge, GraphEdgeVariant graphEdgeVariant, RecordID sourceNodeRecordId, int queryLimit) {
        final GraphNodeVariant sourceNode = graphView.getNode(graphEdgeVariant.getSourceNodeName()).getVariant(graphEdgeVariant.getSourceNodeViewType());
        final GraphNodeVariant targetNode = graphView.getNode(graphEdgeVariant.getTargetNodeName()).getVariant(graphEdgeVariant.getTargetNodeViewType());

        // The filter is built in the source node's context from the edge's record expression and
        // the source record id, but the query below runs in the target context, so the rows
        // returned are the target records themselves.
        final FilterCondition bySourceNodeIdFilterCondition = dataModelService.forFilterCondition().getMultiRecordsExpressionFilterCondition(
                graphEdge.getRecordExpression(),
                sourceNode.getContext(),
                sourceNodeRecordId
        );
        final QueryContext queryContext = QueryContext.create(targetNode.getContext());
        // Starts at offset 0 with at most queryLimit rows and no sort criteria, so this code sets
        // no order on which rows are returned when the limit cuts them off.
        final List<DataRow> dataRows = dataQueryService.queryForList(
                queryContext,
                nodeQueryExpressions(targetNode),
                bySourceNodeIdFilterCondition,
                SortCriteria.EMPTY_SORT_CRITERIA,
                0,
                queryLimit,
                longObjectAdapter,
                DefaultDataTypeResolverFactory.NO_RESOLVER
        );

        // Each target row keeps its own recordID, which becomes the instance id together with the
        // target node name and view type.
        final ImmutableList<GraphDataBuilder.MutableGraphNodeInstance> targetGraphNodeInstances = dataRows.stream()
                .map(dataRow -> new GraphDataBuilder.MutableGraphNodeInstance(
                        GraphData.NodeInstanceId.create(graphEdgeVariant.getTargetNodeName(), targetNode.getViewType(), dataRow.recordID()),
                        dataRow)
                )
                .collect(toImmutableList());
        return targetGraphNodeInstances;
    }

    private List<GraphDataBuilder.MutableGraphNodeInstance> queryTargetForNodesUsingSingleRecordExpression(GraphView graphView, GraphEdge graphEdge, GraphEdgeVariant graphEdgeVariant, RecordID sourceNodeRecordId, int queryLimit) {
        final GraphNodeVariant sourceNode = graphView.getNode(graphEdgeVariant.getSourceNodeName()).getVariant(graphEdgeVariant.getSourceNodeViewType());
        final GraphNodeVariant targetNode = graphView.getNode(graphEdgeVariant.getTargetNodeName()).getVariant(graphEdgeVariant.getTargetNodeViewType());

        final ExpressionSet targetNodeExpressions = nodeQueryExpressions(targetNode);
        // Keys each target-context expression to the matching expression reached from the source
        // context through the edge's record expression; this map is later used both to build the
        // source query and to translate its rows back.
        final Map<String, String> targetContextToSourceContextExpressions = Maps.toMap(
                targetNodeExpressions,
                targetExpression -> dataModelService.forExpression().getReferencedExpression(sourceNode.getContext(), graphEdge.getRecordExpression(), targetExpression)
        );
        final ExpressionSet targetNodeExpressionInSourcecontext = ExpressionSet.from(targetContextToSourceContextExpressions.values());

        // The query runs in the source context, restricted to the single source record, so the
        // target node's values are read as columns of that source row.
        final QueryContext queryContext = QueryContext.create(sourceNode.getContext());
        final FilterCondition bySourceNodeIdFilterCondition = dataModelService.forFilterCondition().getFindByIdFilterCondition(
                sourceNodeRecordId,
                queryContext.getDataAccessContext()
        );
        final List<DataRow> dataRows = dataQueryService.queryForList(
                queryContext,
                targetNodeExpressionInSourcecontext,
                bySourceNodeIdFilterCondition,
                SortCriteria.EMPTY_SORT_CRITERIA,
                0,
                queryLimit,
                longObjectAdapter,
                DefaultDataTypeResolverFactory.NO_RESOLVER
        );


        final ImmutableList<GraphDataBuilder.MutableGraphNodeInstance> targetGraphNodeInstances = dataRows.stream()
                .map(dataRowInSourceNodeContext -> {
                    // Rebuilds the row in target terms: each target expression gets the value the
                    // source row holds under its mapped source expression, and a value absent from
                    // the source row is stored as null, which HashMap allows.
                    final Map<String, Object> dataValuesInTargetNodeContext = new HashMap<>();
                    for (String expressionInTargetContext : targetContextToSourceContextExpressions.keySet()) {
                        final String expressionInSourceContext = targetContextToSourceContextExpressions.get(expressionInTargetContext);
                        dataValuesInTargetNodeContext.put(
                                expressionInTargetContext,
                                dataRowInSourceNodeContext.dataMap().get(expressionInSourceContext));
                    }
                    final DataMap dataMapInTargetNodeContext = DataMap.create(dataValuesInTargetNodeContext);

                    // A lazy view over the target's id expressions that looks each one up in the
                    // translated values; an id expression that is not among the fetched node
                    // expressions also yields null.
                    final Map<String, Object> idvalues = Maps.asMap(
                            ImmutableSet.copyOf(targetNode.getRecordIdValueSource().getIDExpressions()),
                            idExpression -> dataValuesInTargetNodeContext.get(idExpression)
                    );

                    // Rows without a complete target id cannot be turned into a node
                    if (Iterables.any(idvalues.values(), v -> v == null)) {
                        // Such a row yields null here, which the nonNull filter below drops, so
                        // the result can be shorter than the rows fetched. Example: with id
                        // expressions {A, B}, a row with A set and B null is skipped.
                        return null;
                    }

                    final RecordID targetNodeRecordId = RecordID.create(idvalues);

                    // The synthetic row is stamped with the target node's context and the computed
                    // id, so it has the same shape as a row queried in the target context
                    // directly.
                    final DataRow dataRow = DataRow.builder()
                            .context(QueryContext.create(targetNode.getContext()))
                            .recordID(targetNodeRecordId)
                            .dataMap(dataMapInTargetNodeContext)
                            .build();

                    return new GraphDataBuilder.MutableGraphNodeInstance(
                            GraphData.NodeInstanceId.create(graphEdgeVariant.getTargetNodeName(), targetNode.getViewType(), dataRow.recordID()),
                            dataRow
                    );
                })
                .filter(Objects::nonNull)
                .collect(toImmutableList());

        return targetGraphNodeInstances;
    }

}
