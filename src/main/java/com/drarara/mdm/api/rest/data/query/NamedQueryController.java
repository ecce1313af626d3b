/*
 * Serves a JAX-RS GET endpoint that runs a stored named query against a data location and returns
 * its records as JSON. The query method first checks that the platform and the data location are
 * ready. It then parses the execution mode and resolves the named query from the location's REST
 * model. From the query's root entity it builds the query context and the paging, filter and sort
 * options, then collects the parameter bindings. Execution is delegated to the data query service,
 * and the execution mode decides whether the result is streamed compactly or handed to the JAX-RS
 * entity writer. The readiness checks, the named query lookup and the bindings come from the
 * inherited controller.
 */
package com.drarara.mdm.api.rest.data.query;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.MinimalPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.domain.RestModel;
import com.drarara.mdm.api.domain.RestModelProvider;
import com.drarara.mdm.api.domain.query.ApiDataQueryService;
import com.drarara.mdm.api.domain.query.ExecutionMode;
import com.drarara.mdm.api.domain.query.QueryCollectionOptions;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.namedquery.NamedQuery;
import com.drarara.mdm.datahub.namedquery.NamedQueryRecordCollectionData;
import com.drarara.mdm.datahub.namedquery.NamedQueryRecordData;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.platform.setup.IPlatformManager;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;
import jakarta.ws.rs.core.UriInfo;

import java.io.OutputStream;
import java.util.Map;

/**
 * Controller to invoke named queries
 * 
 * <p>
 * Contains:
 * <ul>
 * <li>GET /named-query/{dl-name}/{entity}/{view-ctx}: Executes the given named query</li>
 * </ul>
 * </p>
 */
@ParametersAndReturnValuesAreNonnullByDefault
@Path("/named-query/{dlocName}/{entityName}/{viewCtx}")
public class NamedQueryController extends AbstractNamedQueryController {

    private final ApiDataQueryService dataQueryService;
    private final ParamParseSupport paramParseSupport;
    private final RestModelProvider restModelProvider;
    private final LoadService loadService;
    private final ObjectMapper objectMapper;

    @SuppressWarnings("null")
    public NamedQueryController(@Context final IPlatformManager platformManager, @Context final DataLocationAdminService dataLocationAdminService, @Context final ApiDataQueryService dataQueryService, @Context final DataModelService dataModelService, @Context final RestModelProvider restModelProvider,
            @Context final LoadService loadService, @Context final ObjectMapper apiObjectMapper) {
        // The platform manager and the location admin service go to the inherited controller,
        // which backs the readiness checks used in query.
        super(platformManager, dataLocationAdminService);
        this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
        // The parser is built here from the data model service rather than injected, and it
        // null-checks that service itself.
        this.paramParseSupport = new ParamParseSupport(dataModelService);
        this.restModelProvider = Preconditions.checkNotNull(restModelProvider);
        this.loadService = Preconditions.checkNotNull(loadService);
        this.objectMapper = Preconditions.checkNotNull(apiObjectMapper);
    }

    @GET
    public Response query(@BeanParam final NamedQueryContext namedQueryContext, @Context final UriInfo uriInfo) {
        Preconditions.checkNotNull(namedQueryContext);
        Preconditions.checkNotNull(uriInfo);
        // The readiness checks run before any parameter is parsed, so a request to a platform or
        // location that is not ready reports that state even if its parameters are also invalid.
        this.checkPlatformReady();
        this.checkDataLocationReady(namedQueryContext.getDataLocationName());
        // The execution mode is read before anything else because it steers both the service call
        // and the response form; an unknown value fails here with a parameter error.
        final ExecutionMode executionMode = this.paramParseSupport.parseExecutionMode(uriInfo.getQueryParameters());
        final RestModel model = this.restModelProvider.getModel(namedQueryContext.getDataLocationName());
        final NamedQuery namedQuery = this.namedQuery(namedQueryContext.getQueryName(), namedQueryContext.getDataAccessViewType(), model);
        // The root entity is the entity of the query's root key under the requested view type, and
        // the query context built from it scopes the sort parsing below.
        final EntityName rootEntity = namedQuery.getEntity(namedQuery.rootEntityKey(), namedQueryContext.getDataAccessViewType()).entityName();
        final QueryContext rootContext = namedQueryContext.createQueryContext(rootEntity, this.loadService);
        // The named query's own default limit replaces the 100 used by the two-argument overload
        // whenever $limit is absent.
        final QueryCollectionOptions options = this.paramParseSupport.createCollectionQueryOptions(rootContext.getDataAccessContext(), uriInfo.getQueryParameters(), namedQuery.defaultLimit());
        final Map<String, TypedData> bindings = this.bindings(namedQuery, uriInfo.getQueryParameters());
        // The bindings are copied into an immutable map, so the service receives a snapshot it
        // cannot change through this map.
        final NamedQueryRecordCollectionData records = this.dataQueryService.queryForCollection(rootContext, namedQuery, options, ImmutableMap.copyOf(bindings), executionMode);
        // Only BATCHED results are streamed; every other mode returns the collection object for
        // the configured JSON writer to serialize.
        if (executionMode == ExecutionMode.BATCHED) {
            // ObjectMapper.writeValue will use UTF-8
            return Response.ok(this.streamCompact(records)).type(MediaType.APPLICATION_JSON_TYPE).build();
        } else {
            return Response.ok(records).type(MediaType.APPLICATION_JSON_TYPE).build();
        }
    }

    /**
     * Returns a callback that runs only when the container writes the response body, producing an
     * object of the form {"records":[...]} with no whitespace between tokens. The records
     * collection must therefore stay usable until the body is written. The try-with-resources
     * closes the generator, which flushes any buffered output.
     */
    private StreamingOutput streamCompact(final NamedQueryRecordCollectionData records) {
        return (final OutputStream outputStream) -> {
            try (JsonGenerator generator = this.objectMapper.getFactory().createGenerator(outputStream);) {
                generator.setCodec(this.objectMapper);
                // Setting a pretty printer on the generator keeps the output compact even if the
                // mapper is configured to indent, because writeValue keeps a pretty printer that
                // is already set on the generator.
                generator.setPrettyPrinter(new MinimalPrettyPrinter(""));// compact
                generator.writeStartObject();
                generator.writeArrayFieldStart("records");
                for (final NamedQueryRecordData record : records.getRecords()) {
                    // Each record is serialized by the mapper straight onto the shared generator
                    // as one element of the open array.
                    this.objectMapper.writeValue(generator, record);
                }
                generator.writeEndArray();
                generator.writeEndObject();
            }
        };
    }

}
