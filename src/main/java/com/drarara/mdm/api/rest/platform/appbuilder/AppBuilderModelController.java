/*
 * REST endpoints for app-builder models: list, create, read and delete models, list a model's
 * editions, export and import an edition's content and translations, close or branch an edition,
 * delete a closed edition, and import a closed edition into a deployment repository. Handlers
 * start with a run of guards in a fixed order: required parameters (400), privileges (403),
 * repository state and sometimes repository type (500), then platform readiness (503). Most
 * handlers then parse the edition key, resolve the model and edition or fail with 404, and hand
 * the work to the shared ModelEditionManager. The nested Uri class holds the path templates and
 * builds the URIs returned by created, conflict and seeOther responses.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.errors.RestApiConflictException;
import com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport;
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound;
import com.drarara.mdm.api.rest.platform.AbstractPlatformController;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ModelEditionKey;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ModelEditionMetadata;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ModelMetadata;
import com.drarara.mdm.api.rest.platform.appbuilder.requests.BranchCreate;
import com.drarara.mdm.api.rest.platform.appbuilder.requests.ModelCreate;
import com.drarara.mdm.api.rest.platform.appbuilder.requests.ModelEditionClose;
import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.modeledition.ModelEditionStateException;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.RepositoryInfoDAO;
import com.drarara.platform.setup.RepositoryType;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.InternalServerErrorException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * JSON is the class-wide default media type; the content and translation endpoints override it
 * with octet-stream for raw binary bodies.
 */
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@ParametersAndReturnValuesAreNonnullByDefault
public class AppBuilderModelController extends AbstractPlatformController {

    /**
     * Sole collaborator for model and edition work; every endpoint delegates to it once its guards
     * have passed.
     */
    private final ModelEditionManager modelEditionManager;

    public AppBuilderModelController( //
            @Context DataSource repositoryDataSource //
            , @Context IPlatformManager platformManager //
            , @Context ConfigurationHelper configurationHelper //
            , @Context IRepositoryConfiguredMDAProvider mdaProvider //
            , @Context DesignTimeComponentRegistryService componentRegistryService //
            , @Context PlatformAuthorizationsProvider authorizationsProvider //
            , @Context AccessApplicationServiceImpl accessApplicationService //
            , @Context DashboardDomainService dashboardDomainService //
            , @Context NextGenModelAccessService nextGenModelAccessService //
            , @Context NextGenModelValidationService nextGenModelValidationService //
            , @Context IPurgeService purgeService //
    ) {
        // The base class receives the repository DataSource and the platform helpers that the
        // inherited check methods use.
        super(repositoryDataSource, platformManager, configurationHelper, accessApplicationService);
        Preconditions.checkNotNull(mdaProvider);
        Preconditions.checkNotNull(componentRegistryService);
        Preconditions.checkNotNull(authorizationsProvider);
        Preconditions.checkNotNull(dashboardDomainService);
        Preconditions.checkNotNull(nextGenModelAccessService);
        Preconditions.checkNotNull(nextGenModelValidationService);
        // The controller builds its own manager from the injected services, so its lifetime
        // matches this controller instance.
        this.modelEditionManager = new ModelEditionManager(mdaProvider, componentRegistryService, authorizationsProvider, dashboardDomainService,
                nextGenModelAccessService, nextGenModelValidationService,purgeService);
    }

    /**
     * Package-private constructor that takes a RepositoryInfoDAO and an already built manager in
     * place of the DataSource and the separate services, so a caller can supply both directly.
     */
    AppBuilderModelController(RepositoryInfoDAO repositoryInfoDAO, IPlatformManager platformManager, ConfigurationHelper configurationHelper,
                              AccessApplicationServiceImpl accessApplicationService, ModelEditionManager modelEditionManager) {
        super(repositoryInfoDAO, platformManager, configurationHelper, accessApplicationService);
        this.modelEditionManager = modelEditionManager;
    }

    /**
     * Accepts a binary export of a closed edition and writes it into a deployment repository. The
     * model name, branch id and edition id for the redirect come from the parsed payload, not from
     * the path.
     */
    @POST
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Path(Uri.MODEL_IMPORTS)
    public Response importModelEditionToProduction( //
            InputStream payload //
    ) {
        // Guard order decides which error the client sees first: a missing body gives 400 even for
        // a caller without APP_DESIGN.
        checkRequiredParam400("payload", payload);
        checkPrivilege403(PrivilegeType.APP_DESIGN);
        checkRepositoryExists500();
        // This endpoint runs only against a DEPLOYMENT repository; a design repository is rejected
        // with 500.
        checkRepositoryType500(RepositoryType.DEPLOYMENT);
        checkPlatformIsReady503();
        // Bytes that cannot be parsed become a 400 through parseModelEdition, before the
        // closed-state test.
        var parsedModelEdition = parseModelEdition(payload);
        // An edition that is still open is refused with 409 before the manager is called, so
        // nothing is imported.
        if (!parsedModelEdition.isClosed()) {
            throw new RestApiConflictException("Model edition is not closed");
        }
        modelEditionManager.importModelEditionToProduction(parsedModelEdition);
        // Redirects to the imported edition's resource, built from values carried inside the
        // payload.
        return seeOther(Uri.forModelEdition(parsedModelEdition.modelName(), parsedModelEdition.branchId(), parsedModelEdition.editionId()));
    }

    /**
     * Lists every model. There is no repository-type check, so it answers on both design and
     * deployment repositories.
     */
    @GET
    @Path(Uri.MODELS)
    public Response listAllModels() {
        checkPrivilegeRead403(PrivilegeType.APP_DESIGN, PrivilegeType.APP_MANAGEMENT);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final List<ModelMetadata> modelMetadataList = new LinkedList<>();
        // Each RootModel is mapped to ModelMetadata in the order the manager returns them; an
        // empty repository yields an empty JSON array.
        modelEditionManager.getModels().forEach(it -> modelMetadataList.add(ModelMetadata.fromRootModel(it)));
        return ok(modelMetadataList);
    }

    /**
     * Creates a model together with its first branch. Allowed only on a DESIGN repository and only
     * with APP_DESIGN.
     */
    @POST
    @Path(Uri.MODELS)
    public Response createEmptyModel( //
            ModelCreate payload //
    ) {
        checkRequiredParam400("payload", payload);
        checkRequestPayload400(payload);
        checkPrivilege403(PrivilegeType.APP_DESIGN);
        checkRepositoryExists500();
        checkRepositoryType500(RepositoryType.DESIGN);
        checkPlatformIsReady503();

        // An existing model with the same name is answered with a conflict response that points at
        // that model, instead of an exception.
        if (modelEditionManager.getModel(payload.name()).isPresent()) {
            return conflict(Uri.forModel(payload.name()));
        }
        // payload.branch() supplies the first branch's name, label and description, so the request
        // must carry a branch object.
        modelEditionManager.createModel( //
                payload.name(), //
                payload.label(), //
                payload.description(), //
                payload.branch().name(), //
                payload.branch().label(), //
                payload.branch().description() //
        );
        // The Location of a new model is its first edition, keyed by branch 0 and edition 0.
        return created(Uri.forModelEdition(payload.name(), 0L, 0L));
    }

    @GET
    @Path(Uri.MODELS_NAME)
    public Response getModel( //
            @PathParam(Uri.NAME) String name //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkPrivilegeRead403(PrivilegeType.APP_DESIGN, PrivilegeType.APP_MANAGEMENT);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        // On a miss the 404 message is built from a supplier and names the model that was asked
        // for together with the names of the existing models.
        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        return ok(ModelMetadata.fromRootModel(model));
    }

    /**
     * Deletes a whole model with all its branches and editions. Requires APP_DESIGN and answers
     * 204 on success.
     */
    @DELETE
    @Path(Uri.MODELS_NAME)
    public Response deleteModel( //
            @PathParam(Uri.NAME) String name //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkPrivilege403(PrivilegeType.APP_DESIGN);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        modelEditionManager.deleteModel(model);
        return noContent();
    }

    /**
     * Returns the editions of every branch of the model as one flat list.
     */
    @GET
    @Path(Uri.MODELS_NAME_EDITIONS)
    public Response getModelEditions( //
            @PathParam(Uri.NAME) String name //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkPrivilegeRead403(PrivilegeType.APP_DESIGN, PrivilegeType.APP_MANAGEMENT);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        final List<ModelEditionMetadata> modelEditions = new LinkedList<>();
        // Flattens branch by branch: all editions of the first branch, then those of the next,
        // each in the order its branch returns them.
        for (ModelBranch modelBranch : model.getModelBranches()) {
            for (ModelEdition modelEdition : modelBranch.getModelEditions()) {
                modelEditions.add(ModelEditionMetadata.fromModelEdition(modelEdition));
            }
        }

        return ok(modelEditions);
    }

    /**
     * Returns the metadata of one edition, addressed by model name and a key that packs the branch
     * id and edition id.
     */
    @GET
    @Path(Uri.MODELS_NAME_EDITIONS_EDITION)
    public Response getModelEdition( //
            @PathParam(Uri.NAME) String name, //
            @PathParam(Uri.KEY) String keyStr //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkRequiredParam400(Uri.KEY, keyStr);
        checkPrivilegeRead403(PrivilegeType.APP_DESIGN, PrivilegeType.APP_MANAGEMENT);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        // The key is parsed before any lookup, so a malformed key gives 400 even when the model
        // does not exist.
        final ModelEditionKey key = parseKey(keyStr);
        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        // Model and edition are resolved separately, so the 404 message says which of the two is
        // missing.
        final ModelEdition modelEdition = checkPresent404(modelEditionManager.getModelEdition(model, key.branchId, key.editionId),//
                () -> RestApiExceptionMessageSupport.missingModelEdition(name, key));
        return ok(ModelEditionMetadata.fromModelEdition(modelEdition));
    }

    /**
     * Streams an edition's content as binary. Checks and lookups run now; the export itself runs
     * only when the runtime writes the response body.
     */
    @GET
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Path(Uri.MODELS_NAME_EDITIONS_EDITION_CONTENT)
    public StreamingOutput exportModelEdition( //
            @PathParam(Uri.NAME) String name, //
            @PathParam(Uri.KEY) String keyStr //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkRequiredParam400(Uri.KEY, keyStr);
        checkPrivilegeRead403(PrivilegeType.APP_DESIGN, PrivilegeType.APP_MANAGEMENT);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final ModelEditionKey key = parseKey(keyStr);
        final RootModel rootModel = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        // Here the edition is resolved from the RootModel itself rather than through the manager.
        final ModelEdition modelEdition = checkPresent404(rootModel.getModelEdition(key.branchId, key.editionId), () -> RestApiExceptionMessageSupport.missingModelEdition(name, key));
        // The lambda captures the resolved edition, so the runtime calls the manager's export only
        // while writing the body.
        return outputStream -> modelEditionManager.exportModelEdition(modelEdition, outputStream);
    }

    /**
     * Replaces the content of an existing edition with an uploaded binary payload. There is no
     * repository-type or closed-state check here, unlike the production import.
     */
    @POST
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Path(Uri.MODELS_NAME_EDITIONS_EDITION_CONTENT)
    public Response importModelEdition( //
            @PathParam(Uri.NAME) String name, //
            @PathParam(Uri.KEY) String keyStr, //
            InputStream payload //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkRequiredParam400(Uri.KEY, keyStr);
        checkRequiredParam400("payload", payload);
        checkPrivilege403(PrivilegeType.APP_DESIGN);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final ModelEditionKey key = parseKey(keyStr);
        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        final ModelEdition modelEdition = checkPresent404(modelEditionManager.getModelEdition(model, key.branchId, key.editionId),//
                () -> RestApiExceptionMessageSupport.missingModelEdition(name, key));
        // The payload is parsed only after the model and edition lookups, so an unknown target
        // gives 404 before the stream is read.
        final ModelEditionManager.ParsedModelEdition parsedModelEdition = parseModelEdition(payload);
        modelEditionManager.importModelEdition(modelEdition, parsedModelEdition);
        return noContent();
    }

    /**
     * Closes an edition with the description from the payload. The redirect goes to the edition
     * the manager returns, not to the one given in the path.
     */
    @POST
    @Path(Uri.MODELS_NAME_EDITIONS_EDITION_CLOSE)
    public Response closeModelEdition( //
            @PathParam(Uri.NAME) String name, //
            @PathParam(Uri.KEY) String keyStr, //
            ModelEditionClose payload //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkRequiredParam400(Uri.KEY, keyStr);
        checkRequiredParam400("payload", payload);
        checkPrivilege403(PrivilegeType.APP_DESIGN);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final ModelEditionKey key = parseKey(keyStr);
        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        final ModelEdition modelEdition = checkPresent404(modelEditionManager.getModelEdition(model, key.branchId, key.editionId), //
                () -> RestApiExceptionMessageSupport.missingModelEdition(name, key));
        // The manager returns a new edition, and the redirect uses that edition's own branch and
        // edition ids.
        final ModelEdition newModelEdition = modelEditionManager.closeModelEdition(modelEdition, payload.description());
        return seeOther(Uri.forModelEdition(name, newModelEdition.getBranchID(), newModelEdition.getEditionID()));
    }

    /**
     * Starts a new branch from the given edition, named and labelled from the payload, and
     * redirects to the edition the manager returns for it.
     */
    @POST
    @Path(Uri.MODELS_NAME_EDITIONS_EDITION_BRANCH)
    public Response branchModelEdition( //
            @PathParam(Uri.NAME) String name, //
            @PathParam(Uri.KEY) String keyStr, //
            BranchCreate payload //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkRequiredParam400(Uri.KEY, keyStr);
        checkRequiredParam400("payload", payload);
        checkPrivilege403(PrivilegeType.APP_DESIGN);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final ModelEditionKey key = parseKey(keyStr);
        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        final ModelEdition modelEdition = checkPresent404(modelEditionManager.getModelEdition(model, key.branchId, key.editionId), //
                () -> RestApiExceptionMessageSupport.missingModelEdition(name, key));
        final ModelEdition newModelEdition = modelEditionManager.createModelBranch(modelEdition, payload.name(), payload.label(), payload.description());
        return seeOther(Uri.forModelEdition(name, newModelEdition.getBranchID(), newModelEdition.getEditionID()));
    }

    /**
     * Streams an edition's translations as binary. As with the content export, writing is deferred
     * to the returned StreamingOutput.
     */
    @GET
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Path(Uri.MODELS_NAME_EDITIONS_EDITION_TRANSLATIONS)
    public StreamingOutput exportModelEditionTranslations( //
            @PathParam(Uri.NAME) String name, //
            @PathParam(Uri.KEY) String keyStr //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkRequiredParam400(Uri.KEY, keyStr);
        checkPrivilegeRead403(PrivilegeType.APP_DESIGN, PrivilegeType.APP_MANAGEMENT);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final ModelEditionKey key = parseKey(keyStr);
        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        final ModelEdition modelEdition = checkPresent404(modelEditionManager.getModelEdition(model, key.branchId, key.editionId), //
                () -> RestApiExceptionMessageSupport.missingModelEdition(name, key));
        return outputStream -> modelEditionManager.exportModelEditionTranslations(modelEdition, outputStream);
    }

    /**
     * Uploads translations for an edition. Unlike the content import, the raw stream goes straight
     * to the manager without parseModelEdition.
     */
    @POST
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Path(Uri.MODELS_NAME_EDITIONS_EDITION_TRANSLATIONS)
    public Response importModelEditionTranslations( //
            @PathParam(Uri.NAME) String name, //
            @PathParam(Uri.KEY) String keyStr, //
            InputStream payload //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkRequiredParam400(Uri.KEY, keyStr);
        checkRequiredParam400("payload", payload);
        checkPrivilege403(PrivilegeType.APP_DESIGN);
        checkRepositoryExists500();
        checkPlatformIsReady503();

        final ModelEditionKey key = parseKey(keyStr);
        final RootModel model = checkPresent404(modelEditionManager.getModel(name),
                () -> RestApiExceptionMessageSupport.missingResource(name, RestApiExceptionMessageSupport.ResourceType.MODEL, modelEditionManager.getModelNames()));
        final ModelEdition modelEdition = checkPresent404(modelEditionManager.getModelEdition(model, key.branchId, key.editionId), //
                () -> RestApiExceptionMessageSupport.missingModelEdition(name, key));
        modelEditionManager.importModelEditionTranslations(modelEdition, payload);
        return noContent();
    }

    /**
     * Deletes one closed edition. It adds checkActiveServer500 to the usual guards and, unlike the
     * other handlers, lets the manager find the model and edition.
     */
    @DELETE
    @Path(Uri.MODELS_NAME_EDITIONS_EDITION)
    public Response deleteClosedModel( //
            @PathParam(Uri.NAME) String name, //
            @PathParam(Uri.KEY) String keyParam //
    ) {
        checkRequiredParam400(Uri.NAME, name);
        checkRequiredParam400(Uri.KEY, keyParam);
        checkPrivilege403(PrivilegeType.APP_DESIGN);
        checkActiveServer500();
        checkRepositoryExists500();
        checkPlatformIsReady503();

        // The key is parsed outside the try block, so its BadRequestException (a RuntimeException)
        // reaches the client as 400 and not as the 500 below.
        final ModelEditionKey key = parseKey(keyParam);
        // The manager's failures are mapped to HTTP errors: model not found gives 404, a wrong
        // edition state gives 409, and any other unchecked failure gives 500 with its message. The
        // specific handlers precede the RuntimeException catch.
        try {
            modelEditionManager.deleteClosedModelEdition(name, key);
        } catch (ModelNotFoundException e) {
            throw new RestApiResourceNotFound(e::getMessage);
        } catch (ModelEditionStateException e) {
            throw new RestApiConflictException(e.getMessage());
        } catch (RuntimeException e) {
            throw new InternalServerErrorException(e.getMessage());
        }
        return noContent();
    }

    /**
     * Turns any exception from ModelEditionKey.fromKey into a 400 that shows the rejected text and
     * the expected <branchId>.<editionId> form. The original cause is not attached.
     */
    private ModelEditionKey parseKey(String keyStr) {
        try {
            return ModelEditionKey.fromKey(keyStr);
        } catch (Exception ignored) {
            throw new BadRequestException("Unable to parse key " + keyStr + " (<branchId>.<editionId> expected).");
        }
    }

    /**
     * Only the manager's ParseException becomes a 400, with the parse error kept as its cause; any
     * other exception propagates unchanged.
     */
    private ModelEditionManager.ParsedModelEdition parseModelEdition(InputStream payload) {
        try {
            return modelEditionManager.parseModelEdition(payload);
        } catch (ModelEditionManager.ParseException e) {
            throw new BadRequestException("Unable to parse payload", e);
        }
    }

    private static final class Uri {

        static final String MODEL_IMPORTS = "/app-builder/model-imports";
        static final String MODELS = "/app-builder/models";

        private static final String NAME = "name";
        static final String MODELS_NAME = MODELS + "/{" + NAME + "}";
        static final String MODELS_NAME_EDITIONS = MODELS_NAME + "/editions";

        private static final String KEY = "key";
        /**
         * Example: model "crm" with key text K maps to /app-builder/models/crm/editions/K; the
         * content, close, branch and translations paths append one segment to it.
         */
        static final String MODELS_NAME_EDITIONS_EDITION = MODELS_NAME_EDITIONS + "/{" + KEY + "}";
        static final String MODELS_NAME_EDITIONS_EDITION_CONTENT = MODELS_NAME_EDITIONS_EDITION + "/content";
        static final String MODELS_NAME_EDITIONS_EDITION_CLOSE = MODELS_NAME_EDITIONS_EDITION + "/close";
        static final String MODELS_NAME_EDITIONS_EDITION_BRANCH = MODELS_NAME_EDITIONS_EDITION + "/branch";
        static final String MODELS_NAME_EDITIONS_EDITION_TRANSLATIONS = MODELS_NAME_EDITIONS_EDITION + "/translations";

        /**
         * Substitutes the name into the template as literal text, without percent-encoding, so a
         * name containing a character that java.net.URI rejects, such as a space, ends in
         * IllegalArgumentException from newURI.
         */
        static URI forModel(String name) {
            return newURI(MODELS_NAME.replace("{" + NAME + "}", name));
        }

        /**
         * The key segment is ModelEditionKey's toString of the two ids. For example, "crm" with
         * branch 0 and edition 0 gives /app-builder/models/crm/editions/ followed by that key
         * text.
         */
        static URI forModelEdition(String name, long branchId, long editionId) {
            return newURI(MODELS_NAME_EDITIONS_EDITION //
                    .replace("{" + NAME + "}", name) //
                    .replace("{" + KEY + "}", new ModelEditionKey(branchId, editionId).toString()));
        }

        /**
         * Wraps the checked URISyntaxException in IllegalArgumentException, so the callers in this
         * class can build URIs inline.
         */
        private static URI newURI(String uri) {
            try {
                return new URI(uri);
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException("Cannot build URI from " + uri, e);
            }
        }
    }
}
