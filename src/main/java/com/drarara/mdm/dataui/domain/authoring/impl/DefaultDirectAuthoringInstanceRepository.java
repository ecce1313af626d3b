/*
 * Stores and reloads direct authoring instances by combining three sources: the stepper instance
 * repository held by the support superclass, one row in the MTA_INTEG_LOAD table written through
 * the repository data source, and the platform load service, which issues load ids and tracks load
 * status. Creation reserves a load id, builds and persists a DbStepperInstance, wraps it as a
 * DirectAuthoringInstance and then inserts the load row keyed by the stepper's UUID. Loading by
 * load id reads that row, reloads the stepper and rebuilds its chain of levels from the root down,
 * taking owner, dates and status from the load service. Submit and cancel accept only RUNNING
 * instances and call the load service before changing the in-memory status.
 */
package com.drarara.mdm.dataui.domain.authoring.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.authoring.NoSuchDirectAuthoringException;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstance;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperInstanceRepositorySupport;
import com.drarara.platform.repository.domain.repository.MainStepperInstance;

import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Default implementation of the {@link DirectAuthoringStepperInstanceRepository}
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDirectAuthoringInstanceRepository extends StepperInstanceRepositorySupport
implements DirectAuthoringStepperInstanceRepository {

    /**
     * The same table name is used by insert and by the select in getDirectAuthoringInstance, and
     * both use the same CLASSNAME value.
     */
    private static final String MTA_INTEG_LOAD = "MTA_INTEG_LOAD";

    private final LoadService platformLoadService;

    private final DataSource repositoryDataSource;

    private final NamedParameterJdbcTemplate repoJdbcTemplate;

    private final ApplicationModelProvider applicationModelProvider;

    /**
     * Taken from the dialect so that UUID values are written and read in the column format the
     * database uses.
     */
    private final IDBConverter<Object, UUID> uuidConverter;

    private final SQLDialect sqlDialect;

    /**
     * Constructor.
     *
     * @param repositoryDataSource  datasource to access the repository.
     * @param applicationModelProvider provider for application model
     * @param platformLoadService service to be used to access external load
     * @param stepperInstanceRepository repository to be used to store stepper instances
     */
    public DefaultDirectAuthoringInstanceRepository(final DataSource repositoryDataSource, final ApplicationModelProvider applicationModelProvider,
            final LoadService platformLoadService, final DbStepperInstanceRepository stepperInstanceRepository) {

        // The superclass keeps the stepper repository, and the methods below reach it through
        // getDbStepperInstanceRepository().
        super(stepperInstanceRepository);

        this.applicationModelProvider = checkNotNull(applicationModelProvider);

        this.repositoryDataSource = checkNotNull(repositoryDataSource);

        // The template is built from the data source that was null-checked on the line above; it
        // backs the data location lookup and the load query.
        this.repoJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource);

        this.platformLoadService = checkNotNull(platformLoadService);

        // The dialect is detected once here; nextRevision looks it up again from the data source
        // on each call.
        this.sqlDialect = DBMeta.getDialect(repositoryDataSource);
        this.uuidConverter = sqlDialect.uuidConverter();
    }

    @Override
    public DirectAuthoringInstance createDirectAuthoringInstance(final String ownerName, final DataLocationName dlocName, final ApplicationName appName,
            final DirectAuthoringDefinition directAuthoringDefinition, final StepperStartConfig startConfig, final boolean waitDialogEnabled) {
        checkNotNull(ownerName);
        checkNotNull(appName);
        checkNotNull(dlocName);
        checkNotNull(directAuthoringDefinition);
        checkNotNull(startConfig);

        // Initialize the stepper
        final LoadId loadId = platformLoadService.nextLoadId();
        final DbStepperInstance.Builder builder = DbStepperInstance.builder()
                .dataLocationName(dlocName)
                .applicationName(appName)
                .loadId(loadId)
                .startMode(startConfig.startMode())
                .authoredRecordType(startConfig.authoredRecordType())
                .masterAuthoringConfig(startConfig.masterAuthoringConfig())
                .rootActions(startConfig.multiRecordActions().map(StepperMultiRecordActions::rootActionSet))
                .parentRecord(startConfig.parentRecordHandle());
        final DbStepperInstance stepperInstance = builder.build();
        // The stepper must be persisted before the conversion, because toDirectAuthoringInstance
        // needs its id and throws IllegalStateException when there is none.
        DirectAuthoringInstance directAuthoringInstance = this.toDirectAuthoringInstance(getDbStepperInstanceRepository().persistStepperInstance(stepperInstance), directAuthoringDefinition, ownerName);

        // The start date and the wait-dialog flag are set before insert because insert copies them
        // into the CREDATE and WAIT_DIALOG_ENABLED columns.
        directAuthoringInstance.setStartDate(Date.from(Instant.now()));
        directAuthoringInstance.setWaitDialogEnabled(waitDialogEnabled);
        this.insert(directAuthoringInstance);

        return directAuthoringInstance;
    }


    /**
     * Writes one MTA_INTEG_LOAD row whose UUID equals the stepper instance id, so the row and the
     * stepper share a key. STATUS takes the name of the instance's current status, and
     * STEPPER_NAME is the value later used to find the definition again.
     */
    private void insert(DirectAuthoringInstance directAuthoringInstance) {
        final Map<String, Object> values = new LinkedHashMap<>();
        values.put("UUID", this.uuidConverter.convertToDB(directAuthoringInstance.getId().uuid()));
        // Each row gets a fresh value from the SEQ_REVISION sequence through the dialect.
        values.put("REVISION", this.nextRevision());
        values.put("CREDATE", directAuthoringInstance.getStartDate());
        values.put("CREATOR", directAuthoringInstance.getOwnerName());
        values.put("CLASSNAME", MainStepperInstance.class.getSimpleName());
        // The data location name is turned into its UUID by a lookup. An unknown or duplicated
        // name makes queryForObject throw, and that exception propagates out of creation.
        values.put("O_DATALOCATION", this.uuidConverter.convertToDB(this.datalocationUUID(directAuthoringInstance.getDataLocationName())));
        values.put("LOADID", directAuthoringInstance.getLoadId().longValue());
        values.put("STATUS", directAuthoringInstance.getStatus().name());

        values.put("STEPPER_NAME", directAuthoringInstance.getDirectAuthoringDefinition().stepperDefinition().getStepperName());
        values.put("APP_NAME", directAuthoringInstance.getApplicationName().nameString());
        // Stored through the dialect's boolean converter and read back with rs.getBoolean in
        // getDirectAuthoringInstance.
        values.put("WAIT_DIALOG_ENABLED", this.sqlDialect.booleanConverter().convertToDB(directAuthoringInstance.isWaitDialogEnabled()));
        SimpleJdbcHelper.insert(this.repositoryDataSource, MTA_INTEG_LOAD, values);
    }

    private Object nextRevision() {
        return DBMeta.getDialect(this.repositoryDataSource).nextSeqVal(this.repositoryDataSource,
                "SEQ_REVISION");
    }

    /**
     * Expects exactly one MTA_DATA_LOCATION row for the name and converts its UUID column with the
     * dialect's converter.
     */
    private UUID datalocationUUID(DataLocationName dataLocationName) {
        return this.repoJdbcTemplate.queryForObject("select UUID from MTA_DATA_LOCATION where NAME = :NAME", Map.of("NAME", dataLocationName.nameString()), (rs, rowNum) ->
        this.uuidConverter.convertFromDB(rs.getObject(1), UUID.class));

    }

    @Override
    public DirectAuthoringInstance getDirectAuthoringInstance(final LoadId loadId) {
        checkNotNull(loadId);
        // Only the UUID, stepper name, application name and wait-dialog flag come from the table.
        // Owner, dates, status and data location come from the load service, and levels come from
        // the stepper repository.
        final String select = "    select\n" + "      IL.UUID,\n" + "      IL.STEPPER_NAME,\n" + "      IL.APP_NAME,\n" + "      IL.WAIT_DIALOG_ENABLED\n" + "    from\n" + "      "
                + MTA_INTEG_LOAD + " IL\n" + "    where\n" + "      IL.LOADID = :LOADID\n" + "      and IL.CLASSNAME = :CLASSNAME\n";

        final Map<String, Object> params = new HashMap<>();
        params.put("LOADID", loadId.longValue());
        params.put("CLASSNAME", MainStepperInstance.class.getSimpleName());
        try {
            // queryForObject requires exactly one matching row. With zero or several rows it
            // raises IncorrectResultSizeDataAccessException, which is caught below and turned into
            // NoSuchDirectAuthoringException. Any such exception raised by the lookups inside the
            // mapper would be converted the same way.
            final DirectAuthoringInstance directAuthoringInstance = this.repoJdbcTemplate.queryForObject(select, params, (rs, rowNum) -> {
                final UUID daUUID = uuidConverter.convertFromDB(rs.getObject("UUID"), UUID.class);
                final LoadInformation loadInformation = platformLoadService.queryLoadInformation(loadId);
                final DbStepperInstance stepperInstance = getDbStepperInstanceRepository().loadStepperInstance(daUUID);
                // The data location is resolved through the load service rather than from the
                // stored O_DATALOCATION column.
                final ApplicationModel applicationModel = applicationModelProvider.getApplicationModel(platformLoadService.getDataLocationForLoad(loadId), ApplicationName.valueOf(rs.getString("APP_NAME")));
                final String name = rs.getString("STEPPER_NAME");
                // A MASTER record type looks up a master authoring definition; every other type
                // looks up a golden one. The starter uses the same rule when creating.
                final DirectAuthoringDefinition definition = stepperInstance.authoredRecordType() == AuthoredRecordType.MASTER
                        ? applicationModel.findMasterAuthoringDefinition(name)
                                : applicationModel.findGoldenAuthoringDefinition(name);
                final boolean waitDialogEnabled = rs.getBoolean("WAIT_DIALOG_ENABLED");
                // The owner comes from the load creator, not from the CREATOR column written at
                // insert.
                DirectAuthoringInstance instance =  toDirectAuthoringInstance(stepperInstance, definition, loadInformation.loadCreator());
                instance.setStartDate(loadInformation.loadCreationDate());
                instance.setStatus(loadInformation.loadStatus());
                instance.setEndDate(loadInformation.integrationJobCompletionDate());
                instance.setWaitDialogEnabled(waitDialogEnabled);
                return instance;

            });

            // Guards against the mapper yielding null, so callers always receive an instance or an
            // exception.
            return checkNotNull(directAuthoringInstance);
        } catch (final IncorrectResultSizeDataAccessException e) {
            throw new NoSuchDirectAuthoringException("No DirectAuthoring with loadId " + loadId, e);
        }
    }


    @Override
    public void submitDirectAuthoringInstance(final DirectAuthoringInstance directAuthoringInstance) {
        checkNotNull(directAuthoringInstance);
        // A status other than RUNNING throws IllegalArgumentException before the load service is
        // called.
        checkArgument(directAuthoringInstance.getStatus() == LoadStatus.RUNNING, "directAuthoringInstance status must be RUNNING");
        this.platformLoadService.submitLoad(directAuthoringInstance.getLoadId(), directAuthoringInstance.getDirectAuthoringDefinition().integrationJobName(), directAuthoringInstance
                .getOwnerName());
        // Set only after submitLoad returns, so if the service throws, the instance stays RUNNING.
        directAuthoringInstance.setStatus(LoadStatus.PENDING);
    }

    @Override
    public void cancelDirectAuthoringInstance(final DirectAuthoringInstance directAuthoringInstance) {
        checkNotNull(directAuthoringInstance);
        checkArgument(directAuthoringInstance.getStatus() == LoadStatus.RUNNING, "directAuthoringInstance status must be RUNNING");
        this.platformLoadService.cancelLoad(directAuthoringInstance.getLoadId(), directAuthoringInstance.getOwnerName());
        // As with submit, the status changes only after the load service accepts the cancellation.
        directAuthoringInstance.setStatus(LoadStatus.CANCELED);
    }

    /**
     * Rebuilds the domain instance from a persisted stepper. The root level is attached to the
     * instance, and each sub level is created from the current collection step of the level above
     * it.
     */
    private DirectAuthoringInstance toDirectAuthoringInstance(final DbStepperInstance stepperInstance,
            final DirectAuthoringDefinition definition, final String owner) {
        // Only persisted steppers have an id; a stepper that has not been stored fails here.
        final UUID uuid = stepperInstance.id().orElseThrow(() -> new IllegalStateException("StepperInstance should have an identity!"));

        final DirectAuthoringInstance directAuthoringInstance = new DirectAuthoringInstance(
                StepperInstanceId.create(uuid),
                stepperInstance.loadId(),
                owner,
                stepperInstance.applicationName(),
                stepperInstance.dataLocationName(),
                definition,
                stepperInstance.startMode(),
                stepperInstance.authoredRecordType(),
                stepperInstance.masterAuthoringConfig(),
                stepperInstance.rootActions());

        stepperInstance.parentRecord().ifPresent(directAuthoringInstance::setParentRecordHandle);

        // A stepper without a root level yields an instance with no levels.
        if (!stepperInstance.rootLevelId().isPresent()) {
            return directAuthoringInstance;
        }

        final StepperDefinition stepperDefinition = definition.stepperDefinition();

        // The level is cast to the DB type because its start mode, current step and sub-level id
        // are read from it.
        DbStepperInstanceLevel dbLevel = (DbStepperInstanceLevel) getDbStepperInstanceRepository().loadRootLevel(stepperInstance).orElseThrow(
                () -> new IllegalStateException("Unable to load root level whereas it exists"));
        StepperInstanceLevel level = StepperInstanceLevel.createRootLevel(dbLevel.startMode(), directAuthoringInstance);
        completeLevel(level, dbLevel, stepperDefinition);
        directAuthoringInstance.setRootLevel(level);
        // Walks down one level per iteration until a level has no sub-level id. For example, a
        // root level whose current step is a collection step, plus one sub level, gives one pass:
        // the sub level is loaded, created under that collection step and completed, and then the
        // loop ends.
        while (dbLevel.subLevelId().isPresent()) {
            dbLevel = (DbStepperInstanceLevel) getDbStepperInstanceRepository().loadSubLevel(stepperInstance, dbLevel).orElseThrow(
                    () -> new IllegalStateException("Unable to load sub level whereas it exists"));
            // Captures the level above before level is reassigned to the new sub level.
            final StepperInstanceLevel parentLevel = level;
            // A parent level whose current step is a form step throws IllegalStateException.
            checkState(parentLevel.getCurrentStep() instanceof StepperInstanceCollectionStep, "Only collection steps can have a sub level");
            level = StepperInstanceLevel.createSubLevel(dbLevel.startMode(), (StepperInstanceCollectionStep) parentLevel.getCurrentStep());
            completeLevel(level, dbLevel, stepperDefinition);
        }
        return directAuthoringInstance;
    }

    /**
     * Chooses the step type from the stepper definition. A CollectionStep becomes a collection
     * step with its stored selection restored. Anything else becomes a form step, including a null
     * lookup result, since instanceof is false for null.
     */
    private static void completeLevel(final StepperInstanceLevel level, final DbStepperInstanceLevel dbLevel, final StepperDefinition definition) {
        StepperInstanceStep currentStep;
        String currentStepName = dbLevel.currentStep();
        StepperStep currentStepDefinition = definition.findStep(currentStepName);
        if (currentStepDefinition instanceof CollectionStep) {
            currentStep = new StepperInstanceCollectionStep(currentStepName, level);
            ((StepperInstanceCollectionStep) currentStep).setSelection(dbLevel.currentStepSelection());
        } else {
            currentStep = new StepperInstanceFormStep(currentStepName, level);
        }
        level.setCurrentStep(currentStep);
        // The authored record id is restored only when one was stored for the level.
        dbLevel.currentRecordId().ifPresent(level::setAuthoredRecordId);
    }

}
