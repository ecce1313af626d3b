/*
 * Purges repository data: job logs and the job instances, job definitions and data location jobs
 * they leave orphaned, plus loads with their integration batches, stepper instances and data
 * notification logs, and deployment history. purgeDataLocation submits the data location's purge
 * job to the execution engine with a runnable that calls purgeLoads on the context's load list.
 * purgeLoads and the deployment history purges gather job log ids in a work unit, then hand them
 * to purgeJobLogs before deleting their own objects in separate transactions.
 * setRepositoryMDAProvider must run before any purge, and setEngine before purgeDataLocation.
 */
package com.drarara.mdm.integration.purge;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleter;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleterBuilder;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLResultSetProcessor;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IRunnable;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationLog;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogStatus;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.SubmittableLoad;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntFunction;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Service used to purge data.
 */
public class PurgeServiceImpl implements IPurgeService{

	/**
	 * The only key of runnableMap; the runnable built in the constructor is registered under it
	 * and handed to every purge job through JobConfig.setRunnableMap.
	 */
	private static final String TASK_KEY = "purgeRepo";
	/**
	 * Execution context entry that the runnable reads as the list of load ids to pass to
	 * purgeLoads.
	 */
	private static final String LOAD_LIST = "loadList";

	private static final Logger sLogger = LoggerFactory.getLogger(PurgeServiceImpl.class);

	/**
	 * Property name filtered on by getLoadByLoadId to find a SubmittableLoad.
	 */
	private static final String PROP_LOAD_ID = "LoadID";
	/**
	 * Name given to every work unit this class creates.
	 */
	private static final String PURGE_WU = "PurgeScheduler";
	/**
	 * Set only by setRepositoryMDAProvider; every purge method dereferences it, so calling a purge
	 * before that setter fails with a NullPointerException.
	 */
	private MDADomainManager domainManager;

	private final RepositoryDataSourceProvider repositoryDataSourceProvider;
	private final PlatformDataSourceProvider platformDataSourceProvider;

	/**
	 * Set by setEngine and used only by purgeDataLocation to submit the purge job.
	 */
	private IExecutionEngine engine;

	/**
	 * Built once in the constructor and shared by every JobConfig that purgeDataLocation creates.
	 */
	private final Map<String,IRunnable> runnableMap;

	/**
	 * @param repositoryDataSourceProvider Provider of the repository data source.
	 * @param platformDataSourceProvider Provider of the platform data sources.
	 */
	public PurgeServiceImpl(final RepositoryDataSourceProvider repositoryDataSourceProvider, final PlatformDataSourceProvider platformDataSourceProvider){
		super();
		this.repositoryDataSourceProvider = Preconditions.checkNotNull(repositoryDataSourceProvider);
		this.platformDataSourceProvider = Preconditions.checkNotNull(platformDataSourceProvider);
		// The engine runs this for the purge task: run returns the count from purgeLoads, which
		// treats a null or empty load list as nothing to purge and returns 0, while suspend does
		// nothing.
		final IRunnable runnable = new IRunnable() {

			// The context value is cast to List<Number> without a check; a value of another type
			// fails only when purgeLoads reads its elements.
			@SuppressWarnings("unchecked")
			@Override
			public long run(final IExecutionContext pContext) {
				return purgeLoads((List<Number>)pContext.get(LOAD_LIST));
			}

			@Override
			public void suspend() {
				//Do nothing
			}
		};
		runnableMap = MapUtil.toMap(TASK_KEY, runnable);
	}

	/**
	 * Only the domain manager is kept from the provider, so the provider must already be able to
	 * supply it when this is called.
	 */
	public void setRepositoryMDAProvider(final IRepositoryConfiguredMDAProvider pMDAProvider){
		domainManager = pMDAProvider.getMDADomainManager();
	}


	/**
	 * Registers processStaleJobs as a lifecycle callback, so job logs of purge jobs still marked
	 * running or suspended get closed as errors when the engine fires it.
	 */
	public void setEngine(final IExecutionEngine engine) {
		this.engine = engine;
		this.engine.addLifecycleCallback(()->processStaleJobs() );
	}

	/**
	 * A job log with no status counts as purgeable; otherwise only a finished status allows it, so
	 * a running log blocks the purge of its tree.
	 */
	private boolean canPurge(final JobLog jobLog){
		if (jobLog.getStatus() == null){
			return true;
		}
		return jobLog.getStatus().isFinishedStatus();
	}

	/**
	 * Deletes in cascade inside one transaction: first the purgeable given job logs, then every
	 * job instance left without a log, then every job definition left without an instance,
	 * together with its data location job. Each orphan query runs after the previous deletions on
	 * the same connection, so it also sees the rows orphaned earlier in this call.
	 */
	@SneakyThrows
	@Override
	public PurgeResult purgeJobLogs(final Set<UUID> pJobLogIds)  {
		final IMDADomainMetadata metadata = domainManager.getMetadata("com.drarara.mda.domain.repository");
		final DataSource datasource = domainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource();
		final ObjectTreeDeleter deleter = createPurgeObjectTreeDeleter(metadata.getMetaModel(), metadata.getModelMapper(), datasource);
		final WorkUnitMgr wuMgr = domainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
		// The work unit only loads objects to check them; it is closed once the transaction has
		// returned.
		try (final WorkUnit wu = wuMgr.createWorkUnit(PURGE_WU, null);) {
			final TransactionTemplate txTmpl = new TransactionTemplate(new DataSourceTransactionManager(datasource));
			return txTmpl.execute(txDef -> {
				// DataSourceUtils returns the connection bound to the transaction the template
				// opened, so the raw SQL below commits or rolls back with the deletions.
				final Connection txConnection = DataSourceUtils.getConnection(datasource);
				try{
					long numberOfDeletedRecords = 0l;
					long numberOfDeletedJobLogs = 0l;
					long numberOfDeletedDataLocJobs = 0l;
					final long numberOfDeletedPulseLoadJobs = 0l;
					long numberOfDeletedJobInstances = 0l;
					long numberOfDeletedJobDefinitions = 0l;
					final Set<IDValue> jobLogToPurge = new HashSet<>();
					for(final UUID uuid : pJobLogIds){
						final JobLog jobLog = wu.getObjectByID(JobLog.class, metadata.getMetaModel().buildSimpleIDValue(JobLog.class, uuid));
						// Ids go into a set first, so a UUID given twice leads to a single
						// deletion.
						if (canPurge(jobLog)){
							jobLogToPurge.add(jobLog.getIDValue());
						}
					}
					for(final IDValue idValue : jobLogToPurge){
						final int deleted = (int) deleter.deleteObjectTree(JobLog.class, idValue, true);
						// A job log is counted only when its tree deletion reports at least one
						// row.
						if (deleted > 0) {
							numberOfDeletedRecords += deleted;
							++numberOfDeletedJobLogs;
						}
					}
					// Job instances that have no job log left are purged in a separate pass
					final Set<IDValue> jobInstanceToPurge = new HashSet<>();
					final Set<UUID> integrationBatchToNullify = new HashSet<>();
					final Set<UUID> jobInstIds = fetchJobInstancesWithNoJobLog(txConnection);
					for(final UUID uuid : jobInstIds){
						final JobInstance jobInst = wu.getObjectByID(JobInstance.class,metadata.getMetaModel().buildSimpleIDValue(JobInstance.class, uuid));
						// An instance is purged only if its job definition passes
						// canPurge(JobDefinition), and then only when it has no integration batch
						// or that batch has a finished status; an instance whose batch is still
						// running is kept.
						if (this.canPurge(jobInst.getJobDefinition())){
							final IntegrationBatch batch = jobInst.getIntegrationBatch();
							if (batch == null) {
								jobInstanceToPurge.add(jobInst.getIDValue());
							}else{
								if (batch.getStatus().isFinishedStatus()){
									jobInstanceToPurge.add(jobInst.getIDValue());
									integrationBatchToNullify.add(jobInst.getIntegrationBatch().getInternalID());
								}
							}
						}
					}

					// R_JOBINSTANCE is cleared only on batches whose finished status let their job
					// instance be purged, before that instance goes (FK_MTA_INTEG_BATCH_JOBINST).
					for( final UUID uuid : integrationBatchToNullify) {
						// This throws when no row is updated, and the runtime exception makes the
						// template roll back every deletion done so far in this call.
						setNullJobInstanceToIntegrationBatch(uuid, txConnection);
					}

					for(final IDValue uuid : jobInstanceToPurge){
						// Unlike job logs and definitions, every instance in the set is counted,
						// even if its deletion reports zero rows.
						numberOfDeletedRecords += deleter.deleteObjectTree(JobInstance.class, uuid, true);
						++numberOfDeletedJobInstances;
					}

					// Job definitions that have no job instance left are purged in a separate pass
					final Set<UUID> jobDefIds = fetchJobDefinitionsWithNoJobInstance(txConnection);
					// Runs after the instance deletions, so definitions whose last instance was
					// just removed are included.
					final Set<IDValue> jobDefinitionToPurge = new HashSet<>();
					final Set<UUID> integBatchIds = new HashSet<>();
					final Set<IDValue> dataLocJobToPurge = new HashSet<>();
					for(final UUID uuid  : jobDefIds){
						final JobDefinition jobDef = wu.getObjectByID(JobDefinition.class,metadata.getMetaModel().buildSimpleIDValue(JobDefinition.class, uuid));
						// For each purgeable definition, its data location job and that job's
						// integration batch ids are also collected, so those batches can be
						// detached after the job is deleted.
						if (this.canPurge(jobDef)){
							jobDefinitionToPurge.add(jobDef.getIDValue());
							if (jobDef.getDataLocationJob()!=null){
								dataLocJobToPurge.add(jobDef.getDataLocationJob().getIDValue());
								for (final IntegrationBatch batch : jobDef.getDataLocationJob().getIntegrationBatches()) {
									integBatchIds.add(batch.getInternalID());
								}
							}
						}
					}

					for(final IDValue idValue : jobDefinitionToPurge){
						// Definitions are deleted before their data location jobs, and each is
						// counted only when rows were removed.
						final int deleted = (int) deleter.deleteObjectTree(JobDefinition.class, idValue, true);
						if (deleted > 0) {
							numberOfDeletedRecords += deleted;
							++numberOfDeletedJobDefinitions;
						}
					}
					for(final IDValue idValue : dataLocJobToPurge){
						final int nb = (int) deleter.deleteObjectTree(DataLocationJob.class, idValue, true);
						if (nb > 0) {
							numberOfDeletedRecords += nb;
							++numberOfDeletedDataLocJobs;
						}

					}
					// Detach the integration batches from the deleted data location jobs
					setNullDataLocationJobToIntegrationBatchs(integBatchIds, txConnection);
					// numberOfRecords sums the rows reported by every tree deletion, while the
					// other counters count objects, e.g. two job logs removing 7 rows give 2 job
					// logs and 7 records.
					return PurgeResult.builder()
							.numberOfRecords(numberOfDeletedRecords)
							.numberOfJobLogs(numberOfDeletedJobLogs)
							.numberOfJobInstances(numberOfDeletedJobInstances)
							.numberOfJobDefinitions(numberOfDeletedJobDefinitions)
							.numberOfDataLocJobs(numberOfDeletedDataLocJobs)
							.numberOfPulseLoadJobs(numberOfDeletedPulseLoadJobs)
							.build();
				}finally{
					DataSourceUtils.releaseConnection(txConnection, datasource);
				}
			});
		}
	}


	/**
	 * Creates the ObjectTreeDeleter used by the purge. It uses a set based collector unless the
	 * system property xdm.PurgeService.useSetBasedObjectTreeDeleter is set to false.
	 */
	private ObjectTreeDeleter createPurgeObjectTreeDeleter(final MetaModel metaModel, final ModelMapper modelMapper, final DataSource datasource){
		// The property is read on every call, so changing it affects the next purge without a
		// restart.
		final boolean useSedBasedDeleter = SystemProperties.booleanProp("xdm.PurgeService.useSetBasedObjectTreeDeleter",true);
		return ObjectTreeDeleterBuilder
				.builder(metaModel, modelMapper, datasource)
				.usingSetBasedCollector(useSedBasedDeleter)
				.build();
	}


	/**
	 * A definition is purgeable when its data location job has a deployment history, or when
	 * withoutParent holds; a definition whose data location job has no deployment history and that
	 * has a parent is kept.
	 */
	private boolean canPurge(final JobDefinition jobdef) {
		final DataLocationJob job = jobdef.getDataLocationJob();
		if ((job != null && job.getDeploymentHistory()!= null) || jobdef.withoutParent() ) {
			return true;
		}
		return false;
	}


	/**
	 * An empty set runs no statement; otherwise one parameter set per batch id is queued and sent
	 * as a single JDBC batch, and the statement is closed even if the batch fails.
	 */
	private void setNullDataLocationJobToIntegrationBatchs(final Set<UUID> pIntegrationBatchIds,final Connection pConn){
		if (!pIntegrationBatchIds.isEmpty()) {
			final String update = "update MTA_INTEG_BATCH set R_DATALOCJOB = NULL where UUID = :BATCH_ID";
			final SQLStmt stmt = new SQLStmt(pConn, update);
			final SQLDialect dialect = DBMeta.getDialect(pConn);
			try {
				final Iterator<UUID> i = pIntegrationBatchIds.iterator();
				while (i.hasNext()){
					// UUIDs go through the dialect's converter because the stored form of the UUID
					// column depends on the database.
					stmt.setParamValue("BATCH_ID", dialect.uuidConverter().convertToDB(i.next()));
					stmt.addBatch();
				}
				stmt.executeBatch();
			} finally {
				stmt.close();
			}
		 }
	}



	/**
	 * Clears the batch's link to its job instance and treats zero updated rows as an error; the
	 * resulting IllegalStateException rolls back the enclosing purge transaction.
	 */
	private void setNullJobInstanceToIntegrationBatch(final UUID pIntegrationBatchId, final Connection pConn) {
		final String update = "update MTA_INTEG_BATCH set R_JOBINSTANCE = NULL where UUID = :BATCH_ID";
		final SQLDialect dialect = DBMeta.getDialect(pConn);
		final int res = SQLUtils.executeUpdate(pConn, update, Collections.singletonMap("BATCH_ID", dialect.uuidConverter().convertToDB(pIntegrationBatchId)));
		if( res == 0){
			throw new IllegalStateException("Update of IntegrationBatch {" + pIntegrationBatchId +"} with NULL DeployedModelEditionJob has failed: no row updated");
		}
	}

	/**
	 * The filter renders its own SQL for the repository's database type; the query must return a
	 * column named UUID. It runs on its own connection outside any purge transaction, and
	 * duplicate ids collapse in the set.
	 */
	private Set<UUID> getIds(final IJobLogFilter filter) {
		final DataSource datasource = domainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource();
		final DBType dbType = DBMeta.getDBType(datasource);
		final String sql = filter.toSql(dbType);
		final Set<UUID> set = new HashSet<>();
		SQLUtils.execute(datasource, (pConnection) -> {
			SQLStmt statement = new SQLStmt(pConnection, sql);
			try {
				SQLResultSet rs = statement.executeQuery();
				try {
					while (rs.next()) {
						set.add((UUID) dbType.getDialect().uuidConverter().convertFromDB(rs.getObject("UUID"), UUID.class));
					}
				} finally {
					rs.close();
				}
			} finally {
				statement.close();
			}
			return null;
		});
		return set;
	}

	@Override
	public PurgeResult purgeJobLogs(final IJobLogFilter pFilter) {
		// Ids are read first and purged afterwards in a separate transaction, so job logs that
		// match the filter only after the read are not purged.
		return purgeJobLogs(getIds(pFilter));
	}


	/**
	 * Returns null both when no load and when more than one load has this id, and callers skip a
	 * null load.
	 */
	private SubmittableLoad getLoadByLoadId(final WorkUnit pWorkUnit, final Long pLoadId) {
		final Collection<SubmittableLoad> loads = pWorkUnit.getObjects(SubmittableLoad.class, new PropFilter(PROP_LOAD_ID, pLoadId));
		if (loads.size() == 1) {
			return loads.iterator().next();
		}
		return null;
	}


	/**
	 * Follows the SUB_LEVEL chain to its end and deletes from the last level back to the first;
	 * for a chain A to B to C it deletes C, then B, then A. Each level adds one stack frame of
	 * recursion.
	 */
	private void deleteStepperInstanceLevel(final IDBConverter<Object, UUID> converter,  final UUID levelId, final Connection sqlCon) {
		final ImmutableMap<String, Object> params = ImmutableMap.of("ID", converter.convertToDB(levelId));
		final Object subLevel = SQLUtils.querySingleValue(sqlCon, "select SUB_LEVEL from MTA_STEPPER_INSTANCE_LEVEL where ID = :ID", Integer.MIN_VALUE, params);
		if (subLevel != null) {
			deleteStepperInstanceLevel(converter, (UUID) converter.convertFromDB(subLevel, UUID.class), sqlCon);
		}
		SQLUtils.executeUpdate(sqlCon, "delete from MTA_STEPPER_INSTANCE_LEVEL where ID = :ID", params);
	}

	/**
	 * LOAD_ID is compared as a string; every root level of the load's stepper instances is deleted
	 * with its chain before the instance rows themselves.
	 */
	private void deleteStepperInstance(final long loadId, final Connection sqlCon) {
		final IDBConverter<Object, UUID> converter = DBMeta.getDialect(sqlCon).uuidConverter();
		final Map<String, ? extends Object> params = ImmutableMap.of("LOADID", String.valueOf(loadId));
		SQLUtils.query(sqlCon, "select ROOT_LEVEL from MTA_STEPPER_INSTANCE where LOAD_ID = :LOADID", params, (SQLResultSetProcessor) rs -> {
			while (rs.next()) {
				final Object id = rs.getObject("ROOT_LEVEL");
				if (id != null) {
					deleteStepperInstanceLevel(converter,(UUID) converter.convertFromDB(id, UUID.class), sqlCon);

				}
			}
		});
		SQLUtils.executeUpdate(sqlCon, "delete from MTA_STEPPER_INSTANCE where LOAD_ID = :LOADID", params);
	}


	/**
	 * With no lowest batch id, Long.MAX_VALUE is the bound given to getLogsBelow; the deleter's
	 * row counts are summed, e.g. three logs removing 2 rows each give 6.
	 */
	private int purgeDataNotificationLogs(final DataLocation dataLocation, final ToIntFunction<IDValue> deleter) {
		int numberOfDeletions = 0;
		final long lowestBatchID = dataLocation.getLowestBatchID().orElse(Long.MAX_VALUE);
		for (final DataNotification dataNotification : dataLocation.getDataNotifications()) {
			final Iterator<DataNotificationLog> it = dataNotification.getLogsBelow(lowestBatchID).iterator();
			while(it.hasNext()){
				final DataNotificationLog dataNotificationLog = it.next();
				numberOfDeletions += deleter.applyAsInt(dataNotificationLog.getIDValue());
			}
		}
		return numberOfDeletions;
	}


	/**
	 * Purge all the integration batches done by the loads, the associated job logs,
	 * the stepper instances and the data notification logs.
	 * <strong>NOTE THAT THIS METHOD OPENS ITS OWN TRANSACTIONS
	 * ON THE REPOSITORY DATA SOURCE.</strong>
	 *
	 * @param pLoadIds list of load ids to purge
	 * @return the number of records deleted
	 */
	@SneakyThrows
	private long purgeLoads(final List<Number> pLoadIds) {
		// Works in phases: a work unit decides what may go, purgeJobLogs commits the job logs in
		// its own transaction, then one transaction deletes batches, stepper instances and loads,
		// and a last one deletes data notification logs. A failure in a later phase leaves earlier
		// phases committed.
		int purged = 0;
		if (pLoadIds != null && !pLoadIds.isEmpty()) {
			final IMDADomainMetadata metadata = domainManager.getMetadata("com.drarara.mda.domain.repository");
			final DataSource datasource = domainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource();
			final Set<IDValue> batchsToDelete = new HashSet<>();
			final Set<DataLocation> dataLocations = new HashSet<>();
			final Set<Number> stepperLoadToDelete = new HashSet<>();
			final Set<Pair<Class<?>, IDValue>> loadsToDelete = new HashSet<>();
			final Set<UUID> jobLogToPurge = new HashSet<>();
			// first of all we need to fetch all TI and compute all the joblogs to delete
			final WorkUnitMgr wuMgr = domainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
			try (final WorkUnit wu = wuMgr.createWorkUnit(PURGE_WU, null)) {
				for (final Number loadId : pLoadIds) {
					// Loads that are not found, or found more than once, are skipped without
					// affecting the count.
					final SubmittableLoad load = getLoadByLoadId(wu, loadId.longValue());
					if (load != null) {
						// Starts true for each load and turns false at its first batch whose first
						// ordered job log is not purgeable; from then on the load's remaining
						// batches are not collected and the load and its stepper instances are
						// kept.
						boolean canPurge = true;
						for (final IntegrationBatch batch : load.getIntegrationBatches()) {
							boolean canPurgeLog = true;
							final JobInstance instance = batch.getJobInstance();
							if (instance != null) {
								final List<JobLog> jobLogs = instance.getOrderedJobLogs();
								if (!jobLogs.isEmpty()) {
									// Only the first of the ordered logs is checked; when it
									// passes, all of the instance's logs are queued.
									canPurgeLog = PurgeServiceImpl.this.canPurge(jobLogs.get(0));
								}
								if (canPurgeLog) {
									jobLogToPurge.addAll(FluentIterable.from(jobLogs).transform(jobLog->jobLog.getInternalID()).toSet());
								}else{
									canPurge = false;
								}
							}
							if (canPurge){
								batchsToDelete.add(batch.getIDValue());
								dataLocations.add(batch.getDataLocation());
							}
						}
						if (canPurge){
							stepperLoadToDelete.add(loadId);
							loadsToDelete.add(Pair.create(load.getClass(), load.getIDValue()));
						}
					}
				}
			}
			// Job logs go first, so the job instances, definitions and data location jobs they
			// leave orphaned are removed before the batches are deleted.
			final PurgeResult purgeResult = purgeJobLogs(jobLogToPurge);
			purged += purgeResult.numberOfRecords();
			final ObjectTreeDeleter deleter = createPurgeObjectTreeDeleter(metadata.getMetaModel(), metadata.getModelMapper(), datasource);
			purged += new TransactionTemplate(new DataSourceTransactionManager(datasource)).execute( txDef -> {
				final Connection txConnection = DataSourceUtils.getConnection(datasource);
				try {
					long deleted = 0l;
					// Batches are deleted before stepper instances and loads, all on the
					// transaction's connection so they commit together.
					for(final IDValue idValue :batchsToDelete){
						deleted += deleter.deleteObjectTree(IntegrationBatch.class, idValue, true);
					}

					for (final Number loadId : stepperLoadToDelete) {
						deleteStepperInstance(loadId.longValue(), txConnection);
					}
					for(final Pair<Class<?>,IDValue> pair : loadsToDelete){
						deleted += deleter.deleteObjectTree(pair.getLeft(), pair.getRight(), true);
					}
					return deleted;
				} finally {
					DataSourceUtils.releaseConnection(txConnection, datasource);
				}
			});
			// Notification logs are purged last, per data location touched by a deleted batch, in
			// their own transaction.
			purged += new TransactionTemplate(new DataSourceTransactionManager(datasource)).execute( txDef -> {
				long deletedDataNotificationLogs = 0l;
				for (final DataLocation dataLocation : dataLocations) {
					deletedDataNotificationLogs += this.purgeDataNotificationLogs(dataLocation, (id) -> (int) deleter.deleteObjectTree(DataNotificationLog.class, id, true));
				}
				return deletedDataNotificationLogs;
			});
		}
		return purged;
	}

	@Override
	public void processStaleJobs() {
		if (sLogger.isDebugEnabled()) {
			sLogger.debug("Stale purge job recovery processing");
		}

	    final String sql = "UPDATE MTA_JOB_LOG "
	    		+ "set STATUS = '" +JobLogStatus.ERROR.name()+"', "
	    		+ "MESSAGE = 'Stale Job cleaning', "
	    		+ "END_DATE = :END_DATE where UUID in ("
	    		+ "select L.UUID from MTA_JOB_LOG L inner join  MTA_JOB_INSTANCE I on L.R_JOBINSTANCE = I.UUID "
	    		+ "inner join MTA_DATA_LOC_JOB J on I.R_JOBDEF = J.R_JOBDEF "
	    		+ "where J.JOBTYPE = '"+JobType.PURGE_JOB.name()+"' and (L.STATUS = '"+String.valueOf(JobLogStatus.RUNNING) +"' or L.STATUS = '"+String.valueOf(JobLogStatus.SUSPENDED) +"'))"
			;
		final TransactionTemplate txTmpl = new TransactionTemplate(new DataSourceTransactionManager(repositoryDataSourceProvider.getRepositoryDataSource()));
		txTmpl.execute(st->{
			CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSourceProvider.getRepositoryDataSource()).
	    		update(sql, ImmutableMap.of("END_DATE", new Date()));
			return null;
		});
	}

	/**
	 * Runs the purge job defined for a data location.
	 *
	 * @param dataLocationName data location name.
	 * @param pPurgeRepo value of the V_PURGE_REPO job parameter.
	 * @return the number of records purged.
	 */
	@Override
	public long purgeDataLocation(final DataLocationName dataLocationName, final boolean pPurgeRepo) {

		// Creates and persists a job instance for the data location's single purge job, submits it
		// to the engine and waits for its job log. A data location with no purge job returns 0,
		// more than one is an error, and any exception is logged and rethrown wrapped in a
		// RuntimeException.
		long purged = 0l;
		try{
			final WorkUnitMgr wuMgr = domainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
			final WorkUnit wu = wuMgr.createWorkUnit(PURGE_WU, null);
			try {
				final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());
				final Collection<DataLocationJob> jobs = dataLocation.getCurrentPurgeJobs();
				if(jobs.size() == 0){
					// A data location without purge job has nothing to purge
					return 0l;
				}else if (jobs.size()!=1){
					throw new IllegalStateException("too many purge jobs defined");
				}
				final DataLocationJob jobDef =  jobs.iterator().next();
				if (jobDef==null){
					throw new IllegalStateException("invalid purge job, no definition attached");
				}
				// V_PURGE_REPO is stored as a job instance parameter and persisted before
				// submission, so the job sees the committed instance.
				final JobInstance jobInst = new JobInstance(wu.getObjMgr());
				jobInst.setName(jobDef.getJobDefinition().getName());
				jobInst.setJobDefinition(jobDef.getJobDefinition());
				jobInst.addJobInstanceParam( "V_PURGE_REPO", pPurgeRepo);
				wu.persist();
				// A second work unit carries the job logs; the instance is reloaded into it so the
				// adapter works on that work unit's copy.
				final WorkUnit jobLogWu = wuMgr.createWorkUnit(PURGE_WU, null);
				final JobConfig jobConfig = new JobConfig();
				// The job runs against the data location's own platform data source and in a
				// cluster named after the data location.
				jobConfig.setDefaultDataSource(platformDataSourceProvider.getDataSource(PlatformDataSourceUsage.DATA_LOCATION, dataLocation.getPlatformDataSourceName()));
				jobConfig.setJobClusterName(dataLocationName.nameString());
				jobConfig.setQueueName(jobDef.getQueueName());
				// Task detail logging is off unless the mdm.purge.taskDetail system property is
				// true.
				jobConfig.setJobLogMgr(new WorkUnitJobLogMgr(jobLogWu, true, SystemProperties.booleanProp("mdm.purge.taskDetail", false)));
				jobConfig.setRunnableMap(runnableMap);
				final JobInstance instanceToUse = jobLogWu.getObjectByID(JobInstance.class, jobInst.getIDValue());
				final JobInstanceAdapter adapter = new JobInstanceAdapter(instanceToUse, jobConfig.getJobLogMgr(), domainManager.getRealm(RepositoryRealm.REALM_ID), repositoryDataSourceProvider);
				// get() blocks until the engine supplies the job log.
				final IJobLog log = engine.submit(adapter, jobConfig).get();
				if (log.getStatus().isFailed()){
					throw new RuntimeException("Purge job execution fails :"+log.getMessage()+" status: "+String.valueOf(log.getStatus()));
				}else if (log.getRowCount()!=null){
					// The purged count is the row count minus the selected count, e.g. 120 rows
					// with 20 selected give 100; with no row count nothing is added and the result
					// stays 0.
					long lp = log.getRowCount();
					if (log.getSelCount() !=null){
						lp = lp - log.getSelCount();
					}

					purged += lp;
				}
			} finally {
				wu.close();
			}
		}catch (final Exception e){
			sLogger.error("Unexpected error during purge ",e);
			throw new RuntimeException(e);
		}
		return purged;
	}

	/**
	 * Selects every job definition with no job instance, through the given connection so it sees
	 * uncommitted deletions of the surrounding transaction.
	 */
	private Set<UUID> fetchJobDefinitionsWithNoJobInstance(final Connection pConn) {
		final String query = " select JOBDEF.UUID from MTA_JOB_DEF JOBDEF where not exists(" +
				"       select 1 from MTA_JOB_INSTANCE JOBINST " +
				"       where JOBINST.R_JOBDEF = JOBDEF.UUID" +
				")";
		final SQLDialect dialect = DBMeta.getDialect(pConn);
		return new HashSet<>(SQLUtils.queryListValue(pConn, query, Collections.emptyMap(), pRs -> {
			return (UUID) dialect.uuidConverter().convertFromDB(pRs.getObject(1), UUID.class);
		}));
	}

	/**
	 * Selects every job instance with no job log, through the given connection so it sees
	 * uncommitted deletions of the surrounding transaction.
	 */
	private Set<UUID> fetchJobInstancesWithNoJobLog(final Connection pConn) {
		final String query = " select JOBINST.UUID from MTA_JOB_INSTANCE JOBINST " +
				"where not exists(" +
				"       select 1 from MTA_JOB_LOG JOBLOG " +
				"       where JOBLOG.R_JOBINSTANCE = JOBINST.UUID" +
				")";
		final SQLDialect dialect = DBMeta.getDialect(pConn);
		return new HashSet<>(SQLUtils.queryListValue(pConn, query, Collections.emptyMap(), pRs -> {
			return (UUID) dialect.uuidConverter().convertFromDB(pRs.getObject(1), UUID.class);
		}));
	}

	/**
	 * Purges the deployment history for a given data location between two dates and associated job logs.
	 *
	 * @param dataLocationName
	 *            data location name.
	 * @param minDeploymentDate
	 *            minimum deployment date.
	 * @param maxDeploymentDate
	 *            maximum deployment date.
	 * @return the number of records purged.
	 */
	@SneakyThrows
	@SuppressWarnings("boxing")
	@Override
	public long purgeDeploymentHistory(final DataLocationName dataLocationName, final Date minDeploymentDate, final Date maxDeploymentDate) {
		// Both bounds are inclusive and a null bound is open, so a history dated exactly at either
		// bound is purged; an unknown data location returns 0. The count excludes job log records
		// because countJobLogPurge is false.
		try{
			final Set<DeploymentHistory> deploymentHistoryToPurge = new HashSet<>();
			final WorkUnitMgr wuMgr = domainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
			try (final WorkUnit wu = wuMgr.createWorkUnit(PURGE_WU, null)) {
				final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());
				if (dataLocation != null){
					for (final DeploymentHistory history : dataLocation.getDeploymentHistory()) {
						if (((minDeploymentDate == null) || minDeploymentDate.before(history.getDeploymentDate()) || minDeploymentDate.equals(history.getDeploymentDate()))
								&& ((maxDeploymentDate == null) || maxDeploymentDate.after(history.getDeploymentDate()) || maxDeploymentDate.equals(history.getDeploymentDate()))) {
							deploymentHistoryToPurge.add(history);
						}
					}
				}else{
					return 0l;
				}
			}
			return purgeDeploymentHistory(deploymentHistoryToPurge,false).orElse(0l);
		}catch (final Exception e){
			sLogger.error("Unexpected error during purge ",e);
			throw new RuntimeException(e);
		}
	}

	@SneakyThrows
	@Override
	public Optional<Long> purgeDeploymentHistoryIdentifiedBy(final Collection<IDValue> deploymentHistoryIds) {
		final List<DeploymentHistory> deploymentHistoryEntries = new ArrayList<>();
		final WorkUnitMgr wuMgr = domainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
		try (final WorkUnit wu = wuMgr.createWorkUnit(PURGE_WU, null)) {
			for (final IDValue idValue : deploymentHistoryIds) {
				deploymentHistoryEntries.add(wu.getObjectByID(DeploymentHistory.class, idValue));
			}
		}
		return purgeDeploymentHistory(deploymentHistoryEntries);
	}

	@Override
	public Optional<Long> purgeDeploymentHistory(final Collection<DeploymentHistory> deploymentHistoryEntries,final boolean countJobLogPurge) {
		final DataSource datasource = domainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource();
		final Set<UUID> jobLogsToPurge = new HashSet<>();
		final Set<IDValue> deploymentHistoryToPurge = new HashSet<>();
		final IMDADomainMetadata metadata = domainManager.getMetadata("com.drarara.mda.domain.repository");
		final ObjectTreeDeleter deleter = createPurgeObjectTreeDeleter(metadata.getMetaModel(), metadata.getModelMapper(), datasource);

		for (final DeploymentHistory history : deploymentHistoryEntries) {
			for (final DataLocationJob job : history.getDataLocationJob()) {
				for (final JobInstance instance : job.getJobDefinition().getJobInstances()) {
					if (instance != null) {
						final List<JobLog> jobLogs = instance.getOrderedJobLogs();
						if (!jobLogs.isEmpty() && canPurge(jobLogs.get(0))) {
							for (final JobLog jobLog : jobLogs) {
								jobLogsToPurge.add(jobLog.getInternalID());
							}
						}
					}
				}
			}
			deploymentHistoryToPurge.add(history.getIDValue());
		}

		// purgeJobLogs is skipped when nothing is queued, so no empty transaction is opened.
		final long jobLogPurgedRecords = jobLogsToPurge.isEmpty() ? 0l : purgeJobLogs(jobLogsToPurge).numberOfRecords();
		final Long deletedRecords = new TransactionTemplate(new DataSourceTransactionManager(datasource)).execute(txDef -> {
			long purgedDeploymentHistoryRecords = 0l;
			for (final IDValue idValue : deploymentHistoryToPurge) {
				purgedDeploymentHistoryRecords += deleter.deleteObjectTree(DeploymentHistory.class, idValue, true);
			}
			return purgedDeploymentHistoryRecords;
		});

		// Job log records are added only when requested and non-zero, e.g. 30 job log records and
		// 5 history records give 35, or 5 without the flag.
		if (countJobLogPurge && jobLogPurgedRecords > 0l) {
			return Optional.of(jobLogPurgedRecords + (deletedRecords == null ? 0l : deletedRecords.longValue()));
		}
		return Optional.ofNullable(deletedRecords);
	}

}
