/*
 * Purges job history and integration loads from the repository, deleting each object tree with
 * ObjectTreeDeleter on one SQL connection per call and committing once at the end. purgeJobLogs
 * removes the selected logs whose job may be purged, then sweeps instances left with no log and
 * definitions left with no instance, keeping only those of deprecated jobs for deletion.
 * purgeLoads deletes loads, their batches, instances and logs, and is reached through the runnable
 * registered under TASK_KEY in the map that purgeDataBranch hands to the engine. purgeDataBranch
 * persists a job instance for a data branch's purge job, submits it and waits for its log.
 * bindRepositoryMDAProvider, setDataSourceProvider and setEngine must run before any purge, since
 * every method reads the fields they set.
 */
package com.drarara.platform.md.core.purge;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleter;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.mdm.runtime.admin.IPurgeService;
import com.drarara.mdm.runtime.admin.JobLogFilter;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IRunnable;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataBranchJob;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogStatus;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurgeServiceImpl implements IPurgeService {

    /**
     * Key under which the purge runnable sits in mRunnableMap, which purgeDataBranch passes to the
     * engine through JobConfig.
     */
    private static final String TASK_KEY = "purgeRepo";

    /**
     * Execution context key whose value, a list of load IDs, the runnable casts and passes to
     * purgeLoads.
     */
    private static final String LOAD_LIST = "loadList";

    private static final Logger sLogger = LoggerFactory.getLogger(PurgeServiceImpl.class);;

    /**
     * Property name used in a PropFilter to find an IntegrationLoad by its numeric load ID.
     */
    private static final String PROP_LOAD_ID = "LoadID";

    /**
     * Name given to every work unit created in this class.
     */
    private static final String PURGE_WU = "PurgeScheduler";

    private MDADomainManager mDomainManager;
    private IPlatformDataSourceProvider mDataSourceProvider;
    private IExecutionEngine mEngine;
    /**
     * Single-entry map built in the constructor and shared by every job that purgeDataBranch
     * submits.
     */
    private Map<String, IRunnable> mRunnableMap;

    public PurgeServiceImpl() {
        // The runnable's result is the count from purgeLoads, which returns 0 without opening a
        // connection when the context yields a null or empty list.
        IRunnable runnable = new IRunnable() {
            @Override
            public long run(final IExecutionContext pContext) {
                return purgeLoads((List<Number>) pContext.get(LOAD_LIST));

            }

            // No-op, so the purge has no point at which it pauses.
            @Override
            public void suspend() {

            }
        };
        mRunnableMap =
                MapUtil.toMap(TASK_KEY,
                        runnable);
    }

    /**
     * Only the domain manager is kept; work units, metadata and the repository data source used by
     * every purge are all obtained from it.
     */
    public void bindRepositoryMDAProvider(IRepositoryConfiguredMDAProvider pMDAProvider) {
        mDomainManager = pMDAProvider.getMDADomainManager();
    }

    public void setDataSourceProvider(IPlatformDataSourceProvider pDataSourceProvider) {
        mDataSourceProvider = pDataSourceProvider;
    }

    /**
     * Used only by purgeDataBranch to submit the purge job.
     */
    public void setEngine(IExecutionEngine pEngine) {
        mEngine = pEngine;
    }

    /**
     * Logs of a deprecated job are purgeable whatever their status; otherwise a log is purgeable
     * only when it is neither RUNNING nor SUSPENDED. For example, a RUNNING log of a job whose
     * DataBranchJob is deprecated returns true.
     */
    private boolean canPurge(final JobLog pJobLog) {
        if (isDeprecatedJob(pJobLog.getJobDefinition())) {
            return true;
        }
        return !JobLogStatus.RUNNING.equals(pJobLog.getStatus())
                && !JobLogStatus.SUSPENDED.equals(pJobLog.getStatus());
    }

    /**
     * Three passes run in order on one connection: the requested logs, then orphan instances, then
     * orphan definitions. Because the orphan queries run on the same uncommitted connection, they
     * see the earlier deletions, so an instance whose last log was just deleted is picked up in
     * the second pass. The result is the sum of counts returned by deleteObjectTree.
     */
    @Override
    public long purgeJobLogs(final Set<UUID> pJobLogIds) {
        WorkUnitMgr wuMgr = mDomainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);

        WorkUnit wu = wuMgr.createWorkUnit(PURGE_WU, null);
        IMDADomainMetadata metadata = mDomainManager.getMetadata("com.drarara.mda.domain.repository");
        long purged = 0;
        ObjectTreeDeleter deleter = new ObjectTreeDeleter(metadata.getMetaModel(), metadata.getModelMapper());
        DataSource datasource = mDomainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource();
        try {
            // Nothing is committed until the end; an exception before commit skips it, and the
            // finally blocks still close the connection and the work unit.
            Connection sqlCon = SQLUtils.getConnection(datasource);
            try {
                for (UUID uuid : pJobLogIds) {
                    final JobLog jobLog = wu.getObjectByID(JobLog.class,
                            metadata.getMetaModel().buildSimpleIDValue(JobLog.class, uuid));
                    if (canPurge(jobLog)) {
                        // Logs that fail canPurge are skipped silently and add nothing to the
                        // count.
                        purged += deleter.deleteObjectTree(JobLog.class, jobLog.getIDValue(), true, sqlCon);
                    }
                }
                // Instances with no log at all, including ones that had none before this call.
                Set<UUID> jobInstIds = fetchJobInstancesWithNoJobLog(sqlCon);
                for (UUID uuid : jobInstIds) {
                    final JobInstance jobInst = wu.getObjectByID(JobInstance.class,
                            metadata.getMetaModel().buildSimpleIDValue(JobInstance.class, uuid));
                    // Orphan instances of live jobs are kept; only those of deprecated jobs are
                    // deleted.
                    if (isDeprecatedJob(jobInst.getJobDefinition())) {
                        // The batch references the instance, so that column is cleared before the
                        // instance goes (FK_MTA_INTEG_BATCH_JOBINST). The update throws if no batch
                        // row matches. An instance without batch, such as a data branch purge
                        // instance, has none to clear.
                        if (jobInst.getIntegrationBatch() != null) {
                            setNullJobInstanceToIntegrationBatch(jobInst.getIntegrationBatch().getInternalID(), sqlCon);
                        }
                        purged += deleter.deleteObjectTree(JobInstance.class, jobInst.getIDValue(), true, sqlCon);
                    }
                }
                // Queried after the instance pass, so a definition whose last instance was just
                // deleted is included.
                Set<UUID> jobDefIds = fetchJobDefinitionsWithNoJobInstance(sqlCon);
                for (UUID uuid : jobDefIds) {
                    final JobDefinition jobDef = wu.getObjectByID(JobDefinition.class,
                            metadata.getMetaModel().buildSimpleIDValue(JobDefinition.class, uuid));
                    if (isDeprecatedJob(jobDef)) {
                        // After the definition goes, its deprecated DeployedModelEditionJob or
                        // DataBranchJob tree is deleted too; for an edition job, the batches that
                        // pointed at it get R_DEPLMEJOB cleared.
                        purged += deleter.deleteObjectTree(JobDefinition.class, jobDef.getIDValue(), true, sqlCon);
                        if (jobDef.getDeployedModelEditionJob() != null) {
                            purged += deleter.deleteObjectTree(DeployedModelEditionJob.class,
                                    jobDef.getDeployedModelEditionJob().getIDValue(), true, sqlCon);
                            Set<UUID> integBatchIds = new HashSet<UUID>();
                            // Batch IDs are read from the objects in the work unit, which were
                            // loaded before the deletions on the connection.
                            for (IntegrationBatch batch : jobDef.getDeployedModelEditionJob().getIntegrationBatches()) {
                                integBatchIds.add(batch.getInternalID());
                            }
                            setNullDeployedModelEditionJobToIntegrationBatchs(integBatchIds, sqlCon);
                        } else if (jobDef.getDataBranchJob() != null) {
                            purged += deleter.deleteObjectTree(DataBranchJob.class, jobDef.getDataBranchJob().getIDValue(),
                                    true, sqlCon);
                        }
                    }
                }
                try {
                    sqlCon.commit();
                } catch (SQLException e) {
                    // A failed commit is rethrown unchecked; the enclosing finally blocks still
                    // close the connection and the work unit.
                    throw new RuntimeException("Cannot commit purge!!!!", e);
                }
            } finally {
                SQLUtils.close(sqlCon);
            }
        } finally {
            wu.close();
        }
        return purged;
    }

    /**
     * True when the definition has a DeployedModelEditionJob or a DataBranchJob whose deprecated
     * flag is Boolean.TRUE; a null flag counts as not deprecated. The edition job is tested first,
     * so either one being deprecated suffices.
     */
    private boolean isDeprecatedJob(final JobDefinition pJobDef) {
        if ((pJobDef.getDeployedModelEditionJob() != null
                && Boolean.TRUE.equals(pJobDef.getDeployedModelEditionJob().getDeprecated()))
                || (pJobDef.getDataBranchJob() != null && Boolean.TRUE.equals(pJobDef.getDataBranchJob().getDeprecated()))) {
            return true;
        }
        return false;
    }

    /**
     * Adds one batched update per ID, with each UUID converted to bytes to match the binary UUID
     * column. Unlike setNullJobInstanceToIntegrationBatch, row counts are not checked.
     */
    private void setNullDeployedModelEditionJobToIntegrationBatchs(Set<UUID> pIntegrationBatchIds, Connection pConn) {
        String update = "update MTA_INTEG_BATCH set R_DEPLMEJOB = NULL where UUID = :BATCH_ID";
        SQLStmt stmt = new SQLStmt(pConn, update);
        for (Iterator<UUID> i = pIntegrationBatchIds.iterator(); i.hasNext();) {
            stmt.setParamValue("BATCH_ID", ConversionUtils.uuid2ByteArray(i.next()));
            stmt.addBatch();
        }
        stmt.executeBatch();
    }

    /**
     * Clears the batch's reference to its job instance so the instance tree can be deleted
     * afterwards. A zero row count throws IllegalStateException, which abandons the whole purge
     * before its commit.
     */
    private void setNullJobInstanceToIntegrationBatch(UUID pIntegrationBatchId, Connection pConn) {
        String update = "update MTA_INTEG_BATCH set R_JOBINSTANCE = NULL where UUID = :BATCH_ID";
        int res = SQLUtils.executeUpdate(pConn, update,
                Collections.singletonMap("BATCH_ID", ConversionUtils.uuid2ByteArray(pIntegrationBatchId)));
        if (res == 0) {
            throw new IllegalStateException(new StringBuilder("Update of IntegrationBatch {").append(pIntegrationBatchId)
                    .append("} ").append("with NULL DeployedModelEditionJob has failed: no row updated").toString());
        }
    }

    /**
     * Runs pSql in its own transaction through SQLUtils.execute, apart from the purge connection,
     * and reads only the first column. A value may arrive as byte[], UUID or text, and each form
     * is turned into a UUID; duplicate rows collapse into the set.
     */
    private Set<UUID> getIds(final String pSql) {
        DataSource datasource = mDomainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource();
        final Set<UUID> set = new HashSet<UUID>();
        SQLUtils.execute(datasource, new ITransactionCallback<Void>() {

            @Override
            public Void doInTransaction(Connection pConnection) {
                SQLStmt statement = new SQLStmt(pConnection, pSql);
                try {
                    SQLResultSet rs = statement.executeQuery();
                    try {
                        while (rs.next()) {
                            Object object = rs.getObject(1);
                            UUID uuid;
                            if (object instanceof byte[]) {
                                uuid = ConversionUtils.byteArray2UUID((byte[]) object);
                            } else if (object instanceof UUID) {
                                uuid = ((UUID) object);
                            } else {
                                uuid = UUID.fromString(object.toString());
                            }
                            set.add(uuid);
                        }
                    } finally {
                        rs.close();
                    }
                } finally {
                    statement.close();
                }
                return null;
            }

        });
        return set;
    }

    @Override
    public long purgeJobLogs(final JobLogFilter pFilter) {
        // The filter is turned into SQL text through internalAs; that query's first column must
        // hold job log IDs, which then go through the set-based purge.
        String sql = pFilter.internalAs(String.class);
        return purgeJobLogs(getIds(sql));
    }

    /**
     * Returns null when no load or more than one load has the ID, so purgeLoads skips both cases.
     */
    private IntegrationLoad getIntegrationLoadByLoadId(WorkUnit pWorkUnit, Long pLoadId) {
        Collection<IntegrationLoad> loads = pWorkUnit.getObjects(IntegrationLoad.class,
                new PropFilter(PROP_LOAD_ID, pLoadId));
        if (loads.size() == 1)
            return loads.iterator().next();
        else
            return null;
    }

    /**
     * A load is deleted only when every batch's instance is purgeable; canPurge is per load and
     * never reset once false. Example: batches A (finished), B (running) and C (finished), in that
     * order. A loses its logs, instance and batch row; B is kept whole; C loses its logs and
     * instance but keeps its batch row, because canPurge stayed false after B; the load is kept.
     */
    private long purgeLoads(final List<Number> pLoadIds) {
        int purged = 0;
        if (pLoadIds == null || pLoadIds.isEmpty()) {
            return purged;
        }
        WorkUnitMgr wuMgr = mDomainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);

        WorkUnit wu = wuMgr.createWorkUnit(PURGE_WU, null);
        IMDADomainMetadata metadata = mDomainManager.getMetadata("com.drarara.mda.domain.repository");

        ObjectTreeDeleter deleter = new ObjectTreeDeleter(metadata.getMetaModel(), metadata.getModelMapper());
        DataSource datasource = mDomainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource();

        try {
            Connection sqlCon = SQLUtils.getConnection(datasource);
            try {

                for (Number loadId : pLoadIds) {
                    // Numbers of any subtype are widened to long to match the LoadID filter value.
                    IntegrationLoad load = getIntegrationLoadByLoadId(wu, loadId.longValue());
                    if (load == null) {
                        continue;
                    }
                    boolean canPurge = true;
                    for (IntegrationBatch batch : load.getIntegrationBatches()) {
                        boolean canPurgeLog = true;
                        JobInstance instance = batch.getJobInstance();
                        if (instance != null) {

                            // Only the first log of the ordered list is tested; its status decides
                            // for every log of the instance.
                            List<JobLog> jobLogs = instance.getOrderedJobLogs();
                            if (!jobLogs.isEmpty()) {

                                canPurgeLog = canPurge(jobLogs.get(0));
                            }
                            // When purgeable, all logs go first, then the batch's R_JOBINSTANCE is
                            // cleared, and if that finds no row, the exception abandons every load
                            // of this call uncommitted.
                            if (canPurgeLog) {
                                // Purge JobLog
                                for (JobLog jobLog : jobLogs) {
                                    purged += deleter.deleteObjectTree(JobLog.class, jobLog.getIDValue(), true, sqlCon);
                                }
                                // Purge JobInstance, once the batch no longer references it
                                // (FK_MTA_INTEG_BATCH_JOBINST)
                                setNullJobInstanceToIntegrationBatch(batch.getInternalID(), sqlCon);
                                purged += deleter.deleteObjectTree(JobInstance.class, instance.getIDValue(), true, sqlCon);
                            } else {
                                canPurge = false;
                            }
                        }
                        // A batch without an instance is deleted as long as no earlier batch of
                        // the load was blocked.
                        if (canPurge) {
                            // Purge IntegrationBatch
                            purged += deleter.deleteObjectTree(IntegrationBatch.class, batch.getIDValue(), true, sqlCon);
                        }
                    }
                    if (canPurge) {
                        // Purge IntegrationLoad
                        purged += deleter.deleteObjectTree(IntegrationLoad.class, load.getIDValue(), true, sqlCon);
                    }
                }
                try {
                    sqlCon.commit();
                } catch (SQLException e) {
                    throw new RuntimeException("Cannot commit purge!!!!", e);
                }
            } finally {
                SQLUtils.close(sqlCon);
            }
        } finally {
            wu.close();
        }

        return purged;
    }

    @Override
    public long purgeDataBranch(String pDataLocationName, long pDataBranchId, boolean pPurgeRepo) {
        long purged = 0;
        try {
            WorkUnitMgr wuMgr = mDomainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);

            WorkUnit wu = wuMgr.createWorkUnit(PURGE_WU, null);

            DataSource datasource = mDomainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource();
            try {
                Connection sqlCon = SQLUtils.getConnection(datasource);
                try {
                    Collection<DataLocation> res = wu.getObjects(DataLocation.class,
                            new PropFilter("Name", pDataLocationName));
                    if (res.size() != 1) {
                        return purged;

                    }
                    DataLocation dataLocation = res.iterator().next();

                    DataBranch dataBranch = dataLocation.getDataBranch(pDataBranchId);
                    DataBranchJob jobDef = dataBranch.getPurgeJob();
                    if (jobDef != null) {
                        // The new instance carries the branch ID and the pPurgeRepo flag as
                        // parameters named V_DATABRANCH and V_PURGE_REPO.
                        JobInstance jobInst = new JobInstance(wu.getObjMgr());
                        jobInst.setName(jobDef.getJobDefinition().getName());
                        jobInst.setJobDefinition(jobDef.getJobDefinition());
                        jobInst.addJobInstanceParam("V_DATABRANCH", pDataBranchId);
                        jobInst.addJobInstanceParam("V_PURGE_REPO", pPurgeRepo);
                        // The instance must be persisted here because the second work unit reloads
                        // it by ID below.
                        wu.persist();

                        // The reloaded instance and the job log manager share this second work
                        // unit, so log updates made during the job go through it.
                        WorkUnit jobLogWu = wuMgr.createWorkUnit(PURGE_WU, null);
                        JobConfig jobConfig = new JobConfig();
                        // The job runs on the location's own data source, in a cluster named after
                        // the location and on the purge job's queue.
                        jobConfig.setDefaultDataSource(mDataSourceProvider.getDataSource(dataLocation.getDataSourceName()));
                        jobConfig.setJobClusterName(pDataLocationName);
                        jobConfig.setQueueName(jobDef.getQueueName());
                        jobConfig.setJobLogMgr(new WorkUnitJobLogMgr(jobLogWu));
                        jobConfig.setRunnableMap(mRunnableMap);

                        JobInstance instanceToUse = jobLogWu.getObjectByID(JobInstance.class, jobInst.getIDValue());
                        JobInstanceAdapter adapter = new JobInstanceAdapter(instanceToUse, jobConfig.getJobLogMgr());

                        // get() blocks until the engine returns the job's log.
                        IJobLog log = mEngine.submit(adapter, jobConfig).get();
                        // The purged count is rowCount minus selCount when selCount is present:
                        // rowCount 120 and selCount 20 give 100. A null rowCount adds nothing, so
                        // the call returns 0.
                        if (log.getRowCount() != null) {
                            long lp = log.getRowCount();
                            if (log.getSelCount() != null) {
                                lp -= log.getSelCount();
                            }
                            purged += lp;
                        }
                    }
                } finally {
                    SQLUtils.close(sqlCon);
                }
            } finally {
                wu.close();
            }

        } catch (Exception pE) {
            sLogger.error("Unexpected error during purge ", pE);
            throw new RuntimeException(pE);
        }
        return purged;
    }

    /**
     * Definitions that no instance references; the UUID column is expected back as a byte array.
     */
    private Set<UUID> fetchJobDefinitionsWithNoJobInstance(final Connection pConn) {
        String query = " select JOBDEF.UUID from MTA_JOB_DEF JOBDEF where not exists("
                + "       select 1 from MTA_JOB_INSTANCE JOBINST" + "       where JOBINST.R_JOBDEF = JOBDEF.UUID)";
        return new HashSet<UUID>(SQLUtils.queryListValue(pConn, query, Collections.emptyMap(), new ISQLRowMapper<UUID>() {
            @Override
            public UUID mapRow(SQLResultSet pRs) {
                return ConversionUtils.byteArray2UUID((byte[]) pRs.getObject(1));
            }
        }));
    }

    /**
     * Instances that no log references; runs on the caller's connection, so it sees that
     * connection's uncommitted deletions.
     */
    private Set<UUID> fetchJobInstancesWithNoJobLog(final Connection pConn) {
        String query = " select JOBINST.UUID from MTA_JOB_INSTANCE JOBINST where not exists("
                + "       select 1 from MTA_JOB_LOG JOBLOG" + "       where JOBLOG.R_JOBINSTANCE = JOBINST.UUID)";
        return new HashSet<UUID>(SQLUtils.queryListValue(pConn, query, Collections.emptyMap(), new ISQLRowMapper<UUID>() {
            @Override
            public UUID mapRow(SQLResultSet pRs) {
                return ConversionUtils.byteArray2UUID((byte[]) pRs.getObject(1));
            }
        }));
    }

    /**
     * Empty; all dependencies arrive through the bind and set methods.
     */
    public void activate() {
    }
}
