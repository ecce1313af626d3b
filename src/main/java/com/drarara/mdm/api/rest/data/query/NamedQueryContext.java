/*
 * Binds the path segments of a named-query request. The query name comes from the segment also
 * called entityName, which DataQueryContext reads as the entity. The view segment is parsed again
 * on each call, and the entity used in the query context comes from the caller, not from the path.
 */
package com.drarara.mdm.api.rest.data.query;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.services.load.LoadService;

import jakarta.ws.rs.PathParam;

import java.util.Map;

public class NamedQueryContext {
	public static final String DLOC_NAME_PARAM = "dlocName";
	/**
	 * The value is "entityName", so the query name reads the same path segment that
	 * DataQueryContext binds to its entity.
	 */
	public static final String QUERY_NAME_PARAM = "entityName";
	public static final String VIEW_CTX_PARAM = "viewCtx";

	@PathParam(DLOC_NAME_PARAM)
	private DataLocationName dataLocationName;

	@PathParam(QUERY_NAME_PARAM)
	private String queryName;

	@PathParam(VIEW_CTX_PARAM)
	private String viewCtx;

	public DataLocationName getDataLocationName() {
		return dataLocationName;
	}

	public void setDataLocationName(DataLocationName dataLocationName) {
		this.dataLocationName = dataLocationName;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	
	public String getViewCtx() {
		return viewCtx;
	}

	public void setViewCtx(String viewCtx) {
		this.viewCtx = viewCtx;
	}

	/**
	 * ImmutableMap.of rejects null values, so every field must be bound first.
	 */
	public Map<String, Object> toUriParams() {
		return ImmutableMap.of(
				// use same identifiers as context param
				DLOC_NAME_PARAM, dataLocationName,
				QUERY_NAME_PARAM, queryName,
				VIEW_CTX_PARAM, viewCtx);
	}
	
	private QualifiedDataAccessViewContext getQualifiedDataAccessViewContext() {
		return QualifiedDataAccessViewContext.parse(this.viewCtx);
	}
	
	public DataAccessViewType getDataAccessViewType() {
		return getQualifiedDataAccessViewContext().getDataAccessViewType();
	}
	
	/**
	 * Unlike DataQueryContext, this does not look up the load type, so a view naming a continuous
	 * load is not rejected here.
	 */
	public QueryContext createQueryContext(EntityName qualifier, LoadService loadService) {
		return getQualifiedDataAccessViewContext().createQueryContext(getDataLocationName(), qualifier, loadService);
	}
}
