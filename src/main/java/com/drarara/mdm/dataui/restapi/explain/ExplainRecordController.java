/*
 * Serves two GET endpoints for explain records: one returns the descriptor of an explain record,
 * the other returns that record's data for one golden record id. Both read the data location,
 * application and explain record names from a JAX-RS @BeanParam context and pass them to a shared
 * query service. Each wraps the result in a Representation whose self link is rebuilt from the
 * same context parameters. The meta response also carries a link to the data endpoint.
 */
package com.drarara.mdm.dataui.restapi.explain;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordData;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;

@ParametersAndReturnValuesAreNonnullByDefault
@Path(value = "/dlocs/{dlocName}/apps/{appName}/explain/{entityName}/{qualifiedActionName}")
public class ExplainRecordController extends AbstractDataUIRestResourceController {

    public static final String GOLDEN_ID_PARAM = "goldenId";

    private final ExplainRecordDataQueryService explainQueryService;

    /**
     * Filled by the JAX-RS runtime from the request; both endpoints read their three names from
     * it, and its toUriParams() feeds every link built here.
     */
    @BeanParam
    private ExplainRecordContext explainRecordContext;

    public ExplainRecordController(@Context ExplainRecordDataQueryService explainRecordDataQueryService) {
        explainQueryService = Preconditions.checkNotNull(explainRecordDataQueryService);
    }

    @GET
    @Path(value = "meta")
    public Representation getMeta() {
        final ExplainRecordDescriptor recordDescriptor = explainQueryService.queryExplainRecordDescriptor(explainRecordContext.getDataLocationName(),
                explainRecordContext.getApplicationName(),
                explainRecordContext.getExplainRecordName());
        final Representation representation = new Representation(recordDescriptor,
                linkTo(this.getClass(), "getMeta").withParameters(explainRecordContext.toUriParams()).toUri());
        // The data link is built from the context parameters alone, without any golden id.
        representation.addLinks(linkTo(this.getClass(), "getData").withParameters(explainRecordContext.toUriParams()).withRel("data"));
        return representation;
    }

    @GET
    @Path(value = "data/{goldenId}")
    public Representation getData(@PathParam(value = GOLDEN_ID_PARAM) RecordID goldenId) {
        final ExplainRecordData recordData = explainQueryService.queryExplainRecordData(explainRecordContext.getDataLocationName(),
                explainRecordContext.getApplicationName(),
                explainRecordContext.getExplainRecordName(),
                goldenId);
        // The self link repeats the context parameters and adds the golden id under
        // GOLDEN_ID_PARAM, so it points back to this exact record.
        return new Representation(recordData, linkTo(this.getClass(), "getData").withParameters(explainRecordContext.toUriParams()).withParameter(GOLDEN_ID_PARAM, goldenId).toUri());
    }
}
