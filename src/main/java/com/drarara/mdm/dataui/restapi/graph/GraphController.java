/*
 * Serves one graph view over REST: its metadata, the graph data around one node instance, and that
 * data expanded along a named edge. The class-level path holds the data location, application and
 * graph names. The runtime binds these into the GraphContext bean parameter, so handlers read them
 * from there instead of taking them as arguments. Each response is wrapped in a Representation
 * whose self link is rebuilt from those path values plus the handler's own parameters, and the
 * metadata response also links to both data endpoints.
 */
package com.drarara.mdm.dataui.restapi.graph;

import com.drarara.commons.rest.Representation;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphData;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphDataProvider;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphEdgeName;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNodeName;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphView;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;

@Path("/dlocs/{"+GraphContext.DLOC_NAME_PARAM + "}/apps/{"+ GraphContext.APP_NAME_PARAM +"}/graph/{"+ GraphContext.GRAPH_NAME_PARAM +"}")
public class GraphController extends AbstractDataUIRestResourceController {

	public static final String VIEW_TYPE_PARAM = "viewType";
	
	public static final String GRAPH_NODE_NAME_PARAM = "graphNodeName";
	
	private ApplicationModelProvider applicationModelProvider;
	
	private GraphDataProvider graphDataProvider;
	
	@BeanParam
	private GraphContext graphContext;
	
	public GraphController(
			@Context ApplicationModelProvider applicationModelProvider,
			@Context GraphDataProvider graphDataProvider) {
		
		this.applicationModelProvider = applicationModelProvider;
		this.graphDataProvider = graphDataProvider;
	}
	
	@GET
	@Path("meta")
	public Representation getMeta(){
		// An unknown graph name stops here with NotFoundException, before any links are built.
		GraphView graphView = graphContext.lookupGraphView(applicationModelProvider);
		Representation representation = new Representation(graphView, linkTo(GraphController.class, "getMeta").withParameters(graphContext.toUriParams()).toUri());
		// These related links get only the three graph-level path values, not a node, view type,
		// record or edge.
		representation.addLinks(
			linkTo(GraphController.class, "getData").withParameters(graphContext.toUriParams()).withRel("graph-data")
		);
		representation.addLinks(
			linkTo(GraphController.class, "getExpandedData").withParameters(graphContext.toUriParams()).withRel("graph-expanded-data")
		);
		return representation;
	}
	
	@GET
	@Path("data/{"+GRAPH_NODE_NAME_PARAM+"}({"+VIEW_TYPE_PARAM+"})/{recordId}")
	public Representation getData(
			@PathParam(GRAPH_NODE_NAME_PARAM) GraphNodeName graphNodeName,
			@PathParam(VIEW_TYPE_PARAM) DataAccessViewType viewType,
			@PathParam("recordId") RecordID recordId){

		// Node name, view type and record id are combined into a NodeInstanceId that marks the
		// starting node for the provider.
		GraphData data = graphDataProvider.queryData(
				graphContext.getDataLocationName(),
				graphContext.getApplicationName(),
				graphContext.getGraphName(),
				GraphData.NodeInstanceId.create(graphNodeName, viewType, recordId));
		
		// The self link repeats every path value of this request, so it points back at the same
		// resource.
		Representation representation = new Representation(data, linkTo(GraphController.class, "getData").withParameters(graphContext.toUriParams())
				.withParameter("recordId", recordId)
				.withParameter(VIEW_TYPE_PARAM, viewType)
				.withParameter(GRAPH_NODE_NAME_PARAM, graphNodeName)
				.toUri());
		return representation;
	}
	
	@GET
	@Path("expanded-data/{"+GRAPH_NODE_NAME_PARAM+"}({"+VIEW_TYPE_PARAM+"})/{recordId}/{edgeName}")
	public Representation getExpandedData(
			@PathParam(GRAPH_NODE_NAME_PARAM) GraphNodeName graphNodeName,
			@PathParam(VIEW_TYPE_PARAM) DataAccessViewType viewType,
			@PathParam("recordId") RecordID recordId,
			@PathParam("edgeName") GraphEdgeName edgeName){

		// Uses the same node addressing as getData, plus the edge to follow from that node.
		GraphData data = graphDataProvider.queryExpandedData(
			graphContext.getDataLocationName(),
			graphContext.getApplicationName(),
			graphContext.getGraphName(),
			GraphData.NodeInstanceId.create(graphNodeName, viewType, recordId),
			edgeName);
		Representation representation = new Representation(data, linkTo(GraphController.class, "getExpandedData").withParameters(graphContext.toUriParams())
				.withParameter("recordId", recordId)
				.withParameter(VIEW_TYPE_PARAM, viewType)
				.withParameter(GRAPH_NODE_NAME_PARAM, graphNodeName)
				.withParameter("edgeName", edgeName)
				.toUri());
		return representation;
	}

	
}
