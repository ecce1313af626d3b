/*
 * Stores and reads integration loads and their batches in the repository database through Spring
 * JDBC on one DataSource. A load ID comes from a database function, and a RUNNING load is then
 * either submitted or canceled. Submitting runs in one transaction: it marks the load FINISHED and
 * inserts a single PENDING batch row for a named integration job, and it rolls both back if either
 * step does not touch exactly one row. The read methods share one projection and FROM clause that
 * joins load, batch, triggering continuous load and deployed job. They append filter conditions
 * with named bind parameters and turn each row into a LoadInformation through a single row mapper.
 * The database type found at construction picks the dialect used for timestamps, sequences, UUID
 * conversion, pagination and templated SQL, and data-location lookups by load ID go through an
 * expiring cache.
 */
package com.drarara.mdm.datahub.services.load;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Collections2;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.impl.LoadStatusDbUtils;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DirectDeleteLoad;
import com.drarara.platform.repository.domain.repository.DirectDupsConfirmLoad;
import com.drarara.platform.repository.domain.repository.DirectDupsManagementLoad;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.MainStepperInstance;
import com.drarara.platform.repository.domain.repository.WorkflowInstance;
import com.drarara.platform.repository.domain.repository.WorkflowSubmitLoad;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Holds only final fields set in the constructor; each call builds its own SQL text and parameter
 * map, so the only state shared between calls is the Guava loading cache.
 */
public class DefaultLoadService implements LoadService {

	/**
	 * Sequence read directly by nextLoadId, with no load row being created.
	 */
	private static final String SEQ_LOADID = "SEQ_LOADID";
	/**
	 * Bind parameter names handed to the dialect's appendPagination and used as the keys of the
	 * matching values in the parameter map; V_OFFSET below works the same way.
	 */
	private static final String V_LIMIT = "V_LIMIT";
	private static final String V_OFFSET = "V_OFFSET";

	/**
	 * Load table; the queries join it to itself, as IL for the load and as CL for the continuous
	 * load that triggered it.
	 */
	private static final String MTA_INTEG_LOAD = "MTA_INTEG_LOAD";
	private static final String LOADID = "LOADID";

	/**
	 * Column name used as a string; because the field shares its name with java.util.UUID, UUID in
	 * expression position means this string, while UUID.class and the generic argument in
	 * Pair<UUID, Long> still mean the type.
	 */
	private static final String UUID = "UUID";
	private static final String BATCHID = "BATCHID";

	/**
	 * Sequence whose next value is read in the same select that fetches the load UUID in
	 * submitLoad.
	 */
	private static final String SEQ_BATCHID = "SEQ_BATCHID";

	//@formatter:off
	private static final List<String> SELECT_LOAD_INFORMATION_COLUMNS = Arrays.asList("LOADID",
			"ACTIVITY_ID",
			"IL_STATUS",
			"LOAD_CREATOR",
			"LOAD_CREDATE",
			"PROG_NAME",
			"LOAD_DESC",
			"SUBMIT_DATE",
			"LABEL",
			"CL_BATCH_SUBMITTER",
			"SUBMIT_INTERVAL",
			"CLASSNAME",
			"CL_JOB_NAME",
			// From batch
			"IB_STATUS",
			"IJ_QUEUE_NAME",
			"CT_NAME",
			"CT_START_DATE",
			"IB_BATCHID",
			"BATCH_CREATOR",
			"JL_NAME",
			"JL_NOTIF_STATUS",// Job Notification Status
			"JL_COMPLETION_DATE",
			"JL_START_DATE",
			"NUM_RESTART",
			"ERROR_MESSAGE",
			"JOBINSTANCE",
			"CL_NAME",// Continuous Load Name if from CL
			"WAIT_PREV_LOAD_FINISHED",
			"TRIGGERED_BY"
			);
	//@formatter:on

	private static final String SELECT_FROM_CLAUSE = "    from " + MTA_INTEG_LOAD + " IL\n" //
			+ "    left join MTA_INTEG_BATCH IB on IB.R_INTEGLOAD = IL.UUID\n" //
			+ "    left join " + MTA_INTEG_LOAD + " CL on CL.UUID = IL.R_CONTINUOUS_LOAD\n" //
			+ "    left join (\n" //
			+ "      select JD.NAME AS NAME, DEP.UUID AS UUID from MTA_JOB_DEF JD, MTA_DATA_LOC_JOB DEP where JD.UUID = DEP.R_JOBDEF\n" //
			+ "    ) DJ on DJ.UUID = IL.R_DATALOCJOB\n" //
	;

	/**
	 * Projection read by loadInformationRowMapper, one alias per column it reads. The batch is
	 * left joined, so a load without a batch yields null IB_* values, and a load with several
	 * batches yields one row per batch. The text ends with the FROM clause and has no WHERE, so
	 * callers either append a where clause or add an inner join whose ON clause is then extended
	 * by andCondition.
	 */
	private static final String SELECT_LOAD_INFORMATION = "select\n" + //
			"  IL.LOADID,\n" + //
			"  IL.UUID ACTIVITY_ID,\n" + // Activity uuid
			"  IL.STATUS AS IL_STATUS,\n" + //
			"  IL.CREATOR AS LOAD_CREATOR,\n" + //
			"  IL.CREDATE AS LOAD_CREDATE,\n" + //
			"  IL.PROGNAME AS PROG_NAME,\n" + //
			"  IL.DESCRIPTION AS LOAD_DESC,\n" + //
			"  IL.SUBMIT_DATE AS SUBMIT_DATE,\n" + //
			"  IL.LABEL AS LABEL,\n" + //
			// CL_* is name for batch that are submitted by continuous load
			"  IL.CL_NAME AS CL_NAME,\n" + //
			"  IL.BATCH_SUBMITTER AS CL_BATCH_SUBMITTER,\n" + //
			"  IL.SUBMIT_INTERVAL AS SUBMIT_INTERVAL,\n" + //
			"  IL.CLASSNAME AS CLASSNAME,\n" + //
			"  IL.WAIT_PREV_LOAD_FINISHED AS WAIT_PREV_LOAD_FINISHED,\n" + //
			"  CL.LOADID AS TRIGGERED_BY,\n" + //

			"  DJ.NAME AS CL_JOB_NAME,\n" + //

			"  IB.STATUS AS IB_STATUS,\n" + //
			"  IB.JOB_QUEUE_NAME AS IJ_QUEUE_NAME,\n" + //
			"  IB.CUR_TASK_NAME AS CT_NAME,\n" + //
			"  IB.CUR_TASK_START_DATE AS CT_START_DATE,\n" + //
			"  IB.BATCHID AS IB_BATCHID,\n" + //
			"  IB.CREATOR AS BATCH_CREATOR,\n" + //
			"  IB.JOB_NAME AS JL_NAME,\n" + //
			"  IB.NOTIF_STATUS AS JL_NOTIF_STATUS,\n" + // Job Notification Status
			"  IB.COMPLETION_DATE AS JL_COMPLETION_DATE,\n" + //
			"  IB.JOB_START_DATE AS JL_START_DATE,\n" + //
			"  IB.JOB_NB_EXEC AS NUM_RESTART,\n" + //
			"  IB.JOB_MESSAGE AS ERROR_MESSAGE,\n" + //
			"  IB.R_JOBINSTANCE AS JOBINSTANCE\n" + //
			SELECT_FROM_CLAUSE;

	/**
	 * Count query over the same joins, so for a given filter it counts exactly the rows the list
	 * query would return, one per load and batch pair.
	 */
	private static final String SELECT_LOAD_COUNT = "select count(1) " + SELECT_FROM_CLAUSE;

	// @formatter:off
	private final String WHERE_EXISTS_CL_TRIGGERED_BATCH = String.format(
			"where exists (\n"
			+ "\tselect\n"
			+ "\t\t1\n"
			+ "\tfrom\n"
			+ "\t\t" + MTA_INTEG_LOAD + " CL\n"
			+ "\t\tinner join " + MTA_INTEG_LOAD + " IL on CL.UUID = IL.R_CONTINUOUS_LOAD\n"
			+ "\t\tinner join MTA_INTEG_BATCH IB on IB.R_INTEGLOAD = IL.UUID\n"
			+ "\t\tinner join MTA_DATA_LOCATION DL on IL.O_DATALOCATION = DL.UUID\n"
			+ "\twhere\n"
			+ "\t\tCL.LOADID = :TRIGGERED_BY_LOADID\n"
			+ "\t\tand DL.NAME = :DL_NAME\n"
			+ "\t\tand IB.STATUS in ('%s', '%s', '%s','%s')\n"
			+ ")\n"
			,
			IntegrationBatchStatus.SUSPENDED,
			IntegrationBatchStatus.RUNNING,
			IntegrationBatchStatus.PENDING,
			IntegrationBatchStatus.SCHEDULED);
	// @formatter:on

	//@formatter:off
	private static String INSERT_BATCH_TEMPLATE(DBType dbType) {
		// INSERT ... SELECT that writes a row only when every join condition holds: the load
		// exists, its data location is DL_READY, a non-historic INTEGRATION_JOB deployment of a
		// job named :JOB_NAME exists on that data location, and the load has no batch yet. If any
		// condition fails, no row is selected and the update count is 0, which submitLoad then
		// diagnoses. The UUID and REVISION expressions are dialect templates and must go through
		// resolveTemplatedRequest before execution.
		return "insert into " 
				+" MTA_INTEG_BATCH " 
				+" ( \n"
				+"UUID,\n"
				+"REVISION,\n"
				+"CREDATE,\n"
				+"CREATOR,\n"
				+"CLASSNAME,\n"
				+"R_DATALOCJOB,\n"
				+"R_INTEGLOAD,\n"
				+"O_DATALOCATION,\n"
				+"BATCHID,\n"
				+"JOB_NAME,\n"
				+"JOB_QUEUE_NAME,\n"
				+"JOB_NB_EXEC,\n"
				+"STATUS\n"
				+") \n"
				+"( select "+SQLDialectTemplates.newUUID()+" AS UUID,\n"
				+SQLDialectTemplates.nextSequenceValue("SEQ_REVISION") +" AS REVISION,\n"
				+dbType.getDialect().currentTimestampFunction()+" AS CREDATE,\n"
				+":USER AS CREATOR,\n"
				+"'IntegrationBatch' AS CLASSNAME,\n"
				+"DEPLJOB.UUID AS R_DATALOCJOB,\n"
				+":LOAD_UUID AS R_INTEGLOAD,\n"
				+"DL.UUID AS O_DATALOCATION,\n"
				+":BATCHID AS BATCHID,\n"
				+":JOB_NAME AS JOB_NAME,\n"
				+"DEPLJOB.QUEUE_NAME AS JOB_QUEUE_NAME,\n"
				+"0 AS JOB_NB_EXEC,\n"
				+"'PENDING' AS STATUS\n"
				+"from MTA_DATA_LOCATION DL, "+ MTA_INTEG_LOAD + " IL, MTA_DATA_LOC_JOB DEPLJOB, MTA_JOB_DEF JOBDEF \n"
				+"where\n"
				+"  IL.UUID = :LOAD_UUID and IL.O_DATALOCATION=DL.UUID and DL.STATUS = 'DL_READY'\n"
				+"  and DEPLJOB.R_JOBDEF = JOBDEF.UUID and JOBDEF.NAME = :JOB_NAME and DEPLJOB.JOBTYPE = 'INTEGRATION_JOB' and DEPLJOB.R_DEPLOYHIST is null\n"
				+"  and DEPLJOB.O_DATALOCATION=DL.UUID\n"
				+"  and not exists (select 1 from MTA_INTEG_BATCH IB where IB.R_INTEGLOAD = IL.UUID))";
	}	
	//@formatter:on

	//@formatter:off
	private static String UPDATE_LOAD_AS_SUBMITTED(DBType dbType) {
		// The STATUS = 'RUNNING' guard makes this a compare-and-set: a load that was already
		// submitted or canceled matches no row. R_CONTINUOUS_LOAD is written on every submit and
		// set to null when no continuous load is given.
		return "update " + MTA_INTEG_LOAD + " \n"
				+"set \n"
				+"UPDDATE = "+ dbType.getDialect().currentTimestampFunction()+", \n"
				+"UPDATOR = :USER,\n"
				+"STATUS = 'FINISHED', \n"
				+"SUBMIT_DATE = "+ dbType.getDialect().currentTimestampFunction()+", \n"
				+"REVISION = "+SQLDialectTemplates.nextSequenceValue("SEQ_REVISION")+", \n"
				+"R_CONTINUOUS_LOAD = :CONTINUOUS_LOAD_UUID \n"
				+"where UUID = :LOAD_UUID and STATUS = 'RUNNING' ";			
	}
	//@formatter:on

	//@formatter:off
	private static String UPDATE_LOAD_AS_CANCELED(DBType dbType) {
		// Same RUNNING guard as the submit update, but keyed by LOADID rather than by the load
		// UUID.
		return "update " + MTA_INTEG_LOAD + " \n"
				+"set \n"
				+"UPDDATE = "+ dbType.getDialect().currentTimestampFunction()+",\n"
				+"UPDATOR = :USER,\n"
				+"STATUS = 'CANCELED',\n"
				+"REVISION = "+SQLDialectTemplates.nextSequenceValue("SEQ_REVISION")+"\n"				
				+"where LOADID = :LOADID and STATUS = 'RUNNING'";			
	}	
	//@formatter:on

	private static Date getTimestampAsDate(ResultSet rs, String colName) throws SQLException {
		// java.sql.Timestamp extends Date, so copying through getTime() gives callers a plain Date
		// with millisecond precision; a SQL NULL stays null.
		Date date = rs.getTimestamp(colName);
		if (date == null) {
			return null;
		} else {
			return new Date(date.getTime());
		}
	}

	/**
	 * Source of every connection used here, including the transaction manager below, so work done
	 * inside a TransactionTemplate and JdbcTemplate calls on this DataSource share the
	 * thread-bound connection.
	 */
	private final DataSource repositoryDatasource;
	private final IDBConverter<Object, UUID> uuidConverter;
	private final PlatformTransactionManager repositoryTransactionManager;
	/**
	 * Maps a load ID to its data location name; it is filled by doGetDataLocationForLoad and only
	 * read through getDataLocationForLoad.
	 */
	private final LoadingCache<LoadId, DataLocationName> loadIdDataLocationRegistry;

	private final NamedParameterJdbcTemplate repositoryJdbcTemplate;
	private final RowMapper<LoadInformation> loadInformationRowMapper;
	/**
	 * Found once from the DataSource metadata; it decides every dialect-specific SQL fragment and
	 * the UUID converter.
	 */
	private final DBType dbType;

	/**
	 * Order matters here: dbType has to be set before uuidConverter is taken from its dialect. The
	 * cache builder is passed to SystemProperties.cacheBuilderSpecProperty together with a
	 * property key, and its default setting expires entries ten minutes after their last access.
	 */
	public DefaultLoadService(DataSource repoDataSource) {
		this.repositoryDatasource = Preconditions.checkNotNull(repoDataSource);
		this.repositoryTransactionManager = new DataSourceTransactionManager(repoDataSource);
		this.dbType = DBMeta.getDBType(repoDataSource);
		this.uuidConverter = dbType.getDialect().uuidConverter();
		this.loadIdDataLocationRegistry = SystemProperties //
				.cacheBuilderSpecProperty(//
				"com.drarara.mdm.dloc.loadIdDataLocationRegistry", //
				CacheBuilder.newBuilder()//
						.expireAfterAccess(10L, TimeUnit.MINUTES)) //
				.build(new CacheLoader<LoadId, DataLocationName>() {

					@Override
					public DataLocationName load(LoadId loadId) throws Exception {
						// If the loader throws, nothing is cached, so a later lookup for the same
						// load ID queries again.
						return doGetDataLocationForLoad(loadId);
					}
				});
		// Template built with the custom exception translation support; used by the submit and
		// cancel paths and their checks.
		this.repositoryJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource);
		this.loadInformationRowMapper = loadInformationRowMapper();
	}

	/**
	 * Convenience constructor that takes the repository DataSource from the provider.
	 */
	public DefaultLoadService(RepositoryDataSourceProvider datasourceProvider) {
		this(datasourceProvider.getRepositoryDataSource());
	}

	@Override
	public LoadId getNewLoadID(//
			DataLocationName dataLocationName, //
			String programName, //
			String pLoadDescription, //
			String username//
	) {
		// A null description is passed through to the database function as is, while the other
		// arguments are required.
		Preconditions.checkNotNull(dataLocationName, "Null dataLocationName");
		Preconditions.checkNotNull(programName, "Null programName");
		// allow null description
		Preconditions.checkNotNull(username, "Null username");

		// Parameters are declared explicitly and metadata lookup is turned off, so no catalog
		// query runs; return_value receives the new load ID as a NUMERIC.
		SimpleJdbcCall call = simpleJdbcCall() //
				.withoutProcedureColumnMetaDataAccess() //
				.declareParameters(//
						new SqlOutParameter("return_value", Types.NUMERIC), //
						new SqlParameter("p_data_location_name", Types.VARCHAR), //
						new SqlParameter("p_program_name", Types.VARCHAR), //
						new SqlParameter("p_load_description", Types.VARCHAR), //
						new SqlParameter("p_username", Types.VARCHAR) //
				);

		MapSqlParameterSource params = new MapSqlParameterSource();
		params.addValue("p_data_location_name", dataLocationName.nameString());
		params.addValue("p_program_name", programName);
		params.addValue("p_load_description", pLoadDescription);
		params.addValue("p_username", username);

		// Ensure the load creation is transactional
		return new TransactionTemplate(repositoryTransactionManager).execute(status -> {
			// The function runs inside the template's transaction, so whatever rows it writes are
			// committed or rolled back together; its NUMERIC result is read as BigDecimal and
			// narrowed to long.
			BigDecimal result = call.executeFunction(BigDecimal.class, params);
			return LoadId.valueOf(result.longValue());
		});
	}

	/**
	 * Pre-checks run outside the transaction and the writes run inside it. Example: load 42 is
	 * RUNNING and job X is deployed; the select returns the load UUID and the next SEQ_BATCHID
	 * value, say 7; the update touches 1 row and the insert 1 row, so BatchId 7 is returned and
	 * committed. Any exception thrown inside the lambda rolls back the status update.
	 */
	@Override
	public BatchId submitLoad(LoadId loadId, IntegrationJobName jobName, String username, @Nullable LoadId continuousLoad) throws SubmitFailedException {
		Preconditions.checkNotNull(loadId, "Null loadId");
		Preconditions.checkNotNull(jobName, "Null jobName");
		Preconditions.checkNotNull(username, "Null username");

		LoadInformation loadInformation;
		try {
			// Uses the single-load query, which throws when the load ID matches no row or matches
			// several rows through the batch left join.
			loadInformation = queryLoadInformation(loadId);
		} catch (IncorrectResultSizeDataAccessException e) {
			// Zero rows means the load ID is unknown; any other size, such as a load that already
			// has several batches, is reported as an unexpected failure.
			if (e.getActualSize() == 0) {
				throw SubmitFailedException.unknownLoad(loadId, jobName, username);
			}
			throw SubmitFailedException.submitFailedUnexpectedly(loadId, jobName, username, e);
		}

		// The row mapper marks a load as not submittable when its IL_STATUS is null.
		if (!loadInformation.submittable()) {
			throw SubmitFailedException.loadNotSubmittable(loadId, jobName, username, loadInformation.loadType());
		}

		// Only RUNNING loads go on; the update below checks this again in SQL, in case the status
		// changes in between.
		if (loadInformation.loadStatus() != LoadStatus.RUNNING) {
			throw SubmitFailedException.loadIsNotRunning(loadId, jobName, username, loadInformation.loadStatus());
		}

		try {
			return new TransactionTemplate(repositoryTransactionManager).execute(status -> {
				// Get the load UUID and a new batch id
				Pair<UUID, Long> res = SimpleJdbcHelper.select( //
						repositoryDatasource, //
						MTA_INTEG_LOAD, //
						List.of(//
								SimpleJdbcHelper.Column.of(UUID), //
								SimpleJdbcHelper.Column.of(resolveTemplatedRequest(SQLDialectTemplates.nextSequenceValue(SEQ_BATCHID)), BATCHID)), //
						Map.of(LOADID, loadId.longValue()), //
						(rs, rowNum) -> new Pair<>(//
								uuidConverter.convertFromDB(rs.getObject(UUID), UUID.class), //
								Long.valueOf(rs.getLong(BATCHID))));
				// Database sequences are not rolled back, so a submit that fails later still uses
				// up this batch ID and leaves a gap.
				BatchId newBatchId = BatchId.valueOf(res.getRight());
				Map<String, Object> sqlParams = new HashMap<>();
				sqlParams.put("USER", username);
				// One map binds both the update and the insert, so the UUID is converted to the
				// database representation once here.
				sqlParams.put("LOAD_UUID", uuidConverter.convertToDB(res.getLeft()));
				sqlParams.put("BATCHID", newBatchId.longValue());
				sqlParams.put("JOB_NAME", jobName.nameString());
				// Binds the key even when no continuous load is given, so :CONTINUOUS_LOAD_UUID
				// always resolves and the column is set to null.
				sqlParams.put("CONTINUOUS_LOAD_UUID", null);
				// The CLASSNAME filter rejects a load ID that belongs to an ordinary load. The
				// IllegalArgumentException for no match is a RuntimeException, so the outer catch
				// turns it into submitFailedUnexpectedly.
				if (continuousLoad != null) {
					try {
						//@formatter:off
						String query="select UUID, CLASSNAME\n"+
								"from MTA_INTEG_LOAD\n"+
								"where LOADID = :LOADID and CLASSNAME = '"+ContinuousLoad.class.getSimpleName()+"'";
						//@formatter:on
						Map<String, Object> continuousLoadData = this.repositoryJdbcTemplate.queryForMap(//
								query, //
								Map.of("LOADID", continuousLoad.longValue()));
						// The raw UUID value read from the column is bound back into
						// R_CONTINUOUS_LOAD, so it needs no conversion.
						sqlParams.put("CONTINUOUS_LOAD_UUID", continuousLoadData.get("UUID"));

					} catch (EmptyResultDataAccessException e1) {
						throw new IllegalArgumentException("LoadId '" + continuousLoad + "' does not match any ContinuousLoad");
					}
				}
				// A count of 0 means the load left RUNNING after the pre-check, for example
				// through a concurrent submit or cancel.
				int loadNum = this.repositoryJdbcTemplate.update(resolveTemplatedRequest(UPDATE_LOAD_AS_SUBMITTED(dbType)), sqlParams);
				if (loadNum != 1) {
					throw SubmitFailedException.loadAlreadySubmitted(loadId, jobName, username);
				}

				// Keys the insert does not use, such as CONTINUOUS_LOAD_UUID, are ignored when
				// parameters are bound from a map.
				int batchNum = this.repositoryJdbcTemplate.update(resolveTemplatedRequest(INSERT_BATCH_TEMPLATE(dbType)), sqlParams);
				if (batchNum != 1) {

					// A count of 0 is explained by checks that run in this order: existing batch,
					// then data location readiness, then job deployment. Each throws its own
					// SubmitFailedException, and every throw rolls back the load update.
					if (batchNum == 0) {

						// Check if we already have a batch
						checkLoadHasNoBatchYet(loadId, jobName, username);

						// Check the load data location exist, is ready
						checkDataLocationReadyForSubmit(loadId, jobName, username);

						// Check we can do the submit
						checkJobExists(loadId, jobName, username);
					}

					// Reached when the insert touched more than one row, or touched none while all
					// three checks passed.
					throw new IllegalStateException("Invalid number of batch inserted " + batchNum);
				}

				return newBatchId;
			});
		} catch (SubmitFailedException e) {
			// Exception generated in the transaction fall to here
			throw e;
		} catch (RuntimeException e) {
			// SubmitFailedException is thrown from inside the transaction lambda, whose callback
			// declares no checked exceptions, so it is unchecked; the catch just above must come
			// first or it would be wrapped here along with every other runtime failure.
			throw SubmitFailedException.submitFailedUnexpectedly(loadId, jobName, username, e);
		}
	}

	@Override
	public BatchId submitLoad(LoadId loadId, IntegrationJobName jobName, String username) throws SubmitFailedException {
		// Same as the four-argument form, with no continuous load linked.
		return submitLoad(loadId, jobName, username, null);
	}

	/**
	 * Counts the batches joined to the load; any count above zero means the load was already
	 * submitted.
	 */
	private void checkLoadHasNoBatchYet(LoadId loadId, IntegrationJobName jobName, String username) {
		//@formatter:off
		Integer batchCount = this.repositoryJdbcTemplate.queryForObject("" 
				+ "    select count(1)\n"
				+ "    from\n"
				+ "      MTA_INTEG_BATCH IB inner join " + MTA_INTEG_LOAD + " IL on (IB.R_INTEGLOAD = IL.UUID)\n" 
				+ "    where\n"
				+ "      IL.LOADID = :LOAD_ID\n" 
				, Map.of("LOAD_ID", loadId.longValue())
				, Integer.class
				);
		// A null count is treated like zero, so the check passes.
		if (batchCount != null && batchCount.intValue() > 0) {
			throw SubmitFailedException.loadAlreadySubmitted(loadId, jobName, username);
		}
		//@formatter:on
	}

	/**
	 * queryForMap throws an IncorrectResultSizeDataAccessException, which
	 * EmptyResultDataAccessException extends, for zero or several rows, and both are reported as a
	 * missing data location. An unknown status string makes DataLocationStatus.valueOf throw
	 * IllegalArgumentException, which submitLoad wraps as an unexpected failure.
	 */
	private void checkDataLocationReadyForSubmit(LoadId loadId, IntegrationJobName jobName, String username) {
		try {
			//@formatter:off
			Map<String, Object> dlData = this.repositoryJdbcTemplate.queryForMap(""
					+ "    select DL.UUID DL_UUID, DL.NAME DL_NAME, DL.STATUS DL_STATUS\n"
					+ "    from\n"
					+ "      " + MTA_INTEG_LOAD + " IL inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID)\n"
					+ "    where\n"
					+ "      IL.LOADID = :LOAD_ID\n"
					, Map.of("LOAD_ID", loadId.longValue())
					);

			//@formatter:on
			DataLocationStatus status = DataLocationStatus.valueOf((String) dlData.get("DL_STATUS"));
			DataLocationName dataLocationName = DataLocationName.valueOf((String) dlData.get("DL_NAME"));

			if (status != DataLocationStatus.DL_READY) {
				throw SubmitFailedException.dataLocationNotReady(loadId, jobName, username, dataLocationName, status);
			}
		} catch (IncorrectResultSizeDataAccessException e) {
			throw SubmitFailedException.cannotFindDataLocationForLoad(loadId, jobName, username);
		}
	}

	/**
	 * Lists the names of the non-historic integration jobs deployed on the load's data location,
	 * with the same join conditions as the batch insert.
	 */
	private void checkJobExists(LoadId loadId, IntegrationJobName jobName, String username) {
		//@formatter:off
		List<String> jobNames = this.repositoryJdbcTemplate.queryForList("" 
				+ "    select JOBDEF.NAME\n"
				+ "    from\n"
				+ "      " + MTA_INTEG_LOAD + " IL\n" 
				+ "      inner join MTA_DATA_LOCATION DL on (IL.O_DATALOCATION = DL.UUID)\n"
				+ "      inner join MTA_DATA_LOC_JOB DEPLJOB on (DEPLJOB.O_DATALOCATION = DL.UUID and DEPLJOB.JOBTYPE = 'INTEGRATION_JOB' and DEPLJOB.R_DEPLOYHIST is null)\n"
				+ "      inner join MTA_JOB_DEF JOBDEF on (DEPLJOB.R_JOBDEF = JOBDEF.UUID)\n"
				+ "    where\n"
				+ "      IL.LOADID = :LOAD_ID\n"
				, Map.of("LOAD_ID", loadId.longValue())
				, String.class);
		
		if (!jobNames.contains(jobName.nameString())) {
			// The exception carries the available job names as an immutable set, which is empty
			// when the data location has no deployed integration job.
			throw SubmitFailedException.submitFailedUnknownJob(loadId, jobName, username, jobNames.stream().map(IntegrationJobName::valueOf).collect(GuavaCollectors.toImmutableSet()));
		}
		//@formatter:on
	}


	@Override
	public void cancelLoad(LoadId loadId,String username) {
		Preconditions.checkNotNull(loadId, "Null loadId");
		Preconditions.checkNotNull(username, "Null username");		
	
		// A load ID that matches no row, or several rows, makes this query throw before any update
		// runs.
		LoadInformation loadInformation = queryLoadInformation(loadId);
		if (loadInformation != null) {
			// A continuous load has no IL_STATUS, so the row mapper marks it not submittable, and
			// it is refused with IllegalArgumentException.
			Preconditions.checkArgument(loadInformation.submittable(), "Continuous Load cannot be cancelled");
		}
		
		new TransactionTemplate(repositoryTransactionManager).execute(new TransactionCallbackWithoutResult() {
			@Override protected void doInTransactionWithoutResult(TransactionStatus status) {
			
				// The update only matches a RUNNING load, so a load that was already submitted or
				// canceled updates 0 rows, and the exception below rolls the transaction back.
				int loadNum = repositoryJdbcTemplate.update(resolveTemplatedRequest(UPDATE_LOAD_AS_CANCELED(dbType)), 
						Map.of("LOADID", loadId.longValue(),"USER", username));
				
				if (loadNum != 1) {
					throw new IllegalStateException("Invalid number of load updated " + loadId);
				}
			}
		});
	}
	
	/**
	 * The function is found by name without metadata lookup. Oracle addresses it through the
	 * INTEGRATION_LOAD package with named binding. SQL Server calls it as a procedure without
	 * named binding, so arguments follow the declared parameter order. Every other database calls
	 * it as a plain function with named binding.
	 */
	private SimpleJdbcCall simpleJdbcCall() {
		// On Oracle, GET_NEW_LOADID lives in the INTEGRATION_LOAD package
		switch (dbType) {
		case ORACLE:
			return new SimpleJdbcCall(repositoryDatasource) //
					.withCatalogName("INTEGRATION_LOAD") //
					.withFunctionName("GET_NEW_LOADID") //
					.withNamedBinding();
		case SQLSERVER:
			// On SQL Server, GET_NEW_LOADID is called as a procedure
			return new SimpleJdbcCall(repositoryDatasource) //
					.withProcedureName("GET_NEW_LOADID");
		default:
			return new SimpleJdbcCall(repositoryDatasource) //
					.withFunctionName("GET_NEW_LOADID") //
					.withNamedBinding();
		}
	}

	@Override
	public LoadInformation queryLoadInformation(LoadId loadId) {
		// Appends a WHERE clause to the shared projection; queryForObject requires exactly one
		// row, so an unknown load or a load with several batches throws.
		String select = SELECT_LOAD_INFORMATION + "\n" + "where IL.LOADID = :LOADID";
		Map<String, Object> params = Map.of("LOADID", loadId.longValue());
		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource) //
				.queryForObject(select, params, loadInformationRowMapper);
	}

	@Override
	public DataLocationName getDataLocationForLoad(LoadId loadId) {
		// getUnchecked wraps the loader's IllegalArgumentException for an unknown load in Guava's
		// UncheckedExecutionException.
		return loadIdDataLocationRegistry.getUnchecked(loadId);
	}

	private DataLocationName doGetDataLocationForLoad(LoadId loadId) {
		// Inner join with the data location, so a load without a location matches no row and is
		// reported as no such load.
		RowMapper<DataLocationName> rowMapper = (rs, rowNum) -> DataLocationName.valueOf(rs.getString("DLOC_NAME"));
		Map<String, Object> params = Map.of("LOADID", loadId.longValue());
		try {
			//@formatter:off
			String select = "" 
					+ "    select DL.NAME DLOC_NAME\n"
					+ "    from " + MTA_INTEG_LOAD + " IL\n"
					+ "    inner join MTA_DATA_LOCATION DL on IL.O_DATALOCATION = DL.UUID\n"
					+ "    where\n"
					+ "      IL.LOADID = :LOADID\n"
					;
	//@formatter:on

		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource)
				.queryForObject(select, params, rowMapper);
		} catch (EmptyResultDataAccessException e) {
			throw new IllegalArgumentException("No such Load " + loadId.longValue());
		}
	}

	/**
	 * Appends " and\n<col> <operator> :<binding>" and stores the value under the binding name.
	 * Example: operator like, column IB.JOB_NAME, binding JL_NAME and value LOAD% give "
	 * and\nIB.JOB_NAME like :JL_NAME" with JL_NAME=LOAD%. Every condition starts with "and", so it
	 * extends the ON clause of the preceding inner join. Binding names must stay distinct, because
	 * a repeated name overwrites the earlier value.
	 */
	private void andCondition(StringBuilder builder, Map<String, Object> params, String operator, String col,
			String binding, Object value) {
		builder.append(" and\n");
		builder.append(col).append(' ').append(operator).append(" :").append(binding);
		params.put(binding, value);
	}

	@Override
	@Nullable
	public LoadInformation queryMostRecentBatch(DataLocationName dlocName, Date beforeDate) {
		Preconditions.checkNotNull(dlocName);
		Preconditions.checkNotNull(beforeDate);
		// @formatter:off
		Map<String, Object> params = new HashMap<>();
		StringBuilder builder = new StringBuilder();
		// The DL.NAME and SUBMIT_DATE conditions become part of the inner join's ON clause, which
		// filters rows the same way a WHERE would.
		builder//
		.append(SELECT_LOAD_INFORMATION)
		// Inner join with the DL table, with additional condition for DL.NAME
		.append(" inner join MTA_DATA_LOCATION DL on IL.O_DATALOCATION = DL.UUID\n");
		andCondition(builder, params, "=", "DL.NAME", "DL_NAME", dlocName.nameString());
		// Inclusive bound: a load submitted exactly at beforeDate is still a candidate.
		andCondition(builder, params, "<=", "IL.SUBMIT_DATE", "SUBMIT_DATE", beforeDate);
		builder.append(" and IL.SUBMIT_DATE is not null ");
		builder.append("order by IL.SUBMIT_DATE desc ");
		
		
		// Offset 0 with limit 1 keeps only the newest submission, and an empty result gives null.
		// When one load has several batch rows sharing the same submit date, whichever comes first
		// is returned.
		String query = dbType.getDialect().appendPagination(builder.toString(), V_OFFSET, V_LIMIT);
		params.put(V_OFFSET,  0);
		params.put(V_LIMIT,  1);
		
		List<LoadInformation> result =  CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource) 
				.query(query, params, loadInformationRowMapper);
		if (result.isEmpty()) 
			return null;
		else
			return result.get(0);
		}

	@Override
	public long countLoadInformation(LoadInformationQueryFilter queryFilter) {
		Preconditions.checkNotNull(queryFilter);
		Map<String, Object> params = new HashMap<>();
		// Counts with the same joins and filter as the list query, so the total matches the pages
		// returned by it.
		StringBuilder builder = new StringBuilder(SELECT_LOAD_COUNT);
		builder
		// Inner join with the DL table, with additional condition for DL.NAME
		.append("inner join MTA_DATA_LOCATION DL on IL.O_DATALOCATION = DL.UUID\n");
		appendWhereClause(builder, params, queryFilter);
		String query = builder.toString();
		
		// count always returns a row, so a null here would point to a driver problem and is
		// rejected at once.
		return  Preconditions.checkNotNull(CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource).queryForObject(query, params,Long.class));
	}

	@Override
	public List<LoadInformation> queryLoadInformation(LoadInformationQueryFilter queryFilter) {
		Preconditions.checkNotNull(queryFilter);
		// Integer.MAX_VALUE is the sentinel the paged method reads as no pagination.
		return queryLoadInformation(queryFilter, 0, Integer.MAX_VALUE);
	}

	@Override
	public List<LoadInformation> queryLoadInformation(LoadInformationQueryFilter queryFilter, long offset, int limit) {
		Preconditions.checkNotNull(queryFilter);
		// @formatter:off
		Map<String, Object> params = new HashMap<>();
		StringBuilder builder = new StringBuilder(SELECT_LOAD_INFORMATION);
		builder.append("inner join MTA_DATA_LOCATION DL on IL.O_DATALOCATION = DL.UUID\n");
		appendWhereClause(builder, params, queryFilter);
		// Newest creation date first, which keeps the page order stable between calls.
		builder.append("\norder by IL.CREDATE desc");
		String query = builder.toString();
		// Pagination is added only for a real limit. Example: offset 20 with limit 10 returns the
		// third page of ten rows.
		if (limit != Integer.MAX_VALUE) {
			query = dbType.getDialect().appendPagination(builder.toString(), V_OFFSET, V_LIMIT);
			params.put(V_OFFSET, offset);
			params.put(V_LIMIT, limit);
		}
		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource).query(query, params,
				loadInformationRowMapper);
	}

	// Shared filter conditions for the count query and the list query
	private void appendWhereClause(StringBuilder stringBuilder, Map<String, Object> params, LoadInformationQueryFilter queryFilter) {
		// The data location condition comes first in every case, so the list and count queries are
		// never run across all locations.
		andCondition(stringBuilder, params, "=", "DL.NAME", "DL_NAME", queryFilter.dataLocationName().nameString());

		// 1 - Load type
		LoadType loadType = queryFilter.loadType();
		if (loadType != null) {
			String className = toClassName(loadType);
			andCondition(stringBuilder, params, "=", "IL.CLASSNAME", "CLASSNAME", className);
			// Continuous loads are restricted to the active ones
			if (LoadType.CONTINUOUS_LOAD == loadType) {
				// A continuous load filter only returns the active ones; no other load type adds
				// this condition.
				andCondition(stringBuilder, params, "=", "IL.ACTIVE", "ACTIVE", (Object) Boolean.TRUE);
			}
		}

		// 2 - Load Id
		LoadId loadId = queryFilter.loadId();
		if (loadId != null) {
			andCondition(stringBuilder, params, "=", "IL.LOADID", "LOADID", loadId.longValue());
		}

		// 3 - Batch Id
		BatchId batchId = queryFilter.batchId();
		if (batchId != null) {
			// Loads without a batch drop out here, because a null IB.BATCHID never equals the
			// bound value.
			andCondition(stringBuilder, params, "=", "IB.BATCHID", "BATCHID", batchId.longValue());
		}

		// 4 - Status : DIFFERENT BETWEEN LOAD / Batch
		// Running is on load
		// Canceled is on load
		// Then, PROCESSING -> RUNNING for batch
		// The other state enumerated with the same values for batch status
		LoadStatus loadStatus = queryFilter.loadStatus();
		// RUNNING and CANCELED are read from the load row, PROCESSING is stored as RUNNING on the
		// batch row, and every other status is matched by name on the batch row; for example
		// PENDING becomes IB.STATUS = 'PENDING'.
		if (loadStatus != null) {
			switch (loadStatus) {
			case RUNNING:
			case CANCELED:
				//@formatter:off
				andCondition(stringBuilder, params, "=", "IL.STATUS"  , "STATUS", loadStatus.name())
				;
				break;
				//@formatter:on
			case PROCESSING:
				andCondition(stringBuilder, params, "=", "IB.STATUS"  , "STATUS", "RUNNING");
				break;
			default:
				andCondition(stringBuilder, params, "=", "IB.STATUS"  , "STATUS", 	loadStatus.name());
				break;
			}
		}

		// 5 - Job Name pattern
		if (queryFilter.jobNamePattern() != null) { //
			// Patterns are bound as given, so callers provide any % or _ wildcards, and case
			// sensitivity follows the database collation.
			andCondition(stringBuilder, params, "like", "IB.JOB_NAME"  , "JL_NAME" , queryFilter.jobNamePattern());
		}

		// 6 - Program Name pattern
		if (queryFilter.programNamePattern() != null) {
			andCondition(stringBuilder, params, "like", "IL.PROGNAME"   , "PROG_NAME", queryFilter.programNamePattern());
			// This is a search in string; no uppercase by default

		}

		// 7 - Execution Queue Name pattern
		if (queryFilter.queueNamePattern() != null) {
			andCondition(stringBuilder, params, "like", "IB.JOB_QUEUE_NAME", "QUEUE_NAME", queryFilter.queueNamePattern());
		}

		// 8 - Load Creator
		if (queryFilter.loadCreator() != null) { //
			// IL_CREATOR and IB_CREATOR are separate bindings because both filters target a
			// CREATOR column.
			andCondition(stringBuilder, params, "=", "IL.CREATOR"   , "IL_CREATOR", queryFilter.loadCreator());
		}

		// 9 - Batch Submitter
		if (queryFilter.batchSubmitter() != null) { //
			andCondition(stringBuilder, params, "=", "IB.CREATOR"   , "IB_CREATOR", queryFilter.batchSubmitter());
		}

		// 10 - Load Description pattern
		if (queryFilter.loadDescriptionPattern() != null) {
			andCondition(stringBuilder, params, "like", "IL.DESCRIPTION", "LOAD_DESC", queryFilter.loadDescriptionPattern());
		}

		// 11 - Continuous Load Name
		if (!Strings.isNullOrEmpty(queryFilter.continuousLoadName())) {
			// Unlike the other filters, which are skipped only when null, an empty continuous load
			// name also counts as no filter.
			andCondition(stringBuilder, params, "=", "IL.CL_NAME"   , "CL_NAME"   , queryFilter.continuousLoadName());
		}
	}

	/**
	 * Gives the CLASSNAME values stored for each load type; the row mapper goes the other way
	 * through LoadType.fromMdaClassName, so the two mappings must stay in step.
	 */
	private String toClassName(LoadType loadType) {
		// Maps the load type to the repository class name stored in CLASSNAME
		switch (loadType) {
		case CONTINUOUS_LOAD:
			return ContinuousLoad.class.getSimpleName();
		case EXTERNAL_LOAD:
			return IntegrationLoad.class.getSimpleName();
		case LEGACY_WORKFLOW:
			return WorkflowInstance.class.getSimpleName();
		case DIRECT_AUTHORING:
			return MainStepperInstance.class.getSimpleName();
		case DIRECT_DELETE:
			return DirectDeleteLoad.class.getSimpleName();
		case DIRECT_DUPS_CONFIRM:
			return DirectDupsConfirmLoad.class.getSimpleName();
		case DIRECT_DUPS_MANAGEMENT:
			return DirectDupsManagementLoad.class.getSimpleName();
		case WORKFLOW_SUBMIT:
			return WorkflowSubmitLoad.class.getSimpleName();

		default:
			// Should not happen
			throw new IllegalArgumentException("unexpected load type" + loadType);
		}
	}

	@Override
	public List<LoadInformation> queryRunningBatches(DataLocationName dataLocationName) {

		List<LoadInformation> batchList = new ArrayList<>();
		// Three unpaginated queries, one for each in-flight batch status, merged into a single
		// list.
		batchList.addAll(queryLoadInformation(LoadInformationQueryFilter.builder(dataLocationName).loadStatus(LoadStatus.PENDING).build()));
		batchList.addAll(queryLoadInformation(LoadInformationQueryFilter.builder(dataLocationName).loadStatus(LoadStatus.SCHEDULED).build()));
		batchList.addAll(queryLoadInformation(LoadInformationQueryFilter.builder(dataLocationName).loadStatus(LoadStatus.PROCESSING).build()));

		Collections.sort(batchList, new Comparator<LoadInformation>() {@Override public int compare(LoadInformation o1, LoadInformation o2) {
			// Arguments are reversed, so the most recently submitted batch comes first.
			return o2.loadSubmitDate().compareTo(o1.loadSubmitDate());

		}
		});

		return batchList;
	}

	@Override
	public Collection<DataLocationName> getDataLocationNames() {
		//@formatter:off
		List<String> dlNames = CustomExceptionTranslatorSupport //
				.jdbcTemplate(repositoryDatasource) //
				.queryForList("select NAME from MTA_DATA_LOCATION", String.class);
		// Collections2.transform returns a lazy view, so DataLocationName.valueOf runs again each
		// time an element is read.
		return Collections2.transform(dlNames, new Function<String, DataLocationName>() {@Override public DataLocationName apply(String name) {
			return DataLocationName.valueOf(name);
		}});
		//@formatter:on
	}

	@Override
	public List<LoadInformation> queryOpenContinuousLoads(DataLocationName dlocName) {
		// appendWhereClause adds IL.ACTIVE = true for this load type, so only active continuous
		// loads come back.
		return queryLoadInformation(LoadInformationQueryFilter.builder(dlocName).loadType(LoadType.CONTINUOUS_LOAD).build());
	}

	@Override
	public List<LoadInformation> queryOpenIntegrationLoads(DataLocationName dlocName) {
		// External loads still RUNNING, meaning created but not yet submitted or canceled.
		return queryLoadInformation(LoadInformationQueryFilter.builder(dlocName).loadStatus(LoadStatus.RUNNING).loadType(LoadType.EXTERNAL_LOAD).build());
	}

	/**
	 * Checks loads whose R_CONTINUOUS_LOAD points to the given continuous load, on the named data
	 * location, and whose batch is SUSPENDED, RUNNING, PENDING or SCHEDULED.
	 */
	@Override
	public boolean continuousLoadHasRunningLoads(DataLocationName dlocName, LoadId continuousLoadId) {
		Map<String, Object> params = new HashMap<>();
		params.put("DL_NAME", dlocName.nameString());
		params.put("TRIGGERED_BY_LOADID", continuousLoadId.longValue());

		//@formatter:off
		int exists = Preconditions.checkNotNull(
				CustomExceptionTranslatorSupport
					.namedParameterJdbcTemplate(repositoryDatasource)
					.queryForObject(dbType.getDialect().selectFromDualExpression("count(1)") + "\n" + WHERE_EXISTS_CL_TRIGGERED_BATCH, params, Integer.class));
		
		//@formatter:on

		if (exists == 1) {
			return true;
		} else { // exists == 0 => false
			return false;
		}
	}

	@Override
	public LoadId nextLoadId() {
		SQLDialect dialect =  dbType.getDialect();
		// Takes the next SEQ_LOADID value directly, without the GET_NEW_LOADID function and
		// without creating a load row.
		return LoadId.valueOf(dialect.nextSeqVal(repositoryDatasource, SEQ_LOADID).longValue());
	}

	private String resolveTemplatedRequest(String sql) {
		// Turns dialect templates such as the UUID and sequence expressions into SQL the database
		// can run; it is applied to every templated statement before execution.
		return dbType.getDialect().resolveTemplatedRequest(sql);
	}

	private RowMapper<LoadInformation> loadInformationRowMapper() {
		// The dialect is read from dbType on each row; the mapper holds no per-query state, so a
		// single instance serves every query.
		return (rs, rowNum) -> {

			SQLDialect dialect = dbType.getDialect();

			LoadInformation.Builder builder = LoadInformation.builder();

			// LOADID is read as BigDecimal because it is a NUMERIC column.
			LoadId loadId = LoadId.valueOf(rs.getBigDecimal("LOADID").longValue());

			builder.loadId(loadId);

			String ilStatus = rs.getString("IL_STATUS");
			String ibStatus = rs.getString("IB_STATUS");

			// A load row with a status gets the combined load and batch status and the batch
			// fields, and is marked submittable; a null IL_STATUS leaves those fields unset and
			// marks it not submittable.
			if (ilStatus != null) {
				// Combines the load status with the batch status, which is null when the load has
				// no batch yet.
				LoadStatus status = LoadStatusDbUtils.createFromDbStatuses(ilStatus, ibStatus);
				builder.loadStatus(status);
				builder.loadSubmitDate(rs.getTimestamp("SUBMIT_DATE"));
				builder.batchSubmitter(rs.getString("BATCH_CREATOR"));
				builder.integrationJobName(rs.getString("JL_NAME"));
				builder.integrationJobInstanceId((UUID) dialect.uuidConverter().convertFromDB(rs.getObject("JOBINSTANCE"), UUID.class));
				String notifStatus = rs.getString("JL_NOTIF_STATUS");
				if (notifStatus != null) {
					// JobNotificationStatus.valueOf throws for a value the enum does not define,
					// which fails the whole query.
					builder.integrationJobNotificationStatus(JobNotificationStatus.valueOf(notifStatus));
				}
				builder.submittable(true);
			} else {
				// We won't have any batch or anything else.
				builder.submittable(false);
			}

			builder.loadCreator(rs.getString("LOAD_CREATOR"));

			builder.loadCreationDate(getTimestampAsDate(rs, "LOAD_CREDATE"));
			builder.programName(rs.getString("PROG_NAME"));
			
			builder.continuousLoadName(rs.getString("CL_NAME"));

			builder.loadDescription(rs.getString("LOAD_DESC"));

			builder.integrationJobStartDate(getTimestampAsDate(rs, "JL_START_DATE"));
			builder.integrationJobCompletionDate(getTimestampAsDate(rs, "JL_COMPLETION_DATE"));
			builder.integrationJobErrorMessage(rs.getString("ERROR_MESSAGE"));
			builder.integrationJobQueueName(rs.getString("IJ_QUEUE_NAME"));
			builder.currentTaskStartDate(getTimestampAsDate(rs, "CT_START_DATE"));

			builder.currentTaskName(rs.getString("CT_NAME"));
			// JDBC getLong returns 0 for SQL NULL, so a load without a batch reports zero
			// executions.
			builder.numberOfJobExecutions(rs.getLong("NUM_RESTART"));

			// Null when the left join found no batch, in which case batchId stays unset.
			BigDecimal bd = rs.getBigDecimal("IB_BATCHID");
			if (bd != null) {
				builder.batchId(BatchId.valueOf(bd.longValue()));
			}

			builder.label(rs.getString("LABEL"));

			// Null when the load was not triggered by a continuous load.
			builder.triggeredByContinuousLoad(LoadId.ofNullable(rs.getBigDecimal("TRIGGERED_BY")));

			// Get the type based on the class name, not having to load the activities.
			String className = rs.getString("CLASSNAME");
			builder.loadType(LoadType.fromMdaClassName(className));

			// For continuous loads the submitter and job name come from the CL_* and deployed-job
			// columns instead, which replaces any batch values set above.
			if (ContinuousLoad.class.getSimpleName().equals(className)) {

				builder.batchSubmitter(rs.getString("CL_BATCH_SUBMITTER"));
				builder.submitInterval(rs.getLong("SUBMIT_INTERVAL"));
				builder.integrationJobName(rs.getString("CL_JOB_NAME"));
				builder.waitForPreviousLoadToFinish(rs.getBoolean("WAIT_PREV_LOAD_FINISHED"));
			}
			return builder.build();
		};
	}

}
