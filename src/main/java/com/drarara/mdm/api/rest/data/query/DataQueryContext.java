/*
 * Binds the three path segments of a data request and turns them into the contexts the query
 * services need. The view segment is parsed again on every call, so a malformed view surfaces in
 * whichever method uses it first. toDataAccessQueryContext builds the query context and rejects
 * views that point to a continuous load. getDataAccessContext maps argument failures to HTTP 400.
 */
package com.drarara.mdm.api.rest.data.query;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.datahub.services.load.LoadType;

import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response;

import java.util.Map;

public class DataQueryContext {

	public static final String DLOC_NAME_PARAM = "dlocName";
	public static final String ENTITY_NAME_PARAM = "entityName";
	public static final String VIEW_CTX_PARAM = "viewCtx";

	@PathParam(DLOC_NAME_PARAM)
	private DataLocationName dataLocationName;

	@PathParam(ENTITY_NAME_PARAM)
	private EntityName entityName;

	@PathParam(VIEW_CTX_PARAM)
	private String viewCtx;

	public EntityName getEntityName() {
		return entityName;
	}

	public void setEntityName(EntityName entityName) {
		this.entityName = entityName;
	}

	public String getViewCtx() {
		return viewCtx;
	}

	public void setViewCtx(String viewCtx) {
		this.viewCtx = viewCtx;
	}

	public DataLocationName getDataLocationName() {
		return dataLocationName;
	}

	public void setDataLocationName(DataLocationName dataLocationName) {
		this.dataLocationName = dataLocationName;
	}

	/**
	 * ImmutableMap.of rejects null values, so this throws if any path field was never bound.
	 */
	public Map<String, Object> toUriParams() {
		return ImmutableMap.of(
				// use same identifiers as context param
				DLOC_NAME_PARAM, getDataLocationName(),
				ENTITY_NAME_PARAM, getEntityName(),
				VIEW_CTX_PARAM, getViewCtx()
				);
	}

	private QualifiedDataAccessViewContext getQualifiedDataAccessViewContext() {
		return QualifiedDataAccessViewContext.parse(this.viewCtx);
	}

	/**
	 * When the parsed view names a load, that load is looked up once to check its type; views
	 * without a load skip the lookup.
	 */
	public QueryContext toDataAccessQueryContext(LoadService loadService) {
		QueryContext qc = getQualifiedDataAccessViewContext().createQueryContext(getDataLocationName(), entityName, loadService);
		if (qc.getLoadId().isPresent() && loadService.queryLoadInformation(qc.getLoadId().get()).loadType() == LoadType.CONTINUOUS_LOAD) {
			// Built with a message only, so the client gets the exception's default status 500,
			// not 400.
			throw new WebApplicationException("Continuous Load is not supported for this query");
		}
		return qc;
	}

	public DataAccessContext getDataAccessContext() {
		final DataAccessViewType viewType = getQualifiedDataAccessViewContext().getDataAccessViewType();
		try {
			return DataAccessContext.getContext(getDataLocationName(), getEntityName(), viewType);
		} catch (IllegalArgumentException | NullPointerException cause) {
			throw new WebApplicationException(cause.getMessage(), cause, Response.Status.BAD_REQUEST);
		}
	}

}
