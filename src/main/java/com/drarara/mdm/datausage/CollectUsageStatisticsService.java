/*
 * Collects usage statistics about every data location into two repository tables and uploads them
 * to a remote licensing API on a schedule. The constructor registers two Quartz jobs and starts
 * their schedules once the platform is ready. CollectStatsJob clears the statistics tables, then
 * refills them with one row per data location and one row per entity table. It reads database
 * metadata and catalog row counts from each data location's own database. UploadStatsJob builds
 * records from those tables, submits them, polls the resulting load, then stores the returned
 * license key and sync status through the license repository. usageStatisticsContent returns the
 * same records as a signed JWS string instead of uploading them.
 */
package com.drarara.mdm.datausage;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.jdbcTemplate;
import static com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.namedParameterJdbcTemplate;
import static com.drarara.commons.util.time.DateUtils.createIso8601DateFormat;

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.RSAKey;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.time.CurrentDateProvider;
import com.drarara.mdm.backend.scheduling.PlatformScheduler;
import com.drarara.mdm.backend.scheduling.SchedulerJob;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datausage.api.ApiClient;
import com.drarara.mdm.datausage.api.CreateLoadAndSubmit;
import com.drarara.mdm.datausage.api.DataLocation;
import com.drarara.mdm.datausage.api.DataLocationTable;
import com.drarara.mdm.datausage.api.Load;
import com.drarara.mdm.datausage.api.StatusRecordsAndLoad;
import com.drarara.mdm.datausage.api.XDMInstance;
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.mdm.platform.license.LicenseState;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.platform.infra.DrararaProduct;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.IPlatformStatusChangedListener;
import com.drarara.platform.setup.PlatformManagerSetupInfo;
import com.drarara.platform.setup.PlatformStatus;
import com.drarara.platform.setup.PlatformStatusChangedEvent;
import com.drarara.platform.setup.RepositoryInfo;
import com.drarara.platform.setup.RepositoryInfoDAO;

import jakarta.ws.rs.NotFoundException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Implements both the license-sync trigger and the statistics-content query on the same repository
 * connection, scheduler and license repository, so manual and scheduled syncs share one upload
 * path.
 */
public class CollectUsageStatisticsService implements SyncLicenseService, UsageStatisticsContentQueryService {

    /**
     * Both delete statements are unconditional: each collection run starts from empty statistics
     * tables rather than updating earlier rows.
     */
    private static final String DELETE_FROM_UST_DATA_LOCATION_TABLE = "delete from UST_DATA_LOCATION_TABLE";

    private static final String DELETE_FROM_UST_DATA_LOCATION = "delete from UST_DATA_LOCATION";

    /**
     * The seven table-name prefixes drive three things: the prefix filter in the catalog queries,
     * the per-prefix column list of the table insert, and the per-prefix null parameters.
     * queryRecords reads a fixed column set per prefix, so changing this list needs matching
     * columns in UST_DATA_LOCATION_TABLE and matching reads there.
     */
    private static final List<String> TABLE_TYPES = ImmutableList.of("GD", "GA", "GH", "MD", "MH", "SD", "SA");

    private final Logger logger = LoggerFactory.getLogger(CollectUsageStatisticsService.class);

    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

    private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;

    private final PhysicalModelFactory physicalModelFactory;
    private final IPlatformManager platformManager;

    /**
     * Stays null when scheduling starts at construction time; otherwise it holds the listener so
     * that the listener can unregister itself after it first fires.
     */
    private final IPlatformStatusChangedListener delayedStartListener;

    /**
     * Named-parameter template over the repository data source; all UST_ and MTA_ reads and writes
     * go through it, while data-location queries use a plain template per data source.
     */
    private final NamedParameterJdbcTemplate template;

    private final PlatformTransactionManager repositoryTransactionManager;

    private final CurrentDateProvider currentDateProvider;

    /**
     * Dialect of the repository database, used for UUID conversion and timestamp functions in
     * repository SQL; each data location's own database type is looked up separately.
     */
    private final DBType repositoryDbType;

    private final PlatformScheduler platformScheduler;

    private final DataSource repositoryDataSource;

    private final LicenseRepository licenseRepository;

    private final PreferenceStore preferenceStore;

    private final RepositoryInfoDAO repositoryInfoDAO;

    /**
     * Builds the repository transaction manager, JDBC template and repository info DAO from the
     * same repository data source. Both job classes are registered before scheduling starts, so
     * the scheduler can create them when their triggers fire.
     */
    public CollectUsageStatisticsService(DataLocationDataSourceProvider dataLocationDataSourceProvider,
            DataLocationLogicalModelProvider dataLocationLogicalModelProvider,
            PhysicalModelFactory physicalModelFactory, RepositoryDataSourceProvider repositoryDataSourceProvider,
            IPlatformManager platformManager, PlatformScheduler scheduler,
            LicenseRepository licenseRepository,
            CurrentDateProvider currentDateProvider,
            PreferenceStore preferenceStore) {
        this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
        this.dataLocationLogicalModelProvider = checkNotNull(dataLocationLogicalModelProvider);
        this.physicalModelFactory = checkNotNull(physicalModelFactory);
        this.repositoryTransactionManager = new DataSourceTransactionManager(
                repositoryDataSourceProvider.getRepositoryDataSource());
        this.template = namedParameterJdbcTemplate(repositoryDataSourceProvider.getRepositoryDataSource());
        this.platformManager = checkNotNull(platformManager);
        this.licenseRepository = checkNotNull(licenseRepository);
        this.currentDateProvider = checkNotNull(currentDateProvider);

        this.repositoryDbType = DBMeta.getDBType(repositoryDataSourceProvider.getRepositoryDataSource());
        this.platformScheduler = checkNotNull(scheduler);
        scheduler.registerJob(new CollectStatsJob());
        scheduler.registerJob(new UploadStatsJob());
        this.preferenceStore = checkNotNull(preferenceStore);

        this.repositoryDataSource = repositoryDataSourceProvider.getRepositoryDataSource();
        repositoryInfoDAO = new RepositoryInfoDAO(repositoryDataSource);

        // Scheduling starts at once only when the platform is ready or merely has an invalid or
        // expired license key; any other status defers it to the listener below.
        switch (platformManager.getPlatformStatus()) {
        case LICENSEKEY_INVALID_OR_EXPIRED:
        case PLATFORM_READY:
            delayedStartListener = null;
            startCollectScheduler(scheduler);
            startUploadScheduler(scheduler);
            break;
        default:
            // The listener reacts only to a transition out of REPOSITORY_NOT_READY into one of the
            // two usable statuses. A change from any other old status is ignored, so schedules
            // start at most once through this path.
            delayedStartListener = new IPlatformStatusChangedListener() {

                @Override
                public void platformStatusChanged(PlatformStatusChangedEvent e) {
                    if (PlatformStatus.REPOSITORY_NOT_READY.equals(e.getOldStatus())) {
                        switch (e.getNewStatus()) {
                        case LICENSEKEY_INVALID_OR_EXPIRED:
                        case PLATFORM_READY:
                            // Removing the listener before starting the schedulers keeps a later
                            // matching event from starting them a second time.
                            platformManager.removePlatformStatusChangeListener(delayedStartListener);
                            startCollectScheduler(scheduler);
                            startUploadScheduler(scheduler);
                            break;
                        default:
                            break;
                        }
                    }
                }
            };
            platformManager.addPlatformStatusChangeListener(delayedStartListener);
        }

    }

    /**
     * Builds a per-dialect catalog query returning TABLE_TYPE, BASE_TABLE_NAME and NUM_ROWS,
     * ordered by base name then prefix. Row counts come from catalog statistics, not from counting
     * rows. Each prefix literal is the dialect identifier for the prefix followed by an
     * underscore, so the three-character filter matches how that database stores names. For
     * example, a table named GD_CUSTOMER yields TABLE_TYPE GD and BASE_TABLE_NAME CUSTOMER, with
     * the name taken from character 4 for up to 30 characters.
     */
    private static String selectTableStatsSql(DBType dbType) {
        // @formatter:off
        String s = null;
        switch (dbType) {
        case ORACLE:
            // Oracle stores unquoted names in upper case, so no upper() is applied here, unlike
            // the other dialects.
            s = "select substr(T.TABLE_NAME, 1, 2) TABLE_TYPE, substr(T.TABLE_NAME, 4, 30) BASE_TABLE_NAME, T.NUM_ROWS\n"
                    + "from USER_TABLES T\n"
                    + "where substr(T.TABLE_NAME, 1, 3) in ("
                    + Joiner.on(", ").join(TABLE_TYPES.stream()
                    .map(tableType -> dbType.getDialect().toStringLiteral(dbType.getDialect().toDBIdentifier(tableType) + "_"))
                    .collect(Collectors.toList()))
                    + ")\n"
                    + "order by 2,1";
            break;
        case POSTGRESQL:
            // Restricted to ordinary tables (relkind 'r') in the current schema; upper() aligns
            // lower-case PostgreSQL names with the upper-case physical names used as map keys.
            s = "select upper(substr(T.relname, 1, 2)) TABLE_TYPE, upper(substr(T.relname, 4, 30)) BASE_TABLE_NAME, T.reltuples NUM_ROWS\n"
                    + "from pg_class as T\n"
                    + "join pg_catalog.pg_namespace as NS on NS.oid = T.relnamespace\n"
                    + "where NS.nspname = " + dbType.getDialect().currentSchemaFunction() + " and T.relkind = 'r' and substr(T.relname, 1, 3) in ("
                    + Joiner.on(", ").join(TABLE_TYPES.stream()
                    .map(tableType -> dbType.getDialect().toStringLiteral(dbType.getDialect().toDBIdentifier(tableType) + "_"))
                    .collect(Collectors.toList()))
                    + ")\n"
                    + "order by 2,1";
            break;
        case SQLSERVER:
            // Restricting index_id to 0 or 1 takes the heap or clustered index of each table, so
            // secondary indexes do not add extra rows to the join.
            s = "with TABS as (select T.OBJECT_ID, upper(substring(T.NAME, 1, 2)) TABLE_TYPE, upper(substring(T.NAME, 4, 30)) BASE_TABLE_NAME\n"
                    + "from sys.tables T\n"
                    + "where substring(T.NAME, 1, 3) in ("
                    + Joiner.on(", ").join(TABLE_TYPES.stream()
                    .map(tableType -> dbType.getDialect().toStringLiteral(dbType.getDialect().toDBIdentifier(tableType) + "_"))
                    .collect(Collectors.toList()))
                    + ") )\n"
                    + "select T.TABLE_TYPE, T.BASE_TABLE_NAME, p.rows NUM_ROWS\n"
                    + "from TABS T\n"
                    + "inner join sys.indexes i on T.OBJECT_ID = i.object_id and i.index_id in (0,1)\n"
                    + "inner join sys.partitions p on i.object_id = p.object_id and i.index_id = p.index_id\n"
                    + "group by T.TABLE_TYPE, T.BASE_TABLE_NAME, p.rows\n"
                    + "order by 2,1";
            break;
        case SNOWFLAKE:
            // Only hybrid tables in the current schema are counted for Snowflake.
            s = "select upper(substr(T.TABLE_NAME, 1, 2)) TABLE_TYPE, upper(substr(T.TABLE_NAME, 4, 30)) BASE_TABLE_NAME, T.ROW_COUNT NUM_ROWS\n"
                    + "from information_schema.tables T\n"
                    + "where T.TABLE_SCHEMA = " + dbType.getDialect().currentSchemaFunction() + " and T.TABLE_TYPE = 'HYBRID TABLE' and substr(T.TABLE_NAME, 1, 3) in ("
                    + Joiner.on(", ").join(TABLE_TYPES.stream()
                    .map(tableType -> dbType.getDialect().toStringLiteral(dbType.getDialect().toDBIdentifier(tableType) + "_"))
                    .collect(Collectors.toList()))
                    + ")\n"
                    + "order by 2,1";
            break;
        default:
            // Any other repository or data-location database type stops table collection for that
            // location with this exception.
            throw new IllegalStateException("Not implemented " + dbType);
        }
        // @formatter:on
        return s;
    }

    /**
     * With the default cron expression, collection runs every day at midnight unless the
     * mdm.collectStats.cron system property overrides it.
     */
    private void startCollectScheduler(PlatformScheduler scheduler) {
        startScheduler(scheduler, "mdm.collectStats.cron", "0 0 0 * * ?", SchedulerJob.create(CollectStatsJob.class));
    }

    /**
     * Schedules the job unless it already exists; a cron set in the system property replaces any existing job.
     */
    private void startScheduler(PlatformScheduler scheduler, String sysProp, String defaultCron,
            SchedulerJob<? extends Job> job) {
        final String overrideCron = SystemProperties.stringProp(sysProp);
        String cron = defaultCron;
        boolean hasJob = scheduler.hasJobs(job);

        if (overrideCron != null) {
            // we may have to reschedule
            cron = overrideCron;
            if (hasJob) {
                scheduler.deleteJobs(job);
                hasJob = false;
            }
        }

        if (!hasJob) {
            scheduler.scheduleJob(job.withCronExpression(cron));
        }
    }

    /**
     * Returns true for any license state other than a valid key, and false for a valid key without
     * an expiry. For a dated key, Duration.toDays truncates: 6 days 23 hours left gives 6 and
     * returns true, while 7 days 5 hours gives 7 and returns false. A past expiry gives a negative
     * count and also returns true.
     */
    private boolean isLicenseExpiredOrAboutToExpired() {
        boolean res = true;
        LicenseState state = licenseRepository.getLicenseState();
        if (state instanceof LicenseState.ValidLicenseKey) {
            Instant expiry = ((LicenseState.ValidLicenseKey) state).getLicenseKey().getExpiryInstant();
            if (expiry != null) {
                long remainingDays = Duration.between(currentDateProvider.getCurrentDate().toInstant(), expiry)
                        .toDays();
                // Less than 7 days left counts as about to expire
                res = remainingDays < 7;
            } else {
                res = false;
            }
        }
        return res;
    }

    /**
     * Schedules two upload jobs of the same class that differ only by job name, which
     * UploadStatsJob uses to pick its rule. Both share one random minute in 0 to 59. For example,
     * minute 17 gives "0 17 2  * * ?", which runs daily at 02:17, and "0 17 1 ? * SAT", which runs
     * Saturdays at 01:17.
     */
    private void startUploadScheduler(PlatformScheduler scheduler) {
        final int minute = RandomUtils.nextInt(0, 60);
        startScheduler(scheduler, "mdm.uploadStats.onceDayCron", "0 " + minute + " 2  * * ?",
                SchedulerJob.create(UploadStatsJob.class).withName(UploadStatsJob.UPLOAD_STATS_EXPIRED_JOB_NAME));
        startScheduler(scheduler, "mdm.uploadStats.onceWeekCron", "0 " + minute + " 1 ? * SAT",
                SchedulerJob.create(UploadStatsJob.class).withName(UploadStatsJob.UPLOAD_STATS_VALID_JOB_NAME));
    }

    /**
     * Quartz will not run two instances of this job concurrently, so a slow collection cannot
     * overlap the next trigger.
     */
    @DisallowConcurrentExecution
    public class CollectStatsJob implements Job {

        @Override
        public void execute(JobExecutionContext context) throws JobExecutionException {
            // In any other platform status the job does nothing, and the previous statistics stay
            // in place.
            switch (platformManager.getPlatformStatus()) {
            case LICENSEKEY_INVALID_OR_EXPIRED:
            case PLATFORM_READY:
                // The wipe commits in its own transaction before collection starts, so a data
                // location whose collection fails is simply absent from the tables instead of
                // keeping stale rows.
                new TransactionTemplate(repositoryTransactionManager).execute(st -> {
                    template.update(DELETE_FROM_UST_DATA_LOCATION, ImmutableMap.of());
                    template.update(DELETE_FROM_UST_DATA_LOCATION_TABLE, ImmutableMap.of());
                    return null;
                });

                // Each data location gets its own repository transaction; an exception rolls back
                // only that location's two inserts and is logged, and the loop moves on to the
                // next location.
                for (Pair<DataLocationName, UUID> pair : getDatalocationNames()) {
                    try {
                        new TransactionTemplate(repositoryTransactionManager).execute(st -> {
                            collectDataLocationStatistics(pair);
                            collectDataLocationTableStatistics(pair);
                            return null;
                        });
                    } catch (Exception e) {
                        logger.error("Cannot collect statistics for {} ", pair, e);
                    }
                }
                break;
            }
        }
    }

    /**
     * Inserts one row per matching MTA_DATA_LOCATION and MTA_REPOSITORY row combination. The data
     * location's UUID filters the location, the repository UUID fills XDM_INSTANCE, and the
     * database's current timestamp fills CAPTURE_DATE. If no location row has that UUID, nothing
     * is inserted.
     */
    private String insertDlocSql() {
        // @formatter:off
        return "insert into UST_DATA_LOCATION (DATA_LOCATION_UUID, XDM_INSTANCE, NAME, LABEL, DATASOURCE_NAME, DEPLOY_DATE, LOCATION_TYPE, DLOC_VERSION, STATUS, DB_SERVER_IP, DB_NAME, DB_SCHEMA_NAME, DBTYPE, DB_PRODUCT_NAME, DB_PRODUCT_VERSION, CAPTURE_DATE) select "
                + "DL.UUID, R.UUID, DL.NAME, DL.LABEL, DL.DATASOURCE_NAME, DL.DEPLOY_DATE, DL.LOCATION_TYPE, DL.DLOC_VERSION, DL.STATUS, :INET_ADDRESS, :DB_NAME, :SCHEMA_NAME, :DBTYPE, :PROD_NAME, :PROD_VERSION, "
                + repositoryDbType.getDialect().currentTimestampFunction() + " "
                + "from MTA_DATA_LOCATION DL, MTA_REPOSITORY R where DL.UUID = :DL_UUID";
        // @formatter:on
    }

    /**
     * Column and parameter lists are generated from TABLE_TYPES in the same order, giving 6
     * leading columns, 4 per prefix (28 for seven prefixes) and CAPTURE_DATE, 35 in all. Parameter
     * names ATTRIBUTE_COUNT and LOB_ATTRIBUTE_COUNT feed the plural-named columns. Selecting from
     * MTA_DATA_LOCATION makes the insert a no-op when the location row is gone.
     */
    private String insertDlocTableSql() {
        // @formatter:off
        return "insert into UST_DATA_LOCATION_TABLE\t(DATA_LOCATION_UUID, BASE_TABLE_NAME, ROOT_ENTITY_NAME, ENTITY_TYPE, ATTRIBUTES_COUNT, LOB_ATTRIBUTES_COUNT, "
                + Joiner.on(", ").join(TABLE_TYPES.stream()
                .map(tableType -> tableType + "_ROW_COUNT, " + tableType + "_TABLE_BYTES, " + tableType + "_INDEXES_BYTES, " + tableType + "_LOB_BYTES")
                .collect(Collectors.toList())) + ", CAPTURE_DATE)"
                + " select DL.UUID, :BASE_TABLE_NAME, :ROOT_ENTITY_NAME, :ENTITY_TYPE, :ATTRIBUTE_COUNT, :LOB_ATTRIBUTE_COUNT, "
                + Joiner.on(", ").join(TABLE_TYPES.stream()
                .map(tableType -> ":" + tableType + "_ROW_COUNT, :" + tableType + "_TABLE_BYTES, :" + tableType + "_INDEXES_BYTES, :" + tableType + "_LOB_BYTES")
                .collect(Collectors.toList())) + ", "
                + repositoryDbType.getDialect().currentTimestampFunction() + " "
                + "from MTA_DATA_LOCATION DL where DL.UUID = :DL_UUID";
        // @formatter:on
    }

    /**
     * Builds one parameter map per entity table mapping from the logical and physical model, fills
     * row counts from the data location's catalog, then batch-inserts all maps into the
     * repository. The logical model is fetched twice, once for its database type and once to build
     * the physical model.
     */
    public void collectDataLocationTableStatistics(Pair<DataLocationName, UUID> pair) {
        DataSource dlocDataSource = dataLocationDataSourceProvider.getDataSource(pair.getLeft());
        DBType datalocDbType = dataLocationLogicalModelProvider.getLogicalModel(pair.getLeft())
                .getTargetDatabaseType();

        // Keyed by the entity's physical name, which must equal the upper-cased BASE_TABLE_NAME
        // from the catalog query for counts to be attached. Two mappings with the same physical
        // name keep only the last one.
        Map<String, Map<String, Object>> paramsMap = new HashMap<>();
        IModel model = dataLocationLogicalModelProvider.getLogicalModel(pair.getLeft());
        Collection<IEntityTableMapping> tableMapping = physicalModelFactory.createPhysicalModel(model)
                .getEntityTableMappings();
        for (IEntityTableMapping iEntityTableMapping : tableMapping) {
            Map<String, Object> params = new HashMap<>();
            String physicalName = iEntityTableMapping.getEntity().getPhysicalName();
            paramsMap.put(physicalName, params);
            // The UUID is converted with the repository dialect because it is bound into the
            // repository insert, not into the data-location database.
            params.put("DL_UUID", repositoryDbType.getDialect().uuidConverter().convertToDB(pair.getRight()));
            params.put("ROOT_ENTITY_NAME", iEntityTableMapping.getEntity().getName());
            params.put("BASE_TABLE_NAME", physicalName);
            params.put("ENTITY_TYPE", iEntityTableMapping.getEntity().getEntityType().name());

            // Every prefix column is preset to null so the batch insert has a value for each named
            // parameter even when the catalog has no matching table; the byte columns are never
            // filled here.
            TABLE_TYPES.forEach(tableType -> {
                params.put(tableType + "_ROW_COUNT", null);
                params.put(tableType + "_TABLE_BYTES", null);
                params.put(tableType + "_INDEXES_BYTES", null);
                params.put(tableType + "_LOB_BYTES", null);
            });

            List<IEntityAttribute> attributes = iEntityTableMapping.getEntity().getAllAttributesForPhysicalStorage();

            MutableInt attributeCount = new MutableInt(0);
            MutableInt lobAttributeCount = new MutableInt(0);

            // Counts each atomic part of a complex attribute separately, BLOB and CLOB parts as
            // LOB and everything else as regular; any attribute that is neither complex nor atomic
            // counts as one regular attribute. For example, an atomic string, an atomic CLOB and a
            // complex attribute with three parts, one of them BLOB, give ATTRIBUTE_COUNT 3 and
            // LOB_ATTRIBUTE_COUNT 2.
            attributes.forEach(attribute -> {
                if (attribute instanceof IComplexAttribute) {
                    ((IComplexAttribute) attribute).getComplexAtomicAttributes().forEach(complexAtomicAttribute -> {
                        switch (complexAtomicAttribute.getPhysicalType()) {
                        case BLOB:
                        case CLOB:
                            lobAttributeCount.increment();
                            break;
                        default:
                            attributeCount.increment();
                        }
                    });
                } else if (attribute instanceof IAtomicAttribute) {
                    switch (((IAtomicAttribute) attribute).getPhysicalType()) {
                    case BLOB:
                    case CLOB:
                        lobAttributeCount.increment();
                        break;
                    default:
                        attributeCount.increment();
                    }
                } else {
                    attributeCount.increment();
                }
            });
            params.put("ATTRIBUTE_COUNT", attributeCount.intValue());
            params.put("LOB_ATTRIBUTE_COUNT", lobAttributeCount.intValue());
        }

        // The catalog query runs in a transaction of the data location's own transaction manager,
        // separate from the repository transaction opened by the caller.
        new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(pair.getLeft())).execute(st -> {
            jdbcTemplate(dlocDataSource).query(selectTableStatsSql(datalocDbType), (RowCallbackHandler) rs -> {
                String baseTableName = rs.getString("BASE_TABLE_NAME");
                // Catalog tables whose base name matches no entity are ignored, and entities with
                // no matching table keep null row counts.
                Map<String, Object> params = paramsMap.get(baseTableName);
                if (params != null) {
                    String tableTypePrefix = rs.getString("TABLE_TYPE");
                    // The prefix read from the row selects the column, for example GD to
                    // GD_ROW_COUNT; only row counts are set from the catalog.
                    params.put(tableTypePrefix + "_ROW_COUNT", rs.getLong("NUM_ROWS"));
                }
            });
            return null;
        });

        // An empty model yields an empty batch, so no rows are inserted for this location.
        template.batchUpdate(insertDlocTableSql(), paramsMap.values().toArray(new Map[paramsMap.size()]));
    }

    /**
     * Returns the license key that the remote instance holds after the uploaded batch has
     * finished; failures of the upload or of the batch propagate to UploadStatsJob.
     */
    public String uploadStatisticsAndWaitForLicense() {
        // If not present, throws NotFoundException
        ApiClient.queryXDMInstance(licenseRepository.getInstanceUuid().toString());
        LoadId loadId = uploadStatisticsToLicenseServer();
        waitForBatchExecution(loadId);

        // The instance is queried again here because the key can change only after the batch has
        // run.
        return ApiClient.queryXDMInstance(licenseRepository.getInstanceUuid().toString()).getLicenseKey();
    }

    /**
     * Polls the load every 4 seconds. The loop ends only on WARNING or DONE, on any other status
     * (which throws LicenseSyncBatchException), on an exception from the API call, or on
     * interruption.
     */
    private void waitForBatchExecution(LoadId loadId) {
        while (true) {
            Load load = ApiClient.queryLoad(loadId.longValue());
            if (logger.isDebugEnabled()) {
                logger.debug("Query Load {}", load);
            }
            switch (load.getLoadStatus()) {
            case RUNNING:
            case PENDING:
            case SCHEDULED:
            case PROCESSING:
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    // Interruption is rethrown as IllegalStateException; UploadStatsJob's
                    // catch-all branch records it as a sync error.
                    throw new IllegalStateException(e);
                }
                break;
            case WARNING:
            case DONE:
                // WARNING and DONE are success
                return;
            default:
                throw new LicenseSyncBatchException(load.toString());
            }
        }
    }

    /**
     * Records are read and submitted inside one repository transaction, and the batch ID is stored
     * in that same transaction. If submission fails or no batch ID comes back, nothing is written.
     */
    private LoadId uploadStatisticsToLicenseServer() {
        return new TransactionTemplate(repositoryTransactionManager).execute(st -> {
            Map<String, List<Object>> records = queryRecords();
            StatusRecordsAndLoad res = ApiClient.submitRecords(records);
            // A load without a batch ID would leave nothing to track, so it fails here instead of
            // storing a null sync batch ID.
            if (res.getLoad().getBatchId() == null) {
                throw new IllegalStateException("No batch started after statistics upload " + res);
            }
            licenseRepository.updateSyncBatchId(res.getLoad().getBatchId());
            return LoadId.valueOf(res.getLoad().getLoadId());
        });
    }

    /**
     * Gathers product name, version, URL, database name and schema name from the data location's
     * database, then writes one UST_DATA_LOCATION row through the repository template.
     */
    public void collectDataLocationStatistics(Pair<DataLocationName, UUID> pair) {
        DataSource dlocDataSource = dataLocationDataSourceProvider.getDataSource(pair.getLeft());
        DBType datalocDbType = dataLocationLogicalModelProvider.getLogicalModel(pair.getLeft())
                .getTargetDatabaseType();
        // The metadata map is built inside the data location's transaction, and the repository
        // insert runs only after that transaction has returned the map.
        Map<String, Object> params = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(pair.getLeft()))
                .execute(st -> {
                    try {
                        Map<String, Object> p = JdbcUtils.extractDatabaseMetaData(dlocDataSource, meta -> {
                            Map<String, Object> m = new HashMap<>();
                            m.put("DL_UUID", repositoryDbType.getDialect().uuidConverter().convertToDB(pair.getRight()));
                            m.put("DBTYPE", datalocDbType.name());
                            m.put("PROD_NAME", meta.getDatabaseProductName());
                            String dbVersion = meta.getDatabaseProductVersion();
                            // Version and URL are cut to their first 128 characters, so a
                            // 200-character URL is stored as its first 128 characters.
                            if (dbVersion.length() > 128) {
                                dbVersion = dbVersion.substring(0, 128);
                            }
                            m.put("PROD_VERSION", dbVersion);
                            String url = meta.getURL();
                            if (url.length() > 128) {
                                url = url.substring(0, 128);
                            }
                            m.put("INET_ADDRESS", url);
                            return m;
                        });
                        // Uses the data-location dialect's select-from-dual form to read the
                        // current database and schema names. The values are added to the same map
                        // that the metadata lambda returned, and a second result row would
                        // overwrite the first.
                        jdbcTemplate(dlocDataSource).query(datalocDbType.getDialect().selectFromDualExpression(
                                datalocDbType.getDialect().currentDatabaseFunction() + " DB_NAME, " + datalocDbType
                                        .getDialect().currentSchemaFunction() + " SCHEMA_NAME"),
                                (RowCallbackHandler) rs -> {
                                    p.put("DB_NAME", rs.getString("DB_NAME"));
                                    p.put("SCHEMA_NAME", rs.getString("SCHEMA_NAME"));
                                });
                        return p;
                    } catch (MetaDataAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
        template.update(insertDlocSql(), params);
    }

    /**
     * Only data locations with a non-null STATUS are collected, and each name is paired with its
     * UUID converted from the repository's storage form.
     */
    private List<Pair<DataLocationName, UUID>> getDatalocationNames() {
        // @formatter:off
        return new TransactionTemplate(repositoryTransactionManager).execute(st ->
        template.query(
                "select NAME,UUID from MTA_DATA_LOCATION where STATUS is not null", Collections.emptyMap(),
                (RowMapper<Pair<DataLocationName, UUID>>) (rs, rowNum) ->
                Pair.create(
                        DataLocationName.valueOf(rs.getString("NAME")),
                        repositoryDbType.getDialect().uuidConverter().convertFromDB(rs.getObject("UUID"), UUID.class)
                        )));

        // @formatter:on
    }

    /**
     * Marks syncing in a new transaction that commits before the job is triggered, so the status
     * is visible even while the job is still running. The job name "ManualTrigger" falls into
     * UploadStatsJob's default branch, which uploads regardless of auto-sync and license state.
     */
    @Override
    public void synchronizeNow() {
        new TransactionTemplate(repositoryTransactionManager,
                new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW)).execute(st -> {
            licenseRepository.startSyncing();
            return null;
        });
        platformScheduler
                .triggerJobManually(SchedulerJob.create(UploadStatsJob.class).withName("ManualTrigger"));

    }

    /**
     * Produces the same record payload as an upload, wrapped in a load request and signed instead
     * of sent. requireNonNull turns a null from the transaction callback into an exception rather
     * than returning null.
     */
    @Override
    public String usageStatisticsContent() {
        return Objects.requireNonNull(new TransactionTemplate(repositoryTransactionManager).execute(st -> {
            final Map<String, List<Object>> records = queryRecords();

            CreateLoadAndSubmit loadAndSubmit = CreateLoadAndSubmit.create().programName("xDM")
                    .loadDescription("Upload Statistics")
                    .jobName("SyncDataLocStats")
                    .persistRecords(records);

            // The load request is pretty-printed to JSON and becomes the JWS payload.
            ObjectMapper mapper = new ObjectMapper();
            ObjectWriter writer = mapper.writer(new DefaultPrettyPrinter());
            try {
                // The RSA key is parsed from a JSON resource next to this class and used with
                // RS256. Its key ID goes into the header so the receiver can select the matching
                // public key.
                RSAKey rsaJWK = RSAKey.parse(IOUtil.getResourceAsString(getClass(), "jwk-private-key.json"));
                JWSSigner signer = new RSASSASigner(rsaJWK);

                JWSObject jwsObject = new JWSObject(
                        new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(rsaJWK.getKeyID()).build(),
                        new Payload(writer.writeValueAsString(loadAndSubmit)));
                jwsObject.sign(signer);
                // Returns the compact dot-separated JWS serialization.
                return jwsObject.serialize();
            } catch (IOException | JOSEException | ParseException e) {
                // Parse, I/O and signing failures are wrapped unchecked, which also rolls back the
                // read-only transaction.
                throw new RuntimeException(e);
            }
        }));
    }

    /**
     * Builds the map of record lists under the keys xDMInstance, DataLocation and
     * DataLocationTable from repository info, setup info and the two statistics tables. One random
     * report UUID ties every record of the call together.
     */
    private Map<String, List<Object>> queryRecords() {
        final UUID reportUniqueId = UUID.randomUUID();
        final java.util.Map<String, List<Object>> records = new HashMap<>();
        final RepositoryInfo repositoryInfo = repositoryInfoDAO.getRepositoryInfo();
        final PlatformManagerSetupInfo setupInfo = platformManager.requireSetupInfo();
        // A single ISO 8601 formatter is used for every date in the payload.
        final DateFormat df = createIso8601DateFormat();

        final XDMInstance xdmInstance = XDMInstance.create(licenseRepository.getInstanceUuid().toString())
                .reportUUID(reportUniqueId.toString())
                .reportTimestamp(df.format(currentDateProvider.getCurrentDate()))
                .repositoryInfoName(repositoryInfo.getRepositoryName())
                .repositoryInfoCreatedOn(df.format(setupInfo.getInstallDate()))
                .repositoryInfoLastUpgradedOn(df.format(setupInfo.getLastSetupDate()))
                .repositoryInfoVersion(setupInfo.getVersion().toString())
                .repositoryInfoRepoType(repositoryInfo.getRepositoryType().name())
                .appServerInfoBaseURL(preferenceStore.getServerBaseUrl())
                .appServerInfoVersion(DrararaProduct.getBuildID())
                .appServerInfoServerInfo("DEFAULT")
                .repoDBInfoName(repositoryInfo.getDatabaseName())
                .repoDBInfoSchemaName(repositoryInfo.getDatabaseSchema())
                .repoDBInfoType(repositoryInfo.getDatabaseType().name());

        // Metadata failure is only logged, so the instance record is still sent, but without the
        // database product and URL fields.
        try {
            JdbcUtils.extractDatabaseMetaData(repositoryDataSource, meta ->
                    {String dbVersion = meta.getDatabaseProductVersion();
                    if (dbVersion.length() > 128) {
                        dbVersion = dbVersion.substring(0, 128);
                    }
                    String url = meta.getURL();
                    if (url.length() > 128) {
                        url = url.substring(0, 128);
                    }
                    return xdmInstance.repoDBInfoProductName(meta.getDatabaseProductName())
                            .repoDBInfoProductVersion(dbVersion)
                            .repoDBInfoServerIP(url);
                    });
        } catch (MetaDataAccessException e) {
            logger.error("Cannot read metadata, incomplete data sent", e);
        }
        // The instance record is the only element of its list, and every DataLocation record
        // refers to its instance UUID.
        records.put("xDMInstance", ImmutableList.of(xdmInstance));

        final List<Object> dataLocations = new ArrayList<>();
        final List<Object> dataLocationTables = new ArrayList<>();
        records.put("DataLocation", dataLocations);
        records.put("DataLocationTable", dataLocationTables);

        // Rows without a deploy date are skipped, which also guarantees that DEPLOY_DATE is
        // non-null when it is formatted below.
        template.query("select * from UST_DATA_LOCATION where DEPLOY_DATE is not null", rs -> {
            DataLocation dl = DataLocation
                    .create(repositoryDbType.getDialect().uuidConverter()
                            .convertFromDB(rs.getObject("DATA_LOCATION_UUID"), UUID.class).toString())
                    .name(rs.getString("NAME"))
                    .label(rs.getString("LABEL"))
                    .datasourceName(rs.getString("DATASOURCE_NAME"))
                    .deployDate(df.format(rs.getTimestamp("DEPLOY_DATE")))
                    .locationType(rs.getString("LOCATION_TYPE"))
                    .dlocVersion(rs.getString("DLOC_VERSION"))
                    .status(rs.getString("STATUS"))
                    .reportUUID(reportUniqueId.toString())
                    .dbInfoName(rs.getString("DB_NAME"))
                    .dbInfoProductName(rs.getString("DB_PRODUCT_NAME"))
                    .dbInfoProductVersion(rs.getString("DB_PRODUCT_VERSION"))
                    .dbInfoSchemaName(rs.getString("DB_SCHEMA_NAME"))
                    .dbInfoServerIP(rs.getString("DB_SERVER_IP"))
                    .dbInfoType(rs.getString("DBTYPE"))
                    .fiDXDMInstance(xdmInstance.getInstanceUUID());
            dataLocations.add(dl);
        });

        // All table rows are read; counts are read as BigDecimal, and SQL NULL counts, such as
        // prefixes with no table, stay null.
        template.query("select * from UST_DATA_LOCATION_TABLE", rs -> {
            DataLocationTable dlt = DataLocationTable
                    .create(repositoryDbType.getDialect().uuidConverter()
                            .convertFromDB(rs.getObject("DATA_LOCATION_UUID"), UUID.class).toString(),
                            rs.getString("BASE_TABLE_NAME"))
                    .rootEntityName(rs.getString("ROOT_ENTITY_NAME"))
                    .entityType(rs.getString("ENTITY_TYPE"))
                    .attributesCount(rs.getBigDecimal("ATTRIBUTES_COUNT"))
                    .loBAttributesCount(rs.getBigDecimal("LOB_ATTRIBUTES_COUNT"))
                    .gdVolumeRowCount(rs.getBigDecimal("GD_ROW_COUNT"))
                    .gaVolumeRowCount(rs.getBigDecimal("GA_ROW_COUNT"))
                    .ghVolumeRowCount(rs.getBigDecimal("GH_ROW_COUNT"))
                    .mdVolumeRowCount(rs.getBigDecimal("MD_ROW_COUNT"))
                    .mhVolumeRowCount(rs.getBigDecimal("MH_ROW_COUNT"))
                    .sdVolumeRowCount(rs.getBigDecimal("SD_ROW_COUNT"))
                    .saVolumeRowCount(rs.getBigDecimal("SA_ROW_COUNT"))
                    .reportUUID(reportUniqueId.toString());
            dataLocationTables.add(dlt);
        });
        return records;
    }

    /**
     * Job name decides whether to upload. Once uploading, each status change is committed in its
     * own REQUIRES_NEW transaction so the outcome is recorded independently of the upload's own
     * transaction.
     */
    @DisallowConcurrentExecution
    public class UploadStatsJob implements Job {
        /**
         * Send usage stats every day for <b>expired</b> License
         */
        private static final String UPLOAD_STATS_EXPIRED_JOB_NAME = "UploadStatsExpired";
        /**
         * Send usage stats every week for <b>valid</b> License
         */
        private static final String UPLOAD_STATS_VALID_JOB_NAME = "UploadStatsValid";

        @Override
        public void execute(JobExecutionContext context) throws JobExecutionException {

            // Outside the two usable platform statuses the job does nothing, and no sync status is
            // changed.
            switch (platformManager.getPlatformStatus()) {
            case LICENSEKEY_INVALID_OR_EXPIRED:
            case PLATFORM_READY:
                boolean upload = false;
                final boolean autoSync = licenseRepository.isAutoSync();

                // The daily job uploads only for an expired or nearly expired license, and the
                // weekly job only for a healthy one; both also require auto-sync.
                switch (context.getJobDetail().getKey().getName()) {
                case UPLOAD_STATS_EXPIRED_JOB_NAME:
                    upload = isLicenseExpiredOrAboutToExpired() && autoSync;
                    break;
                case UPLOAD_STATS_VALID_JOB_NAME:
                    upload = !isLicenseExpiredOrAboutToExpired() && autoSync;
                    break;
                default:
                    // Names other than the two scheduled ones, such as the manual trigger, always
                    // upload.
                    upload = true;
                    break;
                }
                if (upload) {
                    try {
                        new TransactionTemplate(repositoryTransactionManager,
                                new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW)).execute(st -> {
                                    licenseRepository.startSyncing();
                                    return null;
                                });

                        // Blocks until the remote batch finishes or fails; the stored key and done
                        // status are written only after it returns.
                        final String licenseKey = uploadStatisticsAndWaitForLicense();

                        new TransactionTemplate(repositoryTransactionManager,
                                new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW)).execute(st -> {
                                    licenseRepository.updateLicenseKey(licenseKey);
                                    licenseRepository.doneSyncing();
                                    return null;
                                });
                    } catch (NotFoundException e) {
                        // Each failure branch logs a random error reference and stores the same
                        // reference with the error status, which links the stored status to the
                        // log entry.
                        UUID errorRef = UUID.randomUUID();
                        logger.warn("{}: Could not find XDMInstance for this repository on license.vendor.example",
                                errorRef, e);
                        new TransactionTemplate(repositoryTransactionManager, new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW))
                                .execute(st -> {
                                    licenseRepository.errorSyncing(errorRef);
                                    return null;
                                });
                    } catch (LicenseSyncBatchException e) {
                        UUID errorRef = UUID.randomUUID();
                        logger.warn("{}: The license syncing batch failed on license.vendor.example", errorRef,
                                e);
                        new TransactionTemplate(repositoryTransactionManager, new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW))
                                .execute(st -> {
                                    licenseRepository.errorSyncing(errorRef);
                                    return null;
                                });
                    } catch (Exception e) {
                        UUID errorRef = UUID.randomUUID();
                        logger.warn("{}: Unexpected error", errorRef, e);
                        new TransactionTemplate(repositoryTransactionManager, new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW))
                                .execute(st -> {
                                    licenseRepository.errorSyncing(errorRef);
                                    return null;
                                });

                    }

                }
            }
        }

    }

    /**
     * Signals that a load ended in a status other than the waiting statuses or WARNING or DONE;
     * its message is the load's string form, and UploadStatsJob catches it separately.
     */
    private static class LicenseSyncBatchException extends RuntimeException {

        public LicenseSyncBatchException(String message) {
            super(message);
        }

    }
}
