/*
 * Serves the saved column mappings of one data import as a JAX-RS sub-resource, built with the
 * import context, its mount path, the import service, the stepper instance, the import id and
 * transaction support, none of which may be null. A GET on the root lists mapping names with link
 * templates for the other operations. Create, save and delete run the service write inside a
 * transaction on the stepper instance's data location. Create and save then reload the mapping and
 * return it with links. A mapping-not-found exception from the repository becomes an HTTP 404 via
 * NotFoundException. linkTo is overridden so that links to this controller are built under its own
 * resourcePath.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.rest.LinkBuilder;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMappingRepository;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.util.MethodUtils;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.cxf.jaxrs.ext.PATCH;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataImportMappingsController extends AbstractDataUIRestResourceController {

    /**
     * Parameter names used when filling links: "name" matches the {name} path template and "type"
     * matches the query parameter that getMapping reads.
     */
    static final String MAPPING_TYPE_PARAM = "type";
    static final String MAPPING_NAME_PARAM = "name";

    private final DataImportContext dataImportContext;
    private final DataImportService dataImportService;
    /**
     * Passed to every loadMapping call, so reads are made for this import.
     */
    private final UUID importId;
    private final StepperInstance stepperInstance;
    private final DataLocationTransactionSupport dataLocationTransactionSupport;
    /**
     * Path under the base URI where this controller is reached; only the linkTo override uses it,
     * to root the links for this class.
     */
    private final String resourcePath;

    public DataImportMappingsController(DataImportContext dataImportContext,
                                        String resourcePath,
                                        DataImportService dataImportService,
                                        StepperInstance stepperInstance,
                                        UUID importId,
                                        DataLocationTransactionSupport dataLocationTransactionSupport) {
        this.dataImportContext = checkNotNull(dataImportContext);
        this.resourcePath = checkNotNull(resourcePath);
        this.dataImportService = checkNotNull(dataImportService);
        this.importId = checkNotNull(importId);
        this.stepperInstance = checkNotNull(stepperInstance);
        this.dataLocationTransactionSupport = checkNotNull(dataLocationTransactionSupport);
    }


    @GET
    public Representation getMappings() {
        // Only names are listed, not the mappings; the links added below carry no name, so clients
        // fill {name} themselves.
        List<String> mappingNames = dataImportService.listMappingNames(dataImportContext);
        Representation representation = new Representation(mappingNames, linkTo(this.getClass()).toUri());
        representation.addLinks(
                linkTo(this.getClass(), "createMapping").withRel("mapping-create"),
                linkTo(this.getClass(), "getMapping").withRel("mapping-load"),
                linkTo(this.getClass(), "deleteMapping").withRel("mapping-delete"),
                linkTo(this.getClass(), "saveMapping").withRel("mapping-save")
        );

        return representation;
    }

    @POST
    @Path("{name}")
    public Representation createMapping(@PathParam("name") String mappingName, DataImportMapping mapping) {
        checkNotNull(mappingName);
        checkNotNull(mapping);
        try {
            dataLocationTransactionSupport.doInTransaction(stepperInstance.getDataLocationName(), (transactionStatus) -> {
                dataImportService.createMapping(dataImportContext, mappingName, mapping);
            });
            // The load runs after doInTransaction has returned, and a not-found from either the
            // write or the load ends as a 404.
            return createMappingResource(mappingName, dataImportService.loadMapping(dataImportContext, mapping.type(), mappingName, importId));
        } catch (DataImportMappingRepository.DataImportMappingNotFoundException e) {
            throw new NotFoundException(e);
        }
    }

    @GET
    @Path("{name}")
    public Representation getMapping(@PathParam("name") String mappingName,
                                     @QueryParam(MAPPING_TYPE_PARAM) DataImportMapping.Type mappingType) {
        checkNotNull(mappingName);
        checkNotNull(mappingType);
        try {
            return createMappingResource(mappingName, dataImportService.loadMapping(dataImportContext, mappingType, mappingName, importId));
        } catch (DataImportMappingRepository.DataImportMappingNotFoundException e) {
            throw new NotFoundException(e);
        }
    }

    @PATCH
    @Path("{name}")
    public Representation saveMapping(@PathParam("name") String mappingName,
                                      DataImportMapping mapping) {
        // Overwrites the mapping stored under the path name with the request body, then reloads it
        // by the body's type for the response, as create does.
        checkNotNull(mappingName);
        try {
            dataLocationTransactionSupport.doInTransaction(stepperInstance.getDataLocationName(), (transactionStatus) -> {
                dataImportService.saveMapping(dataImportContext, mappingName, mapping);
            });
            return createMappingResource(mappingName, dataImportService.loadMapping(dataImportContext, mapping.type(), mappingName, importId));
        } catch (DataImportMappingRepository.DataImportMappingNotFoundException e) {
            throw new NotFoundException(e);
        }
    }


    @DELETE
    @Path("{name}")
    public Response deleteMapping(@PathParam("name") String mappingName) {
        checkNotNull(mappingName);
        try {
            dataLocationTransactionSupport.doInTransaction(stepperInstance.getDataLocationName(), (transactionStatus) -> {
                dataImportService.deleteMapping(dataImportContext, mappingName);
            });
            return Response.ok().build();
        } catch (DataImportMappingRepository.DataImportMappingNotFoundException e) {
            throw new NotFoundException(e);
        }
    }

    @Override
    protected LinkBuilder linkTo(Class<?> controller, String method) {
        if (controller == this.getClass()) {
            return new LinkBuilder(Optional.ofNullable(lookupParamConverterProvider()), getUriInfo().getBaseUri(), resourcePath, method != null ? MethodUtils.findMethod(controller, method) : null);
        } else {
            return super.linkTo(controller, method);
        }
    }

    /**
     * The self URI points at getMapping with both name and type filled in, so following it loads
     * this same mapping. The delete and save links need only the name, since those methods take no
     * type.
     */
    private Representation createMappingResource(String mappingName, DataImportMapping mapping) {
        Representation representation = new Representation(mapping,
                this.linkTo(this.getClass(), "getMapping").withParameter(MAPPING_NAME_PARAM, mappingName).withParameter(MAPPING_TYPE_PARAM, mapping.type()).toUri()
        );
        representation.addLinks(
                linkTo(this.getClass(), "deleteMapping").withParameter(MAPPING_NAME_PARAM, mappingName).withRel("mapping-delete"),
                linkTo(this.getClass(), "saveMapping").withParameter(MAPPING_NAME_PARAM, mappingName).withRel("mapping-save")
        );
        return representation;
    }

}
