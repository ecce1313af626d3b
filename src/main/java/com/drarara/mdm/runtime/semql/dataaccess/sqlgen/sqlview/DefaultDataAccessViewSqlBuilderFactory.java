package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationQueryFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;

/**
 * Chooses the view SQL builder by mapping kind. Views whose mapping is a ViewStaticSqlMapping get
 * the static-mapping builder. All others get the consolidated builder, backed by a consolidation
 * query builder made for the model. Each builder asks the alias factory for its own provider for
 * the model's target database type.
 */
public class DefaultDataAccessViewSqlBuilderFactory implements DataAccessViewSqlBuilderFactory {

	private final SqlColumnAliasProviderFactory columnAliasProviderFactory;
	private final ConsolidationQueryFactory consolidationQueryBuilderFactory;

	public DefaultDataAccessViewSqlBuilderFactory(SqlColumnAliasProviderFactory columnAliasProviderFactory,
			ConsolidationQueryFactory consolidationQueryBuilderFactory) {
		super();
		// Neither dependency is null-checked, so a null only shows up when a builder is created.
		this.columnAliasProviderFactory = columnAliasProviderFactory;
		this.consolidationQueryBuilderFactory = consolidationQueryBuilderFactory;
	}

	@Override
	public DataAccessViewSqlBuilder createViewSqlBuilder(IDataAccessModel dataAccessModel, IView view,
			String viewAlias) {
		if (view.getSqlMapping() instanceof ViewStaticSqlMapping) {
			return new DataAccessViewStaticMappingSqlBuilder(view, viewAlias, getAliasProvider(dataAccessModel));
		} else {
			return new DataAccessViewConsolidatedSqlBuilder(view, viewAlias, getAliasProvider(dataAccessModel),
					consolidationQueryBuilderFactory.createConsolidationQueryBuilder(dataAccessModel.getModel()));
		}
	}

	@Override
	public DataAccessViewFromDualSqlBuilder createViewFromDualSqlBuilder(IDataAccessModel dataAccessModel, IView view,
			String viewAlias, BindingNameProvider bindingNameProvider, DBType dbType) {
		return new DataAccessViewFromDualSqlBuilder(view, viewAlias, getAliasProvider(dataAccessModel), bindingNameProvider, dbType);
	}


	/**
	 * Called once per builder, so each subquery starts from its own alias provider state.
	 */
	private SqlColumnAliasProvider getAliasProvider(IDataAccessModel dataAccessModel) {
		return columnAliasProviderFactory.createAliasProvider(dataAccessModel.getModel().getTargetDatabaseType());
	}
}
