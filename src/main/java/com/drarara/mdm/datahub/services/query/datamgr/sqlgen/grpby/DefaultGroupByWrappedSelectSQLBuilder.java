/*
 * Builds the inner SELECT that a group-by query wraps: it selects the given expressions from a
 * named view under a where condition and bind values. Each call looks up the view in the data
 * access model, fetches the model authorizations for the configured data location and the current
 * user's roles, and hands these with the stored collaborators to a new OneSQLQueryBuilder. Alias
 * providers and the query builder are created anew on every call.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.OneSQLQueryBuilder;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.SQLQuery;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultSQLViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProviderFactory;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DefaultGroupByWrappedSelectSQLBuilder implements GroupByWrappedSelectSQLBuilder {

	private final IDataAccessModel dataAccessModel;
	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final Set<String> modelVariableNames;
	private final IFunctionProvider functionProvider;
	private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;
	private final DataLocationName dataLocationName;
	private final DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory;
	private final IDataAccessParser dataAccessParser;

	public DefaultGroupByWrappedSelectSQLBuilder(DataLocationName dataLocationName,
			IDataAccessModel dataAccessModel, IDataAccessParser dataAccessParser, Set<String> modelVariableNames,
			IFunctionProvider functionProvider,
			ModelAuthorizationsProvider modelAuthorizationsProvider,
			SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory,
			DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory) {
		super();
		this.dataLocationName = dataLocationName;
		this.dataAccessModel = dataAccessModel;
		this.dataAccessParser = dataAccessParser;
		this.modelVariableNames = modelVariableNames;
		this.functionProvider = functionProvider;
		// Only the authorizations provider is null-checked here; the other collaborators are
		// stored as given.
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.sqlColumnAliasProviderFactory = sqlColumnAliasProviderFactory;
		this.dataAccessViewSqlBuilderFactory = dataAccessViewSqlBuilderFactory;
	}

	@Override
	public SQLQuery buildSelectQuery(DBType dbType, String viewName, Collection<String> selectExpessions,
			String whereCondition, List<BindValue> bindings) {
		// Created per call, so view aliases are not shared between queries built by this instance.
		final DefaultSQLViewAliasProvider sqlViewAliasProvider = new DefaultSQLViewAliasProvider();
		final IView view = dataAccessModel.getView(viewName);

		// Roles are read from the security context at call time, so the authorizations follow the
		// user of the current call rather than the one present at construction.
		final DataAccessModelAuthorizations modelAuthorizations = modelAuthorizationsProvider.getDataAccessModelAuthorizations(dataLocationName ,SecurityContextHolder.getUserRoles());

		final OneSQLQueryBuilder oneQueryBuilder = new OneSQLQueryBuilder(
				view, dataAccessParser, dataAccessModel,  modelAuthorizations, functionProvider,
				modelVariableNames, sqlViewAliasProvider, sqlColumnAliasProviderFactory.createAliasProvider(dbType),
				dataAccessViewSqlBuilderFactory, dataLocationName);

		// The row-level privilege query is set on the builder before buildSQLQuery, so the build
		// can use it.
		final InternalRowLevelPrivQuery rowLevelPriv = new InternalRowLevelPrivQuery();
		oneQueryBuilder.setRowLevelPrivQuery(rowLevelPriv);

		// The wrapping group-by query reads the returned statement and bindings, and uses its
		// metadata to map each pushed-down expression text to its column alias.
		return oneQueryBuilder.buildSQLQuery(selectExpessions, false, whereCondition, bindings, Collections.emptyList(), false);
	}

}
