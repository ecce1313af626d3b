/*
 * REST endpoints that return either a collection of records or a single record of one entity, for
 * the data location and view named in the path. Both handlers run the same sequence. They check
 * that the platform and the data location are ready, parse the query parameters and build the
 * query context. The query context step rejects continuous loads. The result comes from the query
 * service unchanged. The constructor used by the container builds its own parameter parser, and
 * the second constructor accepts one directly.
 */
package com.drarara.mdm.api.rest.data.query;

import com.google.common.base.Preconditions;
import com.drarara.mdm.api.domain.query.ApiDataQueryService;
import com.drarara.mdm.api.domain.query.QueryCollectionOptions;
import com.drarara.mdm.api.domain.query.QueryExpressionSet;
import com.drarara.mdm.api.domain.query.QueryRecordOptions;
import com.drarara.mdm.api.domain.query.RecordCollectionData;
import com.drarara.mdm.api.domain.query.RecordData;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.data.AbstractDataController;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.platform.setup.IPlatformManager;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.UriInfo;

@Path("/query/{dlocName}/{entityName}/{viewCtx}")
public class DataQueryController extends AbstractDataController {

	private final ApiDataQueryService dataQueryService;
	private final ParamParseSupport paramParseSupport;
	private final LoadService loadService;

	public DataQueryController(@Context IPlatformManager platformManager,
			@Context DataLocationAdminService dataLocationAdminService,
			@Context ApiDataQueryService dataQueryService,
			@Context DataModelService dataModelService,
			@Context LoadService loadService
			) {
		super(platformManager, dataLocationAdminService);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.paramParseSupport = new ParamParseSupport(dataModelService);
		this.loadService = Preconditions.checkNotNull(loadService);
	}

	/**
	 * Takes a ready-made parser instead of building one from a model service; all three
	 * dependencies are null-checked here.
	 */
	public DataQueryController(
			IPlatformManager platformManager,
			DataLocationAdminService dataLocationAdminService,
			ApiDataQueryService dataQueryService,
			ParamParseSupport paramParseSupport,
			LoadService loadService) {
		super(platformManager, dataLocationAdminService);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.paramParseSupport = Preconditions.checkNotNull(paramParseSupport);
		this.loadService = Preconditions.checkNotNull(loadService);
	}

	@GET
	public RecordCollectionData queryRecordCollection(@BeanParam DataQueryContext dataQueryContext, @Context UriInfo uriInfo) {

		checkPlatformReady();
		checkDataLocationReady(dataQueryContext.getDataLocationName());

		// Parse options to query records
		final QueryCollectionOptions options = paramParseSupport.createCollectionQueryOptions(dataQueryContext.getDataAccessContext(), uriInfo.getQueryParameters());

		// The query context is built last, so a continuous load is rejected only after the options
		// have parsed.
		return dataQueryService.queryForCollection(dataQueryContext.toDataAccessQueryContext(loadService), options);
	}

	/**
	 * Nested under the collection path, so the record id is an extra path segment after the view.
	 */
	@GET
	@Path("/{recordId}")
	public RecordData querySingleRecord(@BeanParam DataQueryContext restQueryContext, @PathParam("recordId") String strRecordId, @Context UriInfo uriInfo) {
		checkPlatformReady();
		checkDataLocationReady(restQueryContext.getDataLocationName());
		// Parse options to query records
		final QueryExpressionSet queryExpressionSet = paramParseSupport.createQueryExpressionSet(uriInfo.getQueryParameters());
		// Parse the record ID from the URI
		final RecordID recordId = paramParseSupport.parseRecordId(restQueryContext.getDataAccessContext(), strRecordId);
		// Build a QueryRecordOptions object
		final QueryRecordOptions options = QueryRecordOptions.builder()
				.queryExpressionSet(queryExpressionSet)
				.build();

		return dataQueryService.queryForRecord(restQueryContext.toDataAccessQueryContext(loadService), recordId, options);
	}
}
