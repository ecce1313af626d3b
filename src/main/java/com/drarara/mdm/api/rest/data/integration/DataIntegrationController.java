/*
 * Serves the REST endpoints under /loads/{dlocName}: reading one load or a filtered page of loads,
 * creating and submitting loads, changing a load's lifecycle, and persisting, mass-updating or
 * deleting records through a load. Every public endpoint first runs the parent's platform-ready,
 * data-location-ready and authorization checks, and the POST endpoints then route on the payload's
 * action value. When the path segment yields no load id, it is resolved as a continuous load name
 * instead. Record payloads are converted by RestApiDataConverter and handed to
 * ApiDataIntegrationService. The load is then re-read so DataIntegrationBridge can build the
 * response from its current state.
 */
package com.drarara.mdm.api.rest.data.integration;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction;
import com.drarara.mdm.api.rest.data.integration.requests.MassUpdateDataPayloadChecker;
import com.drarara.mdm.api.rest.data.integration.results.LoadInfo;
import com.drarara.mdm.api.rest.data.integration.results.LoadInfoList;
import com.drarara.mdm.api.rest.data.integration.results.PersistResult;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadInformationQueryFilter;
import com.drarara.mdm.datahub.services.load.LoadType;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.services.persist.LoadDataRecordID;
import com.drarara.mdm.datahub.services.persist.PersistModelService;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.setup.IPlatformManager;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.InternalServerErrorException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The data location name comes from the path; the bean parameter contexts used by each endpoint
 * read it from there.
 */
@Path("/loads/{dlocName}")
public class DataIntegrationController extends AbstractIntegrationController {

    /**
     * Query parameter names for the paging offset and page size of loadInfoByQuery.
     */
    private static final String OFFSET = "$offset";
    private static final String LIMIT = "$limit";

    private final ApiDataIntegrationService dataIntegrationService;
    private final DataModelService dataModelService;

    /**
     * Set only on an active instance (see the constructor); suspend, resume and kill check for it
     * before use.
     */
    @Nullable
    private final LoadJobManager loadJobManager;
    /**
     * Built once from the data model service and shared by every record and record-id conversion
     * in this resource.
     */
    private final RestApiDataConverter apiDataConverter;
    private final PersistModelService persistModelService;

    public DataIntegrationController(
            final @Context IPlatformManager platformManager, //
            final @Context DataLocationAdminService dataLocationAdminService, //
            final @Context AccessApplicationServiceImpl accessApplicationService, //
            final @Context ModelAuthorizationsProvider modelAuthorizationsProvider, //
            final @Context ApiDataIntegrationService dataIntegrationService, //
            final @Context DataModelService dataModelService, //
            final @Context ConfigurationHelper configurationHelper, //
            final @Context DefaultStandaloneEngineImpl engine, //
            final @Context PersistModelService persistModelService
    ) {
        super(platformManager, dataLocationAdminService, accessApplicationService, modelAuthorizationsProvider, configurationHelper);
        this.dataIntegrationService = Objects.requireNonNull(dataIntegrationService);
        this.dataModelService = Objects.requireNonNull(dataModelService);
        // The engine is only checked for null when a job manager is actually built, so on a
        // non-active instance a null engine is accepted.
        this.loadJobManager = configurationHelper.isActiveInstance() ? new LoadJobManager(Objects.requireNonNull(engine)) : null;
        this.apiDataConverter = new RestApiDataConverter(dataModelService);
        this.persistModelService = Objects.requireNonNull(persistModelService);
    }

    /**
     * Returns one load, addressed either by its numeric load id or by the name of a continuous
     * load.
     */
    @GET
    @Path("{loadIdOrName}")
    public LoadInfo loadInfoById(
            final @BeanParam DataIntegrationContext context //
    ) {
        Objects.requireNonNull(context);

        checkPlatformReady();
        checkDataLocationReady(context.getDataLocationName());
        checkAuthorized(context.getDataLocationName());

        // A null here means the path segment is not a load id, so it is looked up as a continuous
        // load name instead.
        final LoadId loadId = context.toLoadIdOrNull();

        final LoadInformation load;
        if (loadId == null) {
            load = continuousLoadInformation(context.getDataLocationName(), context.getLoadIdOrName());
        } else {
            load = loadInformation(context.getDataLocationName(), loadId);
        }
        return bridge(context).toLoadInfo(load);
    }

    /**
     * Fetches a single load by id. An empty result becomes a 404, and more than one match fails
     * the state check with an IllegalStateException rather than returning an arbitrary entry.
     */
    private LoadInformation loadInformation(final DataLocationName dataLocationName, final LoadId loadId) {
        final LoadInformationQueryFilter filter = queryFilterForId(dataLocationName, loadId);
        final List<LoadInformation> loads = dataIntegrationService.queryLoadInformation(dataLocationName, filter);
        if (loads.isEmpty()) {
            throw new NotFoundException("Load with id " + loadId + " not found in data location " + dataLocationName);
        }
        Preconditions.checkState(loads.size() == 1,
                "Found {} loads with the same id ({})",
                loads.size(),
                loadId);
        return loads.get(0);
    }

    /**
     * Same contract as loadInformation, but the filter matches on the continuous load name instead
     * of the id.
     */
    private LoadInformation continuousLoadInformation(final DataLocationName dataLocationName, final String continuousLoadName) {
        final LoadInformationQueryFilter filter = LoadInformationQueryFilter.builder(dataLocationName)
                .continuousLoadName(continuousLoadName)
                .build();
        final List<LoadInformation> loads = dataIntegrationService.queryLoadInformation(dataLocationName, filter);
        if (loads.isEmpty()) {
            throw new NotFoundException("Continuous load named " + continuousLoadName + " not found in data location " + dataLocationName);
        }
        Preconditions.checkState(loads.size() == 1,
                "Found {} continuous loads with the same name ({})",
                loads.size(),
                continuousLoadName);
        return loads.get(0);
    }

    /**
     * Lists loads matching the optional filters from the query string, paged by $offset (default
     * 0) and $limit (default 100), which are passed straight to the service.
     */
    @GET
    public LoadInfoList loadInfoByQuery(
            final @BeanParam DataIntegrationQueryContext queryContext, //
            final @QueryParam(OFFSET) @DefaultValue("0") long offset, //
            final @QueryParam(LIMIT) @DefaultValue("100") int limit //
    ) {
        Objects.requireNonNull(queryContext);

        checkPlatformReady();
        checkDataLocationReady(queryContext.getDataLocationName());
        checkAuthorized(queryContext.getDataLocationName());

        final LoadInformationQueryFilter queryFilter = LoadInformationQueryFilter.builder(queryContext.getDataLocationName())
                .batchId(queryContext.getBatchId())
                .loadStatus(queryContext.getLoadStatus())
                .jobNamePattern(queryContext.getJobNamePattern())
                .queueNamePattern(queryContext.getQueueNamePattern())
                .programNamePattern(queryContext.getProgramNamePattern())
                .loadDescriptionPattern(queryContext.getLoadDescriptionPattern())
                .loadCreator(queryContext.getLoadCreator())
                .batchSubmitter(queryContext.getBatchSubmitter())
                .build();

        // One bridge serves every load in the page, because they all share the same data location.
        final DataIntegrationBridge bridge = bridge(queryContext);
        return LoadInfoList.create(dataIntegrationService.queryLoadInformation(queryContext.getDataLocationName(), queryFilter, offset, limit).stream()
                .map(bridge::toLoadInfo)
                .collect(GuavaCollectors.toImmutableList()));
    }

    /**
     * POST on the collection handles only the create actions, because those need no existing load;
     * any other action value ends in a 400.
     */
    @POST
    public Object performAction(
            final @HeaderParam(HttpHeaders.ACCEPT_LANGUAGE) String acceptLanguagesHeader, //
            final @BeanParam DataIntegrationContext context, //
            final DataIntegrationAction payload //
    ) {
        Objects.requireNonNull(context);

        // The payload is validated before the readiness and authorization checks, so a missing
        // body is reported regardless of platform state.
        checkRequiredPayload(payload);

        checkPlatformReady();
        checkDataLocationReady(context.getDataLocationName());
        checkAuthorized(context.getDataLocationName());

        // The action value selects the handler, and the payload is cast to the subtype that
        // matches that action.
        return switch (payload.getAction()) {
            case CREATE_LOAD -> createLoad(context, (DataIntegrationAction.CreateLoad) payload);
            case CREATE_LOAD_AND_SUBMIT -> createLoadAndSubmit(context, (DataIntegrationAction.CreateLoadAndSubmit) payload, locale(acceptLanguagesHeader));
            default -> throw new WebApplicationException(payload.getAction() + ": unexpected action", Response.Status.BAD_REQUEST);
        };
    }


    /**
     * POST on a single load handles every action that targets an existing load; create actions are
     * rejected here with a 400 by the default branch.
     */
    @POST
    @Path("{loadIdOrName}")
    public Object performActionOnExistingLoad(
            final @HeaderParam(HttpHeaders.ACCEPT_LANGUAGE) String acceptLanguagesHeader, //
            final @BeanParam DataIntegrationContext context, //
            final DataIntegrationAction payload //
    ) {
        Objects.requireNonNull(context);

        checkRequiredPayload(payload);

        checkPlatformReady();
        checkDataLocationReady(context.getDataLocationName());
        checkAuthorized(context.getDataLocationName());

        return switch (payload.getAction()) {
            case CANCEL -> cancelLoad(context);
            case DELETE_DATA -> deleteData(context, (DataIntegrationAction.DeleteData) payload, locale(acceptLanguagesHeader));
            case KILL -> killLoad(context);
            case MASS_UPDATE_DATA -> massUpdateData(context, (DataIntegrationAction.MassUpdateData) payload, locale(acceptLanguagesHeader));
            case PERSIST_DATA -> persistData(context, (DataIntegrationAction.PersistData) payload, locale(acceptLanguagesHeader));
            case RESUME -> resumeLoad(context);
            case SUBMIT-> submitLoad(context, (DataIntegrationAction.Submit) payload);
            case SUSPEND -> suspendLoad(context);
            default -> throw new WebApplicationException(payload.getAction() + ": unexpected action", Response.Status.BAD_REQUEST);
        };
    }

    /**
     * The service returns only the new id, so the load is read back to build the full LoadInfo
     * response.
     */
    private LoadInfo createLoad(final DataIntegrationContext context, final DataIntegrationAction.CreateLoad payload) {
        final LoadId loadId = dataIntegrationService.newLoadId(context.getDataLocationName(), payload.getProgramName(), payload.getLoadDescription());
        final LoadInformation loadInformation = loadInformation(context.getDataLocationName(), loadId);
        return bridge(context).toLoadInfo(loadInformation);
    }

    /**
     * Submits a running load under the current user, or under payload.submitAs when the caller
     * passes the submit-as check. toLoadIdOrThrow requires a numeric id, so a continuous load name
     * cannot be used here.
     */
    private LoadInfo submitLoad(final DataIntegrationContext context, final DataIntegrationAction.Submit payload) {
        String submitter = currentUser();
        if (payload.getSubmitAs() != null) {
            checkCanSubmitAs(context.getDataLocationName());
            submitter = payload.getSubmitAs();
        }
        final LoadId loadId = context.toLoadIdOrThrow();
        // Submission is allowed only while the load is RUNNING; any other status ends in the 500
        // thrown by checkLoadStatusIn.
        checkLoadStatusIn(loadInformation(context.getDataLocationName(), loadId), LoadStatus.RUNNING);
        dataIntegrationService.submitLoad(context.getDataLocationName(), loadId, payload.getJobName(), submitter);
        // Re-read after submitting so the response shows the status the submission produced, not
        // the pre-submit one.
        final LoadInformation load = loadInformation(context.getDataLocationName(), loadId);
        return bridge(context).toLoadInfo(load);
    }

    /**
     * Cancels a load that is still RUNNING and returns its state as re-read after the cancel.
     */
    private LoadInfo cancelLoad(final DataIntegrationContext context) {
        final LoadId loadId = context.toLoadIdOrThrow();
        checkLoadStatusIn(loadInformation(context.getDataLocationName(), loadId), LoadStatus.RUNNING);
        dataIntegrationService.cancelLoad(context.getDataLocationName(), loadId);
        final LoadInformation loadInformation = loadInformation(context.getDataLocationName(), loadId);
        return bridge(context).toLoadInfo(loadInformation);
    }

    /**
     * Suspends a PROCESSING load through the job manager. It requires an active instance, the
     * APP_MANAGEMENT privilege and a job manager, and continuous loads are rejected with a 400.
     * The response is accepted() rather than load info.
     */
    private Response suspendLoad(final DataIntegrationContext context) {
        checkActiveInstance();
        checkPrivilege(PrivilegeType.APP_MANAGEMENT);
        Objects.requireNonNull(loadJobManager, "No job manager");

        final LoadId loadId = context.toLoadIdOrThrow();
        final LoadInformation loadInformation = loadInformation(context.getDataLocationName(), loadId);

        checkLoadTypeNotIn(loadInformation, LoadType.CONTINUOUS_LOAD);
        checkLoadStatusIn(loadInformation, LoadStatus.PROCESSING);

        loadJobManager.suspendJob(context.getDataLocationName(), loadInformation);

        return accepted();
    }

    /**
     * Resumes a SUSPENDED non-continuous load, with the same instance, privilege and job-manager
     * preconditions as suspendLoad.
     */
    private Response resumeLoad(final DataIntegrationContext context) {
        checkActiveInstance();
        checkPrivilege(PrivilegeType.APP_MANAGEMENT);
        Objects.requireNonNull(loadJobManager, "No job manager");

        final LoadId loadId = context.toLoadIdOrThrow();
        final LoadInformation loadInformation = loadInformation(context.getDataLocationName(), loadId);

        checkLoadTypeNotIn(loadInformation, LoadType.CONTINUOUS_LOAD);
        checkLoadStatusIn(loadInformation, LoadStatus.SUSPENDED);

        loadJobManager.resumeJob(context.getDataLocationName(), loadInformation);

        return accepted();
    }

    /**
     * Kills the job of a non-continuous load. The status check admits only SUSPENDED, so a
     * processing load has to be suspended before it can be killed.
     */
    private Response killLoad(final DataIntegrationContext context) {
        checkActiveInstance();
        checkPrivilege(PrivilegeType.APP_MANAGEMENT);
        Objects.requireNonNull(loadJobManager, "No job manager");

        final LoadId loadId = context.toLoadIdOrThrow();
        final LoadInformation loadInformation = loadInformation(context.getDataLocationName(), loadId);

        checkLoadTypeNotIn(loadInformation, LoadType.CONTINUOUS_LOAD);
        checkLoadStatusIn(loadInformation, LoadStatus.SUSPENDED);

        loadJobManager.killJob(context.getDataLocationName(), loadInformation);

        return accepted();
    }

    /**
     * Persists records into an existing load, addressed by id or continuous load name. Records are
     * converted entity by entity, all of them before the service is called, so one failing
     * conversion or auditing check stops the whole request before anything is persisted.
     */
    private PersistResult persistData(
            final DataIntegrationContext context, //
            final DataIntegrationAction.PersistData payload, //
            final Locale locale //
    ) {
        final DataLocationName dataLocationName = context.getDataLocationName();
        LoadId loadId = context.toLoadIdOrNull();
        if (loadId == null) {
            loadId = continuousLoadInformation(dataLocationName, context.getLoadIdOrName()).loadId();
        }
        final List<LoadDataRecord> records = new LinkedList<>();
        // Shared across every record in the request, so each entity's persist view is looked up
        // only once.
        final Map<EntityName, PkSourceIdNames> pkSourceIdCache = new HashMap<>();
        for (final Map.Entry<EntityName, ImmutableList<DataIntegrationAction.PersistRecord>> entry : payload.getPersistRecords().entrySet()) {
            for (final DataIntegrationAction.PersistRecord persistRecord : entry.getValue()) {
                records.add(createLoadDataRecordForPersist(dataLocationName, entry.getKey(), persistRecord, pkSourceIdCache));
            }
        }
        // The options' response-payload setting decides, in the bridge, what the returned
        // PersistResult contains.
        final ApiDataIntegrationService.PersistRecordsResult result = dataIntegrationService.persistRecords(dataLocationName, loadId, records,
                payload.getPersistOptions(), locale);
        final LoadInformation loadInformation = loadInformation(dataLocationName, loadId);
        return bridge(context).toPersistResultForPersistRequest(payload.getPersistOptions().getResponsePayload(), result, loadInformation);
    }

    /**
     * Runs a mass update on an existing load. The payload is validated first, against the data
     * model and against whether the caller may set auditing attributes. No records are converted,
     * because the service applies the update options itself.
     */
    private PersistResult massUpdateData(
            final DataIntegrationContext context, //
            final DataIntegrationAction.MassUpdateData payload, //
            final Locale locale //
    ) {
        new MassUpdateDataPayloadChecker(dataModelService).check(context.getDataLocationName(), payload, canSetAuditingAttributes(context.getDataLocationName()));
        LoadId loadId = context.toLoadIdOrNull();
        if (loadId == null) {
            loadId = continuousLoadInformation(context.getDataLocationName(), context.getLoadIdOrName()).loadId();
        }
        final ApiDataIntegrationService.PersistRecordsResult result = dataIntegrationService.massUpdateRecords(
                context.getDataLocationName(),
                loadId,
                payload.getMassUpdateOptions(),
                locale);
        final LoadInformation loadInformation = loadInformation(context.getDataLocationName(), loadId);
        // Only the entities named in the update options are passed to the bridge for building the
        // response.
        final Set<EntityName> entitiesInRequest = payload.getMassUpdateOptions().getOptionsPerEntity().keySet();

        return bridge(context).toPersistResultForMassUpdateRequest(payload.getMassUpdateOptions().getResponsePayload(), result, loadInformation, entitiesInRequest);
    }

    /**
     * Deletes records through an existing load. Each RecordID is converted in the view chosen by
     * the delete options' record type, and a missing delete-records map fails immediately in
     * requireNonNull.
     */
    private PersistResult deleteData(
            final DataIntegrationContext context, //
            final DataIntegrationAction.DeleteData payload, //
            final Locale locale //
    ) {
        LoadId loadId = context.toLoadIdOrNull();
        if (loadId == null) {
            loadId = continuousLoadInformation(context.getDataLocationName(), context.getLoadIdOrName()).loadId();
        }
        final List<LoadDataRecordID> recordsToDelete = new LinkedList<>();
        for (final Map.Entry<EntityName, ImmutableList<RecordID>> entry : Objects.requireNonNull(payload.getDeleteRecords()).entrySet()) {
            for (final RecordID recordID : entry.getValue()) {
                recordsToDelete.add(createLoadDataRecordIDForDelete(context.getDataLocationName(), entry.getKey(), recordID,
                        payload.getDeleteOptions().getRecordType()));
            }
        }

        final ApiDataIntegrationService.DeleteRecordsResult result = dataIntegrationService.deleteRecords(
                context.getDataLocationName(),
                loadId,
                recordsToDelete,
                payload.getDeleteOptions(),
                locale);

        final LoadInformation loadInformation = loadInformation(context.getDataLocationName(), loadId);

        return bridge(context).toPersistResultForDeleteRequest(payload.getDeleteOptions().getResponsePayload(), result, loadInformation);
    }

    /**
     * A new, lightweight bridge is built per call, bound to the request's data location and the
     * shared data model service.
     */
    private DataIntegrationBridge bridge(final DataIntegrationContext context) {
        return new DataIntegrationBridge(context.getDataLocationName(), dataModelService);
    }

    /**
     * Creates a load, applies optional deletes and persists, and submits it, all in one service
     * call. A section that is absent contributes an empty list and DEFAULT options. A section that
     * is present makes its options mandatory, and their absence is a NullPointerException.
     */
    private PersistResult createLoadAndSubmit(
            final DataIntegrationContext context, //
            final DataIntegrationAction.CreateLoadAndSubmit payload, //
            final Locale locale //
    ) {
        String submitter = currentUser();
        if (payload.getSubmitAs() != null) {
            checkCanSubmitAs(context.getDataLocationName());
            submitter = payload.getSubmitAs();
        }
        final DataIntegrationBridge bridge = bridge(context);

        final List<LoadDataRecordID> recordsToDelete = new LinkedList<>();
        DataIntegrationAction.DeleteOptions deleteOptions = DataIntegrationAction.DeleteOptions.DEFAULT;
        {
            final ImmutableMap<EntityName, ImmutableList<RecordID>> entityToDeletes = payload.getDeleteRecords();
            if (entityToDeletes != null) {
                deleteOptions = Objects.requireNonNull(payload.getDeleteOptions());
                for (final Map.Entry<EntityName, ImmutableList<RecordID>> entry : entityToDeletes.entrySet()) {
                    for (final RecordID recordID : entry.getValue()) {
                        recordsToDelete.add(createLoadDataRecordIDForDelete(context.getDataLocationName(), entry.getKey(), recordID, deleteOptions.getRecordType()));
                    }
                }
            }
        }

        final List<LoadDataRecord> recordsToPersist = new LinkedList<>();
        DataIntegrationAction.PersistOptions persistOptions = DataIntegrationAction.PersistOptions.DEFAULT;
        {
            final ImmutableMap<EntityName, ImmutableList<DataIntegrationAction.PersistRecord>> entityToPersists = payload.getPersistRecords();
            if (entityToPersists != null) {
                persistOptions = Objects.requireNonNull(payload.getPersistOptions());
                final Map<EntityName, PkSourceIdNames> pkSourceIdCache = new HashMap<>();
                for (final Map.Entry<EntityName, ImmutableList<DataIntegrationAction.PersistRecord>> entry : entityToPersists.entrySet()) {
                    for (final DataIntegrationAction.PersistRecord persistRecord : entry.getValue()) {
                        recordsToPersist.add(createLoadDataRecordForPersist(context.getDataLocationName(), entry.getKey(), persistRecord, pkSourceIdCache));
                    }
                }
            }
        }

        // The service creates the load itself, so the load id is known only from the result.
        final ApiDataIntegrationService.LoadAndSubmitResult result = dataIntegrationService.loadAndSubmitRecords(
                context.getDataLocationName(),
                payload.getProgramName(),
                payload.getLoadDescription(),
                payload.getJobName(),
                submitter,
                recordsToDelete,
                deleteOptions,
                recordsToPersist,
                persistOptions,
                locale //
        );

        final LoadInformation loadInformation = loadInformation(context.getDataLocationName(), result.getLoadId());

        // Response payload settings come straight from the payload's options, so they are null
        // when no options were sent, even though DEFAULT options were used for processing.
        return bridge.toPersistResult(payload.getDeleteOptions() == null ? null : payload.getDeleteOptions().getResponsePayload(),
                result.getDeleteRecordsResult(),
                payload.getPersistOptions() == null ? null : payload.getPersistOptions().getResponsePayload(),
                result.getPersistRecordsResult(),
                loadInformation);
    }

    /**
     * Filter matching exactly one load id within the data location; loadInformation relies on it
     * for its single-result check.
     */
    private static LoadInformationQueryFilter queryFilterForId(final DataLocationName dlocName, final LoadId loadId) {
        return LoadInformationQueryFilter.builder(dlocName).loadId(loadId).build();
    }

    /**
     * Converts an API RecordID into the internal form in the view that the record type's load view
     * type specifies.
     */
    private LoadDataRecordID createLoadDataRecordIDForDelete(
            final DataLocationName dlocName,
            final EntityName entityName,
            final RecordID recordID,
            final DataIntegrationAction.DeleteOptions.RecordType recordType //
    ) {
        final DataAccessContext deleteDataAccessContext = DataAccessContext.getContext(dlocName, entityName, recordType.getLoadViewType());
        return LoadDataRecordID.create(entityName, apiDataConverter.convertRecordID(recordID, deleteDataAccessContext));
    }

    /**
     * Builds one persist record. The data map is converted in the entity's landing view and PK
     * values are remapped to the source id. A record that carries an auditing attribute also
     * requires the set-auditing permission, checked per record after the conversion.
     */
    private LoadDataRecord createLoadDataRecordForPersist(
            final DataLocationName dlocName, //
            final EntityName entityName, //
            final DataIntegrationAction.PersistRecord record, //
            final Map<EntityName, PkSourceIdNames> pkSourceIdCache
    ) {
        final DataAccessContext context = DataAccessContext.getContext(dlocName, entityName, entityLandingView(dlocName, entityName));
        final Map<String, Object> dataRecordMap = apiDataConverter.convertDataMap(record.getMap(), context);
        // When the PK attribute differs from the source id attribute, a provided PK value is moved to the source id
        remapPkToSourceIdIfNeeded(dlocName, entityName, dataRecordMap, pkSourceIdCache);
        final LoadDataRecord loadDataRecord = LoadDataRecord.create(entityName, dataRecordMap);

        if (loadDataRecord.containsAuditingAttribute()) {
            checkCanSetAuditingAttributes(dlocName);
        }

        return loadDataRecord;
    }

    /**
     * Basic entities load through the SA4L view, while every other entity uses SD4L.
     */
    private DataAccessViewType entityLandingView(final DataLocationName dataLocationName, final EntityName entityName) {
        return dataModelService.isBasicEntity(dataLocationName, entityName)
                ? DataAccessViewType.SA4L
                : DataAccessViewType.SD4L;
    }

    /**
     * Returns on the first status equal to the load's status and otherwise throws a 500 that lists
     * the allowed statuses. For example, a SUSPENDED load checked against RUNNING gives "...one of
     * those status: [RUNNING]. Load current status is SUSPENDED". With no statuses given, it
     * always throws.
     */
    private void checkLoadStatusIn(final LoadInformation loadInformation, final LoadStatus... inStatus) {
        for (final LoadStatus status : inStatus) {
            if (loadInformation.loadStatus() == status) {
                return;
            }
        }
        throw new InternalServerErrorException("This request is only supported for load in one of those status: "
                + Arrays.asList(inStatus)
                + ". Load current status is "
                + loadInformation.loadStatus());
    }

    /**
     * Throws a 400 when the load's type equals any of the given types; with no types given it
     * never throws.
     */
    private void checkLoadTypeNotIn(final LoadInformation loadInformation, final LoadType... loadTypes) {
        for (final LoadType loadType : loadTypes) {
            if (loadInformation.loadType() == loadType) {
                throw new BadRequestException("This request is not authorized for this type of load: " + loadType);
            }
        }
    }

    /**
     * Moves a PK value into the source id attribute when the two attribute names differ. For a PK
     * named P and a source id named S: {P:42} becomes {S:42}, {P:42, S:null} becomes {S:42}, and
     * {P:42, S:"a"} becomes {S:"a"}. The map is left untouched when the names are equal or P is
     * absent.
     */
    private void remapPkToSourceIdIfNeeded(
            final DataLocationName dlocName, //
            final EntityName entityName, //
            final Map<String, Object> dataRecordMap, //
            final Map<EntityName, PkSourceIdNames> pkSourceIdCache
    ) {
        // The persist view is read only on the first record of each entity within the request's
        // cache.
        final PkSourceIdNames names = pkSourceIdCache.computeIfAbsent(entityName, en -> {
            final IView persistView = persistModelService.getPersistView(dlocName, en);
            return new PkSourceIdNames(persistView.getEntity().getPKAttribute().getName(), AttributeNames.sourceIdName(persistView));
        });

        if (!names.pkAttributeName().equals(names.sourceIdAttributeName())
                && dataRecordMap.containsKey(names.pkAttributeName())) {
            // Only copy PK value to SOURCE_ID value if no source id value is provided
            if (!dataRecordMap.containsKey(names.sourceIdAttributeName()) //
                    || dataRecordMap.get(names.sourceIdAttributeName()) == null //
            ) {
                dataRecordMap.put(names.sourceIdAttributeName(), dataRecordMap.get(names.pkAttributeName()));
            }
            // The PK key is removed in both branches, including when an existing source id value
            // was kept, so the PK value is then dropped.
            dataRecordMap.remove(names.pkAttributeName());
        }
    }

    /**
     * Per-entity cache entry pairing the PK attribute name with the source id attribute name of
     * its persist view.
     */
    private record PkSourceIdNames(String pkAttributeName, String sourceIdAttributeName) {
    }
}
