package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Appenders;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.Binding;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlGenConfig;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlWhereClause;
import com.drarara.mdm.runtime.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.InvalidSemQLQueryException;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The SQLBuilder takes a SemQLQuery as input and transforms it in a very simple piece of SQL code, with potential binding definitions.
 * <p>
 * The SQLBuilder is capable to build SQL select expression for the whole ObjectByID structure, ie for attributes, one-to-many binding, many-to-one binding, lineage relationship.
 * <p>
 * <p>This represents a query on one root view, without nested queries/binds</p>
 */
public class OneSQLQueryBuilder {

	private static enum QueryType { COUNT, ENTITY, GROUP_BY };

	/**
	 * If set to true, the default ordering of the root view is disabled.
	 */
	private boolean mDisableDefaultOrderBy = false;

	private static final Set<String> EMPTY_SET = Collections.emptySet();

	/** Root view, to build this query for */
	private IView mRootView;

	private SqlView mRootSQLView;

	private SemQLtoSQLSupport mSemQLtoSQLSupport;

	/**
	 * Indicates if the view attribute names of the object-by-id binding values are added as implicit select expressions,
	 * when these are not explicitly requested in the select part of the SemQL Query.
	 */
	private boolean mAddImplicitSelectExpressions = true;

	private SemQLParser mRootSemQLParser;

	/** the global alias provider */
	private SqlColumnAliasProvider globalAliasProvider;

	/**
	 * MDM Delivery Model Security provider: secu interface to read secu authorization from a view and/or secu query session
	 */
	private IDataAccessModelSecurityProvider mSecuProvider;

	private PrivilegedActionCounter mPrivilegedActionCounter;

	private InternalRowLevelPrivQuery mInternalRowLevelPrivQuery;

	/** Indicates the query type built with this builder */
	private QueryType mQueryType;

	private PrivilegesMeta mPrivilegesMeta;

	/**
	 * A set of binding names present in the dataaccess model 
	 */
	private Set<String> modelVariableNames;

	private SecuredDataAccessAttributeExpressionBuilder mRootAttributeExpressionBuilder;

	/**
	 * Path of the root view (empty).
	 */
	static final List<String> ROOT_VIEW_PATH = Collections.emptyList();

	/**
	 * Constructor
	 *
	 * @param pView The MDM View to build SQL code for
	 * @param pSecurityProvider a security provider to build, interpret, correctly secured SQL code
	 * @param pFunctionProvider a project function provider to interpret any custom function used in expressions
	 * @param globalAliasProvider Global alias provider to generate unique column aliases
	 * @param sqlViewAliasProvider Global alias provider to generate unique sql view aliases (throughout the view hierarchy)
	 */
	public OneSQLQueryBuilder(IView pView,
			final IDataAccessModelSecurityProvider pSecurityProvider,
			IFunctionProvider pFunctionProvider,
			final Set<String> modelVariableNames,
			PrivilegedActionCounter pPrivilegedActionCounter,
			SqlViewAliasProvider sqlViewAliasProvider,
			SqlColumnAliasProvider globalAliasProvider) {
		super();
		this.globalAliasProvider = globalAliasProvider;
		this.modelVariableNames = modelVariableNames;
		mSecuProvider = pSecurityProvider;
		mPrivilegedActionCounter = pPrivilegedActionCounter;
		final SqlView rootView = new SqlView(sqlViewAliasProvider, pView);
		mRootSQLView = rootView;
		mRootView = pView;
		final SemQLDataAccessAttrProvider rootAttributeProvider = new SemQLDataAccessAttrProvider(mRootView);
		final DataAccessSQLAttributeBuilderSupport attributeBuilderSupport = new DataAccessSQLAttributeBuilderSupport();
		mSemQLtoSQLSupport = new SemQLtoSQLSupport(pFunctionProvider);

		final DataAccessAttributeExpressionBuilder unsecuredRootBuilder = new DataAccessAttributeExpressionBuilder(mRootSQLView, attributeBuilderSupport);
		mRootAttributeExpressionBuilder = new SecuredDataAccessAttributeExpressionBuilder(
				mSemQLtoSQLSupport,
				pFunctionProvider,
				mSecuProvider,
				mPrivilegedActionCounter,
				attributeBuilderSupport,
				unsecuredRootBuilder,
				rootAttributeProvider);
		mRootAttributeExpressionBuilder.setExplainSecurity(SqlGenConfig.explainSecurity());
		// All input parsing shares the secured builder's parser, so parsing and secured SQL
		// generation use the same attribute provider.
		mRootSemQLParser = mRootAttributeExpressionBuilder.getSemQLParser();
		setRowLevelPrivQuery(new InternalRowLevelPrivQuery(true, false, false, false));
	}

	/**
	 * raw interface for building a SQL Query
	 *
	 * @param pBuildCountQuery flag to indicate if we build a count() query
	 * @param pSelectExpressions the collection of SemQL Expressions to build the Select SQL part
	 * @param pQueryBindValues a set of named SQL Bindings / Parameters
	 * @param pDataRowBindingConditions the data row bindings to restrict the query to
	 * @param pSemQLCondition a SemQL expression representing the condition for the "where" SQL part
	 * @param pGroupByExpressions SemQL expressions for the "group by" SQL Part
	 * @param pHavingCondition a SemQL condition for the "having" SQL Part
	 * @param pIncludeOrderBy if true, adds a while order by SQL part, otherwise, forceful disable the order by clause
	 * @param pOrderByCriterias a list of ordering criterias for the "order by" SQL part
	 * @param pIncludeInternalBindingExpressions
	 *
	 * @return the generated SQL Query
	 * @throws DataAccessPermissionDeniedException
	 * @throws InvalidSemQLQueryException
	 */
	public SQLQuery buildSQLQuery(
			boolean pBuildCountQuery,
			Collection<String> pSelectExpressions,
			List<BindValue> pQueryBindValues,
			List<DataRowBindingCondition> pDataRowBindingConditions,
			String pSemQLCondition,
			List<String> pGroupByExpressions,
			String pHavingCondition,
			boolean pIncludeOrderBy,
			List<OrderByCriteria> pOrderByCriterias,
			boolean pIncludeInternalBindingExpressions)
					throws DataAccessPermissionDeniedException,
					InvalidSemQLQueryException {

		// Count takes precedence over group by. With group-by expressions, the inner query yields
		// one row per group, so the wrapper counts groups rather than records.
		if (pBuildCountQuery) {
			mQueryType = QueryType.COUNT;
		} else if (pGroupByExpressions.isEmpty()) {
			mQueryType = QueryType.ENTITY;
		} else {
			mQueryType = QueryType.GROUP_BY;
		}
		if (mQueryType == QueryType.COUNT) {
			// The inner count query selects only the constant 1, has no internal bindings and no
			// order by. Only its row count matters, and its bindings are reused by the wrapper.
			final SQLQuery internalSqlQuery = internalBuildSQLQuery(
					Arrays.asList("1"),
					false,
					pQueryBindValues,
					pDataRowBindingConditions,
					pSemQLCondition,
					pGroupByExpressions,
					pHavingCondition,
					false,
					pOrderByCriterias);

			return wrapForCount(internalSqlQuery);
		} else {

			// Internal binding expressions are added only to entity queries, never to group-by
			// queries.
			boolean selectInternalBindings = mQueryType == QueryType.ENTITY && pIncludeInternalBindingExpressions;
			if (mQueryType == QueryType.GROUP_BY) {
				// Works on a copy so the caller's collection is not modified, and so a fixed-size
				// or unmodifiable input can still be extended.
				pSelectExpressions = new ArrayList<String>(pSelectExpressions);
				// group by expressions need to be part of the selection
				pSelectExpressions.addAll(pGroupByExpressions);
			}
			return internalBuildSQLQuery(pSelectExpressions,
					selectInternalBindings, pQueryBindValues,
					pDataRowBindingConditions, pSemQLCondition,
					pGroupByExpressions, pHavingCondition, pIncludeOrderBy,
					pOrderByCriterias);
		}
	}

	private SQLQuery wrapForCount(SQLQuery internalSqlQuery) {
		final StringBuilder countWrapper = new StringBuilder();
		countWrapper.append("select ");
		/*
		 * create the meta data object
		 */
		final SQLQueryMetaData countMetaData = new SQLQueryMetaData();
		// A count query exposes a single column whose alias comes from the global provider.
		final String globalCountAlias = globalAliasProvider.createGlobalCountColumnAlias();
		countMetaData.addColumn(globalCountAlias, EMPTY_SET, EMPTY_SET, true, false, false, false);

		countWrapper.append("count (*)");
		countWrapper.append(" ").append(globalCountAlias);
		countWrapper.append("\n");

		/*
		 * wrap internal SQL
		 */
		ISQLQueryMetaData metaData = countMetaData;
		countWrapper.append("from (\n");
		countWrapper.append("  ");
		// Indents every line of the inner statement by two spaces so it nests under "from (".
		countWrapper.append(internalSqlQuery.getSelectStatement().replaceAll("\n", "\n  "));

		countWrapper.append("\n" + ")");
		return new SQLQuery(countWrapper.toString(), internalSqlQuery.getBindings(), metaData);
	}

	/**
	 * internal raw interface for building a SQL Query
	 *
	 * @param pSelectExpressions the collection of SemQL Expressions to build the Select SQL part
	 * @param pAddBindingExpressions
	 * @param pQueryBindValues a set of named SQL Bindings / Parameters
	 * @param pDataRowBindingConditions the data row bindings to restrict the query to
	 * @param pSemQLCondition a SemQL expression representing the condition for the "where" SQL part
	 * @param pGroupByExpressions SemQL expressions for the "group by" SQL Part
	 * @param pHavingCondition a SemQL condition for the "having" SQL Part
	 * @param pIncludeOrderBy if true, adds a while order by SQL part, otherwise, forceful disable the order by clause
	 * @param pOrderByCriterias a list of ordering criterias for the "order by" SQL part
	 *
	 * @return the generated SQL Query
	 */
	private SQLQuery internalBuildSQLQuery(
			Collection<String> pSelectExpressions,
			boolean pAddBindingExpressions,
			List<BindValue> pQueryBindValues,
			List<DataRowBindingCondition> pDataRowBindingConditions,
			String pSemQLCondition,
			List<String> pGroupByExpressions,
			String pHavingCondition,
			boolean pIncludeOrderBy,
			final List<OrderByCriteria> pOrderByCriterias) {

		/*
		 * check security and validity of inputs
		 */
		for (String strExpr : pSelectExpressions) {
			// Every input is parsed and checked for read authorization before any SQL is built. A
			// syntax error or denied attribute throws before any state such as mPrivilegesMeta
			// changes.
			ParsingResult<IExpression> parseResult = mRootSemQLParser.parseExpression(strExpr);
			assertResultAndSecurity(parseResult);
		}

		// Condition
		if (StringUtils.hasText(pSemQLCondition)) {
			ParsingResult<ICondition> parsedCondition = mRootSemQLParser.parseCondition(pSemQLCondition);
			assertResultAndSecurity(parsedCondition);
		}

		// Group By expressions
		for (String groupByExpr : pGroupByExpressions) {
			ParsingResult<IExpression> parsedExpr = mRootSemQLParser.parseExpression(groupByExpr);
			assertResultAndSecurity(parsedExpr);
		}

		// Having Condition
		if (StringUtils.hasText(pHavingCondition)) {
			ParsingResult<ICondition> parsedHavingCondition = mRootSemQLParser.parseCondition(pHavingCondition);
			assertResultAndSecurity(parsedHavingCondition);
		}

		// Order By expressions
		for (OrderByCriteria criteria : pOrderByCriterias) {
			ParsingResult<IExpression> parsedExpr = mRootSemQLParser.parseExpression(criteria.getExpression());
			assertResultAndSecurity(parsedExpr);
		}

		/*
		 * main query construction code
		 */
		final StringBuilder builder = new StringBuilder();
		final List<BindValue> sqlQueryBindingValues = new ArrayList<BindValue>();

		// Process external bind values
		validateQueryExternalBindValues(pQueryBindValues);
		sqlQueryBindingValues.addAll(pQueryBindValues);

		final ISQLQueryMetaData metaData = buildSelectClause(pSelectExpressions, builder, pAddBindingExpressions);

		final StringBuilder afterFromBuilder = new StringBuilder();

		final List<String> whereClauseElements = new ArrayList<String>();

		if (StringUtils.hasText(pSemQLCondition)) {
			String buildSQL = buildSQL(pSemQLCondition, ElementType.CONDITION);
			whereClauseElements.add(buildSQL);
		}

		// Checkout and export limits apply only when a security provider exists. A PARTIAL scope
		// adds its filter in parentheses so it combines safely with the other AND terms. NO_ROWS
		// adds an always-false term. Any other level adds nothing.
		if (mSecuProvider != null && mInternalRowLevelPrivQuery != null) {
			if (mInternalRowLevelPrivQuery.isLimitToCheckoutableRows()) {
				final RowScope checkoutAuthScope = mSecuProvider.getCheckoutAuthorizationScope(mRootView);
				final String docPrefix = "/*Limit to checkoutable rows*/ ";
				if (checkoutAuthScope.getLevel() == RowScope.Type.PARTIAL) {
					// The scope filter is translated without attribute security, so the filter
					// itself is not restricted by the caller's attribute privileges.
					whereClauseElements.add(docPrefix+"("+buildSQLUnsecured(checkoutAuthScope.getFilter(), ElementType.CONDITION)+")");
				} else if (checkoutAuthScope.getLevel() == RowScope.Type.NO_ROWS) {
					whereClauseElements.add(docPrefix+"1 <> 1");
				}
			}

			if (mInternalRowLevelPrivQuery.isLimitToExportableRows()) {
				final RowScope exportScope = mSecuProvider.getExportAuthorizationScope(mRootView);
				final String docPrefix = "/*Limit to exportable rows*/ ";
				if (exportScope.getLevel() == RowScope.Type.PARTIAL) {
					whereClauseElements.add(docPrefix+"("+buildSQLUnsecured(exportScope.getFilter(), ElementType.CONDITION)+")");
				} else if (exportScope.getLevel() == RowScope.Type.NO_ROWS) {
					whereClauseElements.add(docPrefix+"1 <> 1");
				}
			}
		}

		// This is read only after the select list and the condition have gone through the same
		// builder. It makes the list non-empty, but the joined result can still be null, and then
		// no where keyword is written.
		whereClauseElements.add(mRootAttributeExpressionBuilder.getAdditionalWhereClause());

		// the PK hint is only considered for queries without where, order by and group by clauses
		boolean considerUsingPKHint = true;

		if (whereClauseElements.size() > 0) {
			String whereCondition = SemQLtoSQLSupport.joinAndConditions(whereClauseElements.toArray(new String[0]));
			if (whereCondition != null) {
				afterFromBuilder.append("\n").append("where").append(" ").append(whereCondition);
				considerUsingPKHint = false;
			}
		}

		// Process Group by clause
		if (!pGroupByExpressions.isEmpty()) {
			afterFromBuilder.append("\n").append("group by");
			afterFromBuilder.append(" ");

			StringUtils.appendJoin(afterFromBuilder, pGroupByExpressions,
					", ", new Appender<String>() {
				@Override public void append(
						Appendable pAppendable,
						String pExpression) throws IOException {
					pAppendable.append(OneSQLQueryBuilder.this.buildSQL(pExpression, ElementType.EXPRESSION));
				}
			});

			// process Having clause
			if(StringUtils.hasText(pHavingCondition)) {
				afterFromBuilder.append("\n").append("having");
				afterFromBuilder.append(" ");
				afterFromBuilder.append(buildSQL(pHavingCondition, ElementType.CONDITION));
			}
		}

		// Process Order by clause
		if (pIncludeOrderBy) {
			List<OrderByCriteria> orderByCriterias = pOrderByCriterias;
			// Group-by expressions are appended as ascending criteria after the explicit ones. For
			// example, order by B desc with group by A, C gives "B DESC, A ASC, C ASC". The copy
			// keeps the caller's list unchanged.
			if (!pGroupByExpressions.isEmpty()) {
				orderByCriterias = new ArrayList<OrderByCriteria>(pOrderByCriterias);

				for (String expr : pGroupByExpressions) {
					orderByCriterias.add(new OrderByCriteria(expr, false));
				}
			}

			final StringBuilder orderBy = new StringBuilder();
			if (!orderByCriterias.isEmpty()) {
				StringUtils.appendJoin(
						orderBy,
						orderByCriterias,
						", ",
						new Appender<OrderByCriteria>() {
							@Override public void append(Appendable pAppendable, OrderByCriteria pElement)
									throws IOException {
								pAppendable.append(buildSQL(pElement.getExpression(), ElementType.EXPRESSION));
								pAppendable.append(getAscKeyWord(pElement.isDescending()));
							}
						});
				considerUsingPKHint = false;
			}

			// The view's default ordering applies only to ungrouped queries and comes after any
			// explicit criteria. It uses the view's public alias directly instead of a SemQL
			// translation, and it does not disable the PK hint.
			if (pGroupByExpressions.isEmpty() && !mDisableDefaultOrderBy) {
				for (OrderByExpression expr : mRootView.getDefaultOrderBy()) {
					if (orderBy.length() > 0) {
						orderBy.append(", ");
					}
					orderBy.append(mRootSQLView.getPublicAlias(expr.getExpression()));
					orderBy.append(getAscKeyWord(expr.isDescending()));
				}
			}

			if (orderBy.length() > 0) {
				afterFromBuilder.append("\n").append("order by");
				afterFromBuilder.append(" ").append(orderBy);
			}
		}

		// Group by disables the hint even when the order by clause is excluded.
		if (!pGroupByExpressions.isEmpty()) {
			considerUsingPKHint = false;
		}

		// The from clause is built last but written before the where, group by and order by text
		// collected in afterFromBuilder. The hint decision must be final at this point.
		builder.append("from ");
		SqlWhereClause sqlWhereClause = createSqlWhereClause(pDataRowBindingConditions);

		mRootSQLView.appendFromClause(builder, "  ", sqlWhereClause, considerUsingPKHint);

		// Bindings from data row conditions follow the validated external bind values in the
		// binding list.
		if (sqlWhereClause != null) {
			for (Entry<String, Object> binding : sqlWhereClause.getBindings().entrySet()) {
				sqlQueryBindingValues.add(new BindValue(binding.getKey(), binding.getValue()));
			}
		}

		builder.append(afterFromBuilder);
		return new SQLQuery(builder.toString(), sqlQueryBindingValues, metaData);
	}

	/**
	 * An empty list means no extra restriction, and null is returned. With several conditions each
	 * expression is parenthesised, so two give "(e1) and (e2)" and one gives "e1". Bind values are
	 * keyed by name, so if two conditions share a name the later value wins.
	 */
	private SqlWhereClause createSqlWhereClause(List<DataRowBindingCondition> dataRowBindings) {
		if (dataRowBindings.isEmpty()) {
			return null;
		}
		Appender<? super DataRowBindingCondition> appender = new Appender<DataRowBindingCondition>() {
			@Override public void append(Appendable builder, DataRowBindingCondition dataRowBindingCond) throws IOException {
				builder.append(dataRowBindingCond.getDataAccessModelBinding().getBindingExpression());
			}
		};
		if (dataRowBindings.size() > 1) {
			appender = Appenders.wrap("(", ")", appender);
		}
		String whereClause = StringUtils.join(dataRowBindings, " and ", appender);
		Map<String, Object> bindingsMap = new HashMap<String, Object>();
		for (DataRowBindingCondition dataRowBindingCond : dataRowBindings) {
			for (com.drarara.mdm.runtime.model.dataaccess.BindValue dataAccessModelBindExpressions : dataRowBindingCond.getDataAccessModelBinding().getBindValues()) {
				Object exprValue = dataRowBindingCond.getEntityDataRow().getBindingExpressionValue(dataAccessModelBindExpressions.getExpression());
				bindingsMap.put(dataAccessModelBindExpressions.getName(), exprValue);
			}
		}
		return new SqlWhereClause(whereClause, bindingsMap);
	}

	/**
	 * Builds SQL code without applying the security of the attribute builder.
	 */
	private String buildSQLUnsecured(String pSemQL, ElementType elementType) {
		final ParsingResult<?> result = mRootSemQLParser.parse(pSemQL, elementType);
		assertResultOk(result);
		return mSemQLtoSQLSupport.buildSQL(result, elementType, mRootAttributeExpressionBuilder.getUnsecuredAttributeBuilder());
	}

	private String buildSQL(String pSemQL, ElementType elementType) {
		final ParsingResult<?> result = mRootSemQLParser.parse(pSemQL, elementType);
		assertResultOk(result);
		return mSemQLtoSQLSupport.buildSQL(result, elementType, mRootAttributeExpressionBuilder);
	}

	/**
	 * Validates user-defined bind value names
	 *
	 */
	private void validateQueryExternalBindValues(List<BindValue> pQueryBindValues) {
		if (pQueryBindValues.isEmpty()) {
			return;
		}

		Set<String> usedNames = new HashSet<String>();
		for (BindValue bindValue : pQueryBindValues) {
			String varName = bindValue.getName();
			if (!DataManagerImpl.isValidQueryBindingName(varName)) {
				throw new InvalidDataAccessAPIUsageException(
						MessageFormat
						.format("{0} is a platform reserved binding name. Value cannot be overriden at query level.",
								varName));
			}

			if (modelVariableNames.contains(varName)) {
				throw new InvalidDataAccessAPIUsageException(
						MessageFormat
						.format("{0} is a model reserved binding name. Value cannot be overriden at query level.",
								varName));
			}

			if (usedNames.contains(varName)) {
				throw new InvalidDataAccessAPIUsageException(MessageFormat.format("Duplicate definition of binding {0} !!!", varName));
			}
			usedNames.add(varName);
		}
	}

	/**
	 * Read authorization is skipped when there is no security provider or while a privileged
	 * action is running. Parse errors are always reported.
	 */
	private void assertResultAndSecurity(ParsingResult<?> parseResult) {
		assertResultOk(parseResult);
		if (mSecuProvider != null) {
			if (!mPrivilegedActionCounter.isPrivilegedActionRunning()) {
				SemQLDataAccessUtils.assertReadAuthorized(parseResult, mSecuProvider);
			}
		}
	}

	/**
	 * Tests the given parsing result and throws a InvalidSemQLQueryexception if not OK
	 */
	private void assertResultOk(ParsingResult<?> pParseResult) {
		if (!pParseResult.isOk()) {
			throw new InvalidSemQLQueryException(pParseResult);
		}
	}

	/**
	 * Compute ascending / descending keyword. Is Descending true, returns " DESC", otherwise " ASC"
	 *
	 * @param pDescending If true, descending keyword otherwise ascending keyword
	 */
	protected String getAscKeyWord(boolean pDescending) {
		return pDescending ? " DESC" : " ASC";
	}

	/**
	 * builds the select part of the query
	 */
	private ISQLQueryMetaData buildSelectClause(Collection<String> pSelectExpressions, StringBuilder builder,
			boolean pAddBindingExpressions) {
		builder.append("select ");

		// Build Select SQL Expressions Metadata
		final Map<String, SQLExpressionMetaData> sqlExpressionMetadataMap = buildSelectSQLExpressionMetadataMap(pSelectExpressions, pAddBindingExpressions);
		// Columns are sorted by their SQL text, so column order and alias assignment do not depend
		// on HashMap iteration order.
		final List<String> sqlExpressions = new ArrayList<String>(sqlExpressionMetadataMap.keySet());
		Collections.sort(sqlExpressions);

		final SQLQueryMetaData metaData = new SQLQueryMetaData();
		// mPrivilegesMeta is assigned while the metadata map is built above, so it must be read
		// only after that call. Only entity queries assign it.
		metaData.setPrivilegesMeta(mPrivilegesMeta);

		for (String sqlExpression : sqlExpressions) {
			final SQLExpressionMetaData meta = sqlExpressionMetadataMap.get(sqlExpression);
			// Aliases come from the global provider so they stay unique across the whole query and
			// view hierarchy.
			String alias = buildColumnAlias(metaData.getColumnCount(), sqlExpression, meta);
			metaData.addColumn(alias, meta.getSelectExpressions(), meta.getBindingExpressions(), false, meta.isClassName(), meta.isDisplayName(),
					meta.isRowPrivilegesData());
		}

		/*
		 * build SQL for select clause
		 */
		for (int i = 0; i < metaData.getColumnCount(); i++) {
			// The column metadata and sqlExpressions share the same index because columns were
			// added in sorted order.
			builder.append(sqlExpressions.get(i));
			builder.append(" ").append(metaData.getColumnAliases().get(i));
			if (i < metaData.getColumnCount() - 1) {
				builder.append(", ");
			}
		}
		builder.append("\n");

		return metaData;
	}

	private String buildColumnAlias(int pColumnCount, String pSqlExpression, SQLExpressionMetaData pMeta) {
		return globalAliasProvider.createColumnAlias(pSqlExpression);
	}

	/**
	 * builds the Map between SQL Expressions and SQLExpressionMetaData to know what SemQL expressions they are used for
	 */
	private Map<String, SQLExpressionMetaData> buildSelectSQLExpressionMetadataMap(Collection<String> pSelectExpressions,
			boolean pAddBindingExpressions) {
		List<String> sortedSelectExpressions = new ArrayList<String>(pSelectExpressions);
		Collections.sort(sortedSelectExpressions);

		final SqlView rootViewMetaData = mRootSQLView;

		// Map containing : SQL expressions  mapped to SQL  metadata objects
		final Map<String /* SQL Expr */, SQLExpressionMetaData /* meta data */> sqlExpressionMetadata = new HashMap<String, SQLExpressionMetaData>() {
			@Override public SQLExpressionMetaData get(Object pKey) {
				SQLExpressionMetaData obj = super.get(pKey);
				if (obj == null) {
					obj = new SQLExpressionMetaData();
					put((String) pKey, obj);
				}
				return obj;
			}
		};

		if (pAddBindingExpressions) {
			// Node bindings contribute only their binding expressions, never implicit select
			// expressions. Only the object-by-id binding below can add implicit ones.
			boolean addNodeImplicitSelectExpressions = false;
			for (IOneToManyNode node : mRootView.getOneToManyNodes()) {
				addExpressionsForBinding(rootViewMetaData, sqlExpressionMetadata, node.getBinding(), addNodeImplicitSelectExpressions);
			}
			for (IManyToOneNode node : mRootView.getManyToOneNodes()) {
				addExpressionsForBinding(rootViewMetaData, sqlExpressionMetadata, node.getBinding(), addNodeImplicitSelectExpressions);
			}
			for (ILineageNode node : mRootView.getLineageNodes()) {
				addExpressionsForBinding(rootViewMetaData, sqlExpressionMetadata, node.getBinding(), addNodeImplicitSelectExpressions);
			}

			// Entity queries with internal bindings require an object-by-id binding and a
			// non-empty class-name expression. Without them a RuntimeException is thrown.
			if (mRootView.getObjectByIDBinding() == null) {
				throw new RuntimeException("getObjectByIDBinding is null for view " + mRootView.getViewName());
			}
			addExpressionsForBinding(rootViewMetaData, sqlExpressionMetadata, mRootView.getObjectByIDBinding(), mAddImplicitSelectExpressions);

			if (mRootView.getClassNameExpression() == null || mRootView.getClassNameExpression().isEmpty()) {
				throw new RuntimeException("getClassNameExpression is null or empty" + "for view " + mRootView.getViewName());
			}
			final String rewroteExpression = rootViewMetaData.getPublicAlias((mRootView.getClassNameExpression()));
			sqlExpressionMetadata.get(rewroteExpression).setAsClassName();

			// display name expression of the root view
			final String sqlExpressionForDn = mRootAttributeExpressionBuilder.getUnsecuredAttributeBuilder().buildDisplayNameExpression(ROOT_VIEW_PATH);
			// The display name is built without attribute security so its column is always
			// present. Because of the map's get, it is added even when nobody selects it.
			sqlExpressionMetadata.get(sqlExpressionForDn).setAsDisplayName();
		}

		/*
		 * Build the metadata map
		 */
		for (String semQlExpression : sortedSelectExpressions) {
			// SemQL expressions are processed in sorted order, so each column's select-expression
			// list is filled in a stable order.
			String rewroteExpression = buildSQL(semQlExpression, ElementType.EXPRESSION);
			sqlExpressionMetadata.get(rewroteExpression).addSelectExpression(semQlExpression);
		}

		// The row-privilege expression is added and flagged only for entity queries. It is built
		// unsecured so privilege data is computed on all selected rows.
		if (mQueryType == QueryType.ENTITY) {
			mPrivilegesMeta = new PrivilegesMeta(mInternalRowLevelPrivQuery, mRootView, mSecuProvider, mRootSemQLParser, sortedSelectExpressions);
			if (mPrivilegesMeta.getRowPrivSemQLExpression() != null) {
				final String sqlExpression = buildSQLUnsecured(mPrivilegesMeta.getRowPrivSemQLExpression(), ElementType.EXPRESSION);
				sqlExpressionMetadata.get(sqlExpression).setRowPrivilegesData(true);
			}
		}

		return sqlExpressionMetadata;
	}

	private void addExpressionsForBinding(
			SqlView pSQLView,
			Map<String, SQLExpressionMetaData> sqlExpressionMetadata,
			Binding binding,
			boolean pAddImplicitSelectExpressions) {
		// A null binding adds nothing. An implicit select expression is added only when the bind
		// value maps to a view attribute, and its attribute name is used.
		if (binding != null) {
			for (com.drarara.mdm.runtime.model.dataaccess.BindValue bindValue : binding.getBindValues()) {
				final String expression = bindValue.getExpression();
				final String rewroteExpression = pSQLView.getPublicAlias(expression);

				final SQLExpressionMetaData meta = sqlExpressionMetadata.get(rewroteExpression);
				meta.addBindingExpression(expression);
				if (pAddImplicitSelectExpressions) {
					if (bindValue.getViewAttribute() != null) {
						meta.addSelectExpression(bindValue.getViewAttribute().getName());
					}
				}
			}
		}
	}

	/**
	 * @return the mDisableDefaultOrderBy
	 */
	public boolean isDisableDefaultOrderBy() {
		return mDisableDefaultOrderBy;
	}

	/**
	 * If <code>true</code>, disables the default ordering of the objects
	 * returned by the runtime engine. If <code>false</code> (default value), objects
	 * are ordered by the default order by of the root view.
	 *
	 */
	public void setDisableDefaultOrderBy(boolean pDisableDefaultOrderBy) {
		mDisableDefaultOrderBy = pDisableDefaultOrderBy;
	}

	/**
	 * Sets the row level privileges to compute and the rows to limit the query to.
	 *
	 * @param pInternalRowLevelPrivQuery the row level privilege query, must not be null
	 */
	public void setRowLevelPrivQuery(final InternalRowLevelPrivQuery pInternalRowLevelPrivQuery) {
		// The builder is never left without a row-level query. The constructor installs a default,
		// and null is rejected here.
		if (pInternalRowLevelPrivQuery == null) {
			throw new InvalidDataAccessAPIUsageException("RowLevelPrivQuery should not be null");
		}
		mInternalRowLevelPrivQuery = pInternalRowLevelPrivQuery;

		// Instruct the data access SQL builder to filter on the readable rows
		mRootAttributeExpressionBuilder.setLimitToReadableRows(mInternalRowLevelPrivQuery != null && mInternalRowLevelPrivQuery.isLimitToReadableRows());
	}

}
