/*
 * REST endpoint that counts records of one entity in one data location for the view given in the
 * path. A GET request first checks that the platform and the data location are ready. It then
 * turns the query parameters into count options and builds a query context from the path values.
 * The count from the query service is returned in a CountPayload.
 */
package com.drarara.mdm.api.rest.data.query;

import com.google.common.base.Preconditions;
import com.drarara.mdm.api.domain.query.ApiDataQueryService;
import com.drarara.mdm.api.domain.query.CountOptions;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.data.AbstractDataController;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.platform.setup.IPlatformManager;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.UriInfo;

@Path("/count/{dlocName}/{entityName}/{viewCtx}")
public class DataCountController extends AbstractDataController {

	private final ApiDataQueryService dataQueryService;
	private final ParamParseSupport paramParseSupport;
	private final LoadService loadService;

	public DataCountController(@Context IPlatformManager platformManager,
			@Context DataLocationAdminService dataLocationAdminService,
			@Context ApiDataQueryService dataQueryService,
			@Context DataModelService dataModelService,
			@Context LoadService loadService
			) {
		super(platformManager, dataLocationAdminService);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		// The parser is built here from the model service, which is not null-checked in this
		// constructor.
		this.paramParseSupport = new ParamParseSupport(dataModelService);
		this.loadService = Preconditions.checkNotNull(loadService);
	}

	@GET
	public CountPayload countRecords(@BeanParam DataQueryContext dataQueryContext, @Context UriInfo uriInfo) {

		// The readiness checks run first, so parameter parsing and the load lookup only run once
		// the data location is usable.
		checkPlatformReady();
		checkDataLocationReady(dataQueryContext.getDataLocationName());

		// Parse options to count records
		final CountOptions options = paramParseSupport.createCountOptions(dataQueryContext.getDataAccessContext(), uriInfo.getQueryParameters());

		// Building the query context can throw when the view names a continuous load.
		final long count = dataQueryService.countRecords(dataQueryContext.toDataAccessQueryContext(loadService), options);

		return CountPayload.create(count);
	}

}
