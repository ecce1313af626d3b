package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.datahub.services.query.datamgr.InvalidSemQLQueryException;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataManagerImpl;
import com.drarara.mdm.datahub.sqlgen.DbTypeToSemQlDialectKt;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlGenConfig;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlViewAliasProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Builds the SQL select of a SemQL query on one root view: select expressions, a condition and an
 * order by, secured with the authorizations of the data location's model for the current roles.
 * Attributes read on partially readable rows are masked, rows are limited to the readable (and
 * optionally exportable or checkoutable) ones, and entity queries also select the row ID, the class
 * name and the per-row privilege data that {@link PrivilegesMeta} decodes.
 */
public class OneSQLQueryBuilder {

	private final IView rootView;

	private final SqlView rootSqlView;

	private final IDataAccessParser dataAccessParser;

	private final DataAccessModelAuthorizations modelAuthorizations;

	private final Set<String> modelVariableNames;

	private final SqlColumnAliasProvider columnAliasProvider;

	private final DataLocationName dataLocationName;

	private final DBType dbType;

	private final SemQLtoSQLSupport semQLtoSQLSupport;

	private final SecuredDataAccessAttributeExpressionBuilder rootAttributeExpressionBuilder;

	private InternalRowLevelPrivQuery rowLevelPrivQuery;

	private boolean disableDefaultOrderBy = false;

	/** Bind names the parser accepts as query variables, set for each build. */
	private Set<String> queryBindingNames = Collections.emptySet();

	public OneSQLQueryBuilder(IView view, IDataAccessParser dataAccessParser, IDataAccessModel dataAccessModel,
			DataAccessModelAuthorizations modelAuthorizations, IFunctionProvider functionProvider,
			Set<String> modelVariableNames, SqlViewAliasProvider sqlViewAliasProvider,
			SqlColumnAliasProvider columnAliasProvider, DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory,
			DataLocationName dataLocationName) {
		this.rootView = Preconditions.checkNotNull(view);
		this.dataAccessParser = Preconditions.checkNotNull(dataAccessParser);
		this.modelAuthorizations = Preconditions.checkNotNull(modelAuthorizations);
		this.modelVariableNames = Preconditions.checkNotNull(modelVariableNames);
		this.columnAliasProvider = Preconditions.checkNotNull(columnAliasProvider);
		this.dataLocationName = dataLocationName;
		this.dbType = dataAccessModel.getModel().getTargetDatabaseType();
		this.rootSqlView = new SqlView(sqlViewAliasProvider, dataAccessModel, view, dbType,
				dataAccessViewSqlBuilderFactory);
		this.semQLtoSQLSupport = new SemQLtoSQLSupport(functionProvider, DbTypeToSemQlDialectKt.toSemQlDialect(dbType));
		final DataAccessSQLAttributeBuilderSupport attributeBuilderSupport = new DataAccessSQLAttributeBuilderSupport();
		this.rootAttributeExpressionBuilder = new SecuredDataAccessAttributeExpressionBuilder(dataAccessModel,
				semQLtoSQLSupport, functionProvider, modelAuthorizations, attributeBuilderSupport,
				new DataAccessAttributeExpressionBuilder(rootSqlView, attributeBuilderSupport),
				new SemQLDataAccessAttrExpressionProvider(dataAccessModel, view,
						SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes()));
		this.rootAttributeExpressionBuilder.setExplainSecurity(SqlGenConfig.explainSecurity());
		setRowLevelPrivQuery(new InternalRowLevelPrivQuery(true, false, false, false));
	}

	/**
	 * Builds the select.
	 *
	 * @param selectExpressions           SemQL expressions of the select list
	 * @param includeInternalExpressions  true for entity queries: the ID attributes, the class name
	 *                                    and the row privilege data are selected too
	 * @param semQLCondition              SemQL condition of the where clause, or null
	 * @param queryBindValues             the query's own bind values
	 * @param orderByCriteria             explicit sort criteria
	 * @param includeOrderBy              false leaves out the order by clause, default order included
	 * @return the SQL query, its bind values being the query's bind values
	 * @throws InvalidSemQLQueryException    a SemQL text does not parse
	 * @throws DataPermissionDeniedException an expression reads what the roles may not read
	 */
	public SQLQuery buildSQLQuery(Collection<String> selectExpressions, boolean includeInternalExpressions,
			String semQLCondition, List<BindValue> queryBindValues, List<OrderByCriterion> orderByCriteria,
			boolean includeOrderBy) throws InvalidSemQLQueryException, DataPermissionDeniedException {

		validateQueryExternalBindValues(queryBindValues);
		final Set<String> bindingNames = new HashSet<>();
		queryBindValues.forEach(bindValue -> bindingNames.add(bindValue.name()));
		this.queryBindingNames = bindingNames;

		// Every input is parsed and checked for read authorization before any SQL is written.
		for (String selectExpression : selectExpressions) {
			assertReadAuthorized(parseExpression(selectExpression), selectExpression);
		}
		if (StringUtils.hasText(semQLCondition)) {
			assertReadAuthorized(parseCondition(semQLCondition), semQLCondition);
		}
		if (includeOrderBy) {
			for (OrderByCriterion criterion : orderByCriteria) {
				assertReadAuthorized(parseExpression(criterion.getSemQLExpression()), criterion.getSemQLExpression());
			}
		}

		final StringBuilder builder = new StringBuilder();
		final SQLQueryMetaData metaData = buildSelectClause(selectExpressions, includeInternalExpressions, builder);

		final List<String> whereClauseElements = new ArrayList<>();
		if (StringUtils.hasText(semQLCondition)) {
			whereClauseElements.add(semQLtoSQLSupport.buildSQLCondition(parseCondition(semQLCondition),
					rootAttributeExpressionBuilder));
		}
		if (rowLevelPrivQuery.isLimitToCheckoutableRows()) {
			addRowScopeLimit(whereClauseElements, modelAuthorizations.getCheckoutAuthorizationScope(rootView),
					"/*Limit to checkoutable rows*/ ");
		}
		if (rowLevelPrivQuery.isLimitToExportableRows()) {
			addRowScopeLimit(whereClauseElements, modelAuthorizations.getExportAuthorizationScope(rootView),
					"/*Limit to exportable rows*/ ");
		}

		final StringBuilder orderBy = new StringBuilder();
		if (includeOrderBy) {
			for (OrderByCriterion criterion : orderByCriteria) {
				appendOrderByItem(orderBy, semQLtoSQLSupport
						.buildSQLExpression(parseExpression(criterion.getSemQLExpression()), rootAttributeExpressionBuilder),
						criterion.isAscending());
			}
			if (!disableDefaultOrderBy) {
				for (OrderByExpression expression : rootView.getDefaultOrderBy()) {
					appendOrderByItem(orderBy, rootSqlView.getPublicAliasForViewAttribute(expression.getAttributeName()),
							expression.isAscending());
				}
			}
		}

		// The readable-rows restriction and the nesting correlations are known once every
		// expression is written; they also register the attributes their filters read.
		whereClauseElements.add(rootAttributeExpressionBuilder.getAdditionalWhereClause());
		final String whereCondition = SemQLtoSQLSupport
				.joinAndConditions(whereClauseElements.toArray(new String[0]));

		// The from clause comes last: the view declarations publish only the columns requested so
		// far.
		builder.append("from ");
		rootSqlView.appendFromClause(builder, "  ", null, whereCondition == null && orderBy.length() == 0);
		if (whereCondition != null) {
			builder.append("\nwhere ").append(whereCondition);
		}
		if (orderBy.length() > 0) {
			builder.append("\norder by ").append(orderBy);
		}
		return new SQLQuery(builder.toString(), queryBindValues, metaData);
	}

	private void addRowScopeLimit(List<String> whereClauseElements, RowScope scope, String docPrefix) {
		if (scope.getLevel() == RowScope.Type.PARTIAL) {
			// The scope filter is written without attribute security, so the filter itself is not
			// masked by the roles' attribute privileges.
			whereClauseElements.add(docPrefix + "(" + semQLtoSQLSupport.buildSQLCondition(
					parseCondition(scope.getFilter()), rootAttributeExpressionBuilder.getUnsecuredAttributeBuilder()) + ")");
		} else if (scope.getLevel() == RowScope.Type.NO_ROWS) {
			whereClauseElements.add(docPrefix + "1 <> 1");
		}
	}

	private static void appendOrderByItem(StringBuilder orderBy, String sqlExpression, boolean ascending) {
		if (orderBy.length() > 0) {
			orderBy.append(", ");
		}
		orderBy.append(sqlExpression).append(ascending ? " ASC" : " DESC");
	}

	/**
	 * Writes the select list. Columns are sorted by their SQL text; select expressions giving the
	 * same SQL share one column.
	 */
	private SQLQueryMetaData buildSelectClause(Collection<String> selectExpressions, boolean includeInternalExpressions,
			StringBuilder builder) {
		final Map<String, ColumnMeta> columns = new TreeMap<>();
		final List<String> sortedSelectExpressions = new ArrayList<>(new LinkedHashSet<>(selectExpressions));
		Collections.sort(sortedSelectExpressions);

		for (String selectExpression : sortedSelectExpressions) {
			final String sql = semQLtoSQLSupport.buildSQLExpression(parseExpression(selectExpression),
					rootAttributeExpressionBuilder);
			columns.computeIfAbsent(sql, k -> new ColumnMeta()).selectExpressions.add(selectExpression);
		}

		final SQLQueryMetaData metaData = new SQLQueryMetaData(dbType);
		if (includeInternalExpressions) {
			// The ID attributes identify the row: they are selected under their own names even when
			// the query does not ask for them. Like the class name, they are read on every readable
			// row.
			for (IViewAttribute<? extends IAttribute> idAttribute : rootView.getIdViewAttributes()) {
				columns.computeIfAbsent(rootSqlView.getPublicAliasForViewAttribute(idAttribute), k -> new ColumnMeta())
						.selectExpressions.add(idAttribute.getName());
			}
			final String classNameSql = rootView.containsAttribute(DataAccessModelConstants.CLASSNAME_ATTRIBUTE)
					? rootSqlView.getPublicAliasForViewAttribute(DataAccessModelConstants.CLASSNAME_ATTRIBUTE)
					: dbType.getDialect().toStringLiteral(rootView.getEntity().getName());
			columns.computeIfAbsent(classNameSql, k -> new ColumnMeta()).className = true;

			final PrivilegesMeta privilegesMeta = new PrivilegesMeta(rowLevelPrivQuery, rootView, modelAuthorizations,
					rootAttributeExpressionBuilder.getSemQLParser(), sortedSelectExpressions);
			metaData.setPrivilegesMeta(privilegesMeta);
			if (privilegesMeta.getRowPrivSemQLExpression() != null) {
				// Privilege data is computed on the unmasked values of every selected row.
				final String sql = semQLtoSQLSupport.buildSQLExpression(
						parseExpression(privilegesMeta.getRowPrivSemQLExpression()),
						rootAttributeExpressionBuilder.getUnsecuredAttributeBuilder());
				columns.computeIfAbsent(sql, k -> new ColumnMeta()).rowPrivData = true;
			}
		}

		builder.append("select ");
		boolean first = true;
		for (Map.Entry<String, ColumnMeta> column : columns.entrySet()) {
			final String alias = columnAliasProvider.createColumnAlias(column.getKey());
			final ColumnMeta meta = column.getValue();
			metaData.addColumn(alias, meta.selectExpressions, Collections.emptySet(), false, meta.className,
					meta.rowPrivData);
			if (!first) {
				builder.append(", ");
			}
			first = false;
			builder.append(column.getKey()).append(" ").append(alias);
		}
		builder.append("\n");
		return metaData;
	}

	private static final class ColumnMeta {
		private final Set<String> selectExpressions = new LinkedHashSet<>();
		private boolean className;
		private boolean rowPrivData;
	}

	private IDataAccessParser.ParseOptions parseOptions() {
		return IDataAccessParser.ParseOptions.builder()
				.exposedAttributesStrategy(
						SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes())
				.queryLocalVariableNames(queryBindingNames).build();
	}

	private ParsingResult<IExpression> parseExpression(String expression) {
		final ParsingResult<IExpression> result = dataAccessParser
				.parseSelectExpression(rootView, expression, parseOptions()).getParsingResult();
		assertResultOk(result);
		return result;
	}

	private ParsingResult<ICondition> parseCondition(String condition) {
		final ParsingResult<ICondition> result = dataAccessParser.parseCondition(rootView, condition, parseOptions())
				.getParsingResult();
		assertResultOk(result);
		return result;
	}

	private static void assertResultOk(ParsingResult<?> parsingResult) {
		if (!parsingResult.isOk()) {
			throw new InvalidSemQLQueryException(parsingResult);
		}
	}

	private void assertReadAuthorized(ParsingResult<?> parsingResult, String expression) {
		final DataAccessContext context = DataAccessContext.getContext(dataLocationName, rootView.getEntityName(),
				rootView.getDataAccessViewType());
		if (!modelAuthorizations.isReadAuthorized(rootView)) {
			throw DataPermissionDeniedException.readDeniedForView(context);
		}
		if (!modelAuthorizations.isReadAuthorized(rootView, parsingResult)) {
			throw DataPermissionDeniedException.expressionReadDeniedForView(context, expression);
		}
	}

	/**
	 * Query bind values may not reuse a platform or model variable name, nor define a name twice.
	 */
	private void validateQueryExternalBindValues(List<BindValue> queryBindValues) {
		final Set<String> usedNames = new HashSet<>();
		for (BindValue bindValue : queryBindValues) {
			final String varName = bindValue.name();
			if (!DataManagerImpl.isValidQueryBindingName(varName)) {
				throw new InvalidDataAccessAPIUsageException(MessageFormat.format(
						"{0} is a platform reserved binding name. Value cannot be overriden at query level.", varName));
			}
			if (modelVariableNames.contains(varName)) {
				throw new InvalidDataAccessAPIUsageException(MessageFormat.format(
						"{0} is a model reserved binding name. Value cannot be overriden at query level.", varName));
			}
			if (!usedNames.add(varName)) {
				throw new InvalidDataAccessAPIUsageException(
						MessageFormat.format("Duplicate definition of binding {0} !!!", varName));
			}
		}
	}

	/**
	 * If true, the root view's default order is not appended to the order by clause.
	 */
	public void setDisableDefaultOrderBy(boolean disableDefaultOrderBy) {
		this.disableDefaultOrderBy = disableDefaultOrderBy;
	}

	/**
	 * Sets the row level privileges to compute and the rows to limit the query to.
	 */
	public void setRowLevelPrivQuery(InternalRowLevelPrivQuery internalRowLevelPrivQuery) {
		if (internalRowLevelPrivQuery == null) {
			throw new InvalidDataAccessAPIUsageException("RowLevelPrivQuery should not be null");
		}
		this.rowLevelPrivQuery = internalRowLevelPrivQuery;
		rootAttributeExpressionBuilder.setLimitToReadableRows(internalRowLevelPrivQuery.isLimitToReadableRows());
	}
}
