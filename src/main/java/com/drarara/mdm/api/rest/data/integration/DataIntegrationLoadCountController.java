/*
 * Exposes a single GET endpoint that returns how many loads of a data location match optional
 * filters. The location comes from the path, and the filters come from the query parameters of
 * `DataIntegrationQueryContext`. Before querying, the request passes the platform readiness, data
 * location readiness and authorization checks inherited from `AbstractIntegrationController`, in
 * that order. The filter is built from every query value as received, and the count is delegated
 * to `ApiDataIntegrationService`.
 */
package com.drarara.mdm.api.rest.data.integration;

import com.google.common.base.Preconditions;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.load.LoadInformationQueryFilter;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.setup.IPlatformManager;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;

/**
 * A controller implementations servicing data integration requests to the data locations API.
 */
@Path("/load-count/{dlocName}")
public class DataIntegrationLoadCountController extends AbstractIntegrationController {

    /**
     * Performs the actual count; required at construction.
     */
    private final ApiDataIntegrationService dataIntegrationService;

    public DataIntegrationLoadCountController(
            @Context IPlatformManager platformManager,
            @Context DataLocationAdminService dataLocationAdminService,
            @Context AccessApplicationServiceImpl accessApplicationService,
            @Context ModelAuthorizationsProvider modelAuthorizationsProvider,
            @Context ApiDataIntegrationService dataIntegrationService,
            @Context ConfigurationHelper configurationHelper) {

        // Platform, location and access services go to the base class, which implements the
        // readiness and authorization checks.
        super(platformManager, dataLocationAdminService, accessApplicationService, modelAuthorizationsProvider, configurationHelper);
        this.dataIntegrationService = Preconditions.checkNotNull(dataIntegrationService);
    }

    /**
     * Counts the loads of the data location matching the query filters.
     */
    @GET
    public long numberOfLoads(@BeanParam DataIntegrationQueryContext queryContext) {
        // The bean is injected from the request, so null indicates a wiring problem rather than
        // client input.
        Preconditions.checkNotNull(queryContext);

        // Platform readiness is checked before the location is read. `getDataLocationName` throws
        // if the path parameter is missing.
        checkPlatformReady();
        checkDataLocationReady(queryContext.getDataLocationName());
        // Authorization is checked only after the location is known to be ready.
        checkAuthorized(queryContext.getDataLocationName());

        // Every filter field is passed as received; query parameters the client omitted arrive
        // here as null.
        LoadInformationQueryFilter queryFilter = LoadInformationQueryFilter.builder(queryContext.getDataLocationName())
                .batchId(queryContext.getBatchId())
                .loadStatus(queryContext.getLoadStatus())
                .jobNamePattern(queryContext.getJobNamePattern())
                .programNamePattern(queryContext.getProgramNamePattern())
                .queueNamePattern(queryContext.getQueueNamePattern())
                .loadDescriptionPattern(queryContext.getLoadDescriptionPattern())
                .loadCreator(queryContext.getLoadCreator())
                .batchSubmitter(queryContext.getBatchSubmitter())
                .build();

        // The data location is passed both in the filter and as a separate argument.
        return dataIntegrationService.countLoadInformation(queryContext.getDataLocationName(), queryFilter);
    }

}
