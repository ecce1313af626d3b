/*
 * Runs the job log purge against a full platform that is started once on a freshly created
 * PostgreSQL database. The start-up fills the shared domain manager and work unit manager. The
 * test then persists a data location with a job and a job instance, writes three job logs through
 * the engine's log manager, purges by retention period and reads the instance's logs back in a new
 * work unit. The database is dropped and recreated before the start and dropped again after all
 * tests.
 */
package com.drarara.mdm.integration.purge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.joblogimpl.JobParams;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationJob;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The purge of a data location's job logs by retention period, in a repository that the start
 * installs on an own PostgreSQL database.
 */
class PurgeServiceImplPostgresTest {

	private static final String DATABASE = "purge_service_test";

	/**
	 * Set once during start-up and shared by every test, since the platform is started only once.
	 */
	private static MDADomainManager domainManager;
	private static WorkUnitMgr workUnits;

	@BeforeAll
	static void installRepository(@TempDir Path webDir) throws SQLException {
		// Dropping first stops a database left by an interrupted run from breaking the create, and
		// force ends any sessions still open on it.
		admin("drop database if exists " + DATABASE + " with (force)");
		admin("create database " + DATABASE);
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DATABASE);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		// Starting the platform manager installs the repository into the new database and makes
		// the application context used on the next line available.
		new PlatformServer(settings).startPlatformManager();
		domainManager = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager();
		workUnits = domainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		admin("drop database if exists " + DATABASE + " with (force)");
	}

	private static void admin(String sql) throws SQLException {
		// Connects to the postgres maintenance database, since a database cannot be dropped from a
		// session that is connected to it.
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	/**
	 * Creates a log for the instance, then sets its start date and status, the two values this
	 * test varies between logs.
	 */
	private static UUID jobLog(WorkUnitJobLogMgr logMgr, UUID instanceID, String name, Date start, ExecutionLogStatus status) {
		final UUID id = logMgr.createJobLog(name, instanceID, new JobParams(Set.of()));
		logMgr.setJobLogStartDate(id, start);
		logMgr.setJobLogStatus(id, status);
		return id;
	}

	@Test
	void finishedJobLogsOlderThanTheRetentionAreRemoved() {
		final UUID instanceID;
		// The work unit closes after persisting; only the instance's ID is kept, for writing its
		// logs.
		try (IWorkUnit wu = workUnits.createWorkUnit("alice")) {
			final JobDefinition jobDef = new JobDefinition(wu.getObjMgr());
			jobDef.setName("INTEGRATE_CUSTOMERS");
			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName("PurgedHub");
			dataLocation.setDataSourceName("DS");
			final DataLocationJob job = dataLocation.addDataLocationJob();
			job.setName("INTEGRATE_CUSTOMERS");
			job.setJobType(JobType.INTEGRATION_JOB);
			job.setJobDefinition(jobDef);
			final JobInstance instance = new JobInstance(wu.getObjMgr());
			instance.setName(jobDef.getName());
			// The instance is bound to the same job definition as the location's job, and the
			// purge by location name reaches its logs.
			instance.setJobDefinition(jobDef);
			wu.persist();
			instanceID = instance.getInternalID();
		}
		// Sixty days back, which is older than the 30-day period of the filter below.
		final Date old = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60));
		final WorkUnitJobLogMgr logMgr = new WorkUnitJobLogMgr(workUnits.createWorkUnit("engine"), true, true);
		// Old and finished, so this is the one log the purge may remove; its ID is not kept.
		jobLog(logMgr, instanceID, "INTEGRATE_CUSTOMERS", old, ExecutionLogStatus.DONE);
		final UUID recentDone = jobLog(logMgr, instanceID, "INTEGRATE_CUSTOMERS", new Date(), ExecutionLogStatus.DONE);
		// As old as the first log but still running, so it has to survive.
		final UUID oldRunning = jobLog(logMgr, instanceID, "INTEGRATE_CUSTOMERS", old, ExecutionLogStatus.RUNNING);
		logMgr.dispose();

		// The platform data source provider is a proxy that throws on every call, so the purge
		// fails if it reaches for that provider. The repository's own data source comes from the
		// repository realm.
		final PurgeServiceImpl purgeService = new PurgeServiceImpl(
				() -> domainManager.getRealmFactory("com.drarara.mda.domain.repository").getDataSource(),
				(PlatformDataSourceProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { PlatformDataSourceProvider.class }, (p, m, a) -> {
							throw new UnsupportedOperationException(m.getName());
						}));
		purgeService.setRepositoryMDAProvider(() -> domainManager);

		// Selects the logs of the location named PurgedHub whose start falls before the last 30
		// days.
		final IPurgeService.PurgeResult result = purgeService.purgeJobLogs(DataLocJobLogFilter.builder()
				.dataLocationName(DataLocationName.valueOf("PurgedHub"))
				.period("before 30 days")
				.build());

		// The running log is as old, but only finished logs are purged.
		assertEquals(1, result.numberOfJobLogs());
		// A new work unit reads the instance back from the repository, so the check sees the
		// stored state after the purge: the recent log and the running log remain.
		try (IWorkUnit wu = workUnits.createWorkUnit("bob")) {
			final JobInstance instance = wu.getObjects(JobInstance.class,
					new com.drarara.commons.mda.objmgr.PropFilter("Name", "INTEGRATE_CUSTOMERS")).iterator().next();
			assertEquals(Set.of(recentDone, oldRunning),
					instance.getJobLogs().stream().map(JobLog::getInternalID).collect(Collectors.toSet()));
		}
	}
}
