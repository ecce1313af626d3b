/*
 * Builds two databases: a repository holding the discovery tables, and a source with a six-column
 * customer table of three rows. A data source "crm" is stored that points at the platform data
 * source SOURCE, allows one profiling process and caps distinct values for customer at 2. The
 * profiling service is wired with a provider that knows only SOURCE, and with a Quartz scheduler.
 * The first test submits a profile, polls its state until it ends, checks the PRF_ rows written,
 * then deletes the profile. The second test fills the only process slot with a row inserted by
 * hand, then checks queuing, the calls refused while queued, and cancellation.
 */
package com.drarara.mdm.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.backend.scheduling.DrararaJobFactory;
import com.drarara.mdm.backend.scheduling.QuartzSchedulerImpl;
import com.drarara.mdm.discovery.core.domain.CachingDiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceDao;
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.domain.YamlContent;
import com.drarara.mdm.discovery.core.impl.DefaultDiscoveryDataSourceConfigurationProvider;
import com.drarara.mdm.discovery.core.impl.DefaultDiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.impl.DefaultProfilingService;
import com.drarara.mdm.discovery.core.profiling.ProfilingService;
import com.drarara.mdm.discovery.core.profiling.ProfilingService.TableProfilingState;
import com.drarara.mdm.discovery.core.profiling.ProfilingService.TableProfilingState.TableProfilingStatus;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.DefaultPlatformDataSourceProvider;
import com.drarara.platform.infra.cluster.ClusterEventSupport;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.setup.IPlatformStatusChangedListener;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.PlatformStatus;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Profiles one table of a small PostgreSQL schema with the discovery engine job and reads the
 * statistics that it writes into the repository.
 */
class DiscoveryProfilingTest {

	/**
	 * Two separate databases, so the profiled table and the profile statistics never share a
	 * schema.
	 */
	private static final String REPOSITORY_DB = "webparts_prf_repo";
	private static final String PROFILED_DB = "webparts_prf_source";

	/** The platform is ready from the start. */
	static final IPlatformStatusProvider READY = new IPlatformStatusProvider() {
		public PlatformStatus getPlatformStatus() {
			return PlatformStatus.PLATFORM_READY;
		}

		public boolean isPlatformReady() {
			return true;
		}

		// Listeners are ignored because the status never changes.
		public void addPlatformStatusChangeListener(IPlatformStatusChangedListener pListener) {
		}

		public void removePlatformStatusChangeListener(IPlatformStatusChangedListener pListener) {
		}
	};

	private DataSource repository;
	private Scheduler quartz;
	private DefaultProfilingService profilingService;

	@BeforeEach
	void setUp() throws Exception {
		repository = DiscoveryTestDatabase.create(REPOSITORY_DB);
		DiscoveryTestDatabase.createDiscoveryTables(repository);
		// The source database holds only the table to profile, and its DataSource is used just to
		// fill it.
		final DataSource source = DiscoveryTestDatabase.create(PROFILED_DB);
		try (Connection conn = source.getConnection(); Statement stmt = conn.createStatement()) {
			stmt.execute("create table customer (id integer primary key, name varchar(40), birth date, "
					+ "active boolean, photo bytea, amount numeric(10,2))");
			// Rows are picked for the checks: name holds Ann twice and Bob once, birth is null
			// once, and photo and amount mix nulls with values.
			stmt.execute("insert into customer values (1, 'Ann', date '1980-01-02', true, null, 10.5),"
					+ " (2, 'Bob', date '1990-03-04', false, '\\x0102', 20),"
					+ " (3, 'Ann', null, true, null, null)");
		}
		final DiscoveryDataSourceRepository dataSources = new CachingDiscoveryDataSourceRepository(
				new DefaultDiscoveryDataSourceRepository(new DiscoveryDataSourceDao(repository), repository), 10);
		// maxProcesses 1 lets one profile of "crm" run at a time; the table-level
		// maxDistinctValues is 2.
		dataSources.createDataSource("crm", YamlContent.valueOf("platformDataSourceName: SOURCE\n"
				+ "databaseType: POSTGRESQL\n"
				+ "profilingOptions:\n  maxProcesses: 1\n"
				+ "tables:\n  customer:\n    profilingOptions:\n      maxDistinctValues: 2\n"), "tester");

		// The key is passed as is; the URL and user below are NonSecret values.
		final DefaultSecretsManagementService secrets = new DefaultSecretsManagementService("test master key");
		// The name must equal platformDataSourceName in the YAML above, and the DISCOVERY_SOURCE
		// usage is set on it; the pool figures are passed as is.
		final PlatformDataSource sourceDefinition = new PlatformDataSource(new PlatformDataSourceName("SOURCE"), null,
				Set.of(PlatformDataSourceUsage.DISCOVERY_SOURCE), new PlatformDataSourcePoolConfig(null,
						new MaybeSecret.NonSecret("jdbc:postgresql://localhost:5432/" + PROFILED_DB),
						new MaybeSecret.NonSecret("postgres"), null, 30_000, 600_000, 0, 1_800_000, null, 1, 2, null,
						5_000, Map.of()), List.of(), null, null);

		final DrararaJobFactory jobFactory = new DrararaJobFactory();
		quartz = StdSchedulerFactory.getDefaultScheduler();
		quartz.setJobFactory(jobFactory);
		profilingService = new DefaultProfilingService(new ClusterEventSupport(),
				new DefaultDiscoveryDataSourceConfigurationProvider(dataSources), () -> repository,
				new DefaultPlatformDataSourceProvider(() -> List.of(sourceDefinition), secrets), READY,
				new QuartzSchedulerImpl(quartz, jobFactory));
	}

	@AfterEach
	void tearDown() throws Exception {
		// Quartz stops before the databases are dropped.
		quartz.shutdown();
		DiscoveryTestDatabase.drop(PROFILED_DB);
		DiscoveryTestDatabase.drop(REPOSITORY_DB);
	}

	/**
	 * Polls up to 600 times, 100 ms apart, about 60 seconds, and returns the first state that is
	 * neither QUEUED nor IN_PROGRESS, whether it finished well or not.
	 */
	private TableProfilingState waitForEnd(String table) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			final TableProfilingState state = profilingService.getProfilingState("crm", table);
			if (state.getStatus() != TableProfilingStatus.IN_PROGRESS && state.getStatus() != TableProfilingStatus.QUEUED) {
				return state;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("profiling did not end");
	}

	@Test
	void profilingATableWritesItsTableAndColumnStatistics() throws Exception {
		// A table never profiled reports NONE.
		assertEquals(TableProfilingStatus.NONE, profilingService.getProfilingState("crm", "customer").getStatus());

		// The options text is submitted with the request, next to the options stored in the
		// configuration.
		profilingService.submitProfiling("crm", "customer", "maxDistinctValues: 2\nmaxPatterns: 20\n");

		final TableProfilingState state = waitForEnd("customer");
		// The state's toString is the failure message, so a run that did not reach DONE shows its
		// details.
		assertEquals(TableProfilingStatus.DONE, state.getStatus(), state::toString);
		assertEquals(3, state.getRowCount());
		assertEquals(Set.of("customer"), profilingService.getProfiledTables("crm"));

		final JdbcTemplate jdbc = new JdbcTemplate(repository);
		assertEquals(3L, jdbc.queryForObject(
				"select NUM_ROWS from PRF_TABLE where DATA_SOURCE = 'crm' and TABLE_NAME = 'customer'", Long.class));
		final Map<String, Object> name = jdbc.queryForMap("select * from PRF_COLUMN where DATA_SOURCE = 'crm'"
				+ " and TABLE_NAME = 'customer' and COLUMN_NAME = 'name'");
		assertEquals("character varying", name.get("DATA_TYPE"));
		// Ann and Bob give 2 distinct values; only Bob occurs once, so 1 unique value; Ann occurs
		// twice and is the most frequent.
		assertEquals(2L, ((Number) name.get("NUM_DIST_VALS")).longValue());
		assertEquals(1L, ((Number) name.get("NUM_UNIQUE_VALS")).longValue());
		assertEquals("Ann", name.get("MOST_FREQ_VAL"));
		// Low and high values follow string order: Ann before Bob.
		assertEquals("Ann", name.get("LOW_VAL"));
		assertEquals("Bob", name.get("HIGH_VAL"));
		// One row per column of the table, whatever its type.
		assertEquals(List.of("id", "name", "birth", "active", "photo", "amount"), jdbc.queryForList(
				"select COLUMN_NAME from PRF_COLUMN where DATA_SOURCE = 'crm' order by ORDINAL_POSITION", String.class));
		// Only row 3 has a null birth date; the query needs no data-source filter because one
		// table is profiled.
		assertEquals(1L, jdbc.queryForObject("select NUM_NULLS from PRF_COLUMN where COLUMN_NAME = 'birth'", Long.class));
		// maxDistinctValues caps the distinct values kept per column; the patterns of 'Ann' and 'Bob' are one.
		assertEquals(2, jdbc.queryForObject("select count(*) from PRF_DIST_VALS where COLUMN_NAME = 'id'", Integer.class));
		// queryForObject requires exactly one row, so this also checks that both names yield a
		// single pattern.
		assertEquals("Aaa", jdbc.queryForObject("select DIST_PATTERN from PRF_DIST_PATTERNS where COLUMN_NAME = 'name'",
				String.class));

		// A finished profile is deleted with its statistics.
		profilingService.deleteProfile("crm", "customer");
		assertEquals(TableProfilingStatus.NONE, profilingService.getProfilingState("crm", "customer").getStatus());
		// Deleting the profile removes every column row of it.
		assertEquals(0, jdbc.queryForObject("select count(*) from PRF_COLUMN", Integer.class));
	}

	@Test
	void aSecondSubmissionIsQueuedBeyondMaxProcessesAndCanBeCanceled() throws Exception {
		final JdbcTemplate jdbc = new JdbcTemplate(repository);
		// Hold the one profiling slot of the data source with a profile in progress.
		jdbc.update("insert into PRF_PROFILING (DATA_SOURCE, TABLE_NAME, STATUS, PROGRESS) values ('crm', 'other', 'IN_PROGRESS', 10)");

		// The hand-made IN_PROGRESS row of another table takes the one slot, so this submission
		// waits as QUEUED.
		profilingService.submitProfiling("crm", "customer", "maxDistinctValues: 2\n");
		assertEquals(TableProfilingStatus.QUEUED, profilingService.getProfilingState("crm", "customer").getStatus());
		// A second submission of a queued table is refused, and so is deleting its profile.
		assertThrows(ProfilingService.ProfilingInProgressException.class,
				() -> profilingService.submitProfiling("crm", "customer", "maxDistinctValues: 2\n"));
		assertThrows(ProfilingService.ProfilingInProgressException.class,
				() -> profilingService.deleteProfile("crm", "customer"));

		// A queued profile can be canceled, which leaves it CANCELED.
		profilingService.cancelProfiling("crm", "customer");
		assertEquals(TableProfilingStatus.CANCELED, profilingService.getProfilingState("crm", "customer").getStatus());
		// Canceling again is refused, since nothing is queued or running for the table anymore.
		assertThrows(ProfilingService.NoProfilingInProgressException.class,
				() -> profilingService.cancelProfiling("crm", "customer"));
	}
}
