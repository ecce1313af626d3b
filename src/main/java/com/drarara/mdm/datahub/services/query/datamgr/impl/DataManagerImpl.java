/*
 * Runs semantic queries against one data location's JDBC data source and turns the result rows
 * into data rows. Each public read follows the same path: choose a row-level privilege request,
 * have the SQL query builder produce a select or count statement, and pass it through the hints
 * injector keyed on the view's entity and view type. executeSQLQuery then runs it, merging the
 * standard bindings with the query's own bindings, converting them to database values and mapping
 * failures to the module's exceptions. A result-set extractor picked by the caller shapes the
 * output into a page, a full row list or a count. The optional load and batch ids are fixed per
 * instance and added to every query's bindings.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.SqlTypedValue;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.time.Duration;
import com.drarara.mdm.backend.runtime.bindings.StandardBindings;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.DataAccessHintsInjector;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.HintingContext;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.ISQLQuery;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.ISQLQueryBuilder;
import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby.GroupBySqlQueryBuilder;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessResourceFailureException;
import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public final class DataManagerImpl implements IDataManager {

	public static final String PHYSICAL_BOOLEAN_TRUE = "1";

	public static final String PHYSICAL_BOOLEAN_FALSE = "0";

	private final GroupBySqlQueryBuilder groupByBuilder;

	private final DataAccessHintsInjector hintsInjector;

	private final DataSource dataSource;

	private final NamedParameterJdbcTemplate jdbcTemplate;

	private final IDataAccessModel dataAccessModel;

	private final ISQLQueryBuilder sqlQueryBuilder;

	private final IDataAccessParser dataAccessParser;

	private final DataLocationVariablesProvider dataLocationVariablesProvider;

	private final DataLocationName dataLocationName;

	@Nullable
	private final LoadId optionalLoadId;

	@Nullable
	private final BatchId optionalBatchId;

	public DataManagerImpl(DataSource dataLocationDataSource, @Nullable LoadId optionalLoadId,
			@Nullable BatchId optionalBatchId, IDataAccessModel dataAccessModel, IDataAccessParser dataAccessParser,
			IFunctionProvider functionProvider, DataLocationName dataLocationName,
			DataLocationVariablesProvider dataLocationVariablesProvider, GroupBySqlQueryBuilder groupBySqlQueryBuilder,
			ISQLQueryBuilder sqlQueryBuilder) {
		// Only these three dependencies and the data source are null-checked; the other arguments
		// are stored as given.
		Preconditions.checkNotNull(dataAccessModel, "dataAccessModel");
		Preconditions.checkNotNull(dataAccessParser, "dataAccessParser");
		Preconditions.checkNotNull(functionProvider, "functionProvider");

		this.dataLocationName = dataLocationName;
		this.optionalLoadId = optionalLoadId;
		this.optionalBatchId = optionalBatchId;
		this.dataSource = Preconditions.checkNotNull(dataLocationDataSource);
		// Every query runs through this template, and its failures reach
		// translateDataAccessException through executeSQLQuery.
		this.jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(this.dataSource);
		this.groupByBuilder = groupBySqlQueryBuilder;
		this.sqlQueryBuilder = sqlQueryBuilder;
		this.dataAccessParser = dataAccessParser;
		this.dataAccessModel = dataAccessModel;
		this.dataLocationVariablesProvider = dataLocationVariablesProvider;
		// Hints are chosen from the model's target database type, fixed at construction, while
		// dbType() reads the actual type from the data source on each call.
		this.hintsInjector = new DataAccessHintsInjector(dataAccessModel.getModel().getTargetDatabaseType());
	}

	/**
	 * Returns whether varName is a valid variable name in queries
	 * 
	 * @param varName The variable name to check
	 * @return true if the variable can be used in queries, false otherwise
	 */
	public static boolean isValidQueryBindingName(String varName) {
		// Exclude reserved bindings
		return !StandardBindings.RESERVED_BINDINGS.contains(varName);
	}

	@Override
	public IDataPage getDataPage(Query pQuery, PageCriteria pPageCriteria) {
		Preconditions.checkNotNull(pQuery, "pQuery");
		Preconditions.checkNotNull(pPageCriteria, "pPageCriteria");

		// The returned page reports this immutable form as its query, while the SQL below is built
		// from pQuery itself.
		Query semQLQuery = pQuery.makeImmutable();
		LOGGER.debug("getDataPage: query:{}, page:{}, optionalLoadId:{}, optionalBatchId: {}",
				pQuery, pPageCriteria, optionalLoadId, optionalBatchId);
		// Page reads never ask for data-entry privileges, so all four privileges are requested
		// only when the query asks for row-level privileges; otherwise only the first is.
		InternalRowLevelPrivQuery rowLevelPriv = getRowLevelPriv(false, pQuery.isQueryRowLevelPrivs());

		ISQLQuery sqlQuery = hintsInjector.injectHints(
				sqlQueryBuilder.buildSelectQuery(pQuery, pPageCriteria, rowLevelPriv),
				hintContext(pQuery));

		// The row builder is created from the metadata of the hinted query, so it must be built
		// after injectHints returns.
		DataRowBuilder dataRowBuilder = createDataRowBuilder(pQuery, sqlQuery);
		return executeSQLQuery(sqlQuery, new DataPageRsExtractor(dataRowBuilder, pPageCriteria, semQLQuery));
	}

	private DataRowBuilder createDataRowBuilder(Query pQuery, ISQLQuery sqlQuery) {
		DataRowBuilder dataRowBuilder;
		// The group-by builder decides the row shape: group-by queries get rows keyed by the
		// group-by expressions, and every other query gets entity rows built with the data access
		// model.
		if (this.groupByBuilder.isGroupByQuery(pQuery)) {
			dataRowBuilder = new GroupByDataRowBuilder(this.dataAccessParser, pQuery.getView(), dbType(),
					pQuery.getGroupByExpressions(), sqlQuery.getMetaData());
		} else {
			dataRowBuilder = new EntityDataRowBuilder(this.dataAccessParser, pQuery.getView(), dbType(),
					this.dataAccessModel, sqlQuery.getMetaData());
		}
		return dataRowBuilder;
	}

	/**
	 * Shared executor for page, all-rows and count reads: it builds the bindings, runs the
	 * statement through the named-parameter template, lets the extractor consume the result set,
	 * and logs the elapsed time when debug is on.
	 */
	private <T> T executeSQLQuery(ISQLQuery query, ResultSetExtractor<T> resultSetExtractor) {
		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("Execute SQL query : \n{}", query);
		} else {
			LOGGER.debug("Execute SQL query : {}", query.getMetaData().getColumnAliases());
		}
		long startTime = System.currentTimeMillis();

		// Standard bindings go in first, and the query's own bindings are added on top of them
		// through safePut.
		Map<String, TypedData> logicalBindings = standardBindings();

		for (BindValue bindValue : query.getBindings()) {
			// A query binding that uses a reserved standard name fails with IllegalStateException
			// before any SQL runs.
			Preconditions.checkState(isValidQueryBindingName(bindValue.name()), "%s is not a valid query binding name.",
					bindValue.name());
			StandardBindings.safePut(logicalBindings, bindValue.name(), TypedData.create(bindValue.value(), bindValue.type()));
		}

		// Bindings are converted from logical typed values to database values for the current
		// database type before they become named SQL parameters.
		Map<String, SqlTypedValue> physicalBindings = DataConversionUtil.convertTypedMapLogicalToDB(logicalBindings,
				dbType());
		MapSqlParameterSource sqlParams = SqlTypedValue.toMapSqlParameterSource(physicalBindings);
		T result;
		try {
			result = jdbcTemplate.query(query.getSelectStatement(), sqlParams, resultSetExtractor);
		} catch (RuntimeException e) {
			LOGGER.debug("Exception thrown while querying data (see query and bindings below)", e);
			LOGGER.debug("Query:\n{}", query.getSelectStatement());
			LOGGER.debug("Logical bindings (before conversion):\n{}", logicalBindings);
			LOGGER.debug("Physical bindings (after conversion):\n{}", physicalBindings);
			throw translateDataAccessException(e);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Executed in {}",
					Duration.fromMilliseconds(System.currentTimeMillis() - startTime));
		}
		return result;
	}

	/**
	 * Translates data access exceptions
	 * 
	 * @param ex The exception thrown by the API calling the underlying services
	 * @return The translated runtime exception
	 */
	private static RuntimeException translateDataAccessException(RuntimeException ex) {
		// A timeout cause is checked before the error type, so a timed-out query always becomes
		// OperationCanceledException, whatever type it reports.
		if (ex instanceof SQLCoreException sqlCoreEx) {
			if (sqlCoreEx.getCause() instanceof SQLTimeoutException) {
				return new OperationCanceledException();
			}
			switch (sqlCoreEx.getErrorType()) {
				case RESOURCE_FAILURE:
					return new DataAccessResourceFailureException("Failed to obtain connection from datasource", ex);
				case QUERY_CANCELED:
					return new OperationCanceledException();
				case OTHER:
				default:
					return new InvalidDataAccessResourceUsageException(ex);

			}
		} else if (ex instanceof DataAccessException) {
			if (ex instanceof org.springframework.dao.DataAccessResourceFailureException) {
				if (ex instanceof CannotGetJdbcConnectionException) {
					throw new DataAccessResourceFailureException("Failed to obtain connection from datasource", ex);
				} else {
					throw new DataAccessResourceFailureException(ex);
				}
			} else if (ex instanceof BadSqlGrammarException) {
				// Separate case for "bad SQL grammar"
				throw new com.drarara.mdm.datahub.services.query.datamgr.BadSqlGrammarException(ex);
			} else {
				throw new com.drarara.mdm.runtime.data.DataAccessException(ex) {
				};
			}
		} else {
			// Any other runtime exception, including ones thrown by a result-set extractor, ends
			// up as InvalidDataAccessResourceUsageException.
			return new InvalidDataAccessResourceUsageException(ex);
		}
	}

	@Override
	public long getRowCount(Query pQuery) {
		ISQLQuery sqlQuery = hintsInjector.injectHints(
				sqlQueryBuilder.buildCountQuery(pQuery, getRowLevelPriv(false, pQuery.isQueryRowLevelPrivs())),
				hintContext(pQuery));

		// The count is read as a Number from column 1 of the first row. A missing row or a
		// non-numeric value throws here, and executeSQLQuery translates that into
		// InvalidDataAccessResourceUsageException.
		long count = executeSQLQuery(sqlQuery, rs -> {
			if (rs.next()) {
				Object object = rs.getObject(1);
				if (object != null && object instanceof Number) {
					return ((Number) object).longValue();
				} else {
					throw new RuntimeException("Invalid count query result " + object);
				}
			} else {
				throw new RuntimeException("Invalid query for count" + sqlQuery.getSelectStatement());
			}
		});
		return count;
	}

	private HintingContext hintContext(Query pQuery) {
		return new HintingContext(pQuery.getView().getEntityName(), pQuery.getView().getDataAccessViewType());
	}

	/**
	 * The four flags are all set, which is the widest row-level privilege request.
	 */
	private static InternalRowLevelPrivQuery queryAllPrivs() {
		return new InternalRowLevelPrivQuery(true, true, true, true);
	}

	/**
	 * Either flag gives all four privileges, and with neither flag only the first is requested.
	 * For example, getById passes forceQueryRowLevelPrivs as true and gets all four.
	 */
	private InternalRowLevelPrivQuery getRowLevelPriv(boolean pForDataEntry, boolean forceQueryRowLevelPrivs) {
		if (forceQueryRowLevelPrivs) {
			return queryAllPrivs();
		}
		if (pForDataEntry) {
			return queryAllPrivs();
		}

		return new InternalRowLevelPrivQuery(true, false, false, false);
	}

	@Override
	public List<IDataRow> getAllRows(Query pQuery) {
		return internalQueryAllRows(pQuery, false, null);
	}

	private List<IDataRow> internalQueryAllRows(Query pQuery, boolean pForDataEntry,
			InternalRowLevelPrivQuery internalRowLevelPrivQuery) {
		pQuery = pQuery.makeImmutable();

		// A null privilege request means it is derived from the flags. getAllRows always passes
		// null.
		if (internalRowLevelPrivQuery == null) {
			internalRowLevelPrivQuery = getRowLevelPriv(pForDataEntry, pQuery.isQueryRowLevelPrivs());
		}

		ISQLQuery sqlQuery = hintsInjector.injectHints(
				sqlQueryBuilder.buildSelectQuery(pQuery, internalRowLevelPrivQuery),
				hintContext(pQuery));

		DataRowBuilder dataRowBuilder = createDataRowBuilder(pQuery, sqlQuery);
		return executeSQLQuery(sqlQuery, new AllRowsRSExtractor(dataRowBuilder));
	}

	/**
	 * Changes the injected SQL query builder, so the setting applies to every query that builder
	 * creates afterwards.
	 */
	public void setDisableDefaultOrderBy(boolean pDisableDefaultOrderBy) {
		this.sqlQueryBuilder.setDisableDefaultOrderBy(pDisableDefaultOrderBy);
	}

	@Override
	public IDataRow queryRow(Query pQuery) {
		// PageCriteria(0, 1) fetches at most the first row, and the method returns null when the
		// query matches nothing.
		List<IDataRow> res = getDataPage(pQuery, new PageCriteria(0L, 1)).getRows();
		if (!res.isEmpty()) {
			return res.get(0);
		}
		return null;
	}

	@Override
	public IEntityDataRow getById(EntityRowID pEntityRowID, Collection<String> pSelectExpressions) {
		// Public lookups pass true, so by-id reads request all four row-level privileges.
		return getById(pEntityRowID, pSelectExpressions, true);
	}

	private IEntityDataRow getById(EntityRowID pEntityRowID, Collection<String> pSelectExpressions,
			boolean pQueryRowLevelPrivs) {
		Query query = buildByIdQuery(pEntityRowID, pSelectExpressions, pQueryRowLevelPrivs);
		return (IEntityDataRow) queryRow(query);
	}

	private Query buildByIdQuery(EntityRowID entityRowID, Collection<String> selectExpressions,
			boolean queryRowLevelPrivs) {
		Preconditions.checkNotNull(entityRowID, "pEntityRowID");
		Preconditions.checkNotNull(selectExpressions, "pSelectExpressions");

		// The query selects exactly the given expressions on the row's view, filtered by the
		// condition that QueryUtil builds on the ID expression.
		Query query = new Query(entityRowID.getView());
		for (String expr : selectExpressions) {
			query.addSelectExpression(expr);
		}
		query.appendCondition(QueryUtil.createByIDQueryCondition(entityRowID, "ID"));
		query.setQueryRowLevelPrivs(queryRowLevelPrivs);
		return query;
	}

	@Override
	public IDataAccessModel getDataAccessModel() {
		return this.dataAccessModel;
	}

	@Override
	public IDataAccessParser getDataAccessParser() {
		return this.dataAccessParser;
	}

	@Override
	public DBType dbType() {
		// Looked up from the data source on every call. It drives row building, binding conversion
		// and the translation of logical values.
		return DBMeta.getDBType(this.dataSource);
	}

	private Map<String, TypedData> standardBindings() {
		// The provider's variables for this data location and the current user and roles are
		// copied into a new mutable map, so load, batch and query bindings can be added per call.
		Map<String, TypedData> standardBindings = new HashMap<>(this.dataLocationVariablesProvider
				.getTypedVariables(this.dataLocationName, SecurityContextHolder.getUserName(),
						SecurityContextHolder.getUserRoles()));
		if (this.optionalLoadId != null) {
			StandardBindings.withLoadId(standardBindings, this.optionalLoadId);
		}
		if (this.optionalBatchId != null) {
			StandardBindings.withBatchId(standardBindings, this.optionalBatchId);
		}
		return standardBindings;
	}

	/**
	 * Fills one DataPage from a result set whose SQL already applies the page's offset. The row
	 * count is capped here as well.
	 */
	private static final class DataPageRsExtractor implements ResultSetExtractor<DataPage> {
		private final PageCriteria pageCriteria;

		private final Query semQLQuery;

		private final DataRowBuilder dataRowBuilder;

		DataPageRsExtractor(DataRowBuilder dataRowBuilder, PageCriteria pPageCriteria, Query pSemQLQuery) {
			this.dataRowBuilder = dataRowBuilder;
			this.pageCriteria = pPageCriteria;
			this.semQLQuery = pSemQLQuery;
		}

		@Override
		public DataPage extractData(ResultSet resultSet) throws SQLException {
			DataPage page = new DataPage(semQLQuery, pageCriteria);
			long pageSize = pageCriteria.getPageSize();
			long actualReadCount = 0;
			while (resultSet.next()) {
				IDataRow dataRow = dataRowBuilder.buildDataRow(resultSet);
				page.addRow(dataRow);

				actualReadCount++;
				// The read stops once pageSize rows are built. A page size of zero or less never
				// matches the count, so every remaining row is read.
				if (actualReadCount == pageSize) {
					break;
				}
			}
			return page;
		}
	}

	/**
	 * Turns every row of the result set into a data row, so the list grows with the full result.
	 */
	private static final class AllRowsRSExtractor implements ResultSetExtractor<List<IDataRow>> {
		private final DataRowBuilder dataRowBuilder;

		private AllRowsRSExtractor(DataRowBuilder dataRowBuilder) {
			this.dataRowBuilder = Preconditions.checkNotNull(dataRowBuilder);
		}

		@Override
		public List<IDataRow> extractData(ResultSet resultSet) throws SQLException {
			List<IDataRow> rowList = new ArrayList<>();
			while (resultSet.next()) {
				IDataRow dataRow = dataRowBuilder.buildDataRow(resultSet);
				rowList.add(dataRow);
			}
			return rowList;
		}
	}
}
