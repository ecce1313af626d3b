/*
 * Serves read requests against one data source. Each request follows the same path: checkReadView
 * tests the view against the current security context, getRowLevelPriv picks the row-level
 * privilege flags, the SQL query builder turns the semantic Query into SQL, and executeSQLQuery
 * binds standard and query values, runs the statement and hands the result set to an extractor
 * that turns each row into a data row through buildDataRow. The constructor wires the parser and
 * builders around one PrivilegedActionCounter, which both the builders and checkReadView consult.
 * Connections come from a ConnectionProvider: the default one opens and closes a connection per
 * query, while the single-connection one reuses a caller's connection and never closes it. LOB
 * columns become LongBinary and LongText objects, and recreateClob and recreateBlob return
 * wrappers that keep their connection open.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.time.Duration;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.DataAccessResourceFailureException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSqlColumnAliasProviderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProviderFactory;
import com.drarara.mdm.datahub.services.query.datamgr.BadSqlGrammarException;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.StaledDataException;
import com.drarara.platform.data.core.datamgr.sqlgen.ISQLQuery;
import com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryBuilder;
import com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData;
import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQueryBuilder;
import com.drarara.platform.data.core.datamgr.sqlgen.grpby.DefaultGroupByQueryBuilder;
import com.drarara.platform.data.core.datamgr.sqlgen.grpby.DefaultGroupByWrappedSelectSQLBuilder;
import com.drarara.platform.data.core.datamgr.sqlgen.grpby.DefaultSemQLParserFactory;
import com.drarara.platform.data.core.datamgr.sqlgen.grpby.GroupByWrappedSelectSQLBuilder;
import com.drarara.platform.data.core.datamgr.sqlgen.grpby.SemQLParserFactory;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class DataManagerImpl implements IDataManager {

  /**
   * Reserved binding names; isValidQueryBindingName rejects any query binding that uses one of
   * them, so buildBindingMap throws rather than letting a query supply these values.
   */
  public static final String V_DATAEDITION = "V_DATAEDITION";
  public static final String V_DATABRANCH = "V_DATABRANCH";
  public static final String V_USERNAME = "V_USERNAME";

  public static final String PHYSICAL_BOOLEAN_TRUE = "1";
  public static final String PHYSICAL_BOOLEAN_FALSE = "0";

  private final DataSource dataSource;
  private final IDataAccessModel dataAccessModel;
  private final DataEditionID dataEditionId;
  /**
   * Assigned once in the constructor; setDisableDefaultOrderBy changes its configuration, which
   * then applies to every later query built by this manager.
   */
  private ISQLQueryBuilder sqlQueryBuilder;
  /**
   * Default provider: getConnection takes a new connection from the data source for each query,
   * and executeSQLQuery closes it unless told to keep it open.
   */
  private ConnectionProvider mDefaultConnectionProvider;

  /**
   * Read when buildDataRow creates each converter, so a change applies only to rows built after
   * it.
   */
  private LongObjectLoadingStrategy mLongObjectLoadingStrategy = LongObjectLoadingStrategy.LAZY;
  /**
   * Compared by getDataPage with the page end index. Above it, the page criteria go to the query
   * builder; at or below it, the full select runs and the page is cut out in memory. With the
   * default 0, every page with a positive end index takes the builder path.
   */
  private long mDBPaginationThreshold = 0;

  /**
   * Shared with the SQL builders; while it reports a privileged action as running, checkReadView
   * skips authorization.
   */
  private PrivilegedActionCounter mPrivilgedActionCounter;
  private IDataAccessParser dataAccessParser;

  private DataSecurityContextProvider dataSecurityContextProvider;

  /**
   * Non-null only when built through createForDataEntry; it selects the data-entry bind variable
   * provider and is bound into every statement by executeSQLQuery.
   */
  private Long loadId;

  public LongObjectLoadingStrategy getLongObjectLoadingStrategy() {
    return mLongObjectLoadingStrategy;
  }

  public void setLongObjectLoadingStrategy(
      LongObjectLoadingStrategy pLongObjectLoadingStrategy) {
    mLongObjectLoadingStrategy = pLongObjectLoadingStrategy;
  }

  public void setDBPaginationThreshold(long pDBPaginationThreshold) {
    mDBPaginationThreshold = pDBPaginationThreshold;
  }

  public long getDBPaginationThreshold() {
    return mDBPaginationThreshold;
  }

  /**
   * Asserts that the data source, edition, model, parser and function provider are non-null; the
   * security context provider is not checked, and loadId may be null. It then reads the SQL
   * dialect and builds the parsing and SQL generation pipeline that every query goes through.
   */
  private DataManagerImpl(DataSource dataLocationDataSource,
      DataEditionID dataEditionId, Long loadId,
      IDataAccessModel dataAccessModel, IDataAccessParser dataAccessParser,
      DataSecurityContextProvider dataSecurityContextProvider,
      IFunctionProvider functionProvider) {
    Assert.assertArgumentNotNull(dataLocationDataSource,
        "dataLocationDataSource");
    Assert.assertArgumentNotNull(dataEditionId, "dataEditionId");
    Assert.assertArgumentNotNull(dataAccessModel, "dataAccessModel");
    Assert.assertArgumentNotNull(dataAccessParser, "dataAccessParser");
    Assert.assertArgumentNotNull(functionProvider, "functionProvider");

    this.loadId = loadId;
    this.dataSource = dataLocationDataSource;
    this.dataSecurityContextProvider = dataSecurityContextProvider;
    this.dataEditionId = dataEditionId;
    this.mPrivilgedActionCounter = new PrivilegedActionCounter();

    this.mDefaultConnectionProvider = new ConnectionProvider() {
      @Override
      public Connection getConnection() {
        return SQLUtils.getConnection(dataSource);
      }

      @Override
      public void closeConnection(Connection pConnection) {
        SQLUtils.close(pConnection);
      }
    };
    this.dataAccessParser = dataAccessParser;
    this.dataAccessModel = dataAccessModel;

    // The dialect is read from the data source once. An SQLCoreException here is translated into a
    // runtime data-access exception, so construction fails.
    SQLDialect dialect = null;
    try {
      dialect = DBMeta.getDialect(dataSource);
    } catch (SQLCoreException ex) {
      throw translateDataAccessException(ex);
    }

    // Names of all model variables, passed to both the wrapped-select builder and the main query
    // builder.
    Set<String> modelVariableNames = new HashSet<>();
    for (IModelVariable variable : dataAccessModel.getModel().getVariables()) {
      modelVariableNames.add(variable.getName());
    }

    // One alias provider factory instance, shared by the wrapped-select builder, the group-by
    // builder and the main builder.
    SqlColumnAliasProviderFactory aliasProviderFactory = new DefaultSqlColumnAliasProviderFactory();
    BindVariableProvider baseBindVariableProvider;
    // The presence of a load id is what separates a data-entry manager from a plain one at the
    // binding level.
    if (loadId != null) {
      baseBindVariableProvider = BindVariableProviderUtil
          .createDataEntryBindVariableProvider(dataAccessModel.getModel());
    } else {
      baseBindVariableProvider = BindVariableProviderUtil
          .createDefaultBindVariableProvider(dataAccessModel.getModel());
    }
    SemQLParserFactory semQLParserFactory = new DefaultSemQLParserFactory(
        dataAccessModel, functionProvider, baseBindVariableProvider);

    GroupByWrappedSelectSQLBuilder wrappedSelectQueryBuilder = new DefaultGroupByWrappedSelectSQLBuilder(
        dataAccessModel, modelVariableNames, functionProvider,
        dataSecurityContextProvider, mPrivilgedActionCounter,
        aliasProviderFactory);

    DefaultGroupByQueryBuilder groupByBuilder = new DefaultGroupByQueryBuilder(
        semQLParserFactory, wrappedSelectQueryBuilder, aliasProviderFactory);

    this.sqlQueryBuilder = new SQLQueryBuilder(modelVariableNames,
        functionProvider, dataSecurityContextProvider,
        mPrivilgedActionCounter, dialect, aliasProviderFactory, groupByBuilder);
  }

  /**
   * Data-entry factory: the load id is mandatory here, while create passes null.
   */
  public static DataManagerImpl createForDataEntry(
      DataSource dataLocationDataSource, DataEditionID dataEditionId,
      IDataAccessModel dataAccessModel, IDataAccessParser dataAccessParser,
      DataSecurityContextProvider dataSecurityContextProvider,
      IFunctionProvider functionProvider, Long loadId) {
    Assert.assertArgumentNotNull(loadId, "loadId");
    return new DataManagerImpl(dataLocationDataSource, dataEditionId, loadId,
        dataAccessModel, dataAccessParser, dataSecurityContextProvider,
        functionProvider);

  }

  public static DataManagerImpl create(DataSource dataLocationDataSource,
      DataEditionID dataEditionId, IDataAccessModel dataAccessModel,
      IDataAccessParser dataAccessParser,
      DataSecurityContextProvider dataSecurityContextProvider,
      IFunctionProvider functionProvider) {

    return new DataManagerImpl(dataLocationDataSource, dataEditionId, null,
        dataAccessModel, dataAccessParser, dataSecurityContextProvider,
        functionProvider);
  }

  /**
   * Looked up from the current security context on each call; nothing is cached.
   */
  private IDataAccessModelSecurityProvider dataAccessSecurityProvider() {
    return securityContext().getDataAccessSecurityProvider();
  }

  /**
   * The comparison is case-sensitive, so only the exact reserved spellings are rejected. A null
   * name throws NullPointerException from equals.
   */
  public static boolean isValidQueryBindingName(String varName) {
    if (varName.equals(V_DATABRANCH) || varName.equals(V_DATAEDITION)
        || varName.equals(V_USERNAME)) {
      return false;
    }
    return true;
  }

  @Override
  public IDataPage getDataPage(Query pQuery, PageCriteria pPageCriteria) {
    Assert.assertArgumentNotNull(pQuery, "pQuery");
    Assert.assertArgumentNotNull(pPageCriteria, "pPageCriteria");

    checkReadView(pQuery.getView());

    // The immutable form is what the extractor reads the view, select and group-by expressions
    // from, while the builder receives the original pQuery.
    Query semQLQuery = pQuery.makeImmutable();

    // Pages are always built as plain entity or group-by rows, never as data-entry rows.
    boolean pForDataEntry = false;
    InternalRowLevelPrivQuery rowLevelPriv = getRowLevelPriv(pForDataEntry,
        pQuery.isQueryRowLevelPrivs());
    // Example with a threshold of 100: a page ending at index 200 takes the builder path with the
    // page criteria, and a page ending at 50 selects everything and skips rows in the extractor.
    if (pPageCriteria.getEndIndex() > mDBPaginationThreshold) {
      ISQLQuery query = sqlQueryBuilder.buildSelectQuery(pQuery,
          pPageCriteria, rowLevelPriv);
      return executeSQLQuery(query, new DataPageRsExtractor(query,
          pPageCriteria, semQLQuery, pForDataEntry), false,
          mDefaultConnectionProvider);
    } else {
      // Below the threshold the page is cut out of the full result in memory
      ISQLQuery query = sqlQueryBuilder.buildSelectQuery(pQuery,
          rowLevelPriv);
      DataPageRsExtractor extractor = new DataPageRsExtractor(
          query, pPageCriteria, semQLQuery, pForDataEntry, true);
      return executeSQLQuery(query, extractor, false,
          mDefaultConnectionProvider);

    }

  }

  /**
   * Lets executeSQLQuery run on a connection taken from the data source or on one the caller
   * already holds, with closing left to the provider.
   */
  private interface ConnectionProvider {

    Connection getConnection();

    void closeConnection(Connection pConnection);
  }

  /**
   * Gets a connection, prepares the statement, binds the edition, load id, user name, model
   * variables and query bindings, executes, and passes the result set to the extractor. The result
   * set and statement are always closed. The connection is closed on any failure, and on success
   * unless pKeepConnectionOpen is true. SQLCoreException of type OTHER becomes
   * BadSqlGrammarException; other types go through translateDataAccessException.
   */
  private <T> T executeSQLQuery(ISQLQuery pQuery,
      IResultSetExtractor<T> pIResultSetExtractor, boolean pKeepConnectionOpen,
      ConnectionProvider pConnProvider) {
    // Stays 0 unless debug logging is on; it is only read for the debug timing message.
    long startTime = 0;
    // Trace level logs the whole query; otherwise only the column aliases are logged at debug
    // level.
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Execute SQL query : \n{}", pQuery);
    } else {
      LOGGER.debug("Execute SQL query : {}", pQuery.getMetaData()
          .getColumnAliases());
    }

    Connection conn = null;
    try {
      // Acquired outside the main try, so a failure here never reaches closeConnection with a null
      // connection.
      conn = pConnProvider.getConnection();
    } catch (SQLCoreException ex) {
      throw DataManagerImpl.translateDataAccessException(ex);
    }

    if (LOGGER.isDebugEnabled())
      startTime = System.currentTimeMillis();

    // The connection is always closed on failure; on success only if not asked to keep it open
    boolean shouldCloseConnection = true;
    try {
      SQLStmt stmt = new SQLStmt(conn, pQuery.getSelectStatement());
      try {
        // The user name and model variables come from the current security context at execution
        // time, not at construction.
        bindStmt(stmt, dataEditionId, loadId,
            securityContext().getUsername(),
            securityContext().getModelVariables(), pQuery.getBindings());

        SQLResultSet sqlRs = stmt.executeQuery();
        try {
          T data = pIResultSetExtractor.extractData(conn, sqlRs);
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(
                new StringBuilder().append("Executed in ").append(Duration
                    .fromMilliseconds(System.currentTimeMillis() - startTime))
                    .toString());
          }

          // Reached only after extraction succeeded. With pKeepConnectionOpen set, the connection
          // outlives this method for objects that wrap it, as recreateClob and recreateBlob
          // return, and nothing here closes it afterwards.
          shouldCloseConnection = !pKeepConnectionOpen;
          return data;
        } finally {
          sqlRs.close();
        }
      } finally {
        stmt.close();
      }
    } catch (SQLCoreException ex) {
      // OTHER is mapped to a grammar error here, unlike translateDataAccessException, which maps
      // OTHER to InvalidDataAccessResourceUsageException.
      if (ex.getErrorType().equals(SQLCoreException.ErrorType.OTHER)) {
        throw new BadSqlGrammarException(ex);
      } else {
        throw DataManagerImpl.translateDataAccessException(ex);
      }
    } finally {
      if (shouldCloseConnection) {
        pConnProvider.closeConnection(conn);
      }
    }

  }

  /**
   * Fills a DataPage from the result set and stops once pageSize rows have been added. In
   * memory-pagination mode it first skips startIndex rows. Example with start 20 and page size 10:
   * rows 0 to 19 are skipped, rows 20 to 29 are added, and it returns after the tenth. Without
   * that mode, the first row read is taken as the first row of the page.
   */
  private final class DataPageRsExtractor implements
      IResultSetExtractor<DataPage> {
    private final ISQLQuery mQuery;
    private final PageCriteria mPageCriteria;
    private final Query mSemQLQuery;
    private boolean mCreateDataEntryDataRow;
    private boolean mMemoryPagination = false;

    private DataPageRsExtractor(ISQLQuery pQuery, PageCriteria pPageCriteria,
        Query pSemQLQuery, boolean pCreateDataEntryDataRow) {
      this(pQuery, pPageCriteria, pSemQLQuery, pCreateDataEntryDataRow, false);
    }

    public DataPageRsExtractor(ISQLQuery pQuery, PageCriteria pPageCriteria,
        Query pSemQLQuery, boolean pCreateDataEntryDataRow,
        boolean pMemoryPagination) {
      this.mQuery = pQuery;
      this.mPageCriteria = pPageCriteria;
      this.mSemQLQuery = pSemQLQuery;
      this.mCreateDataEntryDataRow = pCreateDataEntryDataRow;
      this.mMemoryPagination = pMemoryPagination;
    }

    @Override
    public DataPage extractData(final Connection pConnection, SQLResultSet pRS) {
      ISQLQueryMetaData metadata = mQuery.getMetaData();
      DataPage page = new DataPage(mSemQLQuery, mPageCriteria);

      long pageSize = mPageCriteria.getPageSize();
      long actualReadCount = 0;
      long currentIndex = 0;
      while (pRS.next()) {
        // Tested before the increment, so currentIndex is the zero-based position of the current
        // row.
        boolean skip = mMemoryPagination
            && currentIndex < mPageCriteria.getStartIndex();
        currentIndex++;
        if (skip)
          continue;

        page.addRow(buildDataRow(pRS, mSemQLQuery.getView(),
            mSemQLQuery.getSelectExpressions(),
            mSemQLQuery.getGroupByExpressions(), metadata,
            mCreateDataEntryDataRow));
        actualReadCount++;
        // The count is incremented before this test, so a page size of 0 or less never matches and
        // every remaining row is added.
        if (actualReadCount == pageSize) {
          return page;
        }
      }

      return page;
    }
  }

  private DataSecurityContext securityContext() {
    return dataSecurityContextProvider.getSecurityContext();
  }

  /**
   * A SQLTimeoutException cause takes precedence over the error type and always yields
   * OperationCanceledException. Error types other than the three listed are returned as the
   * original exception.
   */
  public static RuntimeException translateDataAccessException(
      SQLCoreException ex) {
    if (ex.getCause() instanceof SQLTimeoutException) {
      return new OperationCanceledException();
    }

    switch (ex.getErrorType()) {
      case RESOURCE_FAILURE:
        return new DataAccessResourceFailureException(
            "Failed to obtain connection from datasource", ex);
      case QUERY_CANCELED:
        return new OperationCanceledException();
      case OTHER:
        return new InvalidDataAccessResourceUsageException(ex);
      default:
        return ex;
    }
  }

  /**
   * Receives the connection as well as the result set, so an extractor can return an object that
   * keeps using the connection.
   */
  public interface IResultSetExtractor<T> {
    T extractData(Connection pConnection, SQLResultSet pRS);
  }

  /**
   * Expects exactly one row. A second row throws. Zero rows yield null when mZeroRowSupported is
   * set and throw otherwise. An empty group-by list is passed, so buildDataRow never creates a
   * GroupByDataRow here.
   */
  private final class OneDataRowExtractor implements
      IResultSetExtractor<IEntityDataRow> {
    private final ISQLQueryMetaData mSqlQueryMeta;
    private final Collection<String> mSelectExpressions;
    private final IView mNewView;
    private boolean mZeroRowSupported;
    private boolean mCreateDataEntryDataRow;

    private OneDataRowExtractor(ISQLQueryMetaData pSqlQueryMeta,
        Collection<String> pSelectExpressions, IView pNewView,
        boolean pZeroRowSupported, boolean pCreateDataEntryDataRow) {
      mSqlQueryMeta = pSqlQueryMeta;
      mSelectExpressions = pSelectExpressions;
      mNewView = pNewView;
      mZeroRowSupported = pZeroRowSupported;
      mCreateDataEntryDataRow = pCreateDataEntryDataRow;
    }

    @Override
    public IEntityDataRow extractData(Connection pConnection, SQLResultSet pRS) {
      if (pRS.next()) {
        IDataRow dataRow = buildDataRow(pRS, mNewView, mSelectExpressions,
            new ArrayList<>(), mSqlQueryMeta, mCreateDataEntryDataRow);

        // This extra next() reads one row past the first just to prove there is no second row.
        if (pRS.next()) {
          throw new InvalidDataAccessAPIUsageException(
              "Query returned more than one row");
        }

        return (IEntityDataRow) dataRow;
      } else if (mZeroRowSupported) {
        return null;
      } else {
        throw new InvalidDataAccessAPIUsageException(
            "Query returned 0 rows when 1 was expected");
      }
    }
  }

  /**
   * Reads every row with no limit, so memory use grows with the size of the result.
   */
  private final class AllRowsRSExtractor implements
      IResultSetExtractor<List<IDataRow>> {

    private final ISQLQuery mQuery;
    private final Query mSemQLQuery;
    private boolean mCreateDataEntryDataRow;

    private AllRowsRSExtractor(ISQLQuery pQuery, Query pSemQLQuery,
        boolean pCreateDataEntryDataRow) {
      mQuery = pQuery;
      mSemQLQuery = pSemQLQuery;
      mCreateDataEntryDataRow = pCreateDataEntryDataRow;
    }

    @Override
    public List<IDataRow> extractData(final Connection pConnection,
        SQLResultSet pRS) {
      List<IDataRow> rowList = new ArrayList<>();

      ISQLQueryMetaData metadata = mQuery.getMetaData();
      while (pRS.next()) {
        rowList.add(buildDataRow(pRS, mSemQLQuery.getView(),
            mSemQLQuery.getSelectExpressions(),
            mSemQLQuery.getGroupByExpressions(), metadata,
            mCreateDataEntryDataRow));
      }

      return rowList;
    }
  }

  /**
   * Same as the full overload with no load id.
   */
  public static Map<String, Object> buildBindingMap(DataEditionID dataEditionId, String username,
      Map<String, Object> modelVariables, List<BindValue> queryBindings) {
    return buildBindingMap(dataEditionId, null, username, modelVariables, queryBindings);
  }

  /**
   * Starts from the standard bindings for edition, load id, user and model variables, then adds
   * each query binding in list order through safePut. A reserved name throws before anything else
   * is added; an empty list leaves only the standard bindings.
   */
  public static Map<String, Object> buildBindingMap(DataEditionID dataEditionId, Long optionalLoadId, String username,
      Map<String, Object> modelVariables, List<BindValue> queryBindings) {
    Assert.assertArgumentNotNull(queryBindings, "queryBindings");
    Map<String, Object> map = StandardDataBindings.buildBindingMap(dataEditionId, optionalLoadId, username,
        modelVariables);

    for (BindValue bindValue : queryBindings) {
      if (!isValidQueryBindingName(bindValue.getName())) {
        throw new RuntimeException(MessageFormat.format(
            "{0} is not a valid query binding name.", bindValue.getName()));
      }
      StandardDataBindings.safePut(map, bindValue.getName(),
          bindValue.getValue());
    }
    return map;
  }

  /**
   * Values in the map are converted from logical to database form before they are bound to the
   * statement.
   */
  public static void bindStmt(SQLStmt stmt, DataEditionID dataEditionId,
      Long optionalLoadId, String username, Map<String, Object> modelVariables,
      List<BindValue> queryBindings) {
    stmt.bindParams(DataConversionUtil.convertMapLogicalToDB(
        buildBindingMap(dataEditionId, optionalLoadId, username, modelVariables, queryBindings)));
  }

  /**
   * Runs the builder's count query with non-data-entry privileges and reads column 1 of the first
   * row. A null or non-numeric value throws, and so does an empty result, whose message includes
   * the SQL text.
   */
  @Override
  public long getRowCount(Query pQuery) {
    checkReadView(pQuery.getView());
    final ISQLQuery sqlQuery = sqlQueryBuilder.buildCountQuery(pQuery,
        getRowLevelPriv(false,pQuery.isQueryRowLevelPrivs()));

    return executeSQLQuery(sqlQuery, new IResultSetExtractor<Long>() {
      @Override
      public Long extractData(Connection pConnection, SQLResultSet pRS) {
        if (pRS.next()) {
          Object object = pRS.getObject(1);
          if (object != null && object instanceof Number) {
            return ((Number) object).longValue();
          } else {
            throw new RuntimeException(
                "Invalid count query result " + object);
          }
        }
        throw new RuntimeException(
            new StringBuilder()
                .append("Invalid query for count")
                .append(sqlQuery.getSelectStatement())
                .toString());
      }
    }, false, mDefaultConnectionProvider).longValue();
  }

  /**
   * forceRowLevelPrivs switches from the read-only default to all four privilege flags; the row is
   * never built as a data-entry row.
   */
  @Override
  public IEntityDataRow getById(IEntityDataRow pEntityDataRow,
      Collection<String> pSelectExpressions,
      boolean pForceRowLevelPrivs) {

    boolean pForDataEntry = false;
    return internalGetByID(pEntityDataRow, pSelectExpressions,
        pForDataEntry,
        getRowLevelPriv(false, pForceRowLevelPrivs),
        mDefaultConnectionProvider);
  }

  /**
   * Sets all four flags of the row-level privilege query to true.
   */
  private static InternalRowLevelPrivQuery queryAllPrivs() {
    return new InternalRowLevelPrivQuery(true, true, true, true);
  }

  /**
   * Runs on the caller's connection, which stays open. It requests all privileges but clears the
   * limit to readable rows before building the by-id query.
   */
  public IEntityDataRow requeryById(IEntityDataRow pEntityDataRow,
      Collection<String> pSelectExpressions,
      final Connection connection) {
    InternalRowLevelPrivQuery rowLevelPrivQuery = queryAllPrivs();
    rowLevelPrivQuery.setLimitToReadableRows(false);
    return internalGetByID(pEntityDataRow, pSelectExpressions, false,
        rowLevelPrivQuery, new SingleConnectionConnectionProvider(connection));
  }

  /**
   * getConnection returns the wrapped connection, and closeConnection does nothing, so
   * executeSQLQuery never closes it, not even on failure.
   */
  private final class SingleConnectionConnectionProvider implements
      ConnectionProvider {

    private final Connection pConnection;

    private SingleConnectionConnectionProvider(Connection pConnection) {
      this.pConnection = pConnection;
    }

    @Override
    public Connection getConnection() {
      return pConnection;
    }

    @Override
    public void closeConnection(Connection pConnection) {
    }

  }

  /**
   * Same as the private overload, using the default connection provider.
   */
  public IEntityDataRow internalGetByID(IEntityDataRow pEntityDataRow,
      Collection<String> pSelectExpressions, boolean pForDataEntry,
      InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
    return internalGetByID(pEntityDataRow, pSelectExpressions, pForDataEntry,
        pInternalRowLevelPrivQuery, mDefaultConnectionProvider);
  }

  /**
   * A null privilege query is replaced by the default for pForDataEntry with no forcing. Read
   * access is checked on the row's view, but the SQL is built against its actual view. The row
   * must be an EntityDataRow or the cast fails, and a missing row throws because zero rows are not
   * allowed.
   */
  private IEntityDataRow internalGetByID(IEntityDataRow pEntityDataRow,
      Collection<String> pSelectExpressions, boolean pForDataEntry,
      InternalRowLevelPrivQuery pInternalRowLevelPrivQuery,
      ConnectionProvider connectionProvider) {

    InternalRowLevelPrivQuery internalRowLevelPrivQuery = pInternalRowLevelPrivQuery;
    if (internalRowLevelPrivQuery == null) {
      internalRowLevelPrivQuery = getRowLevelPriv(pForDataEntry, false);
    }

    checkReadView(pEntityDataRow.getView());
    IView actualView = pEntityDataRow.getActualView();

    final ISQLQuery sqlQuery = sqlQueryBuilder.buildGetByIdQuery(actualView,
        (EntityDataRow) pEntityDataRow, pSelectExpressions,
        internalRowLevelPrivQuery);
    IEntityDataRow row = executeSQLQuery(sqlQuery,
        new OneDataRowExtractor(sqlQuery.getMetaData(), pSelectExpressions,
            actualView, false, pForDataEntry), false, connectionProvider);

    return row;
  }

  /**
   * Forced or data-entry requests get all four flags; every other request gets only the first.
   * Example: (false, false) gives (true, false, false, false), and (true, false) gives all true.
   */
  private InternalRowLevelPrivQuery getRowLevelPriv(boolean pForDataEntry, boolean forceQueryRowLevelPrivs) {
    if (forceQueryRowLevelPrivs) {
      return queryAllPrivs();
    }
    if (pForDataEntry) {
      return queryAllPrivs();
    } else {
      return new InternalRowLevelPrivQuery(true, false,
          false, false);
    }
  }

  /**
   * Re-reads a persisted data-entry row on the caller's connection, selecting every attribute of
   * its view with all privileges and no readable-row limit, and returns the privileges of the
   * rebuilt data-entry row. It calls no checkReadView, and a missing row throws.
   */
  public DataRowPriv getDataRowPrivPostPersist(IDataEntryDataRow pDataEntryDataRow, Connection pConnection) {
    IView actualView = pDataEntryDataRow.getView();

    List<String> selectExp = new ArrayList<>();
    for (IViewAttribute<?> attr : actualView.getAttributes()) {
      selectExp.add(attr.getName());
    }

    InternalRowLevelPrivQuery rowLevelQuery = queryAllPrivs();
    rowLevelQuery.setLimitToReadableRows(false);

    ISQLQuery sqlQuery = sqlQueryBuilder.buildGetByIdQuery(actualView,
        (DataEntryDataRow) pDataEntryDataRow, selectExp, rowLevelQuery);
    OneDataRowExtractor dataRowExtractor = new OneDataRowExtractor(sqlQuery.getMetaData(), selectExp,
        actualView, false, true);
    ConnectionProvider connectionProvider = new SingleConnectionConnectionProvider(pConnection);
    DataEntryDataRow row = (DataEntryDataRow) executeSQLQuery(sqlQuery, dataRowExtractor, false, connectionProvider);
    return row.getDataRowPriv();
  }


  /**
   * Read access is checked on the target view, not the source. Zero rows are allowed, so a missing
   * reference yields null.
   */
  @Override
  public IEntityDataRow getReferenced(IEntityDataRow pFromDataRow,
      INavigationNode pNavigationNode,
      Collection<String> pSelectExpressions,
      boolean pForceQueryRowLevelPrivs) {

    checkReadView(pNavigationNode.getToView());

    boolean pForDataEntry = false;

    final ISQLQuery sqlQuery = sqlQueryBuilder.buildGetReferencedQuery(
        pNavigationNode, (EntityDataRow) pFromDataRow, pSelectExpressions,
        getRowLevelPriv(pForDataEntry, pForceQueryRowLevelPrivs));


    IEntityDataRow row = executeSQLQuery(sqlQuery,
        new OneDataRowExtractor(sqlQuery.getMetaData(), pSelectExpressions,
            pNavigationNode.getToView(), true, pForDataEntry), false,
        mDefaultConnectionProvider);
    return row;

  }

  /**
   * Authorization is skipped entirely while a privileged action is running; a null view always
   * passes.
   */
  private void checkReadView(IView pView) {
    if (!mPrivilgedActionCounter.isPrivilegedActionRunning()) {
      if (pView == null)
        return;

      if (!dataAccessSecurityProvider().isReadAuthorized(pView)) {
        throw DataAccessPermissionDeniedException.readViewDenied(pView);
      }
    }
  }


  /**
   * Returns every matching row with no pagination, as plain rows with default privileges unless
   * the query forces row-level privileges.
   */
  @Override
  public List<IDataRow> getAllRows(Query pQuery) {
    return internalQueryAllRows(pQuery, false, null);
  }

  /**
   * dataEntry decides both the kind of row built and, when no privilege query is given, the
   * default privilege flags.
   */
  private List<IDataRow> internalQueryAllRows(Query semQLQuery,
      boolean dataEntry, InternalRowLevelPrivQuery internalRowLevelPrivQuery) {
    checkReadView(semQLQuery.getView());
    semQLQuery = semQLQuery.makeImmutable();

    if (internalRowLevelPrivQuery == null) {
      internalRowLevelPrivQuery = getRowLevelPriv(dataEntry,
          semQLQuery.isQueryRowLevelPrivs());
    }
    final ISQLQuery sqlQuery = sqlQueryBuilder.buildSelectQuery(semQLQuery,
        internalRowLevelPrivQuery);

    return executeSQLQuery(sqlQuery, new AllRowsRSExtractor(sqlQuery,
        semQLQuery, dataEntry), false, mDefaultConnectionProvider);
  }

  /**
   * Plain-row variant that lets the caller supply the privilege flags; null falls back to the
   * defaults.
   */
  public List<IDataRow> internalQueryAllRows(Query query,
      InternalRowLevelPrivQuery internalRowLevelPrivQuery) {
    return internalQueryAllRows(query, false, internalRowLevelPrivQuery);
  }

  /**
   * Data-entry variant: rows are DataEntryDataRow and all four privilege flags are set.
   */
  public List<IDataRow> internalQueryDataEntryRows(Query query) {
    return internalQueryAllRows(query, true, null);
  }

  /**
   * An empty group-by list yields an entity row, or a data-entry row when requested; otherwise a
   * GroupByDataRow. Metadata column i is read from result set column i+1, because JDBC indexes
   * from 1. Only the first of a column's select expressions is parsed to find its type, and the
   * single converted value is stored under every expression that shares the column.
   */
  DataRow buildDataRow(SQLResultSet pRS, IView pView,
      Collection<String> pSelectExpressions,
      List<String> pGroupByExpressions, ISQLQueryMetaData metadata,
      boolean pForDataEntry) {
    DataRow dr = null;

    boolean entityDataRow = pGroupByExpressions.isEmpty();
    if (entityDataRow) {
      if (pForDataEntry) {
        dr = new DataEntryDataRow(pView, dataAccessSecurityProvider());
      } else {
        dr = new EntityDataRow(pView);
      }
    } else {
      dr = new GroupByDataRow(pView, pGroupByExpressions);
    }


    // One converter per row. Its select expression is updated before each conversion, so LOB
    // values are tied to the right expression.
    DataManagerLongObjectConverter conv = new DataManagerLongObjectConverter(this,
        mLongObjectLoadingStrategy);
    conv.setDataRow(dr);

    String rowPrivData = null;
    for (int i = 0; i < metadata.getColumnCount(); ++i) {
      Set<String> selectExpressions = metadata.getSelectExpressions(i);
      Object sqlObject = pRS.getObject(i + 1);

      // Columns with no select expression still feed the entity-only bindings, class name, display
      // name and privilege data below.
      if (!selectExpressions.isEmpty()) {
        String firstSelectExpr = selectExpressions.iterator().next();
        DataAccessSelectExpression dataAccessExpr = dataAccessParser
            .parseSelectExpression(pView, firstSelectExpr);
        DataTypeInfo typeInfo = dataAccessExpr.getTypeInfo();
        conv.setSelectExpression(firstSelectExpr);
        Object logicalObject = DataConversionUtil.dbToLogical(sqlObject,
            typeInfo, conv);

        for (String semQLExpression : selectExpressions) {
          dr.setSemQLExpressionValue(semQLExpression, logicalObject);
        }
      }

      // Binding values, actual entity, display name and privilege data are recorded only for
      // entity rows; for group-by rows these metadata flags are ignored.
      if (dr instanceof EntityDataRow) {
        EntityDataRow edr = (EntityDataRow) dr;

        // Binding values keep the raw SQL object, not the converted logical value.
        for (String sqlBindingExpression : metadata
            .getBindingSQLExpressions(i)) {
          edr.setBindingExpressionsValue(sqlBindingExpression, sqlObject);
        }
        if (metadata.isClassName(i)) {
          String entityName = (String) sqlObject;
          edr.initActualEntity(dataAccessModel, entityName);
        }
        if (metadata.isDisplayName(i)) {
          String displayName = (String) sqlObject;
          edr.setDisplayName(displayName);
        }
        // If several columns are flagged as privilege data, the last one read wins.
        if (metadata.isRowLevelPrivData(i)) {
          rowPrivData = (String) sqlObject;
        }
      }
    }

    // Privileges are set even when no privilege column was found, in which case buildDataRowPriv
    // receives null.
    if (dr instanceof EntityDataRow) {
      EntityDataRow edr = (EntityDataRow) dr;
      DataRowPriv dataRowPriv = metadata.buildDataRowPriv(rowPrivData);
      edr.setDataRowPriv(dataRowPriv);
    }

    // Marked as synced only after every value has been set.
    if (dr instanceof DataEntryDataRow) {
      ((DataEntryDataRow) dr).markAsSynced();
    }

    return dr;
  }

  /**
   * pObject must be non-null, because its class name goes into the message.
   */
  static RuntimeException unexpectedDBType(LogicalDataType pLogicalType,
                                           Object pObject) {
    return new RuntimeException(MessageFormat.format(
        "Unexpected DB value {0} (Class {1} for logicalType {2})", pObject,
        pObject.getClass().getName(), pLogicalType));
  }

  /**
   * Turns JDBC LOBs into LongBinary or LongText, handing them the manager, the current row, the
   * current select expression and the prefetch size from the loading strategy. An SQLException is
   * logged and rethrown as a RuntimeException.
   */
  protected static class DataManagerLongObjectConverter implements
      DataConversionUtil.LongObjectConverter {
    private String mSelectExpr;

    private DataManagerImpl mDataManager;
    private DataRow mDataRow;
    private LongObjectLoadingStrategy mLongObjectLoadingStrategy;

    private DataManagerLongObjectConverter(DataManagerImpl pDataMgr,
        LongObjectLoadingStrategy pLongObjectLoadingStragey) {
      mDataManager = pDataMgr;
      mLongObjectLoadingStrategy = pLongObjectLoadingStragey;
    }

    public void setSelectExpression(String pFirstSelectExpr) {
      mSelectExpr = pFirstSelectExpr;
    }

    public void setDataRow(DataRow pDataRow) {
      mDataRow = pDataRow;

    }

    @Override
    public Object blobToLogical(Blob blob) {
      try {
        LoadingOption binaryLoadingOption = mLongObjectLoadingStrategy
            .getBinaryLoadingOption();

        ILongBinary longBinary = new LongBinary(mDataManager, mDataRow,
            mSelectExpr, blob, binaryLoadingOption.getPrefetchSize());
        // The JDBC Blob is freed right after the wrapper is built, so the wrapper cannot use it
        // after construction.
        blob.free();

        return longBinary;

      } catch (SQLException e) {
        LOGGER.error("Error loading Blob data", e);
        throw new RuntimeException("Error loading Blob data", e);
      }
    }

    @Override
    public Object clobToLogical(Clob clob) {
      try {
        LoadingOption longTextLoadingOption = mLongObjectLoadingStrategy
            .getLongTextLoadingOption();

        LongText longText = new LongText(mDataManager, mDataRow, mSelectExpr,
            clob, longTextLoadingOption.getPrefetchSize());
        // Freed right after construction, as in blobToLogical.
        clob.free();

        return longText;
      } catch (SQLException e) {
        LOGGER.error("Error loading Clob data", e);
        throw new RuntimeException("Error loading Clob data", e);
      }
    }
  }


  /**
   * Works only for entity rows and throws for any other row. It looks up the view of the same type
   * for the row's actual entity, selects just the requested expression by id with default
   * privileges, and keeps the connection open so the returned ClobWrapper can read from it. A
   * missing row or a null CLOB throws StaledDataException; on any exception executeSQLQuery closes
   * the connection.
   */
  public ClobWrapper recreateClob(DataRow pDataRow,
      final String pClobSelectExpression) throws DataAccessException {
    if (pDataRow instanceof EntityDataRow) {
      final EntityDataRow entityDataRow = (EntityDataRow) pDataRow;

      checkReadView(entityDataRow.getView());

      String oldViewType = entityDataRow.getView().getViewType();
      IEntity actualEntity = entityDataRow.getEntity();

      final IView newView = dataAccessModel.getEntityViewMapping(actualEntity)
          .getViewByType(oldViewType);

      final ISQLQuery sqlQuery = sqlQueryBuilder.buildGetByIdQuery(newView,
          entityDataRow, Arrays.asList(pClobSelectExpression),
          getRowLevelPriv(false, false));

      final ISQLQueryMetaData metadata = sqlQuery.getMetaData();
      ClobWrapper row = executeSQLQuery(sqlQuery,
          new IResultSetExtractor<ClobWrapper>() {

            @Override
            public ClobWrapper extractData(Connection pConnection,
                SQLResultSet pRS) {
              if (pRS.next()) {
                // Searches the metadata for the column that carries the requested expression; the
                // first matching column is used.
                for (int i = 0; i < metadata.getColumnCount(); ++i) {
                  if (metadata.getSelectExpressions(i).contains(
                      pClobSelectExpression)) {
                    Clob lob = (Clob) pRS.getObject(i + 1);
                    if (lob == null) {
                      throw new StaledDataException(entityDataRow);
                    }
                    return new ClobWrapper(pConnection, lob);
                  }
                }
                throw new RuntimeException(
                    "Should not happen: clob select not in metadata");
              }
              throw new StaledDataException(entityDataRow);
            }
          }, true, mDefaultConnectionProvider);
      return row;
    } else {
      throw new RuntimeException("LOB Lazy Loading not supported for GroupByDataRow");
    }
  }

  /**
   * Same flow as recreateClob for a BLOB column, returning a BlobWrapper over the still-open
   * connection.
   */
  public BlobWrapper recreateBlob(DataRow pDataRow, final String pBlobSelectExpression)
      throws DataAccessException {
    if (pDataRow instanceof EntityDataRow) {

      final EntityDataRow entityDataRow = (EntityDataRow) pDataRow;
      this.checkReadView(entityDataRow.getView());

      String oldViewType = entityDataRow.getView().getViewType();
      IEntity actualEntity = entityDataRow.getEntity();

      IView newView = dataAccessModel.getEntityViewMapping(actualEntity)
          .getViewByType(oldViewType);
      final ISQLQuery sqlQuery = sqlQueryBuilder.buildGetByIdQuery(newView,
          entityDataRow, Arrays.asList(pBlobSelectExpression),
          this.getRowLevelPriv(false, false));

      final ISQLQueryMetaData metadata = sqlQuery.getMetaData();

      BlobWrapper row = this.executeSQLQuery(sqlQuery,
          new IResultSetExtractor<BlobWrapper>() {

            @Override
            public BlobWrapper extractData(Connection pConnection,
                SQLResultSet pRS) {
              if (pRS.next()) {
                for (int i = 0; i < metadata.getColumnCount(); ++i) {
                  if (metadata.getSelectExpressions(i).contains(
                      pBlobSelectExpression)) {
                    Blob lob = (Blob) pRS.getObject(i + 1);
                    if (lob == null) {
                      throw new StaledDataException(entityDataRow);
                    }
                    return new BlobWrapper(pConnection, lob);
                  }
                }
                throw new RuntimeException(
                    "Should not happen: clob select not in metadata");
              }
              throw new StaledDataException(entityDataRow);
            }
          }, true, mDefaultConnectionProvider);
      return row;
    } else {
      throw new RuntimeException("LOB Lazy Loading not supported for GroupByDataRow");
    }
  }

  /**
   * Delegates to the query builder, so the setting applies to every query this manager builds
   * afterwards.
   */
  public void setDisableDefaultOrderBy(boolean pDisableDefaultOrderBy) {
    this.sqlQueryBuilder.setDisableDefaultOrderBy(pDisableDefaultOrderBy);
  }

  /**
   * Should be paired with endPrivilegedAction; while the counter reports a privileged action,
   * checkReadView skips authorization.
   */
  public void startPrivilegedAction() {
    this.mPrivilgedActionCounter.startPrivilegedAction();
  }

  public void endPrivilegedAction() {
    this.mPrivilgedActionCounter.endPrivilegedAction();
  }

  /**
   * A null thread is ignored. A cancellation that surfaces as QUERY_CANCELED is turned into
   * OperationCanceledException by translateDataAccessException.
   */
  @Override
  public void cancel(Thread pThread) {
    if (pThread != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Canceling query executed in thread {}",
            pThread.getName());
      }
      SQLStmt.cancelQueryThread(pThread);
    }
  }

  /**
   * Asks getDataPage for a page with criteria (0, 1) and returns its first row, or null when the
   * page is empty.
   */
  @Override
  public IDataRow queryRow(Query pQuery) {

    List<IDataRow> res = getDataPage(pQuery, new PageCriteria(0L, 1)).getRows();
    if (!res.isEmpty()) {
      return res.get(0);
    }
    return null;
  }

  @Override
  public IEntityDataRow getById(EntityRowID pEntityRowID) {
    // No extra select expressions, with row-level privileges queried.
    return getById(pEntityRowID, Collections.<String>emptySet());
  }

  @Override
  public IEntityDataRow getById(EntityRowID pEntityRowID,
      Collection<String> pSelectExpressions) {
    return getById(pEntityRowID, pSelectExpressions, true);
  }

  /**
   * Unlike the IEntityDataRow overload, this path goes through getDataPage, so paging and the
   * threshold logic apply.
   */
  @Override
  public IEntityDataRow getById(EntityRowID pEntityRowID, Collection<String> pSelectExpressions,
      boolean pQueryRowLevelPrivs) {
    Query query = builByIdQuery(pEntityRowID, pSelectExpressions, pQueryRowLevelPrivs);
    return (IEntityDataRow) queryRow(query);
  }

  /**
   * The query uses the view from the row id, adds each select expression in iteration order and
   * appends the by-id condition built for the "ID" name. Null arguments are rejected.
   */
  private Query builByIdQuery(EntityRowID pEntityRowID, Collection<String> pSelectExpressions,
      boolean pQueryRowLevelPrivs) {
    Assert.assertArgumentNotNull(pEntityRowID, "pEntityRowID");
    Assert.assertArgumentNotNull(pSelectExpressions, "pSelectExpressions");

    Query query = new Query(pEntityRowID.getView());
    for (String expr : pSelectExpressions) {
      query.addSelectExpression(expr);
    }
    query.appendCondition(QueryUtil.createByIDQueryCondition(pEntityRowID, "ID"));
    query.setQueryRowLevelPrivs(pQueryRowLevelPrivs);
    return query;
  }


  /**
   * Follows each navigation node in turn. Intermediate hops select no expressions and do not force
   * privileges; only the last hop gets the caller's expressions and flag. With three nodes, nodes
   * 0 and 1 are followed bare and node 2 fully. A null row at any hop returns null, and an empty
   * list is rejected.
   */
  @Override
  public IEntityDataRow getReferenced(IEntityDataRow pFromRow,
      List<? extends INavigationNode> pNavigationNodesToFollow,
      Collection<String> pSelectExpressions,
      boolean pQueryRowLevelPrivs)
      throws DataAccessException {

    Assert.assertArgumentNotNull(pFromRow, "pFromRow");
    Assert.assertArgumentNotNull(pNavigationNodesToFollow,
        "pSelectExpressions");
    Assert.assertArgumentNotNull(pNavigationNodesToFollow,
        "pNavigationNodesToFollow");
    Assert.assertArgumentNotEmpty(pNavigationNodesToFollow,
        "pNavigationNodesToFollow");

    IEntityDataRow currentRow = pFromRow;
    for (int i = 0; i < pNavigationNodesToFollow.size() - 1; ++i) {
      INavigationNode nodeToFollow = pNavigationNodesToFollow.get(i);
      currentRow = getReferenced(currentRow, nodeToFollow,
          Collections.<String>emptyList(), false);
      if (currentRow == null) {
        return null;
      }
    }
    currentRow = getReferenced(currentRow,
        pNavigationNodesToFollow.get(pNavigationNodesToFollow.size() - 1),
        pSelectExpressions, pQueryRowLevelPrivs);

    return currentRow;
  }
}
