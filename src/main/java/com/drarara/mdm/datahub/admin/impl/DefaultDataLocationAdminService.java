/*
 * Administers data locations held in the repository: it creates them on a platform data source,
 * deploys or redeploys a model edition or a DataHub model on them, restarts failed installs,
 * switches them between ready and maintenance, upgrades their schema and removes them. Each write
 * operation checks the caller's APP_MANAGEMENT read-write access, opens a repository work unit and
 * moves the location through statuses with changeAndPersistStatus, which persists the change and
 * posts a status event. Deployments build an install DDL job, integration jobs and a purge job,
 * then submit the install job to the execution engine. A job-log manager sets the final status
 * when the engine reports the outcome, and the returned InstallJobFuture reads that status back
 * without the status cache. Model changes are posted on the platform event bus and sent to the
 * cluster, so caches keyed by location name are invalidated on every node.
 */
package com.drarara.mdm.datahub.admin.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.Objects.requireNonNull;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleter;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleterBuilder;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.cache.InvalidatableCache;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.DataLocationAlreadyExistsException;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.datahub.admin.DataLocationStatusChangeException;
import com.drarara.mdm.datahub.admin.DataSourceNotFoundException;
import com.drarara.mdm.datahub.admin.DeployOptions;
import com.drarara.mdm.datahub.admin.InvalidDataLocationException;
import com.drarara.mdm.datahub.admin.InvalidDeploymentRequestException;
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocationSchemaUpgradeService;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.engine.integjob.IntegrationJobDefinitionFactory;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.JobDefinitionGroovyCompilerConfigFactory;
import com.drarara.mdm.datahub.engine.purgejob.DefaultPurgeJobDefinitionFactory;
import com.drarara.mdm.datahub.engine.purgejob.PurgeJobDefinitionFactory;
import com.drarara.mdm.datahub.events.DataLocationEventBus;
import com.drarara.mdm.datahub.events.DataLocationListChangedEvent;
import com.drarara.mdm.datahub.events.DataLocationModelChangedEvent;
import com.drarara.mdm.datahub.events.DataLocationStatusChangedEvent;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.integration.purge.IPurgeScheduler;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaRevengFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.provider.ModelEditionLogicalModelProvider;
import com.drarara.platform.core.modeledition.IModelEditionValidationService;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.NoSuchPlatformDataSourceException;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceNotAllowedForUsageException;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.SL4JExecutionMonitor;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.cluster.ClusterEventSupport;
import com.drarara.platform.infra.cluster.EventListener;
import com.drarara.platform.infra.cluster.EventThrower;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;
import com.drarara.platform.repository.domain.repository.DeploymentInstallMode;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogStatus;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelHandle;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.JobTaskDefContainer;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.setup.IPlatformStatusChangedListener;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.PlatformStatus;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The methods that deploy, create, restart, remove or upgrade are synchronized on this instance,
 * so at most one of them runs at a time here. switchToMaintenance, switchToReady and the read
 * methods are not synchronized and can run alongside them. doRedeploy calls switchToMaintenance
 * while the caller still holds the lock, which Java monitors allow because they are reentrant.
 */
public class DefaultDataLocationAdminService implements DataLocationAdminService {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Turns a user's roles into platform authorizations; checkAuthorized reads the access type of
	 * one privilege from the result.
	 */
	private final PlatformAuthorizationsProvider platformUserProvider;
	private final IRepositoryConfiguredMDAProvider mdaProvider;
	private final ModelEditionLogicalModelProvider logicalModelProvider;
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private final RepositoryDataSourceProvider repositoryDataSourceProvider;
	private final PlatformDataSourceProvider platformDataSourceProvider;
	private final IntegrationJobDefinitionFactory integrationJobDefinitionFactory;
	private final IExecutionEngine executionEngine;
	private final ContinuousLoadService continuousLoadService;
	private final IPurgeScheduler purgeService;
	private final IModelEditionValidationService modelEditionValidationService;
	private final ModelAuthorizationsProvider dataModelAuthorizationsProvider;
	/**
	 * Built in the constructor from the physical model factory. It computes the schema diff
	 * between a logical model and a live database, and the enricher cache schema whose tables a
	 * redeploy truncates.
	 */
	private final DataLocationSchemaSupport schemaSupport;
	private final DataNotificationService dataNotificationService;
	private final EventBus platformEventBus;
	private final DataLocationEventBus dataLocationEventBus;
	/**
	 * Returned when the listener named dataLocationCacheCleaner is registered. update() sends a
	 * location name to the cluster, and the receiving listener reposts it as a
	 * DataLocationModelChangedEvent on the platform bus.
	 */
	private final EventThrower clusterEventThrower;
	private final EngineConfiguration engineConfiguration;
	/**
	 * Keyed by location name and filled by the private getDataLocationStatus, which reads the
	 * repository. changeAndPersistStatus does not touch this cache, so a cached read can lag a
	 * status change until the entry expires or a caller passes skipCache.
	 */
	private final LoadingCache<DataLocationName, DataLocationStatus> dataLocationStatusCache;

	/**
	 * Read once from a system property that defaults to true, and changeable later through the
	 * setter. Only createRemoveDataLocationObjectTreeDeleter reads it, so it affects
	 * removeDataLocation alone.
	 */
	private boolean useSetBasedObjectTreeDeleter = SystemProperties
			.booleanProp("xdm.DataLocationAdminService.useSetBasedObjectTreeDeleter", true);

	private final DataHubModelWriter dataHubModelWriter;
	private final DataHubModelMapper dataHubModelMapper;

	// this is reseted for each server restart
	private List<DataLocationName> dataLocsToUpgrade = null;

	/**
	 * Runs on every platform status change but computes the upgrade list only once: after the
	 * first computation the field is non-null, and initDataLocationsToUpgrade never leaves it
	 * null, even when it fails.
	 */
	private final IPlatformStatusChangedListener onPlatformReadyHandler = pEvent -> {
		if (dataLocsToUpgrade == null && pEvent.getNewStatus() == PlatformStatus.PLATFORM_READY) {
			initDataLocationsToUpgrade();
		}
	};

	/**
	 * Kept so that destroy can remove the same listener that the constructor may have added.
	 */
	private final IPlatformStatusProvider platformStatusProvider;

	// CHECKSTYLE:OFF ParameterNumber
	public DefaultDataLocationAdminService(final EventBus pPlatformEventBus,
			final DataLocationEventBus pDataLocationEventBus, final PlatformAuthorizationsProvider pPlatformUserProvider,
			final IRepositoryConfiguredMDAProvider pMdaProvider,
			final ModelEditionLogicalModelProvider pLogicalModelProvider,
			final DataLocationLogicalModelProvider pDataLocationLogicalModelProvider,
			final RepositoryDataSourceProvider pRepositoryDataSourceProvider,
			final PlatformDataSourceProvider pPlatformDataSourceProvider,
			final PhysicalModelFactory physicalModelFactory,
			final IntegrationJobDefinitionFactory pIntegrationJobDefinitionFactory,
			final IExecutionEngine pExecutionEngine, final ContinuousLoadService pContinuousLoadService,
			final IModelEditionValidationService pModelEditionValidationService,
			final ModelAuthorizationsProvider pDataModelAuthorizationsProvider,
			final ConfigurationHelper pConfigurationHelper, final IPurgeScheduler pPurgeService,
			final ClusterEventSupport pClusterEventSupport, final DataNotificationService pDataNotificationService,
			final DataHubModelWriter pDataHubModelWriter, final DataHubModelMapper pDataHubModelMapper,
			final IPlatformStatusProvider pPlatformStatusProvider) {
		// Most dependencies are null-checked when they are stored. The DataHub model writer, the
		// mapper and the status provider are stored as given. The status provider is dereferenced
		// at the end of the constructor, so it must be non-null there.
		this.platformUserProvider = checkNotNull(pPlatformUserProvider);
		this.mdaProvider = checkNotNull(pMdaProvider);
		this.logicalModelProvider = checkNotNull(pLogicalModelProvider);
		this.dataLocationLogicalModelProvider = checkNotNull(pDataLocationLogicalModelProvider);
		this.repositoryDataSourceProvider = checkNotNull(pRepositoryDataSourceProvider);
		this.platformDataSourceProvider = checkNotNull(pPlatformDataSourceProvider);
		this.integrationJobDefinitionFactory = checkNotNull(pIntegrationJobDefinitionFactory);
		this.executionEngine = checkNotNull(pExecutionEngine);
		this.continuousLoadService = checkNotNull(pContinuousLoadService);
		this.modelEditionValidationService = checkNotNull(pModelEditionValidationService);
		this.dataModelAuthorizationsProvider = checkNotNull(pDataModelAuthorizationsProvider);
		this.platformEventBus = checkNotNull(pPlatformEventBus);
		this.dataLocationEventBus = checkNotNull(pDataLocationEventBus);
		this.purgeService = checkNotNull(pPurgeService);
		// The engine configuration is built here from the configuration helper. It is used to
		// remove engine clusters and queues and to set the suspend-on-error flag on queues.
		this.engineConfiguration = new EngineConfiguration(pConfigurationHelper);
		this.schemaSupport = new DataLocationSchemaSupport(physicalModelFactory);
		this.dataNotificationService = checkNotNull(pDataNotificationService);
		this.dataHubModelWriter = pDataHubModelWriter;
		this.dataHubModelMapper = pDataHubModelMapper;
		this.platformStatusProvider = pPlatformStatusProvider;

		// Cluster events carry an Optional name; orElseThrow makes an event without a name throw
		// instead of posting. The event is built with the two-argument constructor, so it carries
		// no loadModelsEnabled flag of its own.
		final EventListener listener = name -> this.platformEventBus
				.post(new DataLocationModelChangedEvent(this, DataLocationName.valueOf(name.orElseThrow())));

		this.clusterEventThrower = pClusterEventSupport.addEventListener("dataLocationCacheCleaner", listener);

		// Registering on the platform bus routes every DataLocationModelChangedEvent to
		// handleEvent. That includes the events this class posts itself and the ones the cluster
		// listener reposts, so local caches are cleared for changes made on this node and on other
		// nodes.
		this.platformEventBus.register(this);

		// Status reads are cached for 60 seconds after they are loaded. A system property spec can
		// override this.
		this.dataLocationStatusCache = SystemProperties
				.cacheBuilderSpecProperty(
						"com.drarara.mdm.datahub.admin.DataLocationStatusCache", CacheBuilder.newBuilder()
								.expireAfterWrite(60L, TimeUnit.SECONDS))
				.build(new CacheLoader<DataLocationName, DataLocationStatus>() {
					@Override
					@Nonnull
					public DataLocationStatus load(@Nonnull final DataLocationName dataLocationName) {
						// Reads the repository in a fresh read-only work unit. If the location
						// does not exist, requireNonNull throws, and Guava's getUnchecked rethrows
						// that as an UncheckedExecutionException to the caller of
						// getDataLocationStatus.
						return getDataLocationStatus(dataLocationName);
					}
				});

		// If the platform is already ready, the upgrade list is computed at once. Otherwise the
		// handler is registered and computes the list on the first PLATFORM_READY event; until
		// then getDataLocationsToUpgrade returns an empty list.
		if (pPlatformStatusProvider.isPlatformReady()) {
			this.initDataLocationsToUpgrade();
		} else {
			pPlatformStatusProvider.addPlatformStatusChangeListener(this.onPlatformReadyHandler);
		}

	}
	// CHECKSTYLE:ON

	public void destroy() {
		// Unregisters the readiness handler so the status provider stops calling this service once
		// it is shut down.
		this.platformStatusProvider.removePlatformStatusChangeListener(this.onPlatformReadyHandler);
	}

	private void initDataLocationsToUpgrade() {
		try {
			// Lists.transform returns a lazy, fixed-size view, so the result is copied into an
			// ArrayList. upgradeDataLocation later removes names from this list and adds them
			// back. Null entries from the upgrade service map to null names instead of failing.
			this.dataLocsToUpgrade = new ArrayList<>(Lists.transform(
					DataLocationSchemaUpgradeService.listDataLocationsToUpgrade("READ", this.repoWUFactory()),
					loc -> loc == null ? null : loc.getDataLocationName()));
		} catch (final Exception e) {
			// On any failure the list becomes empty rather than staying null. No location is then
			// reported as needing an upgrade, and the readiness handler will not try again.
			this.logger.warn("Cannot retrieve list of data location to upgrade", e);
			this.dataLocsToUpgrade = new ArrayList<>();
		}
	}

	public void setUseSetBasedObjectTreeDeleter(final boolean useSetBasedObjectTreeDeleter) {
		this.useSetBasedObjectTreeDeleter = useSetBasedObjectTreeDeleter;
	}

	public boolean isUseSetBasedObjectTreeDeleter() {
		return this.useSetBasedObjectTreeDeleter;
	}

	/**
	 * The check compares access types for equality, not by rank. With the READ_WRITE argument used
	 * throughout this class, a user whose APP_MANAGEMENT access is READ, or anything else, gets an
	 * AccessDeniedException whose message names the privilege, the access type and the user.
	 */
	private void checkAuthorized(final UserAuth user, final PlatformPriv priv, final PlatformAccessType access) {
		final PlatformAuthorizations auth = this.platformUserProvider.getPlatformAuthorizations(user.roles());
		if (access != auth.getAccessType(priv)) {
			throw new AccessDeniedException("Permission Denied: " + priv + "/" + access + " for user " + user);
		}
	}

	/**
	 * Creates the data location when none has that name. It is created as a DEV location whose
	 * label and description are both the location name, then the full creation path runs.
	 * Otherwise the existing location is validated and redeployed with job generation and cache
	 * clearing both turned on. In both cases the model handler stores the DataHub model in a new
	 * model handle.
	 */
	@Override
	public synchronized Future<DataLocationStatus> deployDataHubModel(final UserAuth user,
			final DataLocationName dataLocationName, final PlatformDataSourceName dataSourceName,
			final DataHubModel dataHubModel) {

		this.checkAuthorized(user, PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);

		try (IWorkUnit wu = this.createWorkUnit(user.userName())) {
			// The name is validated before any repository lookup, so an invalid name fails with
			// InvalidDataLocationException whether or not a location by that name exists.
			if (!NameUtil.isValidName(dataLocationName.nameString())) {
				throw new InvalidDataLocationException(dataLocationName);
			}

			// Called by doDeploy or doRedeploy once the location is in DEPLOYING_ME_AND_JOBS. It
			// adds a model handle named after the model's qualified name, writes the model into
			// it, and records the deployment date and AUTOMATIC install mode. It returns the
			// logical model the mapper builds from the location. The work unit argument is not
			// used.
			final BiFunction<? super DataLocation, ? super IWorkUnit, ? extends IModel> modelHandler = (dloc,
					unusedWorkUnit) -> {
				final ModelHandle modelHandle = dloc.addModelHandle();
				modelHandle.setModelName(requireNonNull(dataHubModel.getQualifiedName()).getValue());
				this.dataHubModelWriter.writeDataHubModel(modelHandle, dataHubModel);
				this.internalSetDeploymentInfo(dloc, modelHandle);
				return this.dataHubModelMapper.map(dloc);
			};
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());
			if (dataLocation == null) {
				this.logger.debug("Deploying DataHub model '{}' on data location '{}' with data source '{}'",
						dataHubModel.getQualifiedName(), dataLocationName, dataSourceName);
				return this.doDeploy(wu, user, dataLocationName,
						DataLocationConfig.builder().dataSourceName(dataSourceName)
								.dataLocationLabel(dataLocationName.nameString())
								.dataLocationDescription(dataLocationName.nameString())
								.dataLocationType(DataLocationType.DEV).build(),
						modelHandler);
			}

			this.logger.debug("Re-deploying DataHub model '{}' on data location '{}' with data source '{}'",
					dataHubModel.getQualifiedName(), dataLocationName, dataSourceName);
			// A redeploy must keep the same data source, must not replace a model edition with a
			// DataHub model, and must keep the model name when a model handle already exists.
			if (!dataLocation.getDataSourceName().equals(dataSourceName.getStringName())) {
				throw new InvalidDeploymentRequestException("Data source mismatch");
			}
			if (dataLocation.getModelEdition() != null) {
				throw new InvalidDeploymentRequestException("Data location hosts a model edition");
			}
			final ModelHandle existingModelHandle = dataLocation.getModelHandle();
			if (existingModelHandle != null) {
				final String existingModelName = existingModelHandle.getModelName();
				// A model without a qualified name gives a null newModelName, and equals(null) is
				// false. A location that already has a model handle therefore rejects such a model
				// here, before the handler's requireNonNull would be reached.
				final String newModelName = dataHubModel.getQualifiedName() == null ? null
						: dataHubModel.getQualifiedName().getValue();
				if (!existingModelName.equals(newModelName)) {
					throw new InvalidDeploymentRequestException("Data location hosts a model handle named: "
							+ existingModelName + ", trying to deploy: " + newModelName);
				}
			}
			// doRedeploy accepts only DL_READY, which it switches to maintenance, or MAINTENANCE.
			// Any other status, such as INSTALL_JOB_FAILED, is first overwritten with DL_READY and
			// persisted, and the change is logged as a warning.
			final DataLocationStatus currentStatus = dataLocation.getStatus();
			if (currentStatus != DataLocationStatus.DL_READY && currentStatus != DataLocationStatus.MAINTENANCE) {
				this.logger.warn("Forcing the data location '{}' status to DL_READY, was: '{}'", dataLocationName,
						currentStatus);
				this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.DL_READY);
			}
			return this.doRedeploy(wu, user, dataLocation,
					DeployOptions.builder().generateJobs(true).clearCaches(true).build(), modelHandler);
		}
	}

	/**
	 * Redeploys onto an existing location. A location in DL_READY is switched to maintenance
	 * first, and the install job later restores DL_READY. One already in MAINTENANCE stays there
	 * and gets MAINTENANCE back. The method checks the location is idle, archives the current
	 * deployment, lets modelHandler install the new model and builds a patch job. It optionally
	 * regenerates jobs and truncates cache tables, then submits the install job.
	 */
	private Future<DataLocationStatus> doRedeploy(final IWorkUnit initialWu, final UserAuth user,
			final DataLocation initialDataLocation, final DeployOptions options,
			final BiFunction<? super DataLocation, ? super IWorkUnit, ? extends IModel> modelHandler) {
		final DataLocationStatus initialStatus = initialDataLocation.getStatus();
		IWorkUnit wu;
		DataLocation dataLocation;
		if (initialStatus == DataLocationStatus.DL_READY) {
			// Change to maintenance
			final int unfinished = this.switchToMaintenance(user, initialDataLocation.getDataLocationName(), false);
			if (unfinished > 0) {
				throw new DataLocationAdminException.RunningLoads(unfinished, initialDataLocation.getDisplayName());
			}
			// switchToMaintenance persisted MAINTENANCE through its own work unit, so the location
			// is reloaded from a new unit. Everything below then works on that copy. The finally
			// block closes only this new unit, because the caller owns initialWu.
			initialWu.close();
			wu = this.createWorkUnit(user.userName());
			dataLocation = RepositoryRealm.getDataLocationByName(wu, initialDataLocation.getDataLocationName().nameString());
		} else {
			// Any status other than DL_READY or MAINTENANCE gets an IllegalStateException here,
			// before the location is changed.
			this.assertStatus(initialDataLocation, DataLocationStatus.MAINTENANCE);
			wu = initialWu;
			dataLocation = initialDataLocation;
		}
		try {
			final DataLocationName dataLocationName = requireNonNull(dataLocation).getDataLocationName();
			// Unfinished integration batches, or data notifications that are PROCESSING or
			// SUSPENDING, stop the redeploy here. The location then stays in MAINTENANCE, because
			// the switch above is not undone.
			this.assertDataLocationReadyForUpdate(dataLocation);

			// Historize deployment
			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.DEPLOYING_ME_AND_JOBS);
			this.logger.debug("Historize previous deployment of DataLocation '{}'", dataLocationName);
			// The history row is built before modelHandler runs, so it records the previous
			// deployment date, model and install mode. When jobs are regenerated,
			// findAllContinuousLoadToUpdate also attaches every current job to this history.
			// updateEngineQueues relies on that to tell old jobs from new ones.
			final DeploymentHistory deploymentHistory = this.internalCreateDeploymentHistory(dataLocation);
			final Multimap<String, ContinuousLoad> continuousLoadToUpdate = findAllContinuousLoadToUpdate(dataLocation,
					deploymentHistory, options);

			// Regenerate Edition install job
			this.logger.debug("Creating edition install job");
			// modelHandler installs the new model and sets a new deployment date. getPatchJobName
			// is therefore called after it, so the job name carries the new date and model name.
			final IModel logicalModel = modelHandler.apply(dataLocation, wu);
			final DataLocationJob installJob = this.internalCreateInstallJob(dataLocation,
					getPatchJobName(dataLocation), logicalModel);

			// When generateJobs is false, no continuous loads were collected and the current jobs
			// were not moved into the history. Integration jobs, purge jobs and engine queues then
			// stay as they are, and only the install job is added.
			if (options.generateJobs()) {
				this.logger.debug("Generate integration and purge jobs");
				// Regenerate Job Purge
				this.internalCreatePurgeJob(wu, dataLocation, logicalModel);
				// Regénérate Integration Jobs
				this.createIntegrationJobsForUpdate(dataLocation, deploymentHistory, logicalModel,
						continuousLoadToUpdate);
			}

			// The current schema is reverse-engineered from the live database, and only enricher
			// cache tables that already exist there are truncated. A cache table that the new
			// model adds is skipped, because the install job has not created it yet.
			if (options.clearCaches()) {
				// Clear caches
				final DataSource dataSource = this.getDataLocationDataSource(dataLocation);
				final DataSourceTransactionManager txMgr = new DataSourceTransactionManager(dataSource);
				final IDBSchema cacheSchema = this.schemaSupport.getEnricherCacheSchema(logicalModel);
				final IDBSchema currentDLocSchema = SchemaRevengFactory.reverseSchema(dataSource,
						new LazySemProgressMonitor());
				cacheSchema.getTables().stream().filter(t -> currentDLocSchema.containsTable(t.getTableName()))
						.forEach(cacheTable -> {
							if (this.logger.isDebugEnabled()) {
								this.logger.debug("Clear cache table {}", cacheTable.getTableName());
							}
							// Each truncate runs in its own transaction on the location's data
							// source. A failure stops the remaining tables and propagates without
							// changing the status set earlier.
							new TransactionTemplate(txMgr).execute(txStatus -> {
								CustomExceptionTranslatorSupport.jdbcTemplate(dataSource)
										.update("truncate table " + cacheTable.getTableName());
								return null;
							});
						});
			}

			// The status is set to INSTALL_JOB_RUNNING before the model-change notification is
			// sent. Caches on this node and on other nodes are then dropped while the install job
			// is still queued.
			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALL_JOB_RUNNING);
			this.notifyDataLocationModelChange(dataLocationName, true);

			// Submit deployment edition job
			this.logger.debug("Executing install job");
			try {
				// initialStatus is passed on so that the job-log callback restores it on success:
				// DL_READY or MAINTENANCE, whichever the location had when doRedeploy was called.
				return this.internalSubmitInstallJob(wu, user.userName(), dataLocation, installJob, initialStatus);
			} catch (final Exception e) {
				// If submission fails, the status is set to INSTALL_JOB_FAILED so that
				// restartInstall can be used. The cause is rethrown wrapped in an
				// IllegalStateException.
				this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALL_JOB_FAILED);
				throw new IllegalStateException(e);
			}
		} finally {
			if (wu != initialWu) {
				wu.close();
			}
		}
	}

	/**
	 * Binds continuous loads to the regenerated integration jobs by job definition name. removeAll
	 * drops each matched name from the multimap, so only loads whose job disappeared remain
	 * afterwards. Example: loads under LoadA and LoadB with new jobs LoadA and LoadC; LoadA's
	 * loads move to the new LoadA job, and LoadB's loads are deactivated and unscheduled.
	 */
	private void createIntegrationJobsForUpdate(final DataLocation dataLocation,
			final DeploymentHistory deploymentHistory, final IModel logicalModel,
			final Multimap<String, ContinuousLoad> continuousLoadToUpdate) {
		final GroovyEvaluatorService groovyEvaluatorService = this.createGroovyEvaluatorService();
		final List<DataLocationJob> newIntegJobs = this.integrationJobDefinitionFactory
				.createIntegrationJobDefinitions(logicalModel, dataLocation, groovyEvaluatorService);
		for (final DataLocationJob job : newIntegJobs) {
			for (final ContinuousLoad continuousLoad : continuousLoadToUpdate
					.removeAll(job.getJobDefinition().getName())) {
				continuousLoad.setDataLocationJob(job);
			}
		}
		// Logs usage statistics of the Groovy evaluator that was used to build the job
		// definitions.
		groovyEvaluatorService.logUsage();
		for (final ContinuousLoad continuousLoad : continuousLoadToUpdate.values()) {
			// no longer in the model
			continuousLoad.setActive(false);
			this.continuousLoadService.unschedule(LoadId.valueOf(continuousLoad.getLoadID()));
		}
		// The history passed here holds the jobs that were current before the redeploy. This lets
		// updateEngineQueues keep queues that are still in use and drop the others.
		this.updateEngineQueues(dataLocation, deploymentHistory);
	}

	/**
	 * Builds a set-valued multimap from job definition name to the continuous loads of each
	 * current job. As a side effect it also marks every current job as part of the given history.
	 * Both happen only when generateJobs is true; otherwise the map is empty and no job is
	 * touched.
	 */
	private static Multimap<String, ContinuousLoad> findAllContinuousLoadToUpdate(final DataLocation dataLocation,
			final DeploymentHistory deploymentHistory, final DeployOptions options) {
		final Multimap<String, ContinuousLoad> continuousLoadToUpdate = HashMultimap.create();
		if (options.generateJobs()) {
			for (final DataLocationJob job : dataLocation.getCurrentDataLocationJobs()) {
				for (final ContinuousLoad continuousLoad : job.getContinuousLoads()) {
					continuousLoadToUpdate.put(job.getJobDefinition().getName(), continuousLoad);
				}
				job.setDeploymentHistory(deploymentHistory);
			}
		}
		return continuousLoadToUpdate;
	}

	/**
	 * Throws when any integration batch is unfinished, and when any data notification of this
	 * location is PROCESSING or SUSPENDING; the exception lists those notifications. Callers run
	 * it after the location has left DL_READY, so new work is no longer scheduled.
	 */
	private void assertDataLocationReadyForUpdate(final DataLocation dataLocation) {
		final int runningBatchesCount = this.internalCountUnfinishedIntegrationBatches(requireNonNull(dataLocation));
		if (runningBatchesCount != 0) {
			throw new DataLocationAdminException.RunningBatchesPreventSwitch(runningBatchesCount,
					dataLocation.getDisplayName());
		}
		final List<String> notifications = this.dataNotificationService
				.dataNotificationsWithStatuses(dataLocation.getDataLocationName().nameString(),
						DataNotificationProcessingStatus.PROCESSING, DataNotificationProcessingStatus.SUSPENDING);
		if (!notifications.isEmpty()) {
			throw new DataLocationAdminException.ProcessingDataNotificationsPreventSwitch(notifications,
					dataLocation.getDisplayName());
		}
	}

	/**
	 * Builds a new DataLocation in the caller's work unit and stamps it with the schema version
	 * the upgrade service expects. It then moves through CREATING_REPO_OBJECTS,
	 * INSTALLING_STATIC_DDL, DEPLOYING_ME_AND_JOBS and INSTALL_JOB_RUNNING while it creates the
	 * static schema, installs the model, builds jobs and submits the install job. On success the
	 * location becomes DL_READY.
	 */
	private Future<DataLocationStatus> doDeploy(final IWorkUnit wu, final UserAuth user,
			final DataLocationName dataLocationName, final DataLocationConfig dataLocationConfig,
			final BiFunction<? super DataLocation, ? super IWorkUnit, ? extends IModel> modelHandler) {
		final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
		dataLocation.setName(dataLocationName.nameString());
		dataLocation.setLabel(dataLocationConfig.getDataLocationLabel());
		dataLocation.setDescription(dataLocationConfig.getDataLocationDescription());
		dataLocation.setLocationType(dataLocationConfig.getDataLocationType());
		dataLocation.setDataSourceName(dataLocationConfig.getDataSourceName());
		dataLocation.setSchemaVersion(DataLocationSchemaUpgradeService.getExpectedDataLocationVersion().toString());

		// Runs before any status is persisted. A data source that cannot be reached, or one that
		// already holds a DL_DATA_LOC row, stops creation without leaving anything in the
		// repository.
		this.assertDataSourceReadyForDLCreation(dataLocation);

		this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.CREATING_REPO_OBJECTS);
		// Posted once the location exists in the repository with its first status, so listeners
		// that reload the list of locations find it.
		this.dataLocationEventBus.post(new DataLocationListChangedEvent());

		this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALLING_STATIC_DDL);
		this.internalCreateStaticSchema(dataLocation);

		this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.DEPLOYING_ME_AND_JOBS);
		final IModel logicalModel = modelHandler.apply(dataLocation, wu);
		final DataLocationJob installJob = this.internalCreateInstallJob(dataLocation,
				getInstallJobName(dataLocation), logicalModel);

		final GroovyEvaluatorService groovyEvaluatorService = this.createGroovyEvaluatorService();
		// The returned job list is ignored because a new location has no continuous loads to
		// rebind.
		this.integrationJobDefinitionFactory.createIntegrationJobDefinitions(logicalModel, dataLocation,
				groovyEvaluatorService);
		groovyEvaluatorService.logUsage();
		this.internalCreatePurgeJob(wu, dataLocation, logicalModel);

		// A null previous deployment makes every queue of the new jobs count as new, so nothing is
		// removed from the engine configuration.
		this.updateEngineQueues(dataLocation, null);

		this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALL_JOB_RUNNING);

		try {
			return this.internalSubmitInstallJob(wu, user.userName(), dataLocation, installJob,
					DataLocationStatus.DL_READY);
		} catch (final Exception e) {
			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALL_JOB_FAILED);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Same sequence as doDeploy, but for a model edition: it rejects a name already in the
	 * repository, attaches the edition and takes the logical model from the edition provider. The
	 * edition is looked up before the checks on the data source, so its status can be recorded at
	 * deploy time.
	 */
	@Override
	public synchronized Future<DataLocationStatus> createDataLocation(final UserAuth creator,
			final DataLocationName dataLocationName, final DataLocationConfig dataLocConfig,
			final ModelEditionId modelEditionId) {
		this.checkAuthorized(creator, PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);

		try (IWorkUnit wu = this.createWorkUnit(creator.userName())) {
			if (!NameUtil.isValidName(dataLocationName.nameString())) {
				throw new InvalidDataLocationException(dataLocationName);
			}
			// Duplicates are found by an exact match on the Name property. The DataHub path does
			// not need this check because it redeploys when the name exists.
			if (!wu.getObjects(DataLocation.class, new PropFilter("Name", dataLocationName.nameString())).isEmpty()) {
				throw new DataLocationAlreadyExistsException(dataLocationName);
			}

			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName(dataLocationName.nameString());
			final ModelEdition modelEdition = RepositoryRealm.getModelEditionByFunctionalID(wu, modelEditionId);
			dataLocation.setLabel(dataLocConfig.getDataLocationLabel());
			dataLocation.setDescription(dataLocConfig.getDataLocationDescription());
			dataLocation.setLocationType(dataLocConfig.getDataLocationType());
			dataLocation.setDataSourceName(dataLocConfig.getDataSourceName());
			dataLocation.setSchemaVersion(DataLocationSchemaUpgradeService.getExpectedDataLocationVersion().toString());
			dataLocation.setModelEdition(modelEdition);

			this.assertDataSourceReadyForDLCreation(dataLocation);

			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.CREATING_REPO_OBJECTS);
			this.dataLocationEventBus.post(new DataLocationListChangedEvent());

			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALLING_STATIC_DDL);
			this.internalCreateStaticSchema(dataLocation);

			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.DEPLOYING_ME_AND_JOBS);
			// Records the deployment date, the edition's current status and AUTOMATIC install mode
			// before the install job is built, because getInstallJobName reads the edition's
			// display name.
			this.internalSetModelEdition(dataLocation, modelEdition);
			final IModel logicalModel = this.logicalModelProvider.getLogicalModel(modelEditionId);
			final DataLocationJob installJob = this.internalCreateInstallJob(dataLocation,
					getInstallJobName(dataLocation), logicalModel);

			final GroovyEvaluatorService groovyEvaluatorService = this.createGroovyEvaluatorService();
			this.integrationJobDefinitionFactory.createIntegrationJobDefinitions(logicalModel, dataLocation,
					groovyEvaluatorService);
			groovyEvaluatorService.logUsage();
			this.internalCreatePurgeJob(wu, dataLocation, logicalModel);

			this.updateEngineQueues(dataLocation, null);

			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALL_JOB_RUNNING);

			try {
				return this.internalSubmitInstallJob(wu, creator.userName(), dataLocation, installJob,
						DataLocationStatus.DL_READY);
			} catch (final Exception e) {
				this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALL_JOB_FAILED);
				throw new IllegalStateException(e);
			}
		}

	}

	/**
	 * Redeploys a model edition onto an existing location, with the caller's options deciding job
	 * regeneration and cache clearing. A missing location fails through checkNotNull with
	 * "DataLocation not found" before any status change.
	 */
	@Override
	public synchronized Future<DataLocationStatus> deployModelEdition(final UserAuth user,
			final DataLocationName dataLocationName, final ModelEditionId modelEditionId,
			final DeployOptions options) {
		this.logger.debug("deploying ModelEdition [{}] on datalocation [{}]", modelEditionId, dataLocationName);
		this.checkAuthorized(user, PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);

		try (IWorkUnit wu = this.createWorkUnit(user.userName())) {
			this.logger.debug("deploying ModelEdition [{}] on datalocation [{}]:  preliminary checks", modelEditionId,
					dataLocationName);
			final DataLocation dataLoc = checkNotNull(RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString()),
					"DataLocation not found");
			// The handler uses the work unit doRedeploy gives it, not wu: after a switch to
			// maintenance that unit is a new one, and the edition must belong to the same unit as
			// the reloaded location.
			return this.doRedeploy(wu, user, dataLoc, options, (dloc, workUnit) -> {
				final ModelEdition newModelEdition = RepositoryRealm.getModelEditionByFunctionalID(workUnit,
						modelEditionId);
				this.internalSetModelEdition(dloc, newModelEdition);

				this.logger.debug("deploying ModelEdition [{}] on datalocation [{}]: creating edition install job",
						modelEditionId, dloc.getDataLocationName());
				return this.logicalModelProvider.getLogicalModel(modelEditionId);
			});
		}
	}

	/**
	 * Creates and persists a job instance for the install job and configures the run on the
	 * location's data source. It attaches a job-log manager that turns the job outcome into a
	 * location status, then submits the job to the engine. The caller gets an InstallJobFuture
	 * that waits for the job and then returns the status read without the cache.
	 */
	private Future<DataLocationStatus> internalSubmitInstallJob(final IWorkUnit wu, final String userName,
			final DataLocation dataLocation, final DataLocationJob installJob,
			final DataLocationStatus initialStatus) {
		final JobInstance jobInstance = new JobInstance(wu.getObjMgr());
		final JobDefinition jobDef = installJob.getJobDefinition();
		jobInstance.setJobDefinition(jobDef);
		jobInstance.setName(jobDef.getName());
		// The instance is persisted before submission so that the engine adapter can load it from
		// the repository.
		wu.persist();

		final JobConfig jobConfig = new JobConfig();
		jobConfig.setDefaultDataSource(this.getDataLocationDataSource(dataLocation));
		jobConfig.setJobClusterName(dataLocation.getName());
		// The job cluster is named after the location, and install jobs run on the system queue,
		// separately from the location's integration and purge queues.
		jobConfig.setQueueName("SEM_SYS_QUEUE");
		final IExecutionMonitor monitor = new SL4JExecutionMonitor(1);
		jobConfig.setExecutionMonitor(monitor);

		// The callbacks write through this separate unit because the caller closes its own unit as
		// soon as this method returns, while the job outcome arrives later.
		final IWorkUnit wu4Logs = this.createWorkUnit(userName);

		boolean logTasks = true;
		// The property shouldPersistTaskLogsDuringDeployments defaults to false. In that case only
		// job-level logs are kept and the log level is set to 3.
		if (!this.shouldPersistTaskLogs()) {
			jobConfig.setLogLevel(3);
			logTasks = false;
		}

		// Updates the data location status from the outcome of the install job
		jobConfig.setJobLogMgr(new WorkUnitJobLogMgr(wu4Logs, true, logTasks) {
			@Override
			public void setJobLogStatus(final UUID jobLogId, final ExecutionLogStatus status) {
				// DONE and WARNING restore the status the location had before the deployment.
				// ERROR, STOPPED and SUSPENDED set INSTALL_JOB_FAILED. Any other status, such as a
				// running state, leaves the location status unchanged.
				switch (status) {
				case DONE:
				case WARNING:
					// The pooled connections may keep plans of statements prepared on the tables
					// that the job has changed: they are replaced before the location reopens.
					softEvictConnections(jobConfig.getDefaultDataSource());
					DefaultDataLocationAdminService.this.changeAndPersistStatus(this.mWorkUnit,
							dataLocation.getDataLocationName(), initialStatus);
					// Continuous loads are rescheduled only when the location returns to DL_READY.
					// A location that was already in MAINTENANCE keeps its loads unscheduled until
					// switchToReady.
					if (DataLocationStatus.DL_READY == initialStatus) {
						// Schedule all active continuous loads
						for (final ContinuousLoad cload : dataLocation.getContinuousLoads()) {
							if (cload.isActive()) {
								DefaultDataLocationAdminService.this.continuousLoadService
										.schedule(LoadId.valueOf(cload.getLoadID()), cload.getSubmitInterval());
							}
						}
					}
					break;
				case ERROR:
				case STOPPED:
				case SUSPENDED:
					DefaultDataLocationAdminService.this.changeAndPersistStatus(this.mWorkUnit,
							dataLocation.getDataLocationName(), DataLocationStatus.INSTALL_JOB_FAILED);
					break;
				default:
					break;
				}
				// The parent records the job log status after the location status has been
				// changed, for every status including the ones the switch ignores.
				super.setJobLogStatus(jobLogId, status);
			}
		});

		// The adapter gets the same log manager as the config, so the status callbacks above
		// receive the engine's updates for this job.
		return new InstallJobFuture(this.executionEngine.submit(
				new JobInstanceAdapter(jobInstance, jobConfig.getJobLogMgr(),
						this.mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID),
						this.repositoryDataSourceProvider),
				jobConfig), dataLocation.getDataLocationName());
	}

	/**
	 * Creates the fixed tables every location needs for the data source's database type. It then
	 * inserts the DL_DATA_LOC row with the location's internal ID, converted by the dialect, its
	 * creation date and its creator. assertDataSourceReadyForDLCreation looks for this row to
	 * refuse reusing a data source.
	 */
	private void internalCreateStaticSchema(final DataLocation dataLocation) {
		final DataSource datasource = this.getDataLocationDataSource(dataLocation);
		final DBType dbType = DBMeta.getMeta(datasource).getDBType();
		final List<DDLStatement> stmts = DBSchemaDDLFactory.forDataSource(datasource)
				.buildCreateSchemaDDL(DataLocationSchemaSupport.getDataLocationStaticObjectsSchema(dbType));
		DDLStatement.executeDDLStatements(datasource, stmts);
		SQLUtils.execute(datasource, pConnection -> {
			final Map<String, Object> insertMap = new HashMap<>();
			insertMap.put("UUID", this.uuid2DbObject(pConnection, dataLocation.getInternalID()));
			insertMap.put("CREDATE",
					SQLConversionUtils.utilDate2SqlTimestamp(dataLocation.getInternalCreationDate()));
			insertMap.put("CREATOR", dataLocation.getInternalCreationUser());
			SQLUtils.execute(pConnection,
					"insert into DL_DATA_LOC (UUID, CREDATE, CREATOR) values (:UUID, :CREDATE, :CREATOR)", insertMap);
			return null;
		});
	}

	/**
	 * Two probes. The dialect's validation query must succeed, or creation stops with "Cannot
	 * connect". Then reading a UUID from DL_DATA_LOC is expected to fail with SQLCoreException,
	 * for example because the table does not exist. If the read succeeds, the data source already
	 * hosts a location and DatasourceNotEmpty is thrown.
	 */
	private void assertDataSourceReadyForDLCreation(final DataLocation dataLocation) {
		final DataSource datasource = this.getDataLocationDataSource(dataLocation);
		try {
			SQLUtils.execute(datasource, pConnection -> {
				final String validationQuery = DBMeta.getDialect(pConnection).getValidateConnectionQuery();
				SQLUtils.querySingleValue(pConnection, validationQuery);
				return null;
			});
		} catch (final SQLCoreException e) {
			throw new IllegalStateException("Cannot connect to Data Location datasource", e);
		}
		try {
			SQLUtils.execute(datasource, pConnection -> this.dBObject2Uuid(pConnection,
					SQLUtils.querySingleValue(pConnection, "select UUID from DL_DATA_LOC")));
			throw new DataLocationAdminException.DatasourceNotEmpty();
		} catch (final SQLCoreException e) {
			// ok, this is what we expect
		}
	}

	/**
	 * Every work unit comes from the repository realm's factory and is tagged with the given user
	 * name, or with "ReadOnly" or "internal" for the internal reads.
	 */
	private IWorkUnit createWorkUnit(final String pUsername) {
		return this.repoWUFactory().createWorkUnit(pUsername);
	}

	private IWorkUnitFactory repoWUFactory() {
		return this.mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID);
	}

	/**
	 * The edition's status is copied at deploy time, so later changes to the edition do not alter
	 * what the location records.
	 */
	private void internalSetModelEdition(final DataLocation dataLocation, final ModelEdition modelEdition) {
		dataLocation.setDeploymentDate(new Date());
		dataLocation.setOnDeployModelEditionStatus(modelEdition.getStatus());
		dataLocation.setInstallMode(DeploymentInstallMode.AUTOMATIC);
		dataLocation.setModelEdition(modelEdition);
	}

	private void internalSetDeploymentInfo(final DataLocation dataLocation, final ModelHandle modelHandle) {
		dataLocation.setDeploymentDate(new Date());
		dataLocation.setInstallMode(DeploymentInstallMode.AUTOMATIC);
		dataLocation.setModelHandle(modelHandle);
	}

	/**
	 * Appends a snapshot of the current deployment to the location. The edition is recorded when
	 * present, otherwise the model handle, never both. The snapshot is taken before the new model
	 * is set, so it describes the deployment being replaced.
	 */
	private DeploymentHistory internalCreateDeploymentHistory(final DataLocation dataLocation) {
		final DeploymentHistory history = dataLocation.addDeploymentHistory();
		history.setDeploymentDate(dataLocation.getDeploymentDate());
		if (dataLocation.getModelEdition() != null) {
			history.setModelEdition(dataLocation.getModelEdition());
		} else if (dataLocation.getModelHandle() != null) {
			history.setModelHandle(dataLocation.getModelHandle());
		}
		history.setOnDeployModelEditionStatus(dataLocation.getOnDeployModelEditionStatus());
		history.setInstallMode(dataLocation.getInstallMode());
		return history;
	}

	/**
	 * Builds a purge job definition from the model's runtime retention policy. When the factory
	 * returns null, no purge job is added, and the previous purge job is not replaced.
	 */
	private void internalCreatePurgeJob(final IWorkUnit repositoryWorkUnit, final DataLocation dataLocation,
			final IModel lm) {
		final IRuntimeRetentionPolicy retentionPolicy = lm.getRetentionPolicy().asRuntime();
		final PurgeJobDefinitionFactory purgeJobDefinitionFactory = new DefaultPurgeJobDefinitionFactory();
		final JobDefinition jobDefinition = purgeJobDefinitionFactory.createPurgeJobDefinition(retentionPolicy,
				repositoryWorkUnit.getObjMgr());

		if (jobDefinition != null) {
			final DataLocationJob job = dataLocation.addDataLocationJob();
			job.setJobDefinition(jobDefinition);
			job.setJobType(JobType.PURGE_JOB);
			job.setQueueName("PURGE_SYS_QUEUE");
		}
	}

	/** Closes the idle connections of the data source's pool, and the others once returned. */
	private static void softEvictConnections(final DataSource dataSource) {
		try {
			// Wrapper.unwrap throws SQLException when the data source does not wrap a Hikari pool;
			// the exception is rethrown unchecked and leaves the job-log callback before the
			// status is changed.
			dataSource.unwrap(HikariDataSource.class).getHikariPoolMXBean().softEvictConnections();
		} catch (final SQLException e) {
			throw new SQLCoreException(e);
		}
	}

	/**
	 * Both provider failures, an unknown name and a data source not allowed for DATA_LOCATION use,
	 * become a DataSourceNotFoundException naming the data source and the location.
	 */
	private DataSource getDataLocationDataSource(final DataLocation dloc) {
		try {
			return this.platformDataSourceProvider.getDataSource(PlatformDataSourceUsage.DATA_LOCATION,
					dloc.getPlatformDataSourceName());
		} catch (NoSuchPlatformDataSourceException | PlatformDataSourceNotAllowedForUsageException e) {
			throw new DataSourceNotFoundException(dloc.getDataSourceName(),
					MessageFormat.format("Error retrieving datasource named {0} for datalocation {1}",
							dloc.getDataSourceName(), dloc.getName()));

		}
	}

	/**
	 * Compares the logical model of the given edition with the live schema of the named location
	 * and returns the differences. The location is looked up in its own read-only work unit.
	 */
	@Override
	public DBSchemaDiff getSchemaDiffForUpdate(final DataLocationName dataLocationName,
			final ModelEditionId modelEditionId) {
		return this.schemaSupport.getSchemaDiffForUpdate(this.logicalModelProvider.getLogicalModel(modelEditionId),
				this.getDataLocationDataSource(dataLocationName));
	}

	/**
	 * For example, an edition displayed as "Customer v2" gives "DB Install Customer v2". Without
	 * an edition the model handle's name is used, so one of the two must be set.
	 */
	public static String getInstallJobName(final DataLocation dataLocation) {
		return "DB Install "
				+ (dataLocation.getModelEdition() != null ? dataLocation.getModelEdition().getDisplayName()
						: dataLocation.getModelHandle().getModelName());
	}

	/**
	 * The date is the location's deployment date in the JVM's default locale, short style for both
	 * date and time. The result is "DB Patch", then the date, then the edition display name or the
	 * model handle name, separated by spaces.
	 */
	public static String getPatchJobName(final DataLocation dataLocation) {
		return "DB Patch "
				+ DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
						.format(dataLocation.getDeploymentDate())
				+ " "
				+ (dataLocation.getModelEdition() != null ? dataLocation.getModelEdition().getDisplayName()
						: dataLocation.getModelHandle().getModelName());
	}

	/**
	 * Diffs the model against the live database and turns each DDL statement into a task of a new
	 * job definition, in the order the factory returns them, labelled with the statement label.
	 * The job is attached to the location as INSTALL_DDL_JOB. An empty diff gives a job without
	 * tasks.
	 */
	private DataLocationJob internalCreateInstallJob(final DataLocation dataLocation, final String jobName,
			final IModel logicalModel) {
		final DataSource dataSource = this.getDataLocationDataSource(dataLocation);
		final DBSchemaDiff schemaDiff = this.schemaSupport.getSchemaDiffForUpdate(logicalModel, dataSource);
		final JobDefinition jobDefinition = new JobDefinition(ObjMgrUtil.getObjMgrHack(dataLocation));
		jobDefinition.setName(jobName);
		final ITaskDefContainer asTaskCont = new JobTaskDefContainer(jobDefinition);
		final DBSchemaDDLFactory ddlFactory = DBSchemaDDLFactory.forDataSource(dataSource);
		final List<DDLStatement> stmts = ddlFactory.buildModifySchemaDDL(schemaDiff);
		for (final DDLStatement stmt : stmts) {
			asTaskCont.addDBDDLTaskDefinition(stmt.getLabel(), stmt.getSql());
		}
		final DataLocationJob dataLocationJob = dataLocation.addDataLocationJob();
		dataLocationJob.setJobType(JobType.INSTALL_DDL_JOB);
		dataLocationJob.setJobDefinition(jobDefinition);
		return dataLocationJob;
	}

	/**
	 * Receives the model-change events this service posts and those the cluster listener reposts
	 * for other nodes' changes. The location name is used only to invalidate caches.
	 */
	@Subscribe
	public void handleEvent(final DataLocationModelChangedEvent event) {
		checkNotNull(event);
		final DataLocationName dataLocationName = event.getDataLocationName();
		if (this.logger.isDebugEnabled()) {
			this.logger.debug("Data location model change {}", dataLocationName.nameString());
		}
		this.doInvalidateModelEditionDependingCaches(dataLocationName);
	}

	/**
	 * Only providers that implement InvalidatableCache are invalidated, and only for this
	 * location. Providers that do not cache are skipped.
	 */
	private void doInvalidateModelEditionDependingCaches(final DataLocationName dataLocationName) {
		if (this.dataLocationLogicalModelProvider instanceof InvalidatableCache) {
			((InvalidatableCache<DataLocationName>) this.dataLocationLogicalModelProvider)
					.invalidate(dataLocationName);
		}
		if (this.dataModelAuthorizationsProvider instanceof InvalidatableCache) {
			((InvalidatableCache<DataLocationName>) this.dataModelAuthorizationsProvider)
					.invalidate(dataLocationName);
		}
	}

	/**
	 * Posts the event locally with the flag and sends the name to the cluster. Other nodes repost
	 * it without the flag, through the two-argument constructor.
	 */
	private void notifyDataLocationModelChange(@Nonnull final DataLocationName dataLocationName,
			final boolean loadModelsEnabled) {
		this.platformEventBus
				.post(new DataLocationModelChangedEvent(this, dataLocationName, loadModelsEnabled));
		this.clusterEventThrower.update(Optional.of(dataLocationName.nameString()));
	}

	@Override
	public void refreshModelEdition(@Nonnull final DataLocationName dataLocationName, final boolean loadModelsEnabled) {
		checkNotNull(dataLocationName);
		this.notifyDataLocationModelChange(dataLocationName, loadModelsEnabled);
	}

	/**
	 * With skipCache set, the entry is dropped first, so the read goes to the repository and
	 * caches the fresh value for the next 60 seconds or for the spec configured by the property.
	 */
	@Override
	public DataLocationStatus getDataLocationStatus(final DataLocationName dataLocationName, final boolean skipCache) {
		if (skipCache) {
			this.dataLocationStatusCache.invalidate(dataLocationName);
		}
		return this.dataLocationStatusCache.getUnchecked(dataLocationName);
	}

	/**
	 * A missing location makes requireNonNull throw inside the cache loader.
	 */
	private DataLocationStatus getDataLocationStatus(final DataLocationName dataLocationName) {
		try (IWorkUnit wu = this.createWorkUnit("ReadOnly")) {
			return requireNonNull(RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString())).getStatus();
		}
	}

	private DataSource getDataLocationDataSource(final DataLocationName dataLocationName) {
		try (IWorkUnit wu = this.createWorkUnit("ReadOnly")) {
			return this.getDataLocationDataSource(
					requireNonNull(RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString())));
		}
	}

	/**
	 * Compares with the status of the given object, which may already be stale if another work
	 * unit changed it.
	 */
	private void assertStatus(final DataLocation dataLocation, final DataLocationStatus expectedStatus) {
		if (dataLocation.getStatus() != expectedStatus) {
			throw new IllegalStateException("DataLocation should be in " + expectedStatus + " status");
		}
	}

	private int internalCountUnfinishedIntegrationBatches(final DataLocation dataLocation) {
		return dataLocation.getUnfinishedBatches().size();
	}

	private int internalCountUnfinishedIntegrationLoads(final DataLocation dataLocation) {
		return dataLocation.getRunningLoads().size();
	}

	/**
	 * Returns 0 when the location is now in MAINTENANCE, or the number of running loads when it is
	 * not. Loads are counted before the switch and, unless ignoreUnfinishedLoads is set, again in
	 * a new work unit after it. A load that started in between puts the location back to DL_READY.
	 */
	@Override
	public int switchToMaintenance(final UserAuth user, final DataLocationName dataLocationName,
			final boolean ignoreUnfinishedLoads) {

		this.checkAuthorized(user, PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);

		try (IWorkUnit wu = this.createWorkUnit(user.userName())) {
			final DataLocation dataLocation = requireNonNull(
					RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString()));
			// Only DL_READY can move to maintenance; any other status gets a
			// DataLocationStatusChangeException naming the current and target statuses.
			if (dataLocation.getStatus() != DataLocationStatus.DL_READY) {
				throw new DataLocationStatusChangeException(dataLocation.getStatus(),
						DataLocationStatus.MAINTENANCE);
			}
			final int unfinished = this.internalCountUnfinishedIntegrationLoads(dataLocation);
			// Example: 2 running loads with ignoreUnfinishedLoads false return 2 and change
			// nothing. With the flag true, the switch goes ahead and the method returns 0.
			if (ignoreUnfinishedLoads || unfinished == 0) {

				// Unschedule all active continuous loads
				for (final ContinuousLoad cload : dataLocation.getContinuousLoads()) {
					if (cload.isActive()) {
						this.continuousLoadService.unschedule(LoadId.valueOf(cload.getLoadID()));
					}
				}
				this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.MAINTENANCE);
			} else {
				return unfinished;
			}
		}

		// The second check runs in a new unit so that it reads the loads as stored after the
		// switch was persisted.
		if (!ignoreUnfinishedLoads) { // We are not doing things blindly, check things are really ok
			try (IWorkUnit wu = this.createWorkUnit(user.userName())) {
				final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());

				final int unfinished = this.internalCountUnfinishedIntegrationLoads(requireNonNull(dataLocation));
				if (unfinished != 0) {
					this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.DL_READY);
					return unfinished;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns a location to DL_READY from DEPLOYING_ME_AND_JOBS or MAINTENANCE and reschedules
	 * each active continuous load at its submit interval. Any other status gets a
	 * DataLocationStatusChangeException.
	 */
	@Override
	public void switchToReady(final UserAuth user, final DataLocationName dataLocationName) {
		this.checkAuthorized(user, PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);

		try (IWorkUnit wu = this.createWorkUnit(user.userName())) {
			final DataLocation dataLocation = requireNonNull(
					RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString()));
			switch (dataLocation.getStatus()) {
			case DEPLOYING_ME_AND_JOBS:
			case MAINTENANCE:
				this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.DL_READY);
				// Schedule all active continuous loads
				for (final ContinuousLoad cload : dataLocation.getContinuousLoads()) {
					if (cload.isActive()) {
						this.continuousLoadService.schedule(LoadId.valueOf(cload.getLoadID()), cload.getSubmitInterval());
					}
				}
				break;
			default:
				throw new DataLocationStatusChangeException(dataLocation.getStatus(), DataLocationStatus.DL_READY);
			}
		}

	}

	/**
	 * Retries installation for a location in INSTALL_JOB_RUNNING or INSTALL_JOB_FAILED. A current
	 * install job that is still queued blocks the retry; one whose latest log says RUNNING but is
	 * no longer queued is marked ERROR. A new patch job is then built from the location's current
	 * logical model and submitted, with DL_READY as the status to set on success.
	 */
	@Override
	public synchronized Future<DataLocationStatus> restartInstall(final UserAuth creator,
			final DataLocationName dataLocationName) {
		this.checkAuthorized(creator, PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);
		try (IWorkUnit wu = this.createWorkUnit(creator.userName())) {
			final DataLocation dataLocation = requireNonNull(
					RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString()));
			if (DataLocationStatus.INSTALL_JOB_RUNNING != dataLocation.getStatus()
					&& DataLocationStatus.INSTALL_JOB_FAILED != dataLocation.getStatus()) {
				throw new IllegalStateException("DataLocation is in " + dataLocation.getStatus()
						+ " status that does not allow restart");
			}
			for (final DataLocationJob installJob : dataLocation.getCurrentInstallJobs()) {
				final List<JobLog> logs = installJob.getLatestJobLogs();
				// The first entry of getLatestJobLogs is treated as the newest log of the job;
				// only it is checked against the engine queue.
				if (!logs.isEmpty() && JobLogStatus.RUNNING == logs.get(0).getStatus()) {
					if (this.executionEngine.isJobInstanceQueued(logs.get(0).getInternalID())) {
						throw new IllegalStateException("Install job is already in progress");
					}
					// Marked as running but no longer queued: consider it stale and failed
					logs.get(0).setStatus(JobLogStatus.ERROR);
					// An existing message on the stale log is kept; the default text is added only
					// when the message is blank.
					if (!StringUtils.hasText(logs.get(0).getMessage())) {
						logs.get(0).setMessage("This job was stale");
					}
				}
			}
			// When this system property is true, the cached logical model is dropped so that the
			// retry diffs against a freshly loaded model.
			if (SystemProps.getBooleanValue(SystemProps.Prop.DM_RELOAD_MODEL_ON_RETRY_INSTALL_JOB)) {
				// force the logical model to be reloaded
				this.doInvalidateModelEditionDependingCaches(dataLocationName);
			}

			final DataLocationJob installJob = this.internalCreateInstallJob(dataLocation,
					getPatchJobName(dataLocation),
					this.dataLocationLogicalModelProvider.getLogicalModel(dataLocationName));
			// One persist stores both the logs marked as stale and the new install job before the
			// job is submitted.
			wu.persist();
			try {
				return this.internalSubmitInstallJob(wu, creator.userName(), dataLocation, installJob,
						DataLocationStatus.DL_READY);
			} catch (final Exception e) {
				this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.INSTALL_JOB_FAILED);
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Removes a location when it has no unfinished batches. Its active loads are unscheduled, then
	 * the location's object tree, the logs, instances and definitions of its jobs and its engine
	 * cluster are deleted in a single repository transaction. Listeners then get a status event
	 * with no new status, a model-change notification and a list-change event.
	 */
	@Override
	public synchronized void removeDataLocation(final UserAuth user, final DataLocationName dataLocationName) {
		this.checkAuthorized(user, PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);
		try (IWorkUnit wu = this.createWorkUnit(user.userName())) {
			final List<IDValue> jobLogs = new ArrayList<>();
			final List<IDValue> jobInstances = new ArrayList<>();
			final List<IDValue> jobDefs = new ArrayList<>();
			final DataLocation dataLoc = requireNonNull(RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString()));
			// The ID and name are read from the entity before deletion, so the transaction and the
			// engine cluster removal can use them after the object tree is deleted.
			IDValue datalocID = dataLoc.getIDValue();
			String dLocName = dataLoc.getName();
			final DataLocationStatus oldStatus = dataLoc.getStatus();
			final int runningBatchesCount = this.internalCountUnfinishedIntegrationBatches(dataLoc);
			if (runningBatchesCount != 0) {
				throw new DataLocationAdminException.RunningBatchesPreventDelete(runningBatchesCount,
						dataLoc.getDisplayName());
			}
			// Loads are unscheduled before anything is deleted. If a later step fails, the
			// location stays, but its loads are no longer scheduled.
			for (final ContinuousLoad cload : dataLoc.getContinuousLoads()) {
				if (cload.isActive()) {
					this.continuousLoadService.unschedule(LoadId.valueOf(cload.getLoadID()));
				}
			}
			// IDs are collected from every job, not only from the current deployment, so jobs kept
			// in deployment histories are deleted as well.
			for (final DataLocationJob job : dataLoc.getDataLocationJobs()) {
				final JobDefinition jobDef = job.getJobDefinition();
				this.listElementsToDelete(jobDef, jobLogs, jobInstances, jobDefs);
			}
			final IDValue finalDLocID = datalocID;
			final String finalDLocName = dLocName;
			final DataSource repoDS = this.repositoryDataSourceProvider.getRepositoryDataSource();
			final ObjectTreeDeleter deleter = this.createRemoveDataLocationObjectTreeDeleter(repoDS);
			// Children are deleted before parents: the data location with what it owns (its integration
			// batches reference the job instances), then logs, then instances, then definitions. Engine
			// cluster removal runs inside the same transaction, so an IOException there rolls back the
			// repository deletions.
			new TransactionTemplate(new DataSourceTransactionManager(repoDS)).executeWithoutResult(txStatus -> {
				deleter.deleteObjectTree(DataLocation.class, finalDLocID, true);
				for (final IDValue idValue : jobLogs) {
					deleter.deleteObjectTree(JobLog.class, idValue, true);
				}
				for (final IDValue idValue : jobInstances) {
					deleter.deleteObjectTree(JobInstance.class, idValue, true);
				}
				for (final IDValue idValue : jobDefs) {
					deleter.deleteObjectTree(JobDefinition.class, idValue, true);
				}
				try {
					this.engineConfiguration.removeCluster(finalDLocName);
				} catch (final IOException e) {
					throw new IllegalStateException(e);
				}
			});
			// The purge scheduler is restarted only when it was running; when it is inactive it
			// stays stopped.
			if (this.purgeService.isActive()) {
				this.purgeService.stop();
				this.purgeService.start();
			}
			// A null new status and a null edition ID mark the event as a removal rather than a
			// status change.
			this.platformEventBus
					.post(new DataLocationStatusChangedEvent(this, dataLocationName, oldStatus, null, null));
			this.notifyDataLocationModelChange(dataLocationName, true);
			this.dataLocationEventBus.post(new DataLocationListChangedEvent());
		}
	}

	@Nonnull
	private ObjectTreeDeleter createRemoveDataLocationObjectTreeDeleter(final DataSource repoDS) {
		// The deleter is built from the metamodel and mapper of the repository domain and works on
		// the repository data source passed in.
		final IMDADomainMetadata modelmeta = this.mdaProvider.getMDADomainManager()
				.getMetadata("com.drarara.mda.domain.repository");
		return ObjectTreeDeleterBuilder
				.builder(modelmeta.getMetaModel(), modelmeta.getModelMapper(), repoDS)
				.usingSetBasedCollector(this.useSetBasedObjectTreeDeleter)
				.build();
	}

	/**
	 * Collects the job definition's ID, each of its instances and each log of those instances. The
	 * three lists are kept apart so the caller can delete logs, instances and definitions in that
	 * order.
	 */
	private void listElementsToDelete(final JobDefinition jobDef, final List<IDValue> jobLogs,
			final List<IDValue> jobInstances, final List<IDValue> jobDefs) {
		jobDefs.add(jobDef.getIDValue());
		for (final JobInstance jobInstance : jobDef.getJobInstances()) {
			jobInstances.add(jobInstance.getIDValue());
			for (final JobLog jobLog : jobInstance.getJobLogs()) {
				jobLogs.add(jobLog.getIDValue());
			}
		}
	}

	/**
	 * Computes full engine queue names from the location name, with "Q0." before integration job
	 * queues, and skips blank queue names. Queues of the new jobs, those without a deployment
	 * history, that also belonged to the old deployment are kept. Old queues no new job uses are
	 * removed. New integration queues suspend on error and new other queues do not. Example: old
	 * integration queue A, new integration queues A and B; A is kept, B is created with
	 * suspend-on-error.
	 */
	private void updateEngineQueues(final DataLocation dataLocation, final DeploymentHistory oldDeployment) {
		final Set<String> oldQueueNames = new HashSet<>();
		if (oldDeployment != null) {
			final Collection<DataLocationJob> oldJobs = oldDeployment.getDataLocationJob();
			for (final DataLocationJob job : oldJobs) {
				String queueName = job.getQueueName();
				if (StringUtils.hasText(queueName)) {
					if (JobType.INTEGRATION_JOB == job.getJobType()) {
						queueName = "Q0." + queueName;
					}
					oldQueueNames.add(EngineHelper.getQueueName(dataLocation.getName(), queueName));
				}
			}
		}
		final Set<String> newIntegJobQueueNames = new HashSet<>();
		final Set<String> newOtherJobQueueNames = new HashSet<>();
		for (final DataLocationJob job : dataLocation.getDataLocationJobs()) {
			if (job.getDeploymentHistory() == null) {
				String queueName = job.getQueueName();
				if (StringUtils.hasText(queueName)) {
					if (JobType.INTEGRATION_JOB == job.getJobType()) {
						queueName = "Q0." + queueName;
					}
					final String fullName = EngineHelper.getQueueName(dataLocation.getName(), queueName);
					// remove() both checks and consumes the match, so the old queues left in the
					// set at the end are exactly those no new job uses.
					if (!oldQueueNames.remove(fullName)) {
						if (JobType.INTEGRATION_JOB == job.getJobType()) {
							newIntegJobQueueNames.add(fullName);
						} else {
							newOtherJobQueueNames.add(fullName);
						}
					}
				}
			}
		}
		try {
			// An IOException from the engine configuration is rethrown as IllegalStateException
			// after some queue changes may already have been applied.
			this.engineConfiguration.remove(oldQueueNames.toArray(new String[0]));
			this.engineConfiguration.setSuspendOnError(true, newIntegJobQueueNames.toArray(new String[0]));
			this.engineConfiguration.setSuspendOnError(false, newOtherJobQueueNames.toArray(new String[0]));
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Empty until the list has been computed. After that the caller gets a read-only view of the
	 * live list, which reflects later removals and additions made by upgradeDataLocation.
	 */
	@Override
	public List<DataLocationName> getDataLocationsToUpgrade() {
		if (this.dataLocsToUpgrade == null) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(this.dataLocsToUpgrade);
	}

	/**
	 * Lists every location in the repository by name, read in a work unit tagged "internal".
	 */
	@Override
	public List<DataLocationName> getDataLocationNames() {
		try (IWorkUnit wu = this.createWorkUnit("internal")) {
			return wu.getObjects(DataLocation.class, null).stream().map(DataLocation::getName)
					.map(DataLocationName::valueOf).collect(Collectors.toList());
		}
	}

	/**
	 * Reloads the location by name in the given unit, sets the status and persists it, then logs
	 * the change and posts a status event. The event carries the old and new status and the
	 * edition ID, which is null for locations that host a model handle. The event is posted only
	 * after persist returns.
	 */
	private void changeAndPersistStatus(final IWorkUnit wu, final DataLocationName dataLocationName,
			final DataLocationStatus dataLocationStatus) {
		final DataLocation dl = requireNonNull(RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString()));
		final DataLocationStatus oldStatus = dl.getStatus();
		dl.setStatus(dataLocationStatus);
		final DataLocationStatusChangedEvent event = new DataLocationStatusChangedEvent(this, dataLocationName,
				oldStatus, dataLocationStatus,
				dl.getModelEdition() != null ? dl.getModelEdition().getModelEditionId() : null);
		wu.persist();
		this.logger.info("DataLocation [{}] changed status from {} to {}", dataLocationName, oldStatus,
				dataLocationStatus);
		this.platformEventBus.post(event);
	}

	/**
	 * Removes the location from the upgrade list and marks it UPGRADING, then upgrades its schema
	 * structure and data. It archives the current jobs into a new history, rebuilds the purge and
	 * integration jobs, rebinds or deactivates continuous loads, updates engine queues and sets
	 * DL_READY. On any failure the location is marked UPGRADE_FAILED, put back on the upgrade list
	 * and the exception is rethrown.
	 */
	@Override
	public synchronized void upgradeDataLocation(final UserAuth user, final DataLocationName dataLocationName) {
		this.checkAuthorized(user, PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);
		IWorkUnit wu = this.createWorkUnit(user.userName());
		try {
			this.dataLocsToUpgrade.remove(dataLocationName);
			this.logger.info("Upgrading DataLocation [{}]", dataLocationName);
			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.UPGRADING);
			// The first unit carries only the UPGRADING change. The upgrade service receives the
			// repository factory and the data source, and the job rebuild reads the location from
			// a new unit opened after this one is closed.
			wu.close();

			wu = this.createWorkUnit(user.userName());
			final DataLocationSchemaUpgradeService upgradeService = new DataLocationSchemaUpgradeService(user,
					this.repoWUFactory(), this.getDataLocationDataSource(dataLocationName),
					this.modelEditionValidationService, this.dataLocationLogicalModelProvider, this.schemaSupport);
			this.logger.info("Upgrading DataLocation [{}] - Upgrading Schema Structure and Data", dataLocationName);
			upgradeService.upgradeDataLocation(dataLocationName);

			this.logger.info("Upgrading DataLocation [{}] - Upgrading Jobs", dataLocationName);
			final DataLocation dl = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());

			final DeploymentHistory history = this.internalCreateDeploymentHistory(requireNonNull(dl));
			final Multimap<String, ContinuousLoad> continuousLoadToUpdate = HashMultimap.create();
			// Unlike findAllContinuousLoadToUpdate, this always collects loads and archives every
			// job, current or not. The rebinding that follows mirrors
			// createIntegrationJobsForUpdate, except that the purge job is built first.
			for (final DataLocationJob job : dl.getDataLocationJobs()) {
				for (final ContinuousLoad continuousLoad : job.getContinuousLoads()) {
					continuousLoadToUpdate.put(job.getJobDefinition().getName(), continuousLoad);
				}
				job.setDeploymentHistory(history);
			}
			final IModel logicalModel = this.dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);

			this.internalCreatePurgeJob(wu, dl, logicalModel);

			final GroovyEvaluatorService groovyEvaluatorService = this.createGroovyEvaluatorService();
			final List<DataLocationJob> newIntegJobs = this.integrationJobDefinitionFactory
					.createIntegrationJobDefinitions(logicalModel, dl, groovyEvaluatorService);
			for (final DataLocationJob job : newIntegJobs) {
				for (final ContinuousLoad continuousLoad : continuousLoadToUpdate
						.removeAll(job.getJobDefinition().getName())) {
					continuousLoad.setDataLocationJob(job);
				}
			}
			groovyEvaluatorService.logUsage();
			this.logger.info("Upgrading DataLocation [{}] - Deactivate obsolete loads", dataLocationName);
			for (final ContinuousLoad continuousLoad : continuousLoadToUpdate.values()) {
				// no longer in the model
				continuousLoad.setActive(false);
				this.continuousLoadService.unschedule(LoadId.valueOf(continuousLoad.getLoadID()));
			}
			this.logger.info("Upgrading DataLocation [{}] - Updating engine queues", dataLocationName);
			this.updateEngineQueues(dl, history);
			this.changeAndPersistStatus(wu, dataLocationName, DataLocationStatus.DL_READY);
			this.logger.info("Upgrading DataLocation [{}] - Finished completed successfully", dataLocationName);
		} catch (final Exception e) {
			this.logger.info("Upgrading DataLocation [{}] - Upgrade failed:\n{}", dataLocationName, e.getMessage(), e);
			// The failure status is written through a unit of its own, separate from the one in
			// use when the failure happened, and that unit is closed before the exception is
			// rethrown.
			try (IWorkUnit wuToStoreUpgradeFailed = this.createWorkUnit(user.userName())) {
				this.changeAndPersistStatus(wuToStoreUpgradeFailed, dataLocationName, DataLocationStatus.UPGRADE_FAILED);
			}
			// Putting the name back makes getDataLocationsToUpgrade list it again, and isReady
			// then returns false for this location.
			this.dataLocsToUpgrade.add(dataLocationName);
			throw e;
		} finally {
			wu.close();
		}
	}

	@Override
	public int countUnfinishedIntegrationBatches(final DataLocationName dataLocationName) {
		// do not use the cache
		try (IWorkUnit wu = this.createWorkUnit("ReadOnly")) {
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());
			return this.internalCountUnfinishedIntegrationBatches(requireNonNull(dataLocation));
		}
	}

	@Override // do not use the cache
	public int countUnfinishedIntegrationLoads(final DataLocationName dataLocationName) {
		try (IWorkUnit wu = this.createWorkUnit("ReadOnly")) {
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());
			return this.internalCountUnfinishedIntegrationLoads(requireNonNull(dataLocation));
		}
	}

	/**
	 * Converts a UUID column value through the dialect of the connection's database, so each
	 * database type can store UUIDs in its own form.
	 */
	private UUID dBObject2Uuid(final Connection connection, final Object object) {
		return (UUID) DBMeta.getMeta(connection).getDialect().uuidConverter().convertFromDB(object, UUID.class);
	}

	private Object uuid2DbObject(final Connection connection, final UUID uuid) {
		return DBMeta.getMeta(connection).getDialect().uuidConverter().convertToDB(uuid);
	}

	/**
	 * True only when a connection to the location's data source can be opened and closed, the
	 * stored status is DL_READY and the location is not waiting for an upgrade. Any exception,
	 * including a missing location, is logged as a warning and gives false.
	 */
	@Override
	public boolean isReady(final DataLocationName dataLocationName) {
		try (IWorkUnit wu = this.createWorkUnit("ReadOnly")) {
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());
			SQLUtils.close(this.getDataLocationDataSource(requireNonNull(dataLocation)).getConnection());
			return DataLocationStatus.DL_READY == dataLocation.getStatus()
					&& !this.getDataLocationsToUpgrade().contains(dataLocationName);
		} catch (final Exception e) {
			this.logger.warn("DataLocation {} not ready", dataLocationName, e);
			return false;
		}
	}

	/**
	 * If the logical model cannot be loaded, the failure is logged at debug level and the method
	 * returns true, so callers treat the location as having workflows.
	 */
	@Override
	public boolean modelHasWorkflows(final DataLocationName dataLocationName) {
		try {
			return !this.dataLocationLogicalModelProvider.getLogicalModel(dataLocationName).getWorkflows().isEmpty();
		} catch (final Exception e) {
			this.logger.debug("Unable to determine workflow definitions for data location '{}'", dataLocationName, e);
			return true;
		}
	}

	/**
	 * A new evaluator is created for each job-generation run, compiled with the integration-job
	 * configuration and loaded through this class's class loader. Callers call logUsage once the
	 * job definitions are built.
	 */
	private GroovyEvaluatorService createGroovyEvaluatorService() {
		return new GroovyEvaluatorService(this.getClass().getClassLoader(),
				JobDefinitionGroovyCompilerConfigFactory.createIntegrationJobGroovyCompilerConfig(),
				GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED);
	}

	/**
	 * Read on every install submission, so changing the property takes effect on the next
	 * deployment.
	 */
	private boolean shouldPersistTaskLogs() {
		return SystemProperties.booleanProp("shouldPersistTaskLogsDuringDeployments", false);
	}

	/**
	 * This future completes only when the install job is completed, and then
	 * yields the data location status read without the cache.
	 */
	private class InstallJobFuture implements Future<DataLocationStatus> {

		/**
		 * The engine's future for the install job; cancel, isCancelled and isDone pass straight
		 * through to it.
		 */
		private final Future<IJobLog> engineFuture;
		private final DataLocationName dataLocationName;

		public InstallJobFuture(final Future<IJobLog> pEngineFuture, final DataLocationName pDataLocationName) {
			this.engineFuture = pEngineFuture;
			this.dataLocationName = pDataLocationName;
		}

		@Override
		public boolean cancel(final boolean mayInterruptIfRunning) {
			return this.engineFuture.cancel(mayInterruptIfRunning);
		}

		@Override
		public boolean isCancelled() {
			return this.engineFuture.isCancelled();
		}

		@Override
		public boolean isDone() {
			return this.engineFuture.isDone();
		}

		@Override
		public DataLocationStatus get() throws InterruptedException, ExecutionException {
			// Waits for the engine to finish and discards its job log. The result is the status
			// the job-log callback persisted, such as DL_READY or INSTALL_JOB_FAILED, read without
			// the cache. An ExecutionException from the engine propagates unchanged.
			this.engineFuture.get();
			return DefaultDataLocationAdminService.this.getDataLocationStatus(this.dataLocationName, true);
		}

		@Override
		public DataLocationStatus get(final long timeout, @Nonnull final TimeUnit unit)
				throws InterruptedException, ExecutionException, TimeoutException {
			// The timeout bounds only the wait for the engine. The uncached status read after it
			// takes extra time that the timeout does not cover.
			this.engineFuture.get(timeout, unit);
			return DefaultDataLocationAdminService.this.getDataLocationStatus(this.dataLocationName, true);
		}

	}

}
