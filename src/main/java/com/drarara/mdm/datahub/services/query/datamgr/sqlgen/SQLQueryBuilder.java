/*
 * Turns SemQL queries into SQL selects on one data location's views. Every public build method
 * goes through internalBuildSelectQuery. That method rewrites display names first, builds SQL from
 * the rewritten query, and maps the resulting column metadata back to the caller's expressions.
 * Grouped queries are handed to the group-by builder. Other queries get a new OneSQLQueryBuilder
 * on each call, carrying the calling thread's role authorizations and the caller's row-level
 * privilege query. Counts are wrapped by the count wrapper, and paginated selects are wrapped by
 * SQLQueryPaginationUtil once fully built. The only mutable state is the default-order flag set
 * through setDisableDefaultOrderBy.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.query.datamgr.InvalidSemQLQueryException;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.dn.SemqlToSemqlQueryRewriteResult;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.dn.SqlGenDisplayNamesRewriter;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby.GroupBySqlQueryBuilder;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultSQLViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProviderFactory;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.Collections;
import java.util.Set;

/**
 * Generates the SQL selects that run SemQL queries on the views of one data location. Group-by
 * queries go to the group-by builder; the others are built on their root view, secured with the
 * authorizations of the current user's roles.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class SQLQueryBuilder implements ISQLQueryBuilder {

	private final Set<String> modelVariableNames;
	private final IFunctionProvider functionProvider;
	private final IDataAccessModel dataAccessModel;
	private final IDataAccessParser dataAccessParser;
	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final SQLDialect sqlDialect;
	private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;
	private final GroupBySqlQueryBuilder groupBySqlBuilder;
	private final DataLocationName dataLocationName;
	private final DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory;
	/**
	 * Built in the constructor from the injected alias provider factory, not passed in.
	 */
	private final CountQueryWrapper countQueryWrapper;
	/**
	 * Built from the same parser that is injected for query building.
	 */
	private final SqlGenDisplayNamesRewriter displayNamesRewriter;

	/**
	 * Instance-wide default; a query can override it with its own use-default-order-by setting.
	 */
	private boolean disableDefaultOrderBy = false;

	/**
	 * Each injected dependency goes through Preconditions.checkNotNull, so a null argument fails
	 * with a NullPointerException at construction rather than later, during query building.
	 */
	public SQLQueryBuilder(Set<String> modelVariableNames, IFunctionProvider functionProvider,
			IDataAccessModel dataAccessModel, IDataAccessParser dataAccessParser,
			ModelAuthorizationsProvider modelAuthorizationsProvider, SQLDialect sqlDialect,
			SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory, GroupBySqlQueryBuilder groupBySqlBuilder,
			DataLocationName dataLocationName, DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory) {
		this.modelVariableNames = Preconditions.checkNotNull(modelVariableNames);
		this.functionProvider = Preconditions.checkNotNull(functionProvider);
		this.dataAccessModel = Preconditions.checkNotNull(dataAccessModel);
		this.dataAccessParser = Preconditions.checkNotNull(dataAccessParser);
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.sqlDialect = Preconditions.checkNotNull(sqlDialect);
		this.sqlColumnAliasProviderFactory = Preconditions.checkNotNull(sqlColumnAliasProviderFactory);
		this.groupBySqlBuilder = Preconditions.checkNotNull(groupBySqlBuilder);
		this.dataLocationName = Preconditions.checkNotNull(dataLocationName);
		this.dataAccessViewSqlBuilderFactory = Preconditions.checkNotNull(dataAccessViewSqlBuilderFactory);
		this.countQueryWrapper = new DefaultCountQueryWrapper(sqlColumnAliasProviderFactory);
		this.displayNamesRewriter = new SqlGenDisplayNamesRewriter(dataAccessParser);
	}

	@Override
	public ISQLQuery buildSelectQuery(Query query, PageCriteria pageCriteria,
			InternalRowLevelPrivQuery internalRowLevelPrivQuery)
			throws InvalidSemQLQueryException, DataPermissionDeniedException {
		// Pagination wraps the finished query, after display-name translation, so paging applies
		// to the final secured SQL.
		return SQLQueryPaginationUtil.buildPaginatedQuery(sqlDialect,
				internalBuildSelectQuery(query, false, internalRowLevelPrivQuery), pageCriteria);
	}

	@Override
	public ISQLQuery buildSelectQuery(Query query, InternalRowLevelPrivQuery internalRowLevelPrivQuery)
			throws InvalidSemQLQueryException, DataPermissionDeniedException {
		// Same path as the paginated overload, without the page wrapping.
		return internalBuildSelectQuery(query, false, internalRowLevelPrivQuery);
	}

	@Override
	public ISQLQuery buildCountQuery(Query query, InternalRowLevelPrivQuery internalRowLevelPrivQuery)
			throws InvalidSemQLQueryException, DataPermissionDeniedException {
		// Shares the select path, so a count sees the same rewritten condition and the same
		// security as the matching select.
		return internalBuildSelectQuery(query, true, internalRowLevelPrivQuery);
	}

	@Override
	public void setDisableDefaultOrderBy(boolean disableDefaultOrderBy) {
		// Only affects later non-count queries whose use-default-order-by setting is null. Count
		// queries always disable the default order.
		this.disableDefaultOrderBy = disableDefaultOrderBy;
	}

	/**
	 * Builds the query with its display names (FDN_ and such) rewritten, then gives the result's
	 * metadata the caller's expressions back.
	 */
	private SQLQuery internalBuildSelectQuery(Query query, boolean countQuery,
			InternalRowLevelPrivQuery internalRowLevelPrivQuery) {
		final SemqlToSemqlQueryRewriteResult rewrite = displayNamesRewriter.rewrite(query);
		// The builder only ever sees the rewritten query, so translateMetadata must run on its
		// result to give callers back the column metadata for the expressions they wrote.
		return rewrite.translateMetadata(internalBuildRewrittenSelectQuery(rewrite.resultQuery(), countQuery,
				internalRowLevelPrivQuery));
	}

	private SQLQuery internalBuildRewrittenSelectQuery(Query query, boolean countQuery,
			InternalRowLevelPrivQuery internalRowLevelPrivQuery) {
		// Grouped queries return here. They skip the row-level privilege flags set below and the
		// per-query builder.
		if (groupBySqlBuilder.isGroupByQuery(query)) {
			if (countQuery) {
				// The query is first reduced by optimizeForCountWrapping and then built as a
				// grouped select. The count wrapper receives that grouped select, so it applies to
				// the rows the grouped select returns.
				return countQueryWrapper
						.wrapWithCount(groupBySqlBuilder.buildSqlQuery(countQueryWrapper.optimizeForCountWrapping(query)));
			}
			return groupBySqlBuilder.buildSqlQuery(query);
		}

		// These calls change the caller's privilege query object as a side effect, so its limit
		// flags match the query being built.
		internalRowLevelPrivQuery.setLimitToExportableRows(query.isLimitToExportable());
		internalRowLevelPrivQuery.setLimitToCheckoutableRows(query.isLimitToCheckoutable());

		// A fresh builder and view alias provider for each query; the authorizations are those of
		// the calling thread's roles.
		final OneSQLQueryBuilder oneQueryBuilder = new OneSQLQueryBuilder(query.getView(), dataAccessParser,
				dataAccessModel,
				modelAuthorizationsProvider.getDataAccessModelAuthorizations(dataLocationName,
						SecurityContextHolder.getUserRoles()),
				functionProvider, modelVariableNames, new DefaultSQLViewAliasProvider(),
				sqlColumnAliasProviderFactory.createAliasProvider(dataAccessModel.getModel().getTargetDatabaseType()),
				dataAccessViewSqlBuilderFactory, dataLocationName);
		// Set before buildSQLQuery is called, so the privilege query with the limit flags above is
		// in place for the build.
		oneQueryBuilder.setRowLevelPrivQuery(internalRowLevelPrivQuery);

		if (countQuery) {
			// Ordering does not change a count: only the constant 1 is selected, with no order by.
			oneQueryBuilder.setDisableDefaultOrderBy(true);
			// Selects only the constant '1', with the query's condition and bind values and an
			// empty order-by list. The count wrapper then wraps that select.
			return countQueryWrapper.wrapWithCount(oneQueryBuilder.buildSQLQuery(Collections.singletonList("1"), false,
					query.getCondition(), query.getBindValues(), Collections.emptyList(), false));
		}
		// Null keeps the builder's default; TRUE turns the default order on, FALSE off.
		oneQueryBuilder.setDisableDefaultOrderBy(
				query.getUseDefaultOrderBy() != null ? !query.getUseDefaultOrderBy() : disableDefaultOrderBy);
		// Example: if useDefaultOrderBy is TRUE, the flag becomes false, so the default order
		// applies even when the instance field is true. If it is null, the instance field decides.
		return oneQueryBuilder.buildSQLQuery(query.getSelectExpressions(), true, query.getCondition(),
				query.getBindValues(), query.getOrderBy(), true);
	}
}
