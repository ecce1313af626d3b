package com.drarara.engine.plugins;

import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.DefaultStandaloneEngineImpl;
import com.drarara.platform.engine.domain.ApiType;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.OnErrorBehavior;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.jobdefimpl.RowTransformerTaskDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * A PostgreSQL database of a test's own, and a job with one row-transformer task that runs a
 * plug-in (found by id in the engine's registry) on the rows of an input query, one row a batch, a
 * row whose transform fails being skipped.
 */
public class PluginJobSupport implements AutoCloseable {

	private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";

	private final String database;
	private final PGSimpleDataSource dataSource = new PGSimpleDataSource();

	public PluginJobSupport(String database) throws SQLException {
		this.database = database;
		admin("drop database if exists " + database + " with (force)");
		admin("create database " + database);
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + database + "?user=postgres");
	}

	public PGSimpleDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Runs the plug-in on the rows of inputSql (ID and the mapped columns), writing its outputs
	 * with outputSql (bound by output name and :ID).
	 */
	public IJobLog runRowTransformer(String pluginId, Map<String, String> params, String inputSql,
			Map<String, Set<String>> inputsPerColumn, String outputSql) throws Exception {
		final JobDefinition def = new JobDefinition("ENRICH", UUID.randomUUID());
		final RowTransformerTaskDefinition task = def.addRowTransformerTask("ENRICH_ROWS", UUID.randomUUID());
		final int plugin = task.addPlugin(ApiType.JAVA_PLUGIN, pluginId);
		params.forEach((name, value) -> task.addPluginParam(plugin, name, value));
		task.setPluginInputPerColumns(inputsPerColumn).setPluginIDColumnNames(Set.of("ID"))
				.setOnErrorBehavior(OnErrorBehavior.SKIP_RECORDS).setCommitMode(CommitMode.AUTO).setSQL(inputSql);
		task.setProcessingBatchSize(1);
		task.setBatchUpdateSize(10).setOutputSQL(outputSql);

		final JobConfig config = new JobConfig();
		config.setDefaultDataSource(dataSource);
		config.setJobClusterName("PLUGIN_TEST");
		config.setQueueName("Q0.PLUGIN_TEST");
		config.setJobLogMgr(new InMemoryJobLogMgr());
		config.setLogLevel(JobConfig.LOG_LEVEL_ALL_PROCESSED_TASKS);
		final DefaultStandaloneEngineImpl engine = new DefaultStandaloneEngineImpl();
		try {
			return engine.submit(new JobInstance(def, UUID.randomUUID()), config).get(120, TimeUnit.SECONDS);
		} finally {
			engine.stop();
		}
	}

	public void update(String sql) throws SQLException {
		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	/** The first column of each row, as a string. */
	public List<String> rows(String sql) throws SQLException {
		final List<String> res = new ArrayList<>();
		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				res.add(rs.getString(1));
			}
		}
		return res;
	}

	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	@Override
	public void close() throws SQLException {
		admin("drop database if exists " + database + " with (force)");
	}
}
