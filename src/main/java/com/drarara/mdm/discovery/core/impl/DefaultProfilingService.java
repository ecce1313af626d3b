/*
 * Tracks and runs table profiling jobs for discovery data sources, keeping one PRF_PROFILING row
 * per data source and table whose STATUS moves among QUEUED, IN_PROGRESS, CANCELING, DONE,
 * CANCELED and ERROR. submitProfiling, cancelProfiling, deleteProfile and processProfilingQueue
 * change that row only while holding a database row lock taken through updatable result sets. A
 * profile starts on an embedded execution engine when its data source has fewer IN_PROGRESS rows
 * than its configured maximum, and is queued otherwise. Each started job gets a PRF_RUNNING_JOB
 * row that its ProgressExecutionMonitor keeps locked on a dedicated connection until the job ends,
 * so recovery can treat unlocked rows as stale. Quartz schedules built from the data source
 * configuration resubmit profiles, and a cluster event carries cancel requests to other nodes.
 */
package com.drarara.mdm.discovery.core.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.backend.scheduling.PlatformScheduler;
import com.drarara.mdm.backend.scheduling.SchedulerJob;
import com.drarara.mdm.discovery.core.engine.DiscoveryJobFactory;
import com.drarara.mdm.discovery.core.exceptions.DiscoveryDataSourceDoesNotExistException;
import com.drarara.mdm.discovery.core.profiling.DiscoveryDataSourceConfigurationProvider;
import com.drarara.mdm.discovery.core.profiling.DiscoveryDataSourceConfigurationProvider.DataSourceConfiguration;
import com.drarara.mdm.discovery.core.profiling.DiscoveryDataSourceConfigurationProvider.DataSourceTableConfiguration;
import com.drarara.mdm.discovery.core.profiling.ProfilingService;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.VariableSubstitutionPreprocessor;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.core.impl.product.SL4JExecutionMonitor;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.infra.cluster.ClusterEventSupport;
import com.drarara.platform.infra.cluster.EventThrower;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.setup.IPlatformStatusChangedListener;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.PlatformStatus;
import com.drarara.platform.setup.PlatformStatusChangedEvent;

import jakarta.annotation.Nullable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nonnull;

import kotlin.Triple;

import org.quartz.CronExpression;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.ParsedSql;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Profiling state lives in the repository tables rather than in fields; the fields hold
 * collaborators, JDBC templates and job definitions, each assigned once at construction.
 */
public class DefaultProfilingService implements ProfilingService {

    /**
     * Per-job monitor built by createExecutionMonitor. It forwards every notification to an SLF4J
     * monitor and writes task progress into PRF_PROFILING. It holds the job's PRF_RUNNING_JOB row
     * lock from notifyStartJob to notifyEndJob, and on dispose it releases its JDBC resources and
     * drains the queue.
     */
    private final class ProgressExecutionMonitor implements IExecutionMonitor {

        /**
         * Level 1 delegate; its level is what getLevel reports, so it also gates which
         * notifications update PROGRESS in doNotifyTask.
         */
        private IExecutionMonitor delegate = new SL4JExecutionMonitor(1, DefaultProfilingService.class.getName());

        private final String dataSourceName;

        private final String tableName;

        /**
         * Connection, statement and result set are opened in notifyStartJob and kept open so the
         * running-job row stays locked; notifyEndJob commits on this connection and
         * closeJdbcRessources releases them.
         */
        private Connection connection = null;

        private PreparedStatement stmt = null;

        private ResultSet rs = null;

        /**
         * Set from the message of a failed task log. When non-null at notifyEndJob, the run ends
         * as CANCELED or ERROR instead of DONE. A later failure overwrites an earlier one, so the
         * last failure's message is the one stored.
         */
        private String errorMessage = null;

        /**
         * Lock held by the submitting thread until its transaction completes; notifyStartJob
         * acquires it before touching PRF_RUNNING_JOB.
         */
        private final Lock lock;

        public ProgressExecutionMonitor(String dataSourceName, String tableName, Lock lock) {
            this.dataSourceName = dataSourceName;
            this.tableName = tableName;
            this.lock = lock;
        }

        @Override
        public void notify(IRuntimeTask<?> pTask,
                           IBaseLog pLog,
                           int pLevel,
                           String pMessage) {

            // Both notify overloads forward to the delegate first and then record progress or
            // failure, so the log line is emitted even if the repository update throws.
            delegate.notify(pTask, pLog, pLevel, pMessage);
            doNotifyTask(pTask.getTaskDefinition().getName(), pLog, pLevel);
        }

        @Override
        public void notify(IRuntimeTask<?> pTask,
                           IBaseLog pLog,
                           int pLevel,
                           String pFormat,
                           Object... pArguments) {
            delegate.notify(pTask, pLog, pLevel, pFormat, pArguments);
            doNotifyTask(pTask.getTaskDefinition().getName(), pLog, pLevel);
        }

        /**
         * A failed log only remembers its message and leaves progress untouched. Otherwise, when
         * the monitor level is at least the notification level, PROGRESS is read under a row lock
         * in its own transaction. It is replaced with computeProgress of the task name, the
         * current value and whether the task reached a terminal status. With level 1,
         * notifications at level 1 update progress and those at level 2 do not.
         */
        private void doNotifyTask(final String taskName, IBaseLog log, int level) {
            if (log.getStatus().isFailed()) {
                errorMessage = log.getMessage();
            } else if(getLevel() >= level) {
                // Goes through OneRowCallbackHandlerResultSetExtractor, so a missing PRF_PROFILING
                // row raises EmptyResultDataAccessException out of the notification.
                new TransactionTemplate(repositoryTransactionManager).execute(st -> {
                    jdbcTemplateForOneRowLock.query(selectProfileLockSql(),
                            whereParam(dataSourceName, tableName),
                            new OneRowCallbackHandlerResultSetExtractor(rs -> {
                                final int progress = rs.getInt("PROGRESS");
                                rs.updateInt("PROGRESS", discoveryJobFactory.computeProgress(taskName, progress, log.getStatus().isTerminalStatus()));
                                rs.updateRow();
                            }));
                    return null;
                });
            }
        }

        @Override
        public void notifyStartJob(IRuntimeJob job) {
            // When the engine calls this on a thread other than the submitter's, lock() blocks
            // until submitProfiling or processProfilingQueue unlocks after its transaction. The
            // job therefore starts only once the submitting transaction has ended.
            lock.lock();
            delegate.notifyStartJob(job);
            try {
                // Dedicated repository connection with auto-commit off. The lock taken by the
                // select-for-update and the updateRow below stays held until notifyEndJob commits,
                // which is what lets staleProcessingRecovery skip the rows of live jobs.
                connection = repositoryDataSourceProvider.getRepositoryDataSource().getConnection();
                connection.setAutoCommit(false);
                stmt = connection.prepareStatement(selectRunningJobLockSql(false),
                        ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                stmt.setMaxRows(1);
                stmt.setString(1, dataSourceName);
                stmt.setString(2, tableName);
                rs = stmt.executeQuery();
                // No PRF_RUNNING_JOB row means the insert from submitProfilingJob is not visible
                // here; the exception goes to the catch below like any other failure.
                if (!rs.next()) {
                    throw new IllegalStateException();
                }
                // Writing TABLE_NAME back with its own value makes a real row update, so the row
                // holds a write lock and not only the lock of the select.
                rs.updateString("TABLE_NAME", rs.getString("TABLE_NAME"));
                rs.updateRow();
            } catch (Exception e) {
                // On any failure the profile row gets ERROR, the exception message and an END_DATE
                // in a separate transaction, and the failure is then rethrown to the engine. The
                // bare IllegalStateException above has a null message, which updateErrorMessage
                // stores as null.
                logger.warn("Unexpected error ", e);
                new TransactionTemplate(repositoryTransactionManager).execute(st -> {
                    jdbcTemplateForOneRowLock.query(selectProfileLockSql(),
                            whereParam(dataSourceName, tableName),
                            new OneRowCallbackHandlerResultSetExtractor(rs -> {
                                rs.updateString("STATUS", ProfilingStatus.ERROR.name());
                                updateErrorMessage(rs, e.getMessage());
                                rs.updateTimestamp("END_DATE", new Timestamp(System.currentTimeMillis()));
                                rs.updateRow();
                            }));
                    return null;
                });
                throw new IllegalStateException(e);
            }

        }

        /**
         * Closes result set, statement and connection in that order, logging close failures
         * instead of throwing so the later resources still get closed. The fields are reset to
         * null, so a second call does nothing.
         */
        private void closeJdbcRessources() {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warn("Unexpected", e);
                }
                rs = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.warn("Unexpected", e);
                }
                stmt = null;
            }
            if (connection != null) {
                SQLUtils.close(connection);
                connection = null;
            }
        }

        @Override
        public void notifyEndJob(IRuntimeJob job) {
            delegate.notifyEndJob(job);
            // The final status is written in its own transaction on a pooled repository
            // connection, before the running-job row is removed. With errorMessage set and STATUS
            // CANCELING, as left by cancelProfiling, the result is CANCELED. With errorMessage set
            // and any other status it is ERROR. With no error it is DONE with PROGRESS 100. Every
            // case sets END_DATE.
            new TransactionTemplate(repositoryTransactionManager).execute(st -> {
                jdbcTemplateForOneRowLock.query(selectProfileLockSql(),
                        whereParam(dataSourceName, tableName),
                        new OneRowCallbackHandlerResultSetExtractor(rs -> {
                            if (errorMessage != null) {
                                if (rs.getString("STATUS")
                                        .equals(ProfilingStatus.CANCELING.name()))
                                    rs.updateString("STATUS", ProfilingStatus.CANCELED.name());
                                else {
                                    rs.updateString("STATUS", ProfilingStatus.ERROR.name());
                                }
                                updateErrorMessage(rs, errorMessage);
                            } else {
                                rs.updateString("STATUS", ProfilingStatus.DONE.name());
                                rs.updateInt("PROGRESS", 100);
                            }
                            rs.updateTimestamp("END_DATE", new Timestamp(System.currentTimeMillis()));
                            rs.updateRow();
                        }));
                return null;
            });
            // Deleting the running-job row through the held result set and committing the
            // dedicated connection releases its lock; a failure here is only logged.
            try {
                rs.deleteRow();
                connection.commit();
            } catch (Exception e) {
                logger.warn("Unexpected while unlocking run table", e);
            }
        }

        /**
         * Resources are closed before processProfilingQueue runs, so the finished job no longer
         * holds its row lock. The queue pass can then start queued profiles waiting for this data
         * source to drop below its maximum.
         */
        @Override
        public void dispose() {
            delegate.dispose();
            closeJdbcRessources();
            processProfilingQueue();
        }

        @Override
        public int getLevel() {
            return delegate.getLevel();
        }
    }

    /**
     * Adapts a RowCallbackHandler to a ResultSetExtractor that insists on exactly one row. No row
     * throws EmptyResultDataAccessException(1) and a second row throws
     * IncorrectResultSizeDataAccessException(1, 2). Callers rely on the empty case to detect a
     * missing profile. Through the one-row template, whose max rows is 1, the driver returns at
     * most one row.
     */
    private static class OneRowCallbackHandlerResultSetExtractor implements ResultSetExtractor<Object> {

        private final RowCallbackHandler rch;

        public OneRowCallbackHandlerResultSetExtractor(RowCallbackHandler rch) {
            this.rch = rch;
        }

        @Nullable
        @Override
        public Object extractData(ResultSet rs) throws SQLException {
            if (rs.next()) {
                rch.processRow(rs);
                if (rs.next()) {
                    throw new IncorrectResultSizeDataAccessException(1, 2);
                }
            } else {
                throw new EmptyResultDataAccessException(1);
            }
            return null;
        }
    }

    /**
     * Action name that cancelProfiling writes into a cluster event and that the constructor's
     * listener matches.
     */
    private static final String CANCEL_ACTION = "CANCEL";

    private final EventThrower clusterEventThrower;

    private final DiscoveryDataSourceConfigurationProvider configurationProvider;

    /**
     * Source of the load, delete and rename job definitions, and of the progress computation used
     * by ProgressExecutionMonitor.
     */
    private final DiscoveryJobFactory discoveryJobFactory = new DiscoveryJobFactory();

    final Logger logger = LoggerFactory.getLogger(getClass());

    final RepositoryDataSourceProvider repositoryDataSourceProvider;

    private final PlatformDataSourceProvider platformDataSourceProvider;

    final IExecutionEngine executionEngine;

    /**
     * Transaction manager over the repository data source; every TransactionTemplate here uses it,
     * and Spring JDBC templates on the same data source join those transactions.
     */
    private final PlatformTransactionManager repositoryTransactionManager;

    /**
     * The two lock templates return updatable forward-only result sets, so callbacks can update or
     * delete the current row. The one-row variant also caps results at one row, which is why
     * selectQueuedProfileLockSql yields only the oldest queued profile. The no-lock template
     * serves plain reads and counts.
     */
    private final NamedParameterJdbcTemplate jdbcTemplateForOneRowLock;

    private final NamedParameterJdbcTemplate jdbcTemplateForMultipleRowLock;

    private final NamedParameterJdbcTemplate jdbcTemplateNoLock;

    private final DBType dbType;

    private final IPlatformStatusProvider platformStatusProvider;

    private final ActionMapper objectMapper;

    private final PlatformScheduler scheduler;

    /**
     * Registered when the platform is not ready at construction. On the first PLATFORM_READY event
     * it unregisters itself and runs the recovery and schedule check the constructor would
     * otherwise have run.
     */
    private final IPlatformStatusChangedListener delayedStartListener = new IPlatformStatusChangedListener() {

        @Override
        public void platformStatusChanged(PlatformStatusChangedEvent event) {
            if (PlatformStatus.PLATFORM_READY == event.getNewStatus()) {
                platformStatusProvider.removePlatformStatusChangeListener(delayedStartListener);
                staleProcessingRecovery();
                checkScheduleStartup();
            }
        }

    };

    /**
     * Recovery and schedule startup run last, after every field they read is assigned. Both reach
     * the engine, the templates, the configuration provider and the scheduler, which would still
     * be null earlier in the constructor.
     */
    public DefaultProfilingService(final ClusterEventSupport clusterEventSupport,
                                   final DiscoveryDataSourceConfigurationProvider configurationProvider,
                                   final RepositoryDataSourceProvider repositoryDataSourceProvider,
                                   final PlatformDataSourceProvider platformDataSourceProvider, final IPlatformStatusProvider platformStatusProvider,
                                   final PlatformScheduler scheduler) {
        this.repositoryDataSourceProvider = Preconditions.checkNotNull(repositoryDataSourceProvider);
        this.platformDataSourceProvider = Preconditions.checkNotNull(platformDataSourceProvider);
        this.repositoryTransactionManager = new DataSourceTransactionManager(
                repositoryDataSourceProvider.getRepositoryDataSource());
        this.configurationProvider = Preconditions.checkNotNull(configurationProvider);
        this.platformStatusProvider = Preconditions.checkNotNull(platformStatusProvider);
        this.dbType = DBMeta.getDBType(repositoryDataSourceProvider.getRepositoryDataSource());
        this.executionEngine = Preconditions.checkNotNull(createEngine());
        this.jdbcTemplateForOneRowLock = getNamedParameterJdbcTemplateForUpdate(true);
        this.jdbcTemplateForMultipleRowLock = getNamedParameterJdbcTemplateForUpdate(false);
        this.jdbcTemplateNoLock = CustomExceptionTranslatorSupport
                .namedParameterJdbcTemplate(repositoryDataSourceProvider.getRepositoryDataSource());
        objectMapper = new ActionMapper();
        this.scheduler = Preconditions.checkNotNull(scheduler);
        // The job class is registered with the scheduler before checkScheduleStartup can call
        // scheduleJob for it.
        this.scheduler.registerJob(new DiscoveryProfileJob());
        this.deleteJobDefinition = this.discoveryJobFactory.getDiscoveryDeleteJob();
        this.renameJobDefinition = this.discoveryJobFactory.getDiscoveryRenameJob();
        // Cluster events on the DISCOVERY channel carry an (action, data source, table) triple
        // formatted by ActionMapper. For CANCEL, the job UUID is read from PRF_RUNNING_JOB and
        // this node's engine is asked to suspend it. Any exception in handling is logged, not
        // rethrown.
        this.clusterEventThrower = clusterEventSupport.addEventListener("DISCOVERY", e -> {
                    try {
                        final Triple<String, String, String> action = objectMapper.parse(e.get());
                        switch (action.getFirst()) {
                            case CANCEL_ACTION:
                                final Optional<UUID> uuid = getRunningJobUuid(action.getSecond(), action.getThird());
                                if (uuid.isPresent()) {
                                    executionEngine.suspendJob(uuid.get());
                                } else if (logger.isDebugEnabled()) {
                                    logger.debug("Job is not running anymore for {} datasource and {} table in this node",
                                            action.getSecond(), action.getThird());
                                }
                                break;
                            default:
                                logger.warn("unknown cluster action {}", action.getFirst());
                        }
                    } catch (Exception e1) {
                        logger.error("Unexpected error in Profiling cluster event processing", e1);
                    }
                });
        // If the platform is ready now, recovery and scheduling happen at once; otherwise
        // delayedStartListener does them on the PLATFORM_READY transition.
        if (platformStatusProvider.isPlatformReady()) {
            staleProcessingRecovery();
            checkScheduleStartup();
        } else {
            platformStatusProvider.addPlatformStatusChangeListener(delayedStartListener);
        }
    }

    /**
     * Overrides the prepared-statement factory so every statement requests an updatable,
     * forward-only result set, letting row callbacks call updateXxx, updateRow and deleteRow.
     * oneRowOnly caps max rows at 1 on the underlying JdbcTemplate.
     */
    private NamedParameterJdbcTemplate getNamedParameterJdbcTemplateForUpdate(final boolean oneRowOnly) {
        final NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(
                repositoryDataSourceProvider.getRepositoryDataSource()) {

            @Override
            @Nonnull
            protected PreparedStatementCreatorFactory getPreparedStatementCreatorFactory(
                    @Nonnull
                    ParsedSql parsedSql, @Nonnull
                    SqlParameterSource paramSource) {
                final PreparedStatementCreatorFactory factory = super.getPreparedStatementCreatorFactory(parsedSql, paramSource);
                factory.setUpdatableResults(true);
                factory.setResultSetType(ResultSet.TYPE_FORWARD_ONLY);
                return factory;
            }

        };
        if (oneRowOnly) {
            template.getJdbcTemplate().setMaxRows(1);
        }
        return template;
    }

    /**
     * Standalone engine without a REST client, with isSafeExecutionProgress overridden to false.
     * staleProcessingRecovery is registered as a lifecycle callback, so the engine itself can
     * trigger recovery and a queue pass.
     */
    protected IExecutionEngine createEngine() {
        DefaultStandaloneEngineImpl engineImpl = new DefaultStandaloneEngineImpl(false, RestClientServicesProvider.NO_REST_CLIENT) {

            protected boolean isSafeExecutionProgress() {
                return false;
            }
        };
        engineImpl.addLifecycleCallback(this::staleProcessingRecovery);
        return engineImpl;
    }

    /**
     * Locks the one profile row of a data source and table. SQL Server takes the lock with UPDLOCK
     * ROWLOCK hints and other databases with FOR UPDATE, each selecting the full column list the
     * callbacks update.
     */
    private String selectProfileLockSql() {
        String sql;
        switch (dbType) {
            case SQLSERVER:
                sql = "select DATA_SOURCE, TABLE_NAME, STATUS, QUEUED_DATE, ERROR_MESSAGE, START_DATE, END_DATE, PROGRESS, PRF_CONFIG from PRF_PROFILING with (UPDLOCK ROWLOCK) where DATA_SOURCE = :DATA_SOURCE and TABLE_NAME =:TABLE_NAME";
                break;
            default:
                sql = "select DATA_SOURCE, TABLE_NAME, STATUS, QUEUED_DATE, ERROR_MESSAGE, START_DATE, END_DATE, PROGRESS, PRF_CONFIG from PRF_PROFILING where DATA_SOURCE = :DATA_SOURCE and TABLE_NAME =:TABLE_NAME for update";
                break;
        }
        return sql;
    }

    /**
     * Lists QUEUED profiles oldest QUEUED_DATE first, locked. It is used through the one-row
     * template, so each call sees only the oldest queued row.
     */
    private String selectQueuedProfileLockSql() {
        String sql;
        switch (dbType) {
            case SQLSERVER:
                sql = "select DATA_SOURCE, TABLE_NAME, STATUS, QUEUED_DATE, ERROR_MESSAGE, START_DATE, END_DATE, PROGRESS, PRF_CONFIG from PRF_PROFILING with (UPDLOCK ROWLOCK) where STATUS = 'QUEUED' order by QUEUED_DATE ASC";
                break;
            default:
                sql = "select DATA_SOURCE, TABLE_NAME, STATUS, QUEUED_DATE, ERROR_MESSAGE, START_DATE, END_DATE, PROGRESS, PRF_CONFIG from PRF_PROFILING where STATUS = 'QUEUED' order by QUEUED_DATE ASC for update";
                break;
        }
        return sql;
    }

    /**
     * Unlocked state read. ROW_COUNT and LAST_EXEC_DATE come from PRF_TABLE only when STATUS is
     * DONE and are null otherwise. The left join keeps the profile even without a PRF_TABLE row.
     * On SQL Server, NOLOCK lets the read see uncommitted progress.
     */
    private String selectProfileSql() {
        String sql;
        switch (dbType) {
            case SQLSERVER:
                sql = "select P.PROGRESS,"
                        + "case P.STATUS when 'DONE' then T.NUM_ROWS else null end ROW_COUNT,"
                        + "case P.STATUS when 'DONE' then T.UPDATE_DATE else null end LAST_EXEC_DATE,"
                        + "P.STATUS,P.ERROR_MESSAGE"
                        + " from PRF_PROFILING P with (NOLOCK)"
                        + " left join PRF_TABLE T on T.DATA_SOURCE = P.DATA_SOURCE and T.TABLE_NAME = P.TABLE_NAME"
                        + " where P.DATA_SOURCE = :DATA_SOURCE and P.TABLE_NAME =:TABLE_NAME";
                break;
            default:
                sql = "select P.PROGRESS,"
                        + "case P.STATUS when 'DONE' then T.NUM_ROWS else null end ROW_COUNT,"
                        + "case P.STATUS when 'DONE' then T.UPDATE_DATE else null end LAST_EXEC_DATE,"
                        + "P.STATUS,P.ERROR_MESSAGE"
                        + " from PRF_PROFILING P"
                        + " left join PRF_TABLE T on T.DATA_SOURCE = P.DATA_SOURCE and T.TABLE_NAME = P.TABLE_NAME"
                        + " where P.DATA_SOURCE = :DATA_SOURCE and P.TABLE_NAME =:TABLE_NAME";
                break;
        }
        return sql;
    }

    /**
     * Counts IN_PROGRESS profiles of one data source; QUEUED and CANCELING rows are not counted.
     * The count is compared with getMaxProfilingProcesses to choose between starting and queueing,
     * and it also becomes the job's queue name.
     */
    private String selectRunningProfileSql() {
        String sql;
        switch (dbType) {
            case SQLSERVER:
                sql = "select count(*)"
                        + " from PRF_PROFILING with (NOLOCK)"
                        + " where DATA_SOURCE = :DATA_SOURCE"
                        + " and STATUS = 'IN_PROGRESS'";
                break;
            default:
                sql = "select count(*)"
                        + " from PRF_PROFILING"
                        + " where DATA_SOURCE = :DATA_SOURCE"
                        + " and STATUS = 'IN_PROGRESS'";
                break;
        }
        return sql;
    }

    /**
     * Reads the job instance id stored by submitProfilingJob and converts it from the dialect's
     * database UUID form. A checked exception from the converter is rethrown unchanged through
     * sneakyThrow. On SQL Server, an empty result becomes Optional.empty.
     */
    private Optional<UUID> getRunningJobUuid(final String dataSourceName, final String tableName) {
        final RowMapper<UUID> rowMapper = (rs, rowNum) -> {
            try {
                return dbType.getDialect().uuidConverter().convertFromDB(rs.getObject("JOB_INSTANCE_ID"), UUID.class);
            } catch (Throwable error) {
                throw sneakyThrow(error);
            }
        };
        return new TransactionTemplate(repositoryTransactionManager).execute(st -> {
            switch (dbType) {
                case SQLSERVER: {
                    try {
                        return Optional.of(CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSourceProvider
                                .getRepositoryDataSource()).queryForObject(
                                "select JOB_INSTANCE_ID from PRF_RUNNING_JOB with (NOLOCK) where DATA_SOURCE = :DATA_SOURCE and TABLE_NAME = :TABLE_NAME",
                                whereParam(dataSourceName, tableName), rowMapper));
                    } catch (EmptyResultDataAccessException e) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("No running job for datasource {} and table {} is no longer in progress",
                                    dataSourceName, tableName, e);
                        }
                        return Optional.empty();
                    }
                }
                default: {
                    return SimpleJdbcHelper
                            .selectOptional(repositoryDataSourceProvider.getRepositoryDataSource(), "PRF_RUNNING_JOB",
                                    whereParam(dataSourceName, tableName), rowMapper);
                }
            }
        });
    }

    /**
     * Locks running-job rows while skipping rows already locked by another transaction, through
     * READPAST on SQL Server and SKIP LOCKED elsewhere. Rows of live jobs are locked by their
     * monitor's open connection, so only unlocked rows come back, such as those whose monitor
     * connection is gone.
     */
    private String selectRunningJobSkipLockedSql() {
        String sql;
        switch (dbType) {
            case SQLSERVER:
                sql = "select DATA_SOURCE, TABLE_NAME, JOB_INSTANCE_ID from PRF_RUNNING_JOB with (UPDLOCK ROWLOCK READPAST)";
                break;
            default:
                sql = "select DATA_SOURCE, TABLE_NAME, JOB_INSTANCE_ID from PRF_RUNNING_JOB for update skip locked";
                break;
        }
        return sql;
    }

    /**
     * namedParam chooses :DATA_SOURCE and :TABLE_NAME placeholders for NamedParameterJdbcTemplate,
     * or positional ? for the raw PreparedStatement in notifyStartJob, which binds them as
     * parameters 1 and 2.
     */
    private String selectRunningJobLockSql(final boolean namedParam) {
        final String dsParam = namedParam ? ":DATA_SOURCE" : "?";
        final String tableParam = namedParam ? ":TABLE_NAME" : "?";
        String sql;
        switch (dbType) {
            case SQLSERVER:
                sql = "select DATA_SOURCE, TABLE_NAME from PRF_RUNNING_JOB with (UPDLOCK ROWLOCK)"
                        + " where DATA_SOURCE = " + dsParam + " and TABLE_NAME = " + tableParam;
                break;
            default:
                sql = "select DATA_SOURCE, TABLE_NAME from PRF_RUNNING_JOB"
                        + " where DATA_SOURCE = " + dsParam + " and TABLE_NAME = " + tableParam
                        + " for update";
                break;
        }
        return sql;
    }

    /**
     * Guard for the public operations; throws IllegalStateException naming the current platform
     * status.
     */
    private void assertPlatformReady() {
        if (!platformStatusProvider.isPlatformReady()) {
            throw new IllegalStateException("Platform is not ready but " + platformStatusProvider.getPlatformStatus());
        }
    }

    private Map<String, Object> whereParam(final String dataSourceName, final String tableName) {
        return ImmutableMap.of("DATA_SOURCE", dataSourceName, "TABLE_NAME", tableName);
    }

    /**
     * Starts the engine when it is monitorable. Then, in one transaction, each unlocked
     * PRF_RUNNING_JOB row has its profile set to ERROR with a fixed message and END_DATE, and the
     * running-job row is deleted. Finally it drains the queue, since the errored profiles no
     * longer count as IN_PROGRESS.
     */
    protected void staleProcessingRecovery() {
        if (executionEngine instanceof IMonitorableComponent) {
            ((IMonitorableComponent) executionEngine).start();
        }

        new TransactionTemplate(repositoryTransactionManager).execute(status -> {
            jdbcTemplateForMultipleRowLock.query(selectRunningJobSkipLockedSql(), (RowCallbackHandler) (resultSet) -> {

                // A plain RowCallbackHandler tolerates a missing profile row: nothing is updated,
                // but the running-job row below is still deleted.
                jdbcTemplateForOneRowLock.query(selectProfileLockSql(),
                        whereParam(resultSet.getString("DATA_SOURCE"), resultSet.getString("TABLE_NAME")),
                        (RowCallbackHandler) (rs) -> {
                            rs.updateString("STATUS", ProfilingStatus.ERROR.name());
                            rs.updateString("ERROR_MESSAGE", "Automated Stale processing cleaning");
                            rs.updateTimestamp("END_DATE", new Timestamp(System.currentTimeMillis()));
                            rs.updateRow();
                        });
                resultSet.deleteRow();
            });
            return null;
        });
        processProfilingQueue();
    }

    /**
     * Schedules each table marked scheduled that has no Quartz job yet, keyed by group equal to
     * the data source and name equal to the table, so repeated startups do not add a second
     * schedule. Unreadable data source or table configuration is logged and skipped; any other
     * exception is wrapped in IllegalStateException.
     */
    private void checkScheduleStartup() {
        try {
            for (String dataSource : configurationProvider.dataSourceNames()) {
                DataSourceConfiguration config = null;
                try {
                    config = configurationProvider.dataSourceConfiguration(dataSource);
                } catch (Exception e) {
                    logger.warn("Invalid configuration", e);
                }
                if (config != null) {
                    for (String table : config.getTableNames()) {
                        DataSourceTableConfiguration tableConfig = null;
                        try {
                            tableConfig = configurationProvider.dataSourceTableConfiguration(dataSource, table);
                        } catch (Exception e) {
                            logger.warn("Invalid configuration", e);
                        }
                        if (tableConfig != null
                                && tableConfig.getScheduled()
                                && !scheduler.hasJobs(SchedulerJob
                                .create(DiscoveryProfileJob.class).withName(table).withGroup(dataSource))) {
                            scheduleProfiling(dataSource, table, tableConfig.getCronExpression(),
                                    tableConfig.getProfilingOptions().asYaml());
                        }

                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Works under the profile row lock. A deletable status runs the delete job synchronously, with
     * queue and cluster name set to the data source, and removes the PRF_PROFILING row only when
     * the job log is successful. A non-deletable status ends in ProfilingInProgressException after
     * the transaction. No profile row is a silent no-op.
     */
    @Override
    public void deleteProfile(final @Nonnull String dataSourceName,
                              final @Nonnull String tableName) {
        assertPlatformReady();
        final boolean failDelete = (Boolean) new TransactionTemplate(repositoryTransactionManager).execute(status -> {
            final RowCallbackHandler rch = new RowCallbackHandler() {
                public void processRow(ResultSet resultSet) throws SQLException {
                    final ProfilingStatus status = ProfilingStatus.valueOf(resultSet.getString("STATUS"));
                    if (status.getDeletable()) {
                        try {

                            final JobInstance instance = new JobInstance(deleteJobDefinition,
                                    UUID.randomUUID());
                            final JobConfig config = new JobConfig();
                            config.setDefaultDataSource(repositoryDataSourceProvider.getRepositoryDataSource());
                            config.setJobLogMgr(new InMemoryJobLogMgr());
                            config.setExecutionMonitor(new SL4JExecutionMonitor(1, getClass().getName()));
                            config.setJobClusterName(dataSourceName);
                            config.setQueueName(dataSourceName);
                            instance.getJobParams().setParamValue("V_DATASOURCE_NAME", dataSourceName);
                            instance.getJobParams().setParamValue("V_TABLE_NAME", tableName);

                            // get() waits for the delete job while the profile row lock is held,
                            // so a concurrent submit or cancel on the same table blocks until
                            // deletion ends. A failed job throws inside the transaction, which
                            // rolls back and keeps the row.
                            final IJobLog log = executionEngine.submit(instance, config).get();
                            if (!(log.getStatus().isSuccessful())) {
                                throw new IllegalStateException("Delete profile fails " + log.getMessage() + " status: "
                                        + log.getStatus());
                            }
                            resultSet.deleteRow();
                        } catch (IllegalStateException ie) {
                            throw ie;
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug(
                                    "Skip delete profiling for DataSource {}  and Table {} because status is {} ",
                                    dataSourceName, tableName, status);
                        }
                        // This empty-message exception is caught below and turned into a true
                        // result, so the transaction completes and the exception is thrown again
                        // with the data source and table in its message.
                        throw new ProfilingInProgressException("");
                    }

                }
            };
            try {
                jdbcTemplateForOneRowLock.query(selectProfileLockSql(), whereParam(dataSourceName, tableName),
                        new OneRowCallbackHandlerResultSetExtractor(rch));
            } catch (EmptyResultDataAccessException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No profile to delete", e);
                }
                return false;
            } catch (ProfilingInProgressException e) {
                return true;
            }
            return false;
        });
        if (failDelete) {
            throw new ProfilingInProgressException("DataSource:" + dataSourceName + " Table:" + tableName);
        }
    }

    /**
     * Reads without locks; a missing row maps to TableProfilingStateRowMapper.NO_PROFILING instead
     * of an exception.
     */
    @Override
    public @Nonnull TableProfilingState getProfilingState(final @Nonnull String dataSourceName,
                                                          final @Nonnull String tableName) {
        assertPlatformReady();
        return new TransactionTemplate(repositoryTransactionManager).execute(status -> {
            try {
                return jdbcTemplateNoLock.queryForObject(selectProfileSql(),
                        whereParam(dataSourceName, tableName), PROFILING_STATE_MAPPER);
            } catch (EmptyResultDataAccessException e) {
                return TableProfilingStateRowMapper.NO_PROFILING;
            }
        });
    }

    /**
     * Acts on the locked row's status. IN_PROGRESS becomes CANCELING, and the job is suspended on
     * this node or announced to the cluster; when the suspended job reports a failure, the monitor
     * turns CANCELING into CANCELED. QUEUED reverts to the previous run's outcome. CANCELING and
     * terminal statuses end in NoProfilingInProgressException after the transaction. A missing row
     * lets EmptyResultDataAccessException escape.
     */
    @Override
    public void cancelProfiling(final @Nonnull String dataSourceName,
                                final @Nonnull String tableName) {
        assertPlatformReady();
        final boolean cannotCancel = (Boolean) new TransactionTemplate(repositoryTransactionManager).execute(status -> {
            final Set<UUID> toCancel = new HashSet<>(1);
            final RowCallbackHandler rch = (resultSet) -> {
                final ProfilingStatus profilingStatus = ProfilingStatus
                        .valueOf(resultSet.getString("STATUS"));
                switch (profilingStatus) {
                    case IN_PROGRESS:
                        resultSet.updateString("STATUS", ProfilingStatus.CANCELING.name());
                        resultSet.updateRow();
                        // The UUID is only collected here; suspension happens after the query
                        // returns, once the CANCELING update has been written.
                        getRunningJobUuid(dataSourceName, tableName).ifPresent((u) -> toCancel.add(u));
                        break;
                    // A queued request still carries ERROR_MESSAGE and PROGRESS from the previous
                    // run, because submitProfiling does not reset them when queueing. An error
                    // message restores ERROR, PROGRESS of 100 or more restores DONE, and anything
                    // else gives CANCELED. For example, a DONE profile with PROGRESS 100 and no
                    // message that is queued again and then canceled goes back to DONE.
                    case QUEUED:
                        resultSet.updateTimestamp("QUEUED_DATE", null);
                        if (resultSet.getString("ERROR_MESSAGE") == null) {
                            if (resultSet.getInt("PROGRESS") >= 100) {
                                resultSet.updateString("STATUS", ProfilingStatus.DONE.name());
                            } else {
                                resultSet.updateString("STATUS", ProfilingStatus.CANCELED.name());
                            }
                        } else {
                            resultSet.updateString("STATUS", ProfilingStatus.ERROR.name());
                        }
                        resultSet.updateRow();
                        break;
                    case CANCELED:
                    case CANCELING:
                    case ERROR:
                    case DONE:
                        if (logger.isDebugEnabled()) {
                            logger.debug(
                                    "Profiling for datasource {}\u00A0and table {} cannot be canceled because it is in startus {}",
                                    dataSourceName, tableName, profilingStatus);
                        }
                        throw new NoProfilingInProgressException("");
                    default:
                        throw new IllegalStateException("Not implemented " + profilingStatus);
                }

            };
            try {
                jdbcTemplateForOneRowLock.query(selectProfileLockSql(), whereParam(dataSourceName, tableName),
                        new OneRowCallbackHandlerResultSetExtractor(rch));
                if (!toCancel.isEmpty()) {
                    // When this node's engine returns false from suspendJob, the cancel is
                    // broadcast so the constructor's listener on other nodes can suspend the job
                    // there.
                    if (!executionEngine.suspendJob(toCancel.iterator().next())) {
                        try {
                            clusterEventThrower.update(
                                    Optional.of(objectMapper.format(CANCEL_ACTION, dataSourceName, tableName)));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            } catch (NoProfilingInProgressException e) {
                return true;
            }
            return false;
        });
        if (cannotCancel) {
            throw new NoProfilingInProgressException("DataSource:" + dataSourceName + " Table:" + tableName);
        }
    }

    /**
     * Builds the load job for the repository and profiled database types, and resolves
     * PROFILED_DATASOURCE through the platform provider for DISCOVERY_SOURCE usage. The monitor
     * comes from createExecutionMonitor, the cluster name is the data source and the queue name is
     * the running count passed in; 2 running gives queue "2". Any failure is wrapped in
     * IllegalStateException, which rolls back the caller's status update.
     */
    private void submitProfilingJob(final String dataSourceName, final String tableName,
                                    final DataSourceConfiguration dataSourceConfig, final int queue, final Lock lock) {
        try {

            final DataSourceTableConfiguration tableConfig = configurationProvider
                    .dataSourceTableConfiguration(dataSourceName, tableName);
            final UUID instanceUUID = UUID.randomUUID();
            JobInstance instance = new JobInstance(
                    discoveryJobFactory.getDiscoveryLoadJob(dbType,
                            dataSourceConfig.getDatabaseType()), instanceUUID);

            final JobConfig config = new JobConfig();
            config.setDefaultDataSource(repositoryDataSourceProvider.getRepositoryDataSource());
            config.addDataSource("PROFILED_DATASOURCE", platformDataSourceProvider
                    .getDataSource(PlatformDataSourceUsage.DISCOVERY_SOURCE, new PlatformDataSourceName(dataSourceConfig.getPlatformDataSourceName())));
            config.setSqlPreprocessor(new VariableSubstitutionPreprocessor());
            config.setJobLogMgr(new InMemoryJobLogMgr());
            config.setExecutionMonitor(createExecutionMonitor(instanceUUID, dataSourceName, tableName, lock));
            config.setJobClusterName(dataSourceName);
            config.setQueueName(Integer.toString(queue));
            instance.getJobParams().setParamValue("V_DATASOURCE_NAME", dataSourceName);
            instance.getJobParams().setParamValue("V_TABLE_NAME", tableName);
            instance.getJobParams().setParamValue("V_MAX_DISTINCT_VALUES",
                    tableConfig.getProfilingOptions().getMaxDistinctValues());
            instance.getJobParams().setParamValue("V_MAX_PATTERNS",
                    tableConfig.getProfilingOptions().getMaxPatterns());
            // The PRF_RUNNING_JOB row is inserted before submit so the monitor's notifyStartJob
            // and getRunningJobUuid can find it. It stores the UUID in the dialect's database
            // form.
            SimpleJdbcHelper.insert(repositoryDataSourceProvider.getRepositoryDataSource(), "PRF_RUNNING_JOB",
                    ImmutableMap.of("DATA_SOURCE", dataSourceName, "TABLE_NAME", tableName, "JOB_INSTANCE_ID",
                            dbType.getDialect().uuidConverter().convertToDB(instanceUUID)));
            executionEngine.submit(instance, config);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delete and rename job definitions are taken once from discoveryJobFactory in the
     * constructor.
     */
    final IJobDefinition deleteJobDefinition;

    private final IJobDefinition renameJobDefinition;

    /**
     * The lock is taken before the REQUIRES_NEW transaction and released only after it completes.
     * The same lock object reaches the job's monitor, which waits on it in notifyStartJob. An
     * unknown data source fails before any lock or transaction.
     */
    @Override
    public void submitProfiling(final @Nonnull String dataSourceName, final @Nonnull String tableName,
                                final @Nonnull String tableConfiguration) {
        assertPlatformReady();
        final DataSourceConfiguration dataSourceConfig;
        try {
            dataSourceConfig = configurationProvider.dataSourceConfiguration(dataSourceName);
        } catch (DiscoveryDataSourceDoesNotExistException e) {
            throw new IllegalStateException(e);
        }
        final Lock lock = new ReentrantLock();
        lock.lock();
        try {
            // For an existing row, QUEUED, IN_PROGRESS or CANCELING refuse with
            // ProfilingInProgressException, while DONE, CANCELED or ERROR restart. With
            // getMaxProfilingProcesses 3 and 2 IN_PROGRESS rows, the profile starts at once on
            // queue "2" with dates, progress and error message reset. With 3 rows it becomes
            // QUEUED with a QUEUED_DATE and the new configuration, left for processProfilingQueue.
            final boolean failSubmit = (Boolean) new TransactionTemplate(repositoryTransactionManager,
                    new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW)).execute(status -> {
                final RowCallbackHandler rch = (resultSet) -> {
                    final ProfilingStatus profilingStatus = ProfilingStatus
                            .valueOf(resultSet.getString("STATUS"));
                    switch (profilingStatus) {
                        case QUEUED:
                        case IN_PROGRESS:
                        case CANCELING:
                            if (logger.isDebugEnabled()) {
                                logger.debug("Skip profiling for DataSource {} and Table {} because a profiling is already {}",
                                        dataSourceName, tableName, profilingStatus);
                            }
                            throw new ProfilingInProgressException("");
                        case DONE:
                        case CANCELED:
                        case ERROR:
                            final int runningCount = jdbcTemplateNoLock.queryForObject(
                                    selectRunningProfileSql(), ImmutableMap.of("DATA_SOURCE", dataSourceName),
                                    Integer.class);
                            if (runningCount < dataSourceConfig.getProfilingOptions().getMaxProfilingProcesses()) {
                                resultSet.updateString("STATUS", ProfilingStatus.IN_PROGRESS.name());
                                resultSet.updateTimestamp("START_DATE",
                                        new Timestamp(System.currentTimeMillis()));
                                resultSet.updateTimestamp("END_DATE", null);
                                resultSet.updateInt("PROGRESS", 0);
                                resultSet.updateString("ERROR_MESSAGE", null);
                                resultSet.updateString("PRF_CONFIG", tableConfiguration);
                                resultSet.updateRow();

                                submitProfilingJob(dataSourceName, tableName, dataSourceConfig, runningCount, lock);
                            } else {
                                resultSet.updateString("STATUS", ProfilingStatus.QUEUED.name());
                                resultSet.updateTimestamp("QUEUED_DATE",
                                        new Timestamp(System.currentTimeMillis()));
                                resultSet.updateString("PRF_CONFIG", tableConfiguration);
                                resultSet.updateRow();
                            }
                            break;
                        default:
                            throw new IllegalStateException("Not implemented " + profilingStatus);

                    }
                };
                try {
                    jdbcTemplateForOneRowLock.query(selectProfileLockSql(), whereParam(dataSourceName, tableName),
                            new OneRowCallbackHandlerResultSetExtractor(rch));
                } catch (ProfilingInProgressException e) {
                    return true;
                } catch (EmptyResultDataAccessException e) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("First profiling ever for datasource {} and table {} ", dataSourceName, tableName,
                                e);
                    }
                    // No row yet: the same capacity check decides between inserting an IN_PROGRESS
                    // row and submitting, or inserting a QUEUED row.
                    final int running = jdbcTemplateNoLock.queryForObject(selectRunningProfileSql(),
                            ImmutableMap.of("DATA_SOURCE", dataSourceName), Integer.class);
                    if (running < dataSourceConfig.getProfilingOptions().getMaxProfilingProcesses()) {
                        SimpleJdbcHelper.insert(repositoryDataSourceProvider.getRepositoryDataSource(),
                                "PRF_PROFILING",
                                ImmutableMap.<String, Object>builder()
                                        .put("DATA_SOURCE", dataSourceName)
                                        .put("TABLE_NAME", tableName)
                                        .put("START_DATE", new Timestamp(System.currentTimeMillis()))
                                        .put("STATUS", ProfilingStatus.IN_PROGRESS.name()).put("PROGRESS", 0)
                                        .put("PRF_CONFIG", tableConfiguration).build());
                        submitProfilingJob(dataSourceName, tableName, dataSourceConfig, running, lock);
                    } else {
                        SimpleJdbcHelper.insert(repositoryDataSourceProvider.getRepositoryDataSource(),
                                "PRF_PROFILING",
                                ImmutableMap.of("DATA_SOURCE", dataSourceName, "TABLE_NAME", tableName,
                                        "QUEUED_DATE", new Timestamp(System.currentTimeMillis()), "STATUS",
                                        ProfilingStatus.QUEUED.name(), "PRF_CONFIG", tableConfiguration)

                        );
                    }
                }
                return false;
            });

            if (failSubmit) {
                throw new ProfilingInProgressException("DataSource:" + dataSourceName + " Table:" + tableName);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Validates the cron expression first; an invalid one is logged and nothing is scheduled. The
     * job data TABLE_CONFIG, V_DATASOURCE_NAME and V_TABLE_NAME are what DiscoveryProfileJob reads
     * back to call submitProfiling.
     */
    private void scheduleProfiling(final String dataSourceName, final String tableName, final String cronExpression,
                                   final String tableConfiguration) {
        try {
            CronExpression.validateExpression(cronExpression);
            scheduler.scheduleJob(SchedulerJob.create(DiscoveryProfileJob.class).withName(tableName)
                    .withGroup(dataSourceName).withCronExpression(cronExpression)
                    .withParams(ImmutableMap.of("TABLE_CONFIG", tableConfiguration, "V_DATASOURCE_NAME",
                            dataSourceName, "V_TABLE_NAME", tableName)));
        } catch (ParseException e) {
            logger.warn("Attempting to schedule a profiling with invalid cron expression", e);
        }

    }

    /**
     * Removes every profile schedule of the data source by group; the two-argument overload
     * removes one table's schedule by group and name.
     */
    private void unscheduleProfiling(final String dataSourceName) {
        scheduler.deleteJobs(SchedulerJob.create(DiscoveryProfileJob.class).withGroup(dataSourceName));
    }

    private void unscheduleProfiling(final String dataSourceName, final String tableName) {
        scheduler.deleteJobs(SchedulerJob.create(DiscoveryProfileJob.class).withName(tableName)
                .withGroup(dataSourceName));
    }

    /**
     * Schedules each table whose configuration is marked scheduled, without the existing-job check
     * used at startup; an unknown data source becomes IllegalStateException.
     */
    @Override
    public void notifyDataSourceConfigurationCreated(final @Nonnull String dataSourceName) {
        try {
            final DataSourceConfiguration config = configurationProvider
                    .dataSourceConfiguration(dataSourceName);
            for (final String tableName : config.getTableNames()) {
                final DataSourceTableConfiguration tableConfig = configurationProvider
                        .dataSourceTableConfiguration(dataSourceName, tableName);
                if (tableConfig.getScheduled()) {
                    scheduleProfiling(dataSourceName, tableName, tableConfig.getCronExpression(),
                            tableConfig.getProfilingOptions().asYaml());
                }
            }
            FluentIterable.from(config.getTableNames())
                    .forEach(t -> {
                    });
        } catch (DiscoveryDataSourceDoesNotExistException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts queued profiles one per pass, each pass in its own REQUIRES_NEW transaction, until a
     * pass starts nothing. A pass locks the oldest QUEUED row and starts it only when its data
     * source is below its maximum. If that data source is at capacity or its configuration is
     * missing, the loop ends and later rows wait for the next call. With max 1 and one profile
     * IN_PROGRESS, the oldest queued profile keeps waiting and the loop stops.
     */
    protected void processProfilingQueue() {
        boolean dequeue = true;
        while (dequeue) {
            // A new lock for each pass, held until that pass's transaction completes, is handed to
            // the started job's monitor as in submitProfiling.
            Lock lock = new ReentrantLock();
            lock.lock();
            try {
                dequeue = (Boolean) new TransactionTemplate(repositoryTransactionManager,
                        new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW))
                        .execute(st -> {
                            // The extractor's result drives the loop: true only after a row has
                            // been moved to IN_PROGRESS and its job submitted.
                            return jdbcTemplateForOneRowLock.query(selectQueuedProfileLockSql(), (ResultSetExtractor) (rs) -> {
                                if (rs.next()) {
                                    final String dataSourceName = rs.getString("DATA_SOURCE");
                                    final int running = jdbcTemplateNoLock.queryForObject(selectRunningProfileSql(),
                                            ImmutableMap.of("DATA_SOURCE", dataSourceName), Integer.class);
                                    try {
                                        final DataSourceConfiguration dsConfig = configurationProvider
                                                .dataSourceConfiguration(dataSourceName);
                                        if (running < dsConfig.getProfilingOptions().getMaxProfilingProcesses()) {
                                            rs.updateString("STATUS", ProfilingStatus.IN_PROGRESS.name());
                                            rs.updateTimestamp("START_DATE",
                                                    new Timestamp(System.currentTimeMillis()));
                                            rs.updateTimestamp("END_DATE", null);
                                            rs.updateTimestamp("QUEUED_DATE", null);
                                            rs.updateInt("PROGRESS", 0);
                                            rs.updateString("ERROR_MESSAGE", null);
                                            rs.updateRow();
                                            submitProfilingJob(dataSourceName, rs.getString("TABLE_NAME"), dsConfig,
                                                    running, lock);
                                            return true;
                                        }
                                    } catch (DiscoveryDataSourceDoesNotExistException e) {
                                        logger.warn("Unexpected error", e);
                                    }
                                }
                                return false;
                            });
                        });

            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Quartz job registered with the scheduler in the constructor; as an inner class it calls
     * submitProfiling on this service. Runs are skipped while the platform is not ready. Any
     * failure, including a profile already in progress, is logged and reported as
     * JobExecutionException.
     */
    public class DiscoveryProfileJob implements Job {

        @Override
        public void execute(final JobExecutionContext context) throws JobExecutionException {
            try {
                if (platformStatusProvider.isPlatformReady()) {
                    final JobDataMap map = context.getMergedJobDataMap();
                    submitProfiling(map.getString("V_DATASOURCE_NAME"), map.getString("V_TABLE_NAME"),
                            map.getString("TABLE_CONFIG"));
                } else {
                    logger.info("Skip discovery profiling because platform is not ready");
                }
            } catch (Exception e) {
                logger.warn("Unexpected exceptin while launching Discovery job", e);
                throw new JobExecutionException(e);
            }
        }

    }

    private static final RowMapper<TableProfilingState> PROFILING_STATE_MAPPER = new TableProfilingStateRowMapper();

    protected IExecutionMonitor createExecutionMonitor(UUID jobInstanceId, String dataSourceName, String tableName,
                                                       Lock lock) {
        return new ProgressExecutionMonitor(dataSourceName, tableName, lock);
    }

    /**
     * Stores at most 4000 characters; a 4500-character message is stored as its first 4000
     * characters, and null is stored as null.
     */
    private void updateErrorMessage(ResultSet rs, final String message) throws SQLException {
        if (message != null && message.length() > 4000) {
            rs.updateString("ERROR_MESSAGE", message.substring(0, 4000));
        } else {
            rs.updateString("ERROR_MESSAGE", message);
        }
    }

    /**
     * Reads every profiled table name of the data source without locks and returns an immutable
     * set, so duplicate names collapse.
     */
    @Override
    public @Nonnull Set<String> getProfiledTables(final @Nonnull String dataSource) {
        return ImmutableSet.copyOf(new TransactionTemplate(repositoryTransactionManager).<java.util.List<String>>execute(st -> {
            return jdbcTemplateNoLock.queryForList(selectProfiledTablesSqlNoLock(),
                    ImmutableMap.of("DATA_SOURCE", dataSource), String.class);
        }));
    }

    private String selectProfiledTablesSqlNoLock() {
        String sql;
        switch (dbType) {
            case SQLSERVER:
                sql = "select TABLE_NAME from PRF_PROFILING with (NOLOCK) where DATA_SOURCE = :DATA_SOURCE";
                break;
            default:
                sql = "select TABLE_NAME from PRF_PROFILING where DATA_SOURCE = :DATA_SOURCE";
                break;
        }
        return sql;
    }

    /**
     * Removes the data source's schedules. Then, for each profiled table, it cancels any running
     * profile, ignoring NoProfilingInProgressException, waits on the running-job row and deletes
     * the profile.
     */
    @Override
    public void notifyDataSourceConfigurationDeleted(final @Nonnull String dataSourceName) {
        unscheduleProfiling(dataSourceName);
        for (final String tableName : getProfiledTables(dataSourceName)) {
            try {
                cancelProfiling(dataSourceName, tableName);
                new TransactionTemplate(repositoryTransactionManager).execute(st -> {
                    try {
                        // This select on PRF_RUNNING_JOB uses the FOR UPDATE or UPDLOCK form, so
                        // it waits while a running job's monitor still holds that row's lock. The
                        // row callback does nothing, and no row is not an error.
                        jdbcTemplateNoLock.query(selectRunningJobLockSql(true),
                                whereParam(dataSourceName, tableName), (RowCallbackHandler) (r) -> {

                                });
                    } catch (EmptyResultDataAccessException e) {

                    }
                    return null;
                });


            } catch (NoProfilingInProgressException e) {

            }
            deleteProfile(dataSourceName, tableName);
        }
    }

    /**
     * Each changed table's schedule is removed first. It is recreated only if the table is still
     * in the configuration and marked scheduled, so removed tables stay unscheduled. Any exception
     * becomes IllegalStateException.
     */
    @Override
    public void notifyDataSourceConfigurationModified(final @Nonnull String dataSource,
                                                      final @Nonnull Set<String> tables) {
        try {
            final DataSourceConfiguration config = configurationProvider.dataSourceConfiguration(dataSource);
            for (final String table : tables) {
                unscheduleProfiling(dataSource, table);
                if (config.getTableNames().contains(table)) {
                    final DataSourceTableConfiguration tableConfig = configurationProvider
                            .dataSourceTableConfiguration(dataSource, table);
                    if (tableConfig.getScheduled()) {
                        scheduleProfiling(dataSource, table, tableConfig.getCronExpression(),
                                tableConfig.getProfilingOptions().asYaml());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Refused while any profile of oldName is IN_PROGRESS. Otherwise it runs the rename job
     * synchronously on the SEM_SYS_QUEUE queue, with the new name as cluster name. The running
     * count is returned from the transaction, so ProfilingInProgressException is thrown only after
     * the transaction has ended.
     */
    @Override
    public void renameDataSource(@Nonnull String oldName, @Nonnull String newName)
            throws ProfilingInProgressException {
        final int r = (Integer) new TransactionTemplate(repositoryTransactionManager).execute(st -> {
            try {
                final int running = jdbcTemplateNoLock.queryForObject(selectRunningProfileSql(),
                        ImmutableMap.of("DATA_SOURCE", oldName), Integer.class);
                if (running <= 0) {
                    final JobInstance instance = new JobInstance(renameJobDefinition, UUID.randomUUID());
                    final JobConfig config = new JobConfig();
                    config.setDefaultDataSource(repositoryDataSourceProvider.getRepositoryDataSource());
                    config.setJobLogMgr(new InMemoryJobLogMgr());
                    config.setExecutionMonitor(new SL4JExecutionMonitor(1, getClass().getName()));
                    config.setJobClusterName(newName);
                    config.setQueueName("SEM_SYS_QUEUE");
                    instance.getJobParams().setParamValue("V_DATASOURCE_NAME", oldName);
                    instance.getJobParams().setParamValue("V_NEW_DATASOURCE_NAME", newName);

                    final IJobLog log = executionEngine.submit(instance, config).get();
                    if (!log.getStatus().isSuccessful()) {
                        throw new IllegalStateException(
                                "Rename datasource fails " + log.getMessage() + " status: " + log.getStatus());
                    }

                    // DATA_SOURCE is rewritten on every PRF_PROFILING row of oldName only after
                    // the job log is successful; a failed job throws first and rolls the
                    // transaction back.
                    SimpleJdbcHelper.updateAll(repositoryDataSourceProvider.getRepositoryDataSource(),
                            "PRF_PROFILING", ImmutableMap.of("DATA_SOURCE", oldName),
                            ImmutableMap.of("DATA_SOURCE", newName));
                }
                return running;
            } catch (IllegalStateException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        if (r > 0) {
            throw new ProfilingInProgressException("Running profilings : " + r);
        }
    }

    /**
     * Casting to the inferred unchecked type lets a checked Throwable leave a RowMapper lambda
     * without wrapping. The method never returns normally; its RuntimeException return type only
     * lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // une exception vérifiée peut être lancée sans être declaré!
        throw (T) (thrown);
    }
}
