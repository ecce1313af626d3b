/*
 * Builds the job definitions that profile one table of a data source into the PRF_TABLE,
 * PRF_COLUMN, PRF_DIST_VALS and PRF_DIST_PATTERNS tables, plus jobs that delete or rename those
 * statistics. It also turns task reports into a progress value. Job parameters are bound in SQL as
 * :name, while engine variables such as the quoted table name and the current column name appear
 * as #name inside templated SQL. The load job first runs the shared delete phase. It then runs one
 * column loop per type family, each holding a group of statistics tasks and, for some families,
 * distinct-value and pattern tasks, and it ends with the table row count. Dialect helpers choose
 * per-database SQL from two DBType values, one for the profiled source and one for the repository.
 */
package com.drarara.mdm.discovery.core.engine;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.jobdefimpl.DBLoadTaskDefinitionImpl;
import com.drarara.platform.engine.jobdefimpl.DBLoopTaskDefinitionImpl;
import com.drarara.platform.engine.jobdefimpl.DBQueryTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.GroupTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.infra.FeatureFlags;

import java.util.UUID;

/**
 * Has no instance state; each job-building call creates a new JobDefinition and gives the job and
 * every task a fresh random UUID.
 */
public class DiscoveryJobFactory {

	/**
	 * Connection name set on every column loop and on the input of every load task, so those
	 * queries run against the profiled source. The update tasks and the load outputs write to the
	 * PRF_ tables without naming a connection.
	 */
	public static final String CONN_NAME_PROFILED_DATASOURCE = "PROFILED_DATASOURCE";

	/**
	 * Job parameter names. The jobs register them with addJobParamName and the SQL binds them as
	 * :V_TABLE_NAME and so on, so changing a value here renames the registered parameter and every
	 * bind variable together.
	 */
	public static final String V_TABLE_NAME = "V_TABLE_NAME";
	public static final String V_DATASOURCE_NAME = "V_DATASOURCE_NAME";
	public static final String V_NEW_DATASOURCE_NAME = "V_NEW_DATASOURCE_NAME";
	/**
	 * Row limit passed to SQLDialectTemplates.limit in each distinct-values query; V_MAX_PATTERNS
	 * plays the same role for the pattern query.
	 */
	public static final String V_MAX_DISTINCT_VALUES = "V_MAX_DISTINCT_VALUES";
	public static final String V_MAX_PATTERNS = "V_MAX_PATTERNS";
	/**
	 * Engine variable that the first load-job task fills with the table name wrapped in double
	 * quotes; the profiling SQL reads the table through it as #QUOTTED_TABLE_NAME.
	 */
	private static final String QUOTTED_TABLE_NAME = "QUOTTED_TABLE_NAME";

	/**
	 * Alias for the constant column-name literal in the statistics subqueries, read from the
	 * system property mdm.discovery.colNameAlias with the default V_$NAME. That alias sits beside
	 * the profiled column in one select, so a profiled column with the same name would give that
	 * subquery two columns of one name.
	 */
	private static final String ALIAS_NAME_COL = SystemProperties.stringProp("mdm.discovery.colNameAlias",
			"V_$NAME");

	// Name of tasks to be reported and thus referenced in the
	// computeProgress method.
	private static final String DELETE_PREVIOUS_TABLE_STATISTICS_TASK_NAME = "Delete Previous Table Statistics";
	private static final String DELETE_PREVIOUS_COLUMNS_STATISTICS_TASK_NAME = "Delete Previous Columns Statistics";
	private static final String DELETE_PREVIOUS_VALUES_STATISTICS_TASK_NAME = "Delete Previous Values Statistics";
	private static final String DELETE_PREVIOUS_PATTERN_STATISTICS_TASK_NAME = "Delete Previous Pattern Statistics";
	/**
	 * Name of the group holding the four delete tasks. computeProgress gives its final report the
	 * value 5, one above the cap of 4 shared by the single deletes.
	 */
	private static final String DELETE_PREVIOUS_GROUP_TASK_NAME = "Delete Previous Statistics";

	/**
	 * Name of the last load-job task; a final report under this name makes computeProgress jump
	 * straight to 99.
	 */
	private static final String TABLE_STATISTICS_TASK_NAME = "Table Statistics";

	/**
	 * Only the text group has a pattern task, so this is the only pattern name.
	 */
	private static final String PATTERN_ANALYSIS_TASK_NAME_TEXT = "Pattern Analysis Text";

	/**
	 * Distinct-value task names exist for text, numeric, date and boolean only; binary and other
	 * columns get statistics but no distinct-values task.
	 */
	private static final String COLUMN_DISTINCT_VALUES_TASK_NAME_NUMERIC = "Distinct Values Numeric";
	private static final String COLUMN_DISTINCT_VALUES_TASK_NAME_TEXT = "Distinct Values Text";
	private static final String COLUMN_DISTINCT_VALUES_TASK_NAME_DATE = "Distinct Values Date";
	private static final String COLUMN_DISTINCT_VALUES_TASK_NAME_BOOLEAN = "Distinct Values Boolean";
	/**
	 * Each statistics name is used by two tasks in its group: the load task that aggregates the
	 * column and the update task that writes a placeholder row for an empty table. Both therefore
	 * report under the same progress case.
	 */
	private static final String COLUMN_STATISTICS_TASK_NAME_TEXT = "Column Statistics Text";
	private static final String COLUMN_STATISTICS_TASK_NAME_NUMERIC = "Column Statistics Numeric";
	private static final String COLUMN_STATISTICS_TASK_NAME_DATE = "Column Statistics Date";
	private static final String COLUMN_STATISTICS_TASK_NAME_BOOLEAN = "Column Statistics Boolean";
	private static final String COLUMN_STATISTICS_TASK_NAME_BINARY = "Column Statistics Binary";
	private static final String COLUMN_STATISTICS_TASK_NAME_OTHER = "Column Statistics Other";

	/**
	 * Names of the group task attached to each column loop; computeProgress caps them together
	 * with the loop and distinct-value names of the same family.
	 */
	private static final String COLUMN_GROUP_TASK_NAME_TEXT = "Column Processing Text";
	private static final String COLUMN_GROUP_TASK_NAME_NUMERIC = "Column Processing Numeric";
	private static final String COLUMN_GROUP_TASK_NAME_DATE = "Column Processing Date";
	private static final String COLUMN_GROUP_TASK_NAME_BOOLEAN = "Column Processing Boolean";
	private static final String COLUMN_GROUP_TASK_NAME_BINARY = "Column Processing Binary";
	private static final String COLUMN_GROUP_TASK_NAME_OTHER = "Column Processing Other";

	/**
	 * Names of the per-family column loops. They are also the top-level tasks of the load job,
	 * added in this order: text, numeric, date, boolean when the source has that family, binary,
	 * other.
	 */
	private static final String COLUMNS_TASK_NAME_TEXT = "Columns Text";
	private static final String COLUMNS_TASK_NAME_NUMERIC = "Columns Numeric";
	private static final String COLUMNS_TASK_NAME_DATE = "Columns Date";
	private static final String COLUMNS_TASK_NAME_BOOLEAN = "Columns Boolean";
	private static final String COLUMNS_TASK_NAME_BINARY = "Columns Binary";
	private static final String COLUMNS_TASK_NAME_OTHER = "Columns Other";

	/**
	 * Builds a job that removes all stored statistics for one table of one data source, given
	 * V_DATASOURCE_NAME and V_TABLE_NAME. It reuses the load job's delete phase. Because the
	 * helper gives every task CommitMode.NO and leaves its connection open, the last delete is
	 * switched to a manual commit that also closes the connection.
	 */
	public IJobDefinition getDiscoveryDeleteJob() {
		final JobDefinition jobdef = new JobDefinition("DISCOVERY_DELETE_PROFILE", UUID.randomUUID());
		jobdef.addJobParamName(V_DATASOURCE_NAME);
		jobdef.addJobParamName(V_TABLE_NAME);

		final DBUpdateTaskDefinition lastDeletedTask = generateDeletePhase(jobdef);
		// generateDeletePhase adds the PRF_TABLE delete last and returns it, so the commit-mode
		// and connection settings apply to the task that follows the other three deletes.
		lastDeletedTask.setCommitMode(CommitMode.MANUAL);
		lastDeletedTask.setCloseConnection(true);
		return jobdef;
	}

	/**
	 * Builds a job that moves all statistics of one data source to a new data-source name, with
	 * V_DATASOURCE_NAME as the old name and V_NEW_DATASOURCE_NAME as the new one. No table filter
	 * applies, so every table of that source is renamed. The four updates follow the delete
	 * phase's order: patterns, distinct values, columns, then table.
	 */
	public IJobDefinition getDiscoveryRenameJob() {
		final JobDefinition jobdef = new JobDefinition("DISCOVERY_RENAME_DATASOURCE", UUID.randomUUID());
		jobdef.addJobParamName(V_DATASOURCE_NAME);
		jobdef.addJobParamName(V_NEW_DATASOURCE_NAME);

		final GroupTaskDefinition phase = jobdef.addGroupTask("Rename DataSource", UUID.randomUUID());
		generateSqlUpdateTask(phase, "Rename Pattern Statistics",
				"update PRF_DIST_PATTERNS set DATA_SOURCE = :" + V_NEW_DATASOURCE_NAME + " where DATA_SOURCE = :"
						+ V_DATASOURCE_NAME);
		generateSqlUpdateTask(phase, "Rename Distinct Values",
				"update PRF_DIST_VALS set DATA_SOURCE = :" + V_NEW_DATASOURCE_NAME + " where DATA_SOURCE = :"
						+ V_DATASOURCE_NAME);
		generateSqlUpdateTask(phase, "Rename Column Statistics",
				"update PRF_COLUMN set DATA_SOURCE = :" + V_NEW_DATASOURCE_NAME + " where DATA_SOURCE = :"
						+ V_DATASOURCE_NAME);
		// Only this final update gets the manual commit mode and the connection closing; the three
		// before it keep the helper's CommitMode.NO with the connection left open.
		final DBUpdateTaskDefinition last = generateSqlUpdateTask(phase, "Rename Table Statistics",
				"update PRF_TABLE set DATA_SOURCE = :" + V_NEW_DATASOURCE_NAME + " where DATA_SOURCE = :"
						+ V_DATASOURCE_NAME);
		last.setCommitMode(CommitMode.MANUAL);
		last.setCloseConnection(true);
		return jobdef;
	}

	/**
	 * Returns the next progress value for a task report, given the previous value and whether the
	 * report is final. Each family has a band. Non-final reports add one until a cap just under
	 * the band's end, and a final statistics report lifts the value to at least the band's end.
	 * For example, a previous value of 12 with Column Statistics Text gives 13 when not final and
	 * 15 when final, while 20 with a final report stays 20. Unknown names return previousProgress
	 * unchanged, and a null name throws NullPointerException from the string switch.
	 */
	public int computeProgress(String taskName, final int previousProgress, final boolean finalStatus) {
		int nextProgress = previousProgress;
		switch (taskName) {
		case DELETE_PREVIOUS_GROUP_TASK_NAME:
			if (finalStatus) {
				// Integer.max keeps a final report from moving progress backward when earlier
				// tasks already pushed it past 5.
				nextProgress = Integer.max(previousProgress, 5);
			} else if (previousProgress < 4) {
				nextProgress = previousProgress + 1;
			}
			break;
		case PATTERN_ANALYSIS_TASK_NAME_TEXT:
			// Pattern analysis runs inside the text group but may climb to 25, above the text
			// loop's cap of 19.
			if (previousProgress < 25) {
				nextProgress = previousProgress + 1;
			}
			break;
		case DELETE_PREVIOUS_PATTERN_STATISTICS_TASK_NAME:
		case DELETE_PREVIOUS_TABLE_STATISTICS_TASK_NAME:
		case DELETE_PREVIOUS_COLUMNS_STATISTICS_TASK_NAME:
		case DELETE_PREVIOUS_VALUES_STATISTICS_TASK_NAME:
			// The four single deletes share the cap of 4: starting from 0, four non-final reports
			// give 4, and any further ones leave it at 4.
			if (previousProgress < 4) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_STATISTICS_TASK_NAME_TEXT:
			// Text band: a final statistics report lifts progress to at least 15, while loop,
			// group and distinct-value reports creep up one at a time to 19.
			if (finalStatus) {
				nextProgress = Integer.max(previousProgress, 15);
			} else if (previousProgress < 14) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_DISTINCT_VALUES_TASK_NAME_TEXT:
		case COLUMN_GROUP_TASK_NAME_TEXT:
		case COLUMNS_TASK_NAME_TEXT:
			if (previousProgress < 19) {
				nextProgress = previousProgress + 1;
			}
			break;
		// The same two-step rule gives the numeric band 35 to 44, the date band 55 to 64, the
		// boolean band 70 to 74, the binary band 80 to 84 and the other band 90 to 94.
		case COLUMN_STATISTICS_TASK_NAME_NUMERIC:
			if (finalStatus) {
				nextProgress = Integer.max(previousProgress, 35);
			} else if (previousProgress < 34) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_DISTINCT_VALUES_TASK_NAME_NUMERIC:
		case COLUMN_GROUP_TASK_NAME_NUMERIC:
		case COLUMNS_TASK_NAME_NUMERIC:
			if (previousProgress < 44) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_STATISTICS_TASK_NAME_DATE:
			if (finalStatus) {
				nextProgress = Integer.max(previousProgress, 55);
			} else if (previousProgress < 54) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_DISTINCT_VALUES_TASK_NAME_DATE:
		case COLUMN_GROUP_TASK_NAME_DATE:
		case COLUMNS_TASK_NAME_DATE:
			if (previousProgress < 64) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_STATISTICS_TASK_NAME_BOOLEAN:
			if (finalStatus) {
				nextProgress = Integer.max(previousProgress, 70);
			} else if (previousProgress < 69) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_DISTINCT_VALUES_TASK_NAME_BOOLEAN:
		case COLUMN_GROUP_TASK_NAME_BOOLEAN:
		case COLUMNS_TASK_NAME_BOOLEAN:
			if (previousProgress < 74) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_STATISTICS_TASK_NAME_BINARY:
			if (finalStatus) {
				nextProgress = Integer.max(previousProgress, 80);
			} else if (previousProgress < 79) {
				nextProgress = previousProgress + 1;
			}
			break;
		// Binary has no distinct-values task, so only the group and loop names share the cap of
		// 84.
		case COLUMN_GROUP_TASK_NAME_BINARY:
		case COLUMNS_TASK_NAME_BINARY:
			if (previousProgress < 84) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_STATISTICS_TASK_NAME_OTHER:
			if (finalStatus) {
				nextProgress = Integer.max(previousProgress, 90);
			} else if (previousProgress < 89) {
				nextProgress = previousProgress + 1;
			}
			break;
		case COLUMN_GROUP_TASK_NAME_OTHER:
		case COLUMNS_TASK_NAME_OTHER:
			if (previousProgress < 94) {
				nextProgress = previousProgress + 1;
			}
			break;
		// A final table report sets 99 directly instead of taking a maximum. No case raises
		// progress past 99.
		case TABLE_STATISTICS_TASK_NAME:
			if (finalStatus) {
				nextProgress = 99;
			} else if (previousProgress < 99) {
				nextProgress = previousProgress + 1;
			}
			break;
		}

		return nextProgress;
	}

	// Generating the Job steps
	private DBUpdateTaskDefinition generateDeletePhase(final JobDefinition jobdef) {
		// Adds a group of four deletes, each limited to the data source and table, in the order
		// patterns, distinct values, columns, table. It returns the last delete so callers can
		// change its commit mode and connection closing. The delete job and the start of the load
		// job both use it, so a new profile replaces the earlier rows for that table instead of
		// adding to them.
		final GroupTaskDefinition deletePhase = jobdef.addGroupTask(DELETE_PREVIOUS_GROUP_TASK_NAME, UUID.randomUUID());
		generateSqlUpdateTask(deletePhase, DELETE_PREVIOUS_PATTERN_STATISTICS_TASK_NAME,
				"delete from PRF_DIST_PATTERNS where DATA_SOURCE = :" + V_DATASOURCE_NAME + " and TABLE_NAME = :"
						+ V_TABLE_NAME);
		generateSqlUpdateTask(deletePhase, DELETE_PREVIOUS_VALUES_STATISTICS_TASK_NAME,
				"delete from PRF_DIST_VALS where DATA_SOURCE = :" + V_DATASOURCE_NAME + " and TABLE_NAME = :"
						+ V_TABLE_NAME);
		generateSqlUpdateTask(deletePhase, DELETE_PREVIOUS_COLUMNS_STATISTICS_TASK_NAME,
				"delete from PRF_COLUMN where DATA_SOURCE = :" + V_DATASOURCE_NAME + " and TABLE_NAME = :"
						+ V_TABLE_NAME);
		return generateSqlUpdateTask(deletePhase,
				DELETE_PREVIOUS_TABLE_STATISTICS_TASK_NAME,
				"delete from PRF_TABLE where DATA_SOURCE = :" + V_DATASOURCE_NAME + " and TABLE_NAME = :"
						+ V_TABLE_NAME);
	}

	/**
	 * Wraps a column expression in the profiled dialect's cast to text, so numeric and boolean
	 * distinct values come out as text. For a column X, PostgreSQL gives X::text and SQL Server
	 * gives cast( X as varchar(max)). Any other DBType throws IllegalStateException while the job
	 * is being built.
	 */
	private static final String toChar(final String col, final DBType dbType) {
		switch (dbType) {
		case ORACLE:
			return "to_char(" + col + ")";
		case POSTGRESQL:
			return col + "::text";
		case SQLSERVER:
			return "cast( " + col + " as varchar(max))";
		default:
			throw new IllegalStateException("Not implemented " + dbType);
		}
	}

	/**
	 * Formats a date or timestamp expression as text: year-month-day, a literal T, then 24-hour
	 * time to the second. PostgreSQL casts the value to timestamp first, and SQL Server uses
	 * convert style 126. It runs with the profiled dialect for values read from the source and
	 * with the repository dialect for the :MOST_FREQ_VAL bind variable.
	 */
	private static final String toIso8601DateTimeFormat(final String col, final DBType dbType) {
		switch (dbType) {
		case ORACLE:
			return "to_char(" + col + ", 'YYYY-MM-DD\"T\"hh24:mi:ss')";
		case POSTGRESQL:
			return "to_char(cast(" + col + " as timestamp), 'YYYY-MM-DD\"T\"hh24:mi:ss')";
		case SQLSERVER:
			return "convert(nvarchar, " + col + ", 126)";
		default:
			throw new IllegalStateException("Not implemented " + dbType);
		}
	}

	/**
	 * Builds a REGEXP_REPLACE call from pattern and replacement arguments that are already quoted
	 * SQL literals. PostgreSQL needs the 'g' flag to replace every match instead of only the
	 * first, while Oracle replaces all matches by default. SQL Server gets the same call only when
	 * FeatureFlags.useSqlServer2025NativeFunctions() is true and throws IllegalStateException
	 * otherwise.
	 */
	private static final String regexp_replace(final String source, final String pattern, final String replace,
			final DBType dbType) {
		switch (dbType) {
		case ORACLE:
			return "REGEXP_REPLACE(" + source + "," + pattern + "," + replace + ")";
		case POSTGRESQL:
			return "REGEXP_REPLACE(" + source + "," + pattern + "," + replace + ",'g')";
		case SQLSERVER:
			if (FeatureFlags.useSqlServer2025NativeFunctions()) {
				return "REGEXP_REPLACE(" + source + "," + pattern + "," + replace + ")";
			} else {
				throw new IllegalStateException("Not implemented " + dbType);
			}
		default:
			throw new IllegalStateException("Not implemented " + dbType);
		}
	}

	/**
	 * Cuts a text expression to its first 4000 characters when the repository is Oracle and
	 * returns it unchanged for any other repository. The choice follows the repository type even
	 * though the expression runs inside queries on the profiled source.
	 */
	private static final String substringLongText(String col, final DBType repoDbType) {
		switch (repoDbType) {
		case ORACLE:
			return SQLDialectTemplates.substr(col, "1", "4000");
		default:
			return col;
		}
	}

	/**
	 * Reduces a text expression to its shape: lowercase letters become a, uppercase letters become
	 * A, digits become 9, and other characters stay, so Ab-12 becomes Aa-99. SQL Server uses
	 * TRANSLATE, whose two 62-character strings map each listed letter or digit by position, under
	 * a case-sensitive collation so lowercase and uppercase stay apart. Other dialects nest three
	 * regexp_replace calls using POSIX character classes.
	 */
	private static final String generatePattern(String col, DBType dbType) {
		switch (dbType) {
		case SQLSERVER:
			// Custom implementation using a character translation instead of a regular
			// expression replacement.
			return "TRANSLATE (" + col + " COLLATE Latin1_General_100_CS_AI, "
					+ "'azertyuiopqsdfghjklmwxcvbnAZERTYUIOPQSDFGHJKLMWXCVBN1234567890',"
					+ "'aaaaaaaaaaaaaaaaaaaaaaaaaaAAAAAAAAAAAAAAAAAAAAAAAAAA9999999999')";
		default:
			return regexp_replace(
					regexp_replace(regexp_replace(col, "'[[:lower:]]'", "'a'", dbType), "'[[:upper:]]'", "'A'", dbType),
					"'[[:digit:]]'", "'9'", dbType);
		}

	}

	/**
	 * Builds the full profiling job for one table. repositoryDbType shapes what is written to the
	 * PRF_ tables and profiledDbType shapes the queries against the source. Both must be ORACLE,
	 * POSTGRESQL or SQLSERVER, otherwise IllegalStateException is thrown while building. The job
	 * takes V_DATASOURCE_NAME, V_TABLE_NAME, V_MAX_DISTINCT_VALUES and V_MAX_PATTERNS. Its
	 * top-level tasks run as: delete phase, table-name quoting, one loop per column family, then
	 * the table row count.
	 */
	public IJobDefinition getDiscoveryLoadJob(final DBType repositoryDbType, final DBType profiledDbType) {

		final JobDefinition jobdef = new JobDefinition("DISCOVERY_PROFILE_TABLE", UUID.randomUUID());
		jobdef.addJobParamName(V_DATASOURCE_NAME);
		jobdef.addJobParamName(V_TABLE_NAME);
		jobdef.addJobParamName(V_MAX_DISTINCT_VALUES);
		jobdef.addJobParamName(V_MAX_PATTERNS);

		// Runs first so that rows from an earlier profile of the same table are deleted before new
		// ones are inserted. The returned last delete keeps the helper's CommitMode.NO here.
		generateDeletePhase(jobdef);

		final String sc;
		final String inTextColumns;
		final String inDateColumns;
		final String inBooleanColumns;
		final String inBinaryColumns;
		final String inNumericColumns;

		// For each source dialect, sc lists the table's columns with the name, the type as DT and
		// the position, and each in... string is a quoted list of type names for one column
		// family. Oracle reads USER_TAB_COLUMNS, so it sees only the connecting user's tables, and
		// it has no boolean list.
		switch (profiledDbType) {
		case ORACLE:
			sc = "select COLUMN_NAME, DATA_TYPE DT, COLUMN_ID ORDINAL_POSITION from USER_TAB_COLUMNS where TABLE_NAME = :"
					+ V_TABLE_NAME;
			inTextColumns = "'VARCHAR2', 'VARCHAR', 'NCHAR', 'CHAR', 'NVARCHAR2'";
			inDateColumns = "'DATE', 'TIMESTAMP', 'DATETIME', 'TIMESTAMP WITH TIME ZONE', 'TIMESTAMP WITH LOCAL TIME ZONE'";
			inBooleanColumns = null;
			inBinaryColumns = "'BLOB', 'CLOB'";
			inNumericColumns = "'NUMBER'";
			break;
		case POSTGRESQL:
			// PostgreSQL reports user-defined types as UDT(name) in DT, but the family filters
			// test the raw DATA_TYPE, which is USER-DEFINED, so those columns fall into the other
			// family. The schema test keeps matches to the connection's current schema.
			sc = "select COLUMN_NAME, case DATA_TYPE when 'USER-DEFINED' then 'UDT('||UDT_NAME||')' else DATA_TYPE end as DT, ORDINAL_POSITION from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = :"
					+ V_TABLE_NAME + " and TABLE_SCHEMA = "
					+ profiledDbType.getDialect().currentSchemaFunction();
			inTextColumns = "'varchar', 'text', 'char', 'character', 'character varying'";
			inDateColumns = "'date', 'timestamp', 'timestamp with time zone', 'timestamp without time zone'";
			inBooleanColumns = "'boolean'";
			inBinaryColumns = "'bytea'";
			inNumericColumns = "'smallint', 'integer', 'bigint', 'decimal', 'numeric', 'real', 'double precision', 'smallserial', 'bigserial', 'serial'";
			break;
		case SQLSERVER:
			// SQL Server matches INFORMATION_SCHEMA.COLUMNS on TABLE_NAME alone.
			sc = "select COLUMN_NAME, DATA_TYPE as DT, ORDINAL_POSITION from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME = :"
					+ V_TABLE_NAME;
			inTextColumns = "'varchar', 'nvarchar', 'char', 'nchar', 'text', 'ntext'";
			inDateColumns = "'date', 'datetime', 'datetime2', 'datetimeoffset', 'smalldatetime'";
			inBooleanColumns = "'bit'";
			inBinaryColumns = "'binary', 'varbinary'";
			inNumericColumns = "'smallint', 'int', 'bigint', 'decimal', 'numeric', 'real', 'tinyint', 'float'";
			break;
		default:
			throw new IllegalStateException("Not implemented " + profiledDbType);
		}

		// STRINGS

		final DBQueryTaskDefinition qtd = jobdef.addQueryTask("Quotted Table Name Variable", UUID.randomUUID());
		// A one-row select of a constant in the repository dialect whose result is not used. The
		// post-execute script below sets QUOTTED_TABLE_NAME before any loop needs it.
		qtd.setSQL(repositoryDbType.getDialect().selectFromDualExpression("1"));
		qtd.setCloseConnection(false);
		qtd.setErrorOK(false);
		// Wraps V_TABLE_NAME in double quotes and doubles any inner double quote, so a table named
		// my"tab becomes "my""tab" and the name is read as stored, case included.
		qtd.setPostExecute("engine.put('" + QUOTTED_TABLE_NAME + "','\"' + String.valueOf(engine.get('" + V_TABLE_NAME
				+ "')).replace('\"', '\"\"') + '\"')");

		// Text loop: runs sc on the profiled source, filtered to text types, and executes its
		// group for each column returned.
		final DBLoopTaskDefinitionImpl colLoopTaskDef = jobdef.addDBLoopTaskDefinition(COLUMNS_TASK_NAME_TEXT, UUID.randomUUID());
		colLoopTaskDef.setCloseConnection(false);
		colLoopTaskDef.setConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		colLoopTaskDef.setErrorOK(false);
		colLoopTaskDef.setSelectCounter(true);
		colLoopTaskDef.setSQL(sc + " and DATA_TYPE in (" + inTextColumns + ")");

		// Maps result columns to engine variables. DT is exposed as DATA_TYPE, which the inserts
		// bind as :DATA_TYPE, while COLUMN_NAME and ORDINAL_POSITION keep their names. Every
		// family repeats the same mapping.
		colLoopTaskDef.setVariableColumnMapping(
				ImmutableMap.of("COLUMN_NAME", "COLUMN_NAME", "DT", "DATA_TYPE", "ORDINAL_POSITION", "ORDINAL_POSITION"));

		final GroupTaskDefinition colGroupDef = colLoopTaskDef.setGroupTask(COLUMN_GROUP_TASK_NAME_TEXT, UUID.randomUUID());

		// Statistics load: reads through the profiled connection and inserts into PRF_COLUMN. When
		// the repository is Oracle, LOW_VAL, HIGH_VAL and MOST_FREQ_VAL are cut to 4000
		// characters.
		final DBLoadTaskDefinitionImpl columnTaskDef = colGroupDef.addLoadTaskDefinition(COLUMN_STATISTICS_TASK_NAME_TEXT,
				UUID.randomUUID());
		columnTaskDef.setCommitMode(CommitMode.NO);
		columnTaskDef.setErrorOK(false);
		columnTaskDef.setCloseConnection(false);
		columnTaskDef.setSelectCounter(true);
		columnTaskDef.setInsertCounter(true);
		columnTaskDef.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		// The inner select pairs the column with its own name cast to a string as ALIAS_NAME_COL.
		// Grouping by that constant yields one row when the table has rows and none when it is
		// empty, which the placeholder task below covers. The subqueries split non-null values by
		// frequency: for a, a, b, c and one null, NUM_UNIQUE_VALS is 2, NUM_NON_UNIQUE_VALS is 1,
		// NUM_UNIQUE_COUNT is 2 and NUM_NON_UNIQUE_COUNT is 2. coalesce turns the null sum over no
		// groups into 0.
		columnTaskDef.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest("select count(*) NUM_ROWS, "
						+ "min(" + substringLongText("T.\"#COLUMN_NAME\"", repositoryDbType) + ") LOW_VAL, "
						+ "max(" + substringLongText("T.\"#COLUMN_NAME\"", repositoryDbType) + ") HIGH_VAL, "
						+ "sum(case when T.\"#COLUMN_NAME\" is null then 1 else 0 end) NUM_NULLS, "
						+ "count(distinct T.\"#COLUMN_NAME\") NUM_DIST_VALS, "
						+ substringLongText(
								SQLDialectTemplates.statsMode("T", "\"#COLUMN_NAME\"",
										"select \"#COLUMN_NAME\",'#COLUMN_NAME' as " + ALIAS_NAME_COL
												+ " from #" + QUOTTED_TABLE_NAME,
										ALIAS_NAME_COL), repositoryDbType)
						+ " MOST_FREQ_VAL, "
						+ "min(" + SQLDialectTemplates.length("T.\"#COLUMN_NAME\"") + ") MIN_LENGTH, "
						+ "max(" + SQLDialectTemplates.length("T.\"#COLUMN_NAME\"") + ") MAX_LENGTH, "
						+ "avg(" + SQLDialectTemplates.length("T.\"#COLUMN_NAME\"") + ") AVG_LENGTH, "
						+ "(select count(1)  from ("
						+ "select 1 COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
						+ "group by \"#COLUMN_NAME\" "
						+ "having count(1) = 1"
						+ ") SQ) NUM_UNIQUE_VALS, "
						+ "(select count(1)  from ("
						+ "select 1 COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
                        + "group by \"#COLUMN_NAME\" "
                        + "having count(1) > 1"
                        + ") SQ) NUM_NON_UNIQUE_VALS, "
						+ "coalesce((select sum(COUNT)  from ("
						+ "select count(1) COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
						+ "group by \"#COLUMN_NAME\" "
						+ "having count(1) = 1"
						+ ") SQ), 0) NUM_UNIQUE_COUNT, "
						+ "coalesce((select sum(COUNT)  from ("
						+ "select count(1) COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
						+ "group by \"#COLUMN_NAME\" "
						+ "having count(1) > 1"
						+ ") SQ), 0) NUM_NON_UNIQUE_COUNT "
						+ "from (select \"#COLUMN_NAME\"," + SQLDialectTemplates.castLiteralToString("'#COLUMN_NAME'") + " as " + ALIAS_NAME_COL
						+ " from #" + QUOTTED_TABLE_NAME + ") T group by T." + ALIAS_NAME_COL));
		switch (repositoryDbType) {
		case ORACLE:
			// For an Oracle repository only, stores in the engine variable profiling whether the
			// longest value is at most 4000 characters. The distinct-value and pattern tasks below
			// run only when it is true, so a column holding one 4001-character value skips both.
			columnTaskDef.setPostExecute("engine.put('profiling',jdbc.get('MAX_LENGTH') <= 4000)");
			break;
		default:
		}

		// Binds the query's columns by name, plus the job parameters and the loop's COLUMN_NAME,
		// DATA_TYPE and ORDINAL_POSITION variables.
		columnTaskDef.setOutputSql("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, LOW_VAL, HIGH_VAL, NUM_NULLS, NUM_DIST_VALS, MOST_FREQ_VAL, MIN_LENGTH, MAX_LENGTH, AVG_LENGTH, DATA_TYPE, ORDINAL_POSITION, "
				+ "NUM_UNIQUE_VALS, NUM_NON_UNIQUE_VALS, NUM_UNIQUE_COUNT, NUM_NON_UNIQUE_COUNT" + ") "
				+ "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, "
				+ ":NUM_ROWS, :LOW_VAL, :HIGH_VAL, :NUM_NULLS, :NUM_DIST_VALS, :MOST_FREQ_VAL, :MIN_LENGTH, :MAX_LENGTH, :AVG_LENGTH, :DATA_TYPE, :ORDINAL_POSITION, "
				+ ":NUM_UNIQUE_VALS, :NUM_NON_UNIQUE_VALS, :NUM_UNIQUE_COUNT, :NUM_NON_UNIQUE_COUNT" + ")");

		// Carries the same task name as the statistics load above, so both report under one
		// progress case.
		final DBUpdateTaskDefinition noRowsColumnTaskDef = colGroupDef.addUpdateTask(COLUMN_STATISTICS_TASK_NAME_TEXT,
				UUID.randomUUID());
		// Placeholder insert with NUM_ROWS 0, null statistics and zero frequency counts, run under
		// the condition jdbc.rowCount == 0, so that a column of an empty table still gets a
		// PRF_COLUMN row.
		noRowsColumnTaskDef.setExecuteWhen("jdbc.rowCount == 0");
		noRowsColumnTaskDef.setCommitMode(CommitMode.NO);
		noRowsColumnTaskDef.setErrorOK(false);
		noRowsColumnTaskDef.setCloseConnection(false);
		noRowsColumnTaskDef.setUpdateCounter(true);
		noRowsColumnTaskDef.setSQL("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, LOW_VAL, HIGH_VAL, NUM_NULLS, NUM_DIST_VALS, MOST_FREQ_VAL, MIN_LENGTH, MAX_LENGTH, AVG_LENGTH, DATA_TYPE, ORDINAL_POSITION, "
				+ "NUM_UNIQUE_VALS, NUM_NON_UNIQUE_VALS, NUM_UNIQUE_COUNT, NUM_NON_UNIQUE_COUNT" + ") "
				+ "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, 0, null, null, null, null, null, null, null, null, :DATA_TYPE, :ORDINAL_POSITION, 0, 0, 0, 0"
				+ ")");
		
		// Distinct values: up to V_MAX_DISTINCT_VALUES non-null, non-empty values with their row
		// counts, most frequent first. Each one is inserted with a fresh UUID expression from the
		// repository dialect.
		final DBLoadTaskDefinitionImpl colValTaskDef = colGroupDef.addLoadTaskDefinition(COLUMN_DISTINCT_VALUES_TASK_NAME_TEXT,
				UUID.randomUUID());
		switch (repositoryDbType) {
		case ORACLE:
			// On an Oracle repository this task depends on the profiling flag set by the
			// statistics load; other repositories set no condition on it.
			colValTaskDef.setExecuteWhen("engine.get('profiling')");
			break;
		default:
		}
		colValTaskDef.setCommitMode(CommitMode.NO);
		colValTaskDef.setErrorOK(false);
		colValTaskDef.setCloseConnection(false);
		colValTaskDef.setSelectCounter(true);
		colValTaskDef.setInsertCounter(true);
		// Groups on the same cut expression that it selects, so on an Oracle repository two long
		// values sharing their first 4000 characters count as one distinct value.
		colValTaskDef.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest(SQLDialectTemplates.limit(
						"select " + substringLongText("\"#COLUMN_NAME\"", repositoryDbType) + " DIST_VAL, count(*) NUM_ROWS " + "from #" + QUOTTED_TABLE_NAME + " "
								+ "where \"#COLUMN_NAME\" is not null and " + SQLDialectTemplates.length("\"#COLUMN_NAME\"") + " > 0 " + "group by "
								+ substringLongText("\"#COLUMN_NAME\"", repositoryDbType) + " " + "order by count(*) desc",
						":" + V_MAX_DISTINCT_VALUES)));
		colValTaskDef.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		// The values are given as a select in the repository dialect, so the newUUID expression
		// can sit beside the bind variables.
		colValTaskDef.setOutputSql("insert into PRF_DIST_VALS (" + "UUID, DATA_SOURCE, TABLE_NAME, COLUMN_NAME, DIST_VAL, NUM_ROWS" + ") "
				+ repositoryDbType.getDialect().selectFromDualExpression(
						repositoryDbType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.newUUID())
						+ ", :" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, :DIST_VAL, :NUM_ROWS"));
		
		// Pattern analysis: groups non-null, non-empty values by their generatePattern shape and
		// keeps, for each shape, the smallest value, the largest value and the row count, limited
		// to the top V_MAX_PATTERNS by count.
		final DBLoadTaskDefinitionImpl colPattTaskDef = colGroupDef.addLoadTaskDefinition(PATTERN_ANALYSIS_TASK_NAME_TEXT,
				UUID.randomUUID());
		switch (repositoryDbType) {
		case ORACLE:
			colPattTaskDef.setExecuteWhen("engine.get('profiling')");
			break;
		default:
		}
		colPattTaskDef.setCommitMode(CommitMode.NO);
		colPattTaskDef.setErrorOK(false);
		colPattTaskDef.setCloseConnection(false);
		colPattTaskDef.setSelectCounter(true);
		colPattTaskDef.setInsertCounter(true);
		colPattTaskDef.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		
		// The shape is built with the profiled dialect, but the 4000-character cut inside it
		// follows the repository dialect, so the same expression appears in both the select list
		// and the group by.
		colPattTaskDef.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest(SQLDialectTemplates.limit(
						"select "
								+ generatePattern(substringLongText("\"#COLUMN_NAME\"", repositoryDbType), profiledDbType)
								+ " DIST_PATTERN, "
								+ "min(" + substringLongText("\"#COLUMN_NAME\"", repositoryDbType) + ") " + "LOW_VAL, "
								+ "max(" + substringLongText("\"#COLUMN_NAME\"", repositoryDbType) + ") " + "HIGH_VAL, " + "sum(1) NUM_ROWS "
								+ "from #" + QUOTTED_TABLE_NAME + " "
								+ "where \"#COLUMN_NAME\" is not null and " + SQLDialectTemplates.length("\"#COLUMN_NAME\"") + " > 0 " + "group by "
								+ generatePattern(substringLongText("\"#COLUMN_NAME\"", repositoryDbType), profiledDbType) + " "
								+ "order by NUM_ROWS desc",
						":" + V_MAX_PATTERNS)));

		colPattTaskDef.setOutputSql("insert into PRF_DIST_PATTERNS (" + "UUID, DATA_SOURCE, TABLE_NAME, "
				+ "COLUMN_NAME, DIST_PATTERN, LOW_VAL, HIGH_VAL, NUM_ROWS" + ") "
				+ repositoryDbType.getDialect().selectFromDualExpression(
						repositoryDbType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.newUUID())
						+ ", :" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", "
						+ ":COLUMN_NAME, :DIST_PATTERN, :LOW_VAL, :HIGH_VAL, :NUM_ROWS"));
		
		// NUMERICS
		
		final DBLoopTaskDefinitionImpl colLoopTaskDef1 = jobdef.addDBLoopTaskDefinition(COLUMNS_TASK_NAME_NUMERIC, UUID.randomUUID());
		colLoopTaskDef1.setCloseConnection(false);
		colLoopTaskDef1.setConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		colLoopTaskDef1.setErrorOK(false);
		colLoopTaskDef1.setSelectCounter(true);
		// Numeric loop: same shape as the text loop, filtered on the numeric type list, with no
		// profiling condition and no pattern task.
		colLoopTaskDef1.setSQL(sc + " and DATA_TYPE in (" + inNumericColumns + ")");

		colLoopTaskDef1.setVariableColumnMapping(
				ImmutableMap.of("COLUMN_NAME", "COLUMN_NAME", "DT", "DATA_TYPE", "ORDINAL_POSITION", "ORDINAL_POSITION"));

		final GroupTaskDefinition colGroupDef1 = colLoopTaskDef1.setGroupTask(COLUMN_GROUP_TASK_NAME_NUMERIC, UUID.randomUUID());

		final DBLoadTaskDefinitionImpl columnTaskDef1 = colGroupDef1.addLoadTaskDefinition(COLUMN_STATISTICS_TASK_NAME_NUMERIC,
				UUID.randomUUID());
		columnTaskDef1.setCommitMode(CommitMode.NO);
		columnTaskDef1.setErrorOK(false);
		columnTaskDef1.setCloseConnection(false);
		columnTaskDef1.setSelectCounter(true);
		columnTaskDef1.setInsertCounter(true);
		columnTaskDef1.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		// Numeric statistics have no length measures and no substring cuts. AVG_VAL averages the
		// column after casting it to numeric(38,0), scale zero, and is written to the AVG_VALUE
		// column of PRF_COLUMN.
		columnTaskDef1.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest("select " + "count(*) NUM_ROWS, " + "min(T.\"#COLUMN_NAME\") LOW_VAL, "
						+ "max(T.\"#COLUMN_NAME\") HIGH_VAL, " + "sum(case when T.\"#COLUMN_NAME\" is null then 1 else 0 end) NUM_NULLS, "
						+ "count(distinct T.\"#COLUMN_NAME\") NUM_DIST_VALS, "
						+ SQLDialectTemplates.statsMode("T", "\"#COLUMN_NAME\"",
								"select \"#COLUMN_NAME\",'#COLUMN_NAME' as " + ALIAS_NAME_COL
										+ " from #" + QUOTTED_TABLE_NAME,
										ALIAS_NAME_COL)
						+ " MOST_FREQ_VAL, " + "avg(cast (T.\"#COLUMN_NAME\" as numeric(38,0))) AVG_VAL, "
						+ "(select count(1)  from (" + "select 1 COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
						+ "group by \"#COLUMN_NAME\" " + "having count(1) = 1" + ") SQ) NUM_UNIQUE_VALS, "
						+ "(select count(1)  from (" + "select 1 COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
						+ "group by \"#COLUMN_NAME\" " + "having count(1) > 1" + ") SQ) NUM_NON_UNIQUE_VALS, "
						+ "coalesce((select sum(COUNT)  from (" + "select count(1) COUNT from #" + QUOTTED_TABLE_NAME
						+ " where \"#COLUMN_NAME\" is not null " + "group by \"#COLUMN_NAME\" " + "having count(1) = 1" + ") SQ), 0) NUM_UNIQUE_COUNT, "
						+ "coalesce((select sum(COUNT)  from (" + "select count(1) COUNT from #" + QUOTTED_TABLE_NAME
						+ " where \"#COLUMN_NAME\" is not null " + "group by \"#COLUMN_NAME\" " + "having count(1) > 1" + ") SQ), 0) NUM_NON_UNIQUE_COUNT "
						+ "from (select \"#COLUMN_NAME\"," + SQLDialectTemplates.castLiteralToString("'#COLUMN_NAME'") + " as " + ALIAS_NAME_COL
						+ " from #" + QUOTTED_TABLE_NAME + ") T group by T." + ALIAS_NAME_COL));

		columnTaskDef1.setOutputSql("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, LOW_VAL, HIGH_VAL, NUM_NULLS, NUM_DIST_VALS, MOST_FREQ_VAL, AVG_VALUE, DATA_TYPE, ORDINAL_POSITION, "
				+ "NUM_UNIQUE_VALS, NUM_NON_UNIQUE_VALS, NUM_UNIQUE_COUNT, NUM_NON_UNIQUE_COUNT" + ") "
				+ "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, "
				+ ":NUM_ROWS, :LOW_VAL, :HIGH_VAL, :NUM_NULLS, :NUM_DIST_VALS, :MOST_FREQ_VAL, :AVG_VAL, :DATA_TYPE, :ORDINAL_POSITION, "
				+ ":NUM_UNIQUE_VALS, :NUM_NON_UNIQUE_VALS, :NUM_UNIQUE_COUNT, :NUM_NON_UNIQUE_COUNT" + ")");

		// Same empty-table placeholder as for text, with two fewer nulls because the numeric row
		// has AVG_VALUE in place of the three length columns.
		final DBUpdateTaskDefinition noRowsColumnTaskDef1 = colGroupDef1.addUpdateTask(COLUMN_STATISTICS_TASK_NAME_NUMERIC,
				UUID.randomUUID());
		noRowsColumnTaskDef1.setExecuteWhen("jdbc.rowCount == 0");
		noRowsColumnTaskDef1.setCommitMode(CommitMode.NO);
		noRowsColumnTaskDef1.setErrorOK(false);
		noRowsColumnTaskDef1.setCloseConnection(false);
		noRowsColumnTaskDef1.setUpdateCounter(true);
		noRowsColumnTaskDef1.setSQL("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, LOW_VAL, HIGH_VAL, NUM_NULLS, NUM_DIST_VALS, MOST_FREQ_VAL, AVG_VALUE, DATA_TYPE, ORDINAL_POSITION, "
				+ "NUM_UNIQUE_VALS, NUM_NON_UNIQUE_VALS, NUM_UNIQUE_COUNT, NUM_NON_UNIQUE_COUNT" + ") "
				+ "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, 0, null, null, null, null, null, null, :DATA_TYPE, :ORDINAL_POSITION, 0, 0, 0, 0"
				+ ")");
		
		final DBLoadTaskDefinitionImpl colValTaskDef1 = colGroupDef1.addLoadTaskDefinition(COLUMN_DISTINCT_VALUES_TASK_NAME_NUMERIC,
				UUID.randomUUID());
		colValTaskDef1.setCommitMode(CommitMode.NO);
		colValTaskDef1.setErrorOK(false);
		colValTaskDef1.setCloseConnection(false);
		colValTaskDef1.setSelectCounter(true);
		colValTaskDef1.setInsertCounter(true);
		// Numeric values are turned into text with toChar for both selecting and grouping; there
		// is no length test, so only nulls are left out.
		colValTaskDef1.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest(SQLDialectTemplates.limit(
						"select " + toChar("\"#COLUMN_NAME\"", profiledDbType) + " DIST_VAL, count(*) NUM_ROWS " + "from #" + QUOTTED_TABLE_NAME + " "
								+ "where \"#COLUMN_NAME\" is not null " + "group by " + toChar("\"#COLUMN_NAME\"", profiledDbType) + " "
								+ "order by count(*) desc",
						":" + V_MAX_DISTINCT_VALUES)));
		colValTaskDef1.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		colValTaskDef1.setOutputSql("insert into PRF_DIST_VALS (" + "UUID, DATA_SOURCE, TABLE_NAME, COLUMN_NAME, DIST_VAL, NUM_ROWS" + ") "
				+ repositoryDbType.getDialect().selectFromDualExpression(
						repositoryDbType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.newUUID())
						+ ", :" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, :DIST_VAL, :NUM_ROWS"));

		// DATES
		
		final DBLoopTaskDefinitionImpl colLoopTaskDef2 = jobdef.addDBLoopTaskDefinition(COLUMNS_TASK_NAME_DATE, UUID.randomUUID());
		colLoopTaskDef2.setCloseConnection(false);
		colLoopTaskDef2.setConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		colLoopTaskDef2.setErrorOK(false);
		colLoopTaskDef2.setSelectCounter(true);
		// Date loop, filtered on the date type list of the source dialect.
		colLoopTaskDef2.setSQL(sc + " and DATA_TYPE in (" + inDateColumns + ")");

		colLoopTaskDef2.setVariableColumnMapping(
				ImmutableMap.of("COLUMN_NAME", "COLUMN_NAME", "DT", "DATA_TYPE", "ORDINAL_POSITION", "ORDINAL_POSITION"));

		final GroupTaskDefinition colGroupDef2 = colLoopTaskDef2.setGroupTask(COLUMN_GROUP_TASK_NAME_DATE, UUID.randomUUID());

		final DBLoadTaskDefinitionImpl columnTaskDef2 = colGroupDef2.addLoadTaskDefinition(COLUMN_STATISTICS_TASK_NAME_DATE,
				UUID.randomUUID());
		columnTaskDef2.setCommitMode(CommitMode.NO);
		columnTaskDef2.setErrorOK(false);
		columnTaskDef2.setCloseConnection(false);
		columnTaskDef2.setSelectCounter(true);
		columnTaskDef2.setInsertCounter(true);
		columnTaskDef2.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		// LOW_VAL and HIGH_VAL are the minimum and maximum formatted as text on the source side,
		// while MOST_FREQ_VAL is selected unformatted here.
		columnTaskDef2.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest("select " + "count(*) NUM_ROWS, " + toIso8601DateTimeFormat("min(T.\"#COLUMN_NAME\")", profiledDbType)
						+ " LOW_VAL, " + toIso8601DateTimeFormat("max(T.\"#COLUMN_NAME\")", profiledDbType) + " HIGH_VAL, "
						+ "sum(case when T.\"#COLUMN_NAME\" is null then 1 else 0 end) NUM_NULLS, "
						+ "count(distinct T.\"#COLUMN_NAME\") NUM_DIST_VALS, "
						+ SQLDialectTemplates.statsMode("T", "\"#COLUMN_NAME\"",
								"select \"#COLUMN_NAME\",'#COLUMN_NAME' as " + ALIAS_NAME_COL
										+ " from #" + QUOTTED_TABLE_NAME,
										ALIAS_NAME_COL)
						+ " MOST_FREQ_VAL, " + "(select count(1)  from (" + "select 1 COUNT from #" + QUOTTED_TABLE_NAME
						+ " where \"#COLUMN_NAME\" is not null " + "group by \"#COLUMN_NAME\" " + "having count(1) = 1" + ") SQ) NUM_UNIQUE_VALS, "
						+ "(select count(1)  from (" + "select 1 COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
						+ "group by \"#COLUMN_NAME\" " + "having count(1) > 1" + ") SQ) NUM_NON_UNIQUE_VALS, "
						+ "coalesce((select sum(COUNT)  from (" + "select count(1) COUNT from #" + QUOTTED_TABLE_NAME
						+ " where \"#COLUMN_NAME\" is not null " + "group by \"#COLUMN_NAME\" " + "having count(1) = 1" + ") SQ), 0) NUM_UNIQUE_COUNT, "
						+ "coalesce((select sum(COUNT)  from (" + "select count(1) COUNT from #" + QUOTTED_TABLE_NAME
						+ " where \"#COLUMN_NAME\" is not null " + "group by \"#COLUMN_NAME\" " + "having count(1) > 1" + ") SQ), 0) NUM_NON_UNIQUE_COUNT "
						+ "from (select \"#COLUMN_NAME\"," + SQLDialectTemplates.castLiteralToString("'#COLUMN_NAME'") + " as " + ALIAS_NAME_COL
						+ " from #" + QUOTTED_TABLE_NAME + ") T group by T." + ALIAS_NAME_COL));

		// The most frequent date is formatted in the insert itself by applying
		// toIso8601DateTimeFormat to the bind variable with the repository dialect, so it is
		// stored as text formatted by the repository rather than by the source.
		columnTaskDef2.setOutputSql("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, LOW_VAL, HIGH_VAL, NUM_NULLS, NUM_DIST_VALS, MOST_FREQ_VAL, DATA_TYPE, ORDINAL_POSITION, NUM_UNIQUE_VALS, NUM_NON_UNIQUE_VALS, NUM_UNIQUE_COUNT, NUM_NON_UNIQUE_COUNT"
				+ ") " + "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, "
				+ ":NUM_ROWS, :LOW_VAL, :HIGH_VAL, :NUM_NULLS, :NUM_DIST_VALS, " + toIso8601DateTimeFormat(":MOST_FREQ_VAL", repositoryDbType)
				+ ", :DATA_TYPE, :ORDINAL_POSITION, :NUM_UNIQUE_VALS, :NUM_NON_UNIQUE_VALS, :NUM_UNIQUE_COUNT, :NUM_NON_UNIQUE_COUNT" + ")");

		final DBUpdateTaskDefinition noRowsColumnTaskDef2 = colGroupDef2.addUpdateTask(COLUMN_STATISTICS_TASK_NAME_DATE,
				UUID.randomUUID());
		noRowsColumnTaskDef2.setExecuteWhen("jdbc.rowCount == 0");
		noRowsColumnTaskDef2.setCommitMode(CommitMode.NO);
		noRowsColumnTaskDef2.setErrorOK(false);
		noRowsColumnTaskDef2.setCloseConnection(false);
		noRowsColumnTaskDef2.setUpdateCounter(true);
		noRowsColumnTaskDef2.setSQL("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, LOW_VAL, HIGH_VAL, NUM_NULLS, NUM_DIST_VALS, MOST_FREQ_VAL, DATA_TYPE, ORDINAL_POSITION, NUM_UNIQUE_VALS, NUM_NON_UNIQUE_VALS, NUM_UNIQUE_COUNT, NUM_NON_UNIQUE_COUNT"
				+ ") " + "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, 0, null, null, null, null, null, :DATA_TYPE, :ORDINAL_POSITION, 0, 0, 0, 0"
				+ ")");
		
		final DBLoadTaskDefinitionImpl colValTaskDef2 = colGroupDef2.addLoadTaskDefinition(COLUMN_DISTINCT_VALUES_TASK_NAME_DATE,
				UUID.randomUUID());
		colValTaskDef2.setCommitMode(CommitMode.NO);
		colValTaskDef2.setErrorOK(false);
		colValTaskDef2.setCloseConnection(false);
		colValTaskDef2.setSelectCounter(true);
		colValTaskDef2.setInsertCounter(true);
		// Distinct dates are grouped by their formatted text rather than by the raw value, and the
		// limit keeps the most frequent first.
		colValTaskDef2.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest(SQLDialectTemplates.limit(
						"select " + toIso8601DateTimeFormat("\"#COLUMN_NAME\"", profiledDbType) + " DIST_VAL, count(*) NUM_ROWS " + "from #" + QUOTTED_TABLE_NAME + " "
								+ "where \"#COLUMN_NAME\" is not null " + "group by " + toIso8601DateTimeFormat("\"#COLUMN_NAME\"", profiledDbType) + " "
								+ "order by count(*) desc",
						":" + V_MAX_DISTINCT_VALUES)));
		colValTaskDef2.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		colValTaskDef2.setOutputSql("insert into PRF_DIST_VALS (" + "UUID, DATA_SOURCE, TABLE_NAME, COLUMN_NAME, DIST_VAL, NUM_ROWS" + ") "
				+ repositoryDbType.getDialect().selectFromDualExpression(
						repositoryDbType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.newUUID())
						+ ", :" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, :DIST_VAL, :NUM_ROWS"));

		// BOOLEANS
		
		if (inBooleanColumns != null) {
			// Booleans are profiled only when the source has a boolean type list. Oracle has none,
			// so no boolean loop is added for it, and the other-columns filter leaves the boolean
			// list out of its not in list.
			final DBLoopTaskDefinitionImpl colLoopTaskDef3 = jobdef.addDBLoopTaskDefinition(COLUMNS_TASK_NAME_BOOLEAN, UUID.randomUUID());
			colLoopTaskDef3.setCloseConnection(false);
			colLoopTaskDef3.setConnectionName(CONN_NAME_PROFILED_DATASOURCE);
			colLoopTaskDef3.setErrorOK(false);
			colLoopTaskDef3.setSelectCounter(true);
			colLoopTaskDef3.setSQL(sc + " and DATA_TYPE in (" + inBooleanColumns + ")");

			colLoopTaskDef3.setVariableColumnMapping(
					ImmutableMap.of("COLUMN_NAME", "COLUMN_NAME", "DT", "DATA_TYPE", "ORDINAL_POSITION", "ORDINAL_POSITION"));

			final GroupTaskDefinition colGroupDef3 = colLoopTaskDef3.setGroupTask(COLUMN_GROUP_TASK_NAME_BOOLEAN, UUID.randomUUID());

			final DBLoadTaskDefinitionImpl columnTaskDef3 = colGroupDef3.addLoadTaskDefinition(COLUMN_STATISTICS_TASK_NAME_BOOLEAN,
					UUID.randomUUID());
			columnTaskDef3.setCommitMode(CommitMode.NO);
			columnTaskDef3.setErrorOK(false);
			columnTaskDef3.setCloseConnection(false);
			columnTaskDef3.setSelectCounter(true);
			columnTaskDef3.setInsertCounter(true);
			columnTaskDef3.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
			// Boolean statistics have no minimum, maximum, length or average; the frequency
			// subqueries are the same as in the text query.
			columnTaskDef3.setSQL(profiledDbType.getDialect()
					.resolveTemplatedRequest("select "
							+ "count(*) NUM_ROWS, "
							+ "sum(case when T.\"#COLUMN_NAME\" is null then 1 else 0 end) NUM_NULLS, "
							+ "count(distinct T.\"#COLUMN_NAME\") NUM_DIST_VALS, "
							+ SQLDialectTemplates.statsMode("T", "\"#COLUMN_NAME\"",
									"select \"#COLUMN_NAME\",'#COLUMN_NAME' as " + ALIAS_NAME_COL
											+ " from #" + QUOTTED_TABLE_NAME,
											ALIAS_NAME_COL)
							+ " MOST_FREQ_VAL, " 
							+ "(select count(1)  from (" 
							+ "select 1 COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
							+ "group by \"#COLUMN_NAME\" " + "having count(1) = 1" 
							+ ") SQ) " 
							+ "NUM_UNIQUE_VALS, "
							+ "(select count(1)  from (" 
							+ "select 1 COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
							+ "group by \"#COLUMN_NAME\" " + "having count(1) > 1" 
							+ ") SQ) " 
							+ "NUM_NON_UNIQUE_VALS, " 
							+ "coalesce((select sum(COUNT)  from ("
							+ "select count(1) COUNT from #"
							+ QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null " + "group by \"#COLUMN_NAME\" " + "having count(1) = 1" 
							+ ") SQ), 0) NUM_UNIQUE_COUNT, " 
							+ "coalesce((select sum(COUNT)  from (" 
							+ "select count(1) COUNT from #" + QUOTTED_TABLE_NAME + " where \"#COLUMN_NAME\" is not null "
							+ "group by \"#COLUMN_NAME\" " + "having count(1) > 1" + ") SQ), 0) NUM_NON_UNIQUE_COUNT "
							+ "from (select \"#COLUMN_NAME\","
							+ SQLDialectTemplates.castLiteralToString("'#COLUMN_NAME'") + " as " + ALIAS_NAME_COL
							+ " from #" + QUOTTED_TABLE_NAME + ") T group by T." + ALIAS_NAME_COL));

			columnTaskDef3.setOutputSql("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
					+ "NUM_ROWS, NUM_NULLS, NUM_DIST_VALS, MOST_FREQ_VAL, DATA_TYPE, ORDINAL_POSITION, NUM_UNIQUE_VALS, NUM_NON_UNIQUE_VALS, NUM_UNIQUE_COUNT, NUM_NON_UNIQUE_COUNT"
					+ ") " + "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, "
					+ ":NUM_ROWS, :NUM_NULLS, :NUM_DIST_VALS, :MOST_FREQ_VAL, :DATA_TYPE, :ORDINAL_POSITION, :NUM_UNIQUE_VALS, :NUM_NON_UNIQUE_VALS, :NUM_UNIQUE_COUNT, :NUM_NON_UNIQUE_COUNT" + ")");

			final DBUpdateTaskDefinition noRowsColumnTaskDef3 = colGroupDef3.addUpdateTask(COLUMN_STATISTICS_TASK_NAME_BOOLEAN,
					UUID.randomUUID());
			// Empty-table placeholder for booleans, under the same row-count condition as the
			// other families.
			noRowsColumnTaskDef3.setExecuteWhen("jdbc.rowCount == 0");
			noRowsColumnTaskDef3.setCommitMode(CommitMode.NO);
			noRowsColumnTaskDef3.setErrorOK(false);
			noRowsColumnTaskDef3.setCloseConnection(false);
			noRowsColumnTaskDef3.setUpdateCounter(true);
			noRowsColumnTaskDef3.setSQL("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
					+ "NUM_ROWS, NUM_NULLS, NUM_DIST_VALS, MOST_FREQ_VAL, AVG_VALUE, DATA_TYPE, ORDINAL_POSITION, NUM_UNIQUE_VALS, NUM_NON_UNIQUE_VALS, NUM_UNIQUE_COUNT, NUM_NON_UNIQUE_COUNT) "
					+ "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, "
					+ "0, null, null, null, null, :DATA_TYPE, :ORDINAL_POSITION, 0, 0, 0, 0)");

			final DBLoadTaskDefinitionImpl colValTaskDef3 = colGroupDef3.addLoadTaskDefinition(COLUMN_DISTINCT_VALUES_TASK_NAME_BOOLEAN,
					UUID.randomUUID());
			colValTaskDef3.setCommitMode(CommitMode.NO);
			colValTaskDef3.setErrorOK(false);
			colValTaskDef3.setCloseConnection(false);
			colValTaskDef3.setSelectCounter(true);
			colValTaskDef3.setInsertCounter(true);
			// Boolean values go through toChar, so PostgreSQL yields its text form true or false
			// and SQL Server casts bit values to 1 or 0.
			colValTaskDef3.setSQL(profiledDbType.getDialect()
					.resolveTemplatedRequest(SQLDialectTemplates.limit(
							"select " + toChar("\"#COLUMN_NAME\"", profiledDbType) + " DIST_VAL, count(*) NUM_ROWS " + "from #"
									+ QUOTTED_TABLE_NAME + " " + "where \"#COLUMN_NAME\" is not null " + "group by "
									+ toChar("\"#COLUMN_NAME\"", profiledDbType) + " " + "order by count(*) desc",
							":" + V_MAX_DISTINCT_VALUES)));
			colValTaskDef3.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
			colValTaskDef3.setOutputSql("insert into PRF_DIST_VALS (" + "UUID, DATA_SOURCE, TABLE_NAME, COLUMN_NAME, DIST_VAL, NUM_ROWS"
					+ ") " + repositoryDbType.getDialect().selectFromDualExpression(
							repositoryDbType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.newUUID())
							+ ", :" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, :DIST_VAL, :NUM_ROWS"));
		}

		
		// BINARIES
		
		final DBLoopTaskDefinitionImpl colLoopTaskDef3 = jobdef.addDBLoopTaskDefinition(COLUMNS_TASK_NAME_BINARY, UUID.randomUUID());
		colLoopTaskDef3.setCloseConnection(false);
		colLoopTaskDef3.setConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		colLoopTaskDef3.setErrorOK(false);
		colLoopTaskDef3.setSelectCounter(true);
		// Binary loop: it gathers only row count, null count and length, with no distinct-values
		// or pattern task.
		colLoopTaskDef3.setSQL(sc + " and DATA_TYPE in (" + inBinaryColumns + ")");

		colLoopTaskDef3.setVariableColumnMapping(
				ImmutableMap.of("COLUMN_NAME", "COLUMN_NAME", "DT", "DATA_TYPE", "ORDINAL_POSITION", "ORDINAL_POSITION"));

		final GroupTaskDefinition colGroupDef3 = colLoopTaskDef3.setGroupTask(COLUMN_GROUP_TASK_NAME_BINARY, UUID.randomUUID());

		final DBLoadTaskDefinitionImpl columnTaskDef3 = colGroupDef3.addLoadTaskDefinition(COLUMN_STATISTICS_TASK_NAME_BINARY,
				UUID.randomUUID());
		columnTaskDef3.setCommitMode(CommitMode.NO);
		columnTaskDef3.setErrorOK(false);
		columnTaskDef3.setCloseConnection(false);
		columnTaskDef3.setSelectCounter(true);
		columnTaskDef3.setInsertCounter(true);
		columnTaskDef3.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		// Lengths use SQLDialectTemplates.length, the same template as for text. Oracle's binary
		// list includes CLOB, so CLOB columns are measured here instead of in the text family.
		columnTaskDef3.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest("select "
						+ "count(*) NUM_ROWS, "
						+ "sum(case when T.\"#COLUMN_NAME\" is null then 1 else 0 end) NUM_NULLS, "
						+ "min(" + SQLDialectTemplates.length("T.\"#COLUMN_NAME\"") + ") MIN_LENGTH, "
						+ "max(" + SQLDialectTemplates.length("T.\"#COLUMN_NAME\"") + ") MAX_LENGTH, "
						+ "avg(" + SQLDialectTemplates.length("T.\"#COLUMN_NAME\"") + ") AVG_LENGTH "
						+ "from (select \"#COLUMN_NAME\"," + SQLDialectTemplates.castLiteralToString("'#COLUMN_NAME'") + " as " + ALIAS_NAME_COL
						+ " from #" + QUOTTED_TABLE_NAME + ") T group by T." + ALIAS_NAME_COL));
					
		columnTaskDef3.setOutputSql("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, NUM_NULLS, MIN_LENGTH, MAX_LENGTH, AVG_LENGTH, DATA_TYPE, ORDINAL_POSITION"
				+ ") " + "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME
				+ ", :COLUMN_NAME, "
				+ ":NUM_ROWS, :NUM_NULLS, :MIN_LENGTH, :MAX_LENGTH, :AVG_LENGTH, :DATA_TYPE, :ORDINAL_POSITION" + ")");

		final DBUpdateTaskDefinition noRowsColumnTaskDef3 = colGroupDef3.addUpdateTask(COLUMN_STATISTICS_TASK_NAME_BINARY,
				UUID.randomUUID());
		noRowsColumnTaskDef3.setExecuteWhen("jdbc.rowCount == 0");
		noRowsColumnTaskDef3.setCommitMode(CommitMode.NO);
		noRowsColumnTaskDef3.setErrorOK(false);
		noRowsColumnTaskDef3.setCloseConnection(false);
		noRowsColumnTaskDef3.setUpdateCounter(true);
		// Empty-table placeholder for binaries: NUM_ROWS 0 and null counts and lengths.
		noRowsColumnTaskDef3.setSQL("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, NUM_NULLS, MIN_LENGTH, MAX_LENGTH, AVG_LENGTH, DATA_TYPE, ORDINAL_POSITION) "
				+ "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, "
				+ "0, null, null, null, null, :DATA_TYPE, :ORDINAL_POSITION)");
		
		// LEFT-OVERS
		
		final DBLoopTaskDefinitionImpl colLoopTaskDef4 = jobdef.addDBLoopTaskDefinition(COLUMNS_TASK_NAME_OTHER, UUID.randomUUID());
		colLoopTaskDef4.setCloseConnection(false);
		colLoopTaskDef4.setConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		colLoopTaskDef4.setErrorOK(false);
		colLoopTaskDef4.setSelectCounter(true);
		// Catches every type outside the listed families, such as PostgreSQL's uuid or any
		// USER-DEFINED type. The boolean list is appended only when it exists, so for Oracle the
		// not in list covers text, numeric, date and binary types.
		colLoopTaskDef4.setSQL(sc + " and DATA_TYPE not in (" + inTextColumns + ", " + inNumericColumns + ", "
				+ inDateColumns + ", " + inBinaryColumns + ((inBooleanColumns == null) ? "" : (", " + inBooleanColumns)) + ")");

		colLoopTaskDef4.setVariableColumnMapping(
				ImmutableMap.of("COLUMN_NAME", "COLUMN_NAME", "DT", "DATA_TYPE", "ORDINAL_POSITION", "ORDINAL_POSITION"));

		final GroupTaskDefinition colGroupDef4 = colLoopTaskDef4.setGroupTask(COLUMN_GROUP_TASK_NAME_OTHER, UUID.randomUUID());

		final DBLoadTaskDefinitionImpl columnTaskDef4 = colGroupDef4.addLoadTaskDefinition(COLUMN_STATISTICS_TASK_NAME_OTHER,
				UUID.randomUUID());
		columnTaskDef4.setCommitMode(CommitMode.NO);
		columnTaskDef4.setErrorOK(false);
		columnTaskDef4.setCloseConnection(false);
		columnTaskDef4.setSelectCounter(true);
		columnTaskDef4.setInsertCounter(true);
		columnTaskDef4.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		// Gathers only row and null counts, which need no type-specific expression.
		columnTaskDef4.setSQL(profiledDbType.getDialect()
				.resolveTemplatedRequest("select "
						+ "count(*) NUM_ROWS, "
						+ "sum(case when T.\"#COLUMN_NAME\" is null then 1 else 0 end) NUM_NULLS "
						+ "from (select \"#COLUMN_NAME\"," + SQLDialectTemplates.castLiteralToString("'#COLUMN_NAME'") + " as " + ALIAS_NAME_COL
						+ " from #" + QUOTTED_TABLE_NAME + ") T group by T." + ALIAS_NAME_COL));

		columnTaskDef4.setOutputSql("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, NUM_NULLS, DATA_TYPE, ORDINAL_POSITION" + ") "
				+ "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, :NUM_ROWS, :NUM_NULLS, :DATA_TYPE, :ORDINAL_POSITION"
				+ ")");

		final DBUpdateTaskDefinition noRowsColumnTaskDef4 = colGroupDef4.addUpdateTask(COLUMN_STATISTICS_TASK_NAME_OTHER, UUID.randomUUID());
		noRowsColumnTaskDef4.setExecuteWhen("jdbc.rowCount == 0");
		noRowsColumnTaskDef4.setCommitMode(CommitMode.NO);
		noRowsColumnTaskDef4.setErrorOK(false);
		noRowsColumnTaskDef4.setCloseConnection(false);
		noRowsColumnTaskDef4.setUpdateCounter(true);
		// Empty-table placeholder for other types, with NUM_ROWS 0 and a null NUM_NULLS.
		noRowsColumnTaskDef4.setSQL("insert into PRF_COLUMN (DATA_SOURCE, TABLE_NAME, COLUMN_NAME, "
				+ "NUM_ROWS, NUM_NULLS, DATA_TYPE, ORDINAL_POSITION" + ") "
				+ "values(:" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :COLUMN_NAME, 0, null, :DATA_TYPE, :ORDINAL_POSITION"
				+ ")");

		// ... and finally the table statistics task
		
		final DBLoadTaskDefinitionImpl insTaskDef = jobdef.addLoadTaskDefinition(TABLE_STATISTICS_TASK_NAME, UUID.randomUUID());
		// The table row count runs last. It is the only load or update task in this job set to
		// CommitMode.MANUAL and to close its connection; every earlier one uses CommitMode.NO and
		// keeps its connection open.
		insTaskDef.setCommitMode(CommitMode.MANUAL);
		insTaskDef.setErrorOK(false);
		insTaskDef.setCloseConnection(true);
		insTaskDef.setSelectCounter(true);
		insTaskDef.setInsertCounter(true);
		// A plain count(*) with no group by returns one row even for an empty table, giving
		// NUM_ROWS 0, so this task needs no placeholder.
		insTaskDef.setSQL("select count(*) NUM_ROWS from #" + QUOTTED_TABLE_NAME);
		insTaskDef.setInputConnectionName(CONN_NAME_PROFILED_DATASOURCE);
		// UPDATE_DATE takes the repository's current timestamp when the row is inserted.
		insTaskDef.setOutputSql("insert into PRF_TABLE (DATA_SOURCE, TABLE_NAME, NUM_ROWS, UPDATE_DATE) "
				+ repositoryDbType.getDialect().selectFromDualExpression(
						":" + V_DATASOURCE_NAME + ", :" + V_TABLE_NAME + ", :NUM_ROWS, "
						+ repositoryDbType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.currentTimestamp())));

		return jobdef;
	}

	// Helper method to generate an update task.
	private DBUpdateTaskDefinition generateSqlUpdateTask(final GroupTaskDefinition deletePhase, final String name,
			final String sql) {
		// Adds one update task to the given group with CommitMode.NO, setErrorOK(false), the
		// connection left open and the delete counter on. It serves both the delete phase and the
		// rename job's updates. Callers change the returned task when it must be the job's last
		// one.
		final DBUpdateTaskDefinition deletePatternTask = deletePhase.addUpdateTask(name, UUID.randomUUID());
		deletePatternTask.setCommitMode(CommitMode.NO);
		deletePatternTask.setErrorOK(false);
		deletePatternTask.setCloseConnection(false);
		deletePatternTask.setDeleteCounter(true);
		deletePatternTask.setSQL(sql);
		return deletePatternTask;
	}

}
