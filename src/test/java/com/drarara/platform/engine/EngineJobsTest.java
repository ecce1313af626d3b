/*
 * Runs job definitions through DefaultStandaloneEngineImpl against a PostgreSQL database that is
 * created before all tests and dropped after them. Each job test builds a JobDefinition, submits a
 * JobInstance through run(), which sets up a fresh JobConfig with an in-memory log manager and
 * waits at most a minute. It then checks the job and task logs and reads the tables back with
 * rows(). The engine is created and the tables ENG_T and ENG_ERR are dropped before each test, and
 * the engine is stopped after it. The remaining tests call JobLogUtils,
 * VariableSubstitutionPreprocessor and RowTransformerRegistry directly, without running a job.
 */
package com.drarara.platform.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.VariableSubstitutionPreprocessor;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.ApiType;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.ITaskLog;
import com.drarara.platform.engine.domain.JobLogUtils;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.jobdefimpl.RowTransformerTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.RowValidatorTaskDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.engine.joblogimpl.JobLog;
import com.drarara.platform.engine.testplugins.NonEmptyValidator;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;
import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * Runs job definitions through DefaultStandaloneEngineImpl on a PostgreSQL database of its own.
 */
class EngineJobsTest {

	/**
	 * Connects to the default postgres database, because PostgreSQL cannot drop or create the
	 * database a session is connected to.
	 */
	private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
	private static final String DATABASE = "engine_jobs_test";
	/**
	 * Plug-in ids that RowTransformerRegistry resolves to the test plug-ins;
	 * registryDescribesPluginAndRejectsUnknownIds shows that PLUGIN_ID is thread safe and needs
	 * the IN_TEXT input.
	 */
	private static final String PLUGIN_ID = "com.drarara.platform.engine.testplugins.uppercase";
	private static final String VALIDATOR_ID = "com.drarara.platform.engine.testplugins.nonempty";

	/**
	 * Connections with JDBC's default autocommit, used by update() and rows() so that setup and
	 * checks commit on their own, apart from the engine's transactions.
	 */
	private static PGSimpleDataSource dataSource;

	/**
	 * Like the platform's pooled data sources, gives connections with autocommit off.
	 */
	private static DataSource jobDataSource;

	private DefaultStandaloneEngineImpl engine;

	@BeforeAll
	static void createDatabase() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			// Dropping first means a database left behind by an interrupted run does not make the
			// create fail, and with (force) ends sessions still connected to it.
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
			stmt.execute("create database " + DATABASE);
		}
		dataSource = new PGSimpleDataSource();
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + DATABASE + "?user=postgres");
		// Only the no-argument getConnection is overridden, so the engine must use that form to
		// get connections with autocommit off.
		jobDataSource = new DelegatingDataSource(dataSource) {
			@Override
			public Connection getConnection() throws SQLException {
				Connection conn = super.getConnection();
				// With autocommit off, the task's commit mode decides when its work becomes
				// visible. The PostgreSQL driver also only streams rows with a fetch size when
				// autocommit is off.
				conn.setAutoCommit(false);
				return conn;
			}
		};
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			// Forced again so that connections the engine still holds do not block the drop.
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
		}
	}

	@BeforeEach
	void startEngine() throws SQLException {
		engine = new DefaultStandaloneEngineImpl();
		// Tables are dropped rather than emptied because each test creates them itself, some
		// through the job's DDL task and others through update().
		update("drop table if exists ENG_T");
		update("drop table if exists ENG_ERR");
	}

	@AfterEach
	void stopEngine() {
		engine.stop();
	}

	@Test
	void sqlTasksRunAndEachIsLoggedDone() throws Exception {
		JobDefinition def = new JobDefinition("SQL_TASKS", UUID.randomUUID());
		// Declaring V_NAME as a job parameter lets the instance set it and lets INSERT_ROWS bind
		// it as :V_NAME.
		def.addJobParamName("V_NAME");
		def.addDDLTask("CREATE_TABLE", UUID.randomUUID())
				.setSQL("create table ENG_T (ID int primary key, NAME varchar(50), TOTAL int)");
		def.addUpdateTask("INSERT_ROWS", UUID.randomUUID()).setCommitMode(CommitMode.AUTO)
				.setSQL("insert into ENG_T (ID, NAME) values (1, :V_NAME), (2, 'b'), (3, 'c')");
		// The quoted alias keeps CNT in upper case, which PostgreSQL would otherwise fold to lower
		// case. The post-execute script copies it into V_COUNT, so SET_TOTAL binds 3, the number
		// of inserted rows.
		def.addQueryTask("COUNT_ROWS", UUID.randomUUID())
				.setSQL("select count(*) as \"CNT\" from ENG_T")
				.setPostExecute("engine.put('V_COUNT', jdbc.get('CNT'))");
		def.addUpdateTask("SET_TOTAL", UUID.randomUUID()).setCommitMode(CommitMode.AUTO)
				.setSQL("update ENG_T set TOTAL = :V_COUNT");
		// Each row's ID column is mapped to V_ID, and MARK_ROW runs once per row, appending "!" to
		// that row's name.
		def.addDBLoopTaskDefinition("EACH_ROW", UUID.randomUUID())
				.setVariableColumnMapping(Map.of("ID", "V_ID"))
				.setSQL("select ID as \"ID\" from ENG_T order by ID")
				.setUpdateTask("MARK_ROW", UUID.randomUUID()).setCommitMode(CommitMode.AUTO)
				.setSQL("update ENG_T set NAME = NAME || '!' where ID = :V_ID");

		JobInstance instance = new JobInstance(def, UUID.randomUUID());
		instance.getJobParams().setParamValue("V_NAME", "alpha");
		IJobLog log = run(instance);

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// The loop appears once; its inner MARK_ROW is not part of the expected list.
		assertEquals(List.of("CREATE_TABLE:DONE", "INSERT_ROWS:DONE", "COUNT_ROWS:DONE", "SET_TOTAL:DONE", "EACH_ROW:DONE"),
				taskStatuses(log));
		// For example, row 1 got NAME alpha from the parameter, then "!" from the loop and TOTAL 3
		// from SET_TOTAL, which reads as "1 alpha! 3".
		assertEquals(List.of("1 alpha! 3", "2 b! 3", "3 c! 3"),
				rows("select ID || ' ' || NAME || ' ' || TOTAL from ENG_T order by ID"));
	}

	@Test
	void executeWhenFalseSkipsTheTask() throws Exception {
		JobDefinition def = new JobDefinition("CONDITIONAL", UUID.randomUUID());
		def.addJobParamName("V_FLAG");
		def.addDDLTask("CREATE_TABLE", UUID.randomUUID()).setSQL("create table ENG_T (ID int)");
		// V_FLAG is set to "N" below, so the condition is false and only ALWAYS inserts.
		def.addUpdateTask("ONLY_IF_Y", UUID.randomUUID()).setCommitMode(CommitMode.AUTO)
				.setSQL("insert into ENG_T values (1)").setExecuteWhen("engine.get('V_FLAG') == 'Y'");
		def.addUpdateTask("ALWAYS", UUID.randomUUID()).setCommitMode(CommitMode.AUTO)
				.setSQL("insert into ENG_T values (2)");

		JobInstance instance = new JobInstance(def, UUID.randomUUID());
		instance.getJobParams().setParamValue("V_FLAG", "N");
		IJobLog log = run(instance);

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals("Task execution skipped", taskLog(log, "ONLY_IF_Y").getMessage());
		assertEquals(List.of("2"), rows("select ID from ENG_T"));
	}

	@Test
	void failingTaskEndsJobInErrorAndSkipsTheRest() throws Exception {
		JobDefinition def = new JobDefinition("FAILING", UUID.randomUUID());
		def.addDDLTask("CREATE_TABLE", UUID.randomUUID()).setSQL("create table ENG_T (ID int)");
		// The table does not exist, so this task fails after CREATE_TABLE has already run.
		def.addUpdateTask("BAD_INSERT", UUID.randomUUID()).setCommitMode(CommitMode.AUTO)
				.setSQL("insert into NO_SUCH_TABLE values (1)");
		def.addUpdateTask("NEVER_RUN", UUID.randomUUID()).setCommitMode(CommitMode.AUTO)
				.setSQL("insert into ENG_T values (1)");

		IJobLog log = run(new JobInstance(def, UUID.randomUUID()));

		assertEquals(ExecutionLogStatus.ERROR, log.getStatus());
		assertEquals(ExecutionLogStatus.DONE, taskLog(log, "CREATE_TABLE").getStatus());
		assertEquals(ExecutionLogStatus.ERROR, taskLog(log, "BAD_INSERT").getStatus());
		// NEVER_RUN may still be logged, so the check only requires that it did not end DONE.
		assertTrue(taskStatuses(log).stream().noneMatch(s -> s.startsWith("NEVER_RUN:DONE")), taskStatuses(log).toString());
		// The table exists and can be queried, because CREATE_TABLE ran, but it holds no rows,
		// because the inserting task never ran.
		assertEquals(List.of(), rows("select ID from ENG_T"));
	}

	@Test
	void rowTransformerTaskRunsPluginFoundByRegistry() throws Exception {
		update("create table ENG_T (ID int primary key, NAME varchar(50), UPPER_NAME varchar(60))");
		// Row 3 has a null NAME, so the plug-in's null path is exercised as well.
		update("insert into ENG_T (ID, NAME) values (1, 'alpha'), (2, 'beta'), (3, null)");

		JobDefinition def = new JobDefinition("ENRICH", UUID.randomUUID());
		RowTransformerTaskDefinition task = def.addRowTransformerTask("UPPER_CASE", UUID.randomUUID());
		// addPlugin returns the plug-in's index, which addPluginParam uses to attach the suffix to
		// that plug-in.
		int plugin = task.addPlugin(ApiType.JAVA_PLUGIN, PLUGIN_ID);
		task.addPluginParam(plugin, "PARAM_SUFFIX", "-x");
		// The NAME column feeds the plug-in input IN_TEXT, and ID identifies each row so the
		// output SQL can bind :ID.
		task.setPluginInputPerColumns(Map.of("NAME", Collections.singleton("IN_TEXT")))
				.setPluginIDColumnNames(Collections.singleton("ID"))
				.setCommitMode(CommitMode.AUTO)
				.setSQL("select ID as \"ID\", NAME as \"NAME\" from ENG_T order by ID");
		task.setBatchUpdateSize(2).setOutputSQL("update ENG_T set UPPER_NAME = :OUT_TEXT where ID = :ID");

		IJobLog log = run(new JobInstance(def, UUID.randomUUID()));

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// With suffix "-x", alpha gives ALPHA-x and beta gives BETA-x, while the null name gives a
		// null OUT_TEXT that coalesce shows as 'null'.
		assertEquals(List.of("1 ALPHA-x", "2 BETA-x", "3 null"),
				rows("select ID || ' ' || coalesce(UPPER_NAME, 'null') from ENG_T order by ID"));
	}

	@Test
	void multithreadedTaskWhoseRowReadingFailsEndsInError() throws Exception {
		update("create table ENG_T (ID int primary key, NAME varchar(50), UPPER_NAME varchar(60))");
		update("insert into ENG_T (ID, NAME) values (1, 'alpha'), (2, 'beta'), (3, 'gamma')");

		JobDefinition def = new JobDefinition("ENRICH_MT", UUID.randomUUID());
		RowTransformerTaskDefinition task = def.addRowTransformerTask("UPPER_CASE", UUID.randomUUID());
		task.addPlugin(ApiType.JAVA_PLUGIN, PLUGIN_ID);
		// Two threads and a fetch size of 1 with autocommit off make the driver read rows one at a
		// time. The failing row is therefore reached while reading, not while the query starts.
		task.setPluginInputPerColumns(Map.of("NAME", Collections.singleton("IN_TEXT")))
				.setPluginIDColumnNames(Collections.singleton("ID"))
				.setThreadPoolSize(2).setFetchSize(1)
				.setCommitMode(CommitMode.MANUAL)
				// The third row fails to compute when it is fetched.
				.setSQL("select ID as \"ID\", NAME || (1 / (3 - ID)) as \"NAME\" from ENG_T");
		// The processing batch of 10 is larger than the three rows.
		task.setProcessingBatchSize(10).setOutputSQL("update ENG_T set UPPER_NAME = :OUT_TEXT where ID = :ID");

		IJobLog log = run(new JobInstance(def, UUID.randomUUID()));

		// The read failure has to end both the task and the job in ERROR; run()'s one-minute wait
		// keeps a hang from blocking the suite.
		assertEquals(ExecutionLogStatus.ERROR, log.getStatus());
		assertEquals(ExecutionLogStatus.ERROR, taskLog(log, "UPPER_CASE").getStatus());
	}

	@Test
	void rowValidatorTaskTearsDownItsPluginWhenItEnds() throws Exception {
		namesToCheck();
		JobDefinition def = new JobDefinition("VALIDATE", UUID.randomUUID());
		RowValidatorTaskDefinition task = def.addRowValidatorTask("NON_EMPTY", UUID.randomUUID());
		task.addPlugin(ApiType.JAVA_PLUGIN, VALIDATOR_ID);
		checkNames(task);
		// Taken before the run, so equality afterwards shows that each setUp during the job was
		// matched by a tearDown.
		int open = NonEmptyValidator.OPEN.get();

		IJobLog log = run(new JobInstance(def, UUID.randomUUID()));

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// Only row 2 has a null NAME, so it alone is invalid and its ID is written by the error
		// SQL.
		assertEquals(List.of("2"), rows("select ID from ENG_ERR"));
		assertEquals(open, NonEmptyValidator.OPEN.get());
	}

	@Test
	void rowValidatorAddedToAGroupRunsTheGivenPlugin() throws Exception {
		namesToCheck();
		JobDefinition def = new JobDefinition("VALIDATE_GROUP", UUID.randomUUID());
		// The group form takes the validator's plug-in id directly instead of a separate addPlugin
		// call.
		checkNames(def.addGroupTask("CHECKS", UUID.randomUUID()).addRowValidatorTask("NON_EMPTY", UUID.randomUUID(), VALIDATOR_ID));

		IJobLog log = run(new JobInstance(def, UUID.randomUUID()));

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("2"), rows("select ID from ENG_ERR"));
	}

	@Test
	void rowValidatorSetInAVariableLoopRunsTheGivenPlugin() throws Exception {
		namesToCheck();
		JobDefinition def = new JobDefinition("VALIDATE_LOOP", UUID.randomUUID());
		def.addJobParamName("V_ROUNDS");
		checkNames(def.addVarLoopTaskDefinition("EACH_ROUND", UUID.randomUUID()).setIterableVariableName("V_ROUNDS")
				.setLoopVariableName("V_ROUND").setRowValidatorTask("NON_EMPTY", UUID.randomUUID(), VALIDATOR_ID));

		JobInstance instance = new JobInstance(def, UUID.randomUUID());
		// A one-element list gives one iteration. With two elements the validator would run twice
		// and ENG_ERR would hold "2" twice.
		instance.getJobParams().setParamValue("V_ROUNDS", List.of(1));
		IJobLog log = run(instance);

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("2"), rows("select ID from ENG_ERR"));
	}

	@Test
	void failureMessageOfAJobWithoutTaskLogsNamesTheJob() {
		// The JobLog has no task logs, so the failure message cannot point at a task.
		JobLog log = new JobLog(UUID.randomUUID(), new JobDefinition("NO_TASKS", UUID.randomUUID()), null);
		log.setStatus(ExecutionLogStatus.ERROR);
		log.setMessage("Startup failed");

		// With no task log, the Task line carries the job name, and the message is indented under
		// it.
		assertEquals("Job execution not successful:\n  Status:ERROR\n  Task:NO_TASKS\n  Message:\n    Startup failed",
				JobLogUtils.buildJobLogFailureMessage(log));
	}

	@Test
	void variableSubstitutionWritesNumbersAndEndsOnATrailingHash() {
		// A dynamic proxy that answers only containsBinding, true just for V_ID, and getBindValue,
		// 7. Any other call throws, so the test fails if the preprocessor needs more of the
		// context.
		IExecutionContext context = (IExecutionContext) Proxy.newProxyInstance(IExecutionContext.class.getClassLoader(),
				new Class<?>[] { IExecutionContext.class }, (proxy, method, args) -> switch (method.getName()) {
				case "containsBinding" -> "V_ID".equals(args[0]);
				case "getBindValue" -> 7;
				default -> throw new UnsupportedOperationException(method.getName());
				});
		// #V_ID becomes 7 and the last '#', with no name after it, stays as written. The
		// preemptive timeout turns a loop that never ends at that '#' into a failure instead of a
		// hang.
		assertEquals("select ID from ENG_T where ID = 7 -- #", assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> new VariableSubstitutionPreprocessor().preprocessSql(context, "select ID from ENG_T where ID = #V_ID -- #")));
	}

	@Test
	void registryDescribesPluginAndRejectsUnknownIds() {
		assertTrue(RowTransformerRegistry.getRowTransformerDef(PLUGIN_ID).isThreadSafe());
		assertEquals(Collections.singleton("IN_TEXT"),
				RowTransformerRegistry.getRowTransformerMetadata(PLUGIN_ID, null).getInputFieldList().getMandatoryFieldNames());
		assertThrows(NoSuchRowTransformerException.class, () -> RowTransformerRegistry.getRowTransformerDef("no.such.plugin"));
	}

	/**
	 * Each run gets a new JobConfig and its own InMemoryJobLogMgr, so logs are not shared between
	 * tests.
	 */
	private IJobLog run(JobInstance instance) throws Exception {
		JobConfig config = new JobConfig();
		config.setDefaultDataSource(jobDataSource);
		config.setJobClusterName("ENGINE_TEST");
		config.setQueueName("Q0.TEST");
		config.setJobLogMgr(new InMemoryJobLogMgr());
		// The log level asks for every processed task to be logged, which taskStatuses and taskLog
		// read.
		config.setLogLevel(JobConfig.LOG_LEVEL_ALL_PROCESSED_TASKS);
		// get throws TimeoutException after 60 seconds, failing the test rather than waiting
		// forever.
		return engine.submit(instance, config).get(60, TimeUnit.SECONDS);
	}

	/** Rows 1 and 2, the second without a name, and an empty table for the invalid rows' IDs. */
	private static void namesToCheck() throws SQLException {
		update("create table ENG_T (ID int primary key, NAME varchar(50))");
		update("insert into ENG_T (ID, NAME) values (1, 'alpha'), (2, null)");
		update("create table ENG_ERR (ID int)");
	}

	/** Checks the names of ENG_T, writing the ID of each row without one to ENG_ERR. */
	private static void checkNames(RowValidatorTaskDefinition task) {
		task.setPluginInputPerColumns(Map.of("NAME", Collections.singleton("IN_TEXT")))
				.setPluginIDColumnNames(Collections.singleton("ID"))
				.setCommitMode(CommitMode.MANUAL)
				.setSQL("select ID as \"ID\", NAME as \"NAME\" from ENG_T order by ID");
		// Binds :ID from each row the validator rejects.
		task.setErrorSQL("insert into ENG_ERR (ID) values (:ID)");
	}

	private static List<String> taskStatuses(IJobLog log) {
		List<String> res = new ArrayList<>();
		// Builds "NAME:STATUS" strings in log order, so assertions can compare both the sequence
		// and the outcomes.
		for (ITaskLog task : log.getTaskLog()) {
			res.add(task.getTaskName() + ":" + task.getStatus());
		}
		return res;
	}

	private static ITaskLog taskLog(IJobLog log, String name) {
		// Returns the first task with that name; orElseThrow fails the test when none is logged.
		return log.getTaskLog().stream().filter(t -> name.equals(t.getTaskName())).findFirst().orElseThrow();
	}

	private static void update(String sql) throws SQLException {
		// An autocommit connection, so each statement is committed at once and visible to the
		// engine's connections.
		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	private static List<String> rows(String sql) throws SQLException {
		List<String> res = new ArrayList<>();
		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				// Reads only the first column; SQL NULL comes back as null, which is why the
				// queries use coalesce where a null can appear.
				res.add(rs.getString(1));
			}
		}
		return res;
	}
}
