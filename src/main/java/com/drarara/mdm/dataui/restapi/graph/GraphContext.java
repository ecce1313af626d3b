/*
 * Gathers the data location, application and graph names from a request path into one object.
 * Controllers use it to build an application context, to rebuild the same path values for links,
 * and to resolve the named graph view. The fields are filled through @PathParam when the class is
 * used as a bean parameter, and derived values are recomputed from the current fields on each
 * call.
 */
package com.drarara.mdm.dataui.restapi.graph;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphView;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;

import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.PathParam;

import java.util.Map;

public class GraphContext {
	
	public static final String GRAPH_NAME_PARAM = "graphName";

	public static final String APP_NAME_PARAM = "appName";

	public static final String DLOC_NAME_PARAM = "dlocName";
	
	@PathParam(GraphContext.DLOC_NAME_PARAM)
	private DataLocationName dataLocationName;
	
	@PathParam(GraphContext.APP_NAME_PARAM)
	private ApplicationName applicationName;
	
	@PathParam(GRAPH_NAME_PARAM) 
	private String graphName;

	/**
	 * A no-argument constructor lets the runtime create the bean before injecting the path fields.
	 */
	public GraphContext() {
		// BeanParam
	}
	
	public DataLocationName getDataLocationName() {
		return dataLocationName;
	}

	public void setDataLocationName(DataLocationName dataLocationName) {
		this.dataLocationName = dataLocationName;
	}

	public ApplicationName getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(ApplicationName applicationName) {
		this.applicationName = applicationName;
	}

	public String getGraphName() {
		return graphName;
	}

	public void setGraphName(String graphName) {
		this.graphName = graphName;
	}

	/**
	 * Carries only the data location and application names, since the graph name is not part of an
	 * application context.
	 */
	public ApplicationContext getApplicationContext() {
		ApplicationContext ctx = new ApplicationContext();
		ctx.setDataLocationName(this.dataLocationName);
		ctx.setApplicationName(this.applicationName);
		return ctx;
	}
	
	public Map<String,Object> toUriParams() {
		return MapUtil.immutableCopy(MapUtil.toMap(
			DLOC_NAME_PARAM, getDataLocationName(),
			APP_NAME_PARAM, getApplicationName(),
			GRAPH_NAME_PARAM, getGraphName()
		));
	}
	
	/**
	 * Throws NotFoundException for an unknown graph name and lists every available name, e.g.
	 * asking for "x" when "a" and "b" exist gives: no such graph "x". Available graph names are
	 * [a, b].
	 */
	public GraphView lookupGraphView(ApplicationModelProvider provider) {
		Preconditions.checkNotNull(provider);
		ApplicationModel appModel = getApplicationContext().getApplicationModel(provider);
		return appModel.getGraphViewByName(getGraphName()).orElseThrow(() ->{
			ImmutableList<String> graphNames = appModel.getGraphViews().stream().map(GraphView::getName).collect(GuavaCollectors.toImmutableList());
			return new NotFoundException("no such graph \"" + getGraphName() + "\". Available graph names are " + graphNames);
		});
	}
}
