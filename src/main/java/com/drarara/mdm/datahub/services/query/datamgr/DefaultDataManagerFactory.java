/*
 * Builds IDataManager instances for a data location by looking up its data source, logical model,
 * data access model, function provider and parser, and handing them to a DataManagerImpl. The two
 * SQL builders a manager needs are either built fresh on each call or, when the
 * USE_SQL_QUERY_BUILDER_CACHE system property is on, taken from a bounded Guava cache shared by
 * all calls. Entries are keyed by location, the calling user's roles and whether a batch id is
 * given. A DataLocationModelChangedEvent clears the cache, but only after setEventBus has
 * registered the factory. The three public createDataManager overloads check their arguments and
 * funnel into one private method.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.events.DataLocationModelChangedEvent;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataManagerImpl;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.CachingSQLQueryBuilder;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.ISQLQueryBuilder;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.SQLQueryBuilder;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby.DefaultGroupByQueryBuilder;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby.DefaultGroupByWrappedSelectSQLBuilder;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby.DefaultSemQLParserFactory;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby.GroupBySqlQueryBuilder;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby.GroupByWrappedSelectSQLBuilder;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultSqlColumnAliasProviderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProviderFactory;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.sql.DataSource;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataManagerFactory implements DataManagerFactory {

	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final DataLocationVariablesProvider dataLocationVariablesProvider;
	private final DataAccessModelFactory dataAccessModelFactory;
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private final FunctionProviderFactory functionProviderFactory;
	private final ModelAuthorizationsProvider modelAuthorizationsProvider;
	private final DataAccessParserProvider dataAccessParserProvider;
	private final DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory;

	/**
	 * The system property named here can override the cache spec; otherwise the cache holds at
	 * most 50 entries. On a miss, load builds the group-by builder first and then the caching SQL
	 * builder that wraps it. The pair holds the SQL builder on the left and the group-by builder
	 * on the right. Because roles are part of the key, users with different role sets never share
	 * an entry.
	 */
	private final LoadingCache<CacheKey, Pair<ISQLQueryBuilder, GroupBySqlQueryBuilder>> cache = SystemProperties
			.cacheBuilderSpecProperty(
					"com.drarara.mdm.datahub.services.query.datamgr.DefaultDataManagerFactory.cachespec",
					CacheBuilder.newBuilder().maximumSize(50)).build(new CacheLoader<>() {
						@Override
						public Pair<ISQLQueryBuilder, GroupBySqlQueryBuilder> load(CacheKey key) {
							// Both builders get this one alias provider factory instance, as in
							// the uncached path of createDataManager.
							final SqlColumnAliasProviderFactory aliasProviderFactory = new DefaultSqlColumnAliasProviderFactory();
							final GroupBySqlQueryBuilder groupBySqlQueryBuilder = groupBySqlQueryBuilder(key.dataLocationName,
									aliasProviderFactory, key.withBatchId);
							// This must run after the group-by builder exists, because that
							// builder is passed in and the pair returns the same instance.
							final ISQLQueryBuilder sqlQueryBuilder = cachingSqlQueryBuilder(key.dataLocationName, aliasProviderFactory,
									groupBySqlQueryBuilder);
							return Pair.create(sqlQueryBuilder, groupBySqlQueryBuilder);
						}
					});

	/**
	 * All eight collaborators are required: checkNotNull throws NullPointerException at
	 * construction rather than on first use.
	 */
	public DefaultDataManagerFactory(DataLocationDataSourceProvider dataLocationDataSourceProvider,
			DataLocationLogicalModelProvider logicalModelProvider,
			DataLocationVariablesProvider dataLocationVariablesProvider, DataAccessModelFactory dataAccessModelFactory,
			FunctionProviderFactory functionProviderFactory, ModelAuthorizationsProvider modelAuthorizationsProvider,
			DataAccessParserProvider dataAccessParserProvider,
			DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory) {
		this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
		this.dataLocationLogicalModelProvider = Preconditions.checkNotNull(logicalModelProvider);
		this.dataLocationVariablesProvider = Preconditions.checkNotNull(dataLocationVariablesProvider);
		this.dataAccessModelFactory = Preconditions.checkNotNull(dataAccessModelFactory);
		this.functionProviderFactory = Preconditions.checkNotNull(functionProviderFactory);
		this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
		this.dataAccessParserProvider = Preconditions.checkNotNull(dataAccessParserProvider);
		this.dataAccessViewSqlBuilderFactory = Preconditions.checkNotNull(dataAccessViewSqlBuilderFactory);
	}

	/**
	 * Subscribes this factory so handleEvent receives model-change events. Without this call the
	 * cache is never cleared and can keep serving builders made from an older model.
	 */
	public void setEventBus(EventBus eventBus) {
		Preconditions.checkNotNull(eventBus);
		eventBus.register(this);
	}

	@Subscribe
	public void handleEvent(DataLocationModelChangedEvent event) {
		Preconditions.checkNotNull(event);
		// Drops every entry, not only those for the changed location, because the event's contents
		// are not read. The next lookup rebuilds the builders.
		this.cache.invalidateAll();
	}

	@Override
	public IDataManager createDataManager(DataLocationName dataLocationName) {
		Preconditions.checkNotNull(dataLocationName);
		// With no batch id the cache key's withBatchId is false and the default bind variable
		// provider is used.
		return createDataManager(dataLocationName, null, null);
	}

	@Override
	public IDataManager createDataManager(DataLocationName dataLocationName, LoadId loadId) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(loadId);
		// The load id reaches DataManagerImpl but is not part of the cache key, so these managers
		// share cached builders with no-id managers of the same location and roles.
		return createDataManager(dataLocationName, null, loadId);
	}

	@Override
	public IDataManager createDataManager(DataLocationName dataLocationName, BatchId batchId) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(batchId);
		// A non-null batch id sets withBatchId to true. This selects the batch-id bind variable
		// provider and a separate cache entry.
		return createDataManager(dataLocationName, batchId, null);
	}

	/**
	 * Resolves the model and its derived objects for the location. It then joins a SemQL parser
	 * factory and a wrapped-select builder into a DefaultGroupByQueryBuilder for the model's
	 * target database type.
	 */
	private GroupBySqlQueryBuilder groupBySqlQueryBuilder(final DataLocationName dataLocationName,
			SqlColumnAliasProviderFactory aliasProviderFactory, boolean withBatchId) {

		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(model);
		final IFunctionProvider functionProvider = functionProviderFactory.createFunctionProvider(model, false);
		final IDataAccessParser dataAccessParser = dataAccessParserProvider.getDataAccessParser(dataLocationName);
		// This choice is the only difference between the withBatchId true and false builders.
		final BindVariableProvider bindVariableProvider = withBatchId
				? BindVariableProviderFactory.createWithBatchIdBindVariableProvider(model)
				: BindVariableProviderFactory.createDefaultBindVariableProvider(model);

		final DefaultSemQLParserFactory semQLParserFactory = new DefaultSemQLParserFactory(dataAccessModel,
				functionProvider, bindVariableProvider);
		final GroupByWrappedSelectSQLBuilder wrappedSelectQueryBuilder = new DefaultGroupByWrappedSelectSQLBuilder(
				dataLocationName, dataAccessModel, dataAccessParser, modelVariables(model), functionProvider,
				modelAuthorizationsProvider, aliasProviderFactory, dataAccessViewSqlBuilderFactory);
		return new DefaultGroupByQueryBuilder(model.getTargetDatabaseType(), semQLParserFactory,
				wrappedSelectQueryBuilder, aliasProviderFactory, dataAccessParser, functionProvider);
	}

	/**
	 * Used only by the cache loader. It repeats the model, data access model, function provider
	 * and parser lookups and builds a CachingSQLQueryBuilder with the target database's dialect,
	 * wrapping the given group-by builder.
	 */
	private ISQLQueryBuilder cachingSqlQueryBuilder(final DataLocationName dataLocationName,
			SqlColumnAliasProviderFactory aliasProviderFactory, GroupBySqlQueryBuilder groupByQueryBuilder) {

		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(model);
		final IFunctionProvider functionProvider = functionProviderFactory.createFunctionProvider(model, false);
		final IDataAccessParser dataAccessParser = dataAccessParserProvider.getDataAccessParser(dataLocationName);
		return new CachingSQLQueryBuilder(modelVariables(model), functionProvider, dataAccessModel, dataAccessParser,
				modelAuthorizationsProvider, model.getTargetDatabaseType().getDialect(), aliasProviderFactory,
				groupByQueryBuilder, dataLocationName, dataAccessViewSqlBuilderFactory);
	}

	/**
	 * The data source, model, data access model, function provider and parser are always looked up
	 * per call, even when the cache is on. Only the two query builders are cached.
	 */
	private DataManagerImpl createDataManager(final DataLocationName dataLocationName, final @Nullable BatchId batchId,
			final @Nullable LoadId loadId) {
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
		final IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(model);
		final IFunctionProvider functionProvider = functionProviderFactory.createFunctionProvider(model, false);
		final IDataAccessParser dataAccessParser = dataAccessParserProvider.getDataAccessParser(dataLocationName);
		GroupBySqlQueryBuilder groupByQueryBuilder;
		ISQLQueryBuilder sqlQueryBuilder;
		// The property is read on every call, so switching it affects the next manager created,
		// not existing ones.
		if (SystemProps.getBooleanValue(SystemProps.Prop.USE_SQL_QUERY_BUILDER_CACHE)) {
			// Roles come from SecurityContextHolder for the calling thread, so the key reflects
			// the current user. getUnchecked rethrows loader failures as unchecked exceptions.
			Pair<ISQLQueryBuilder, GroupBySqlQueryBuilder> pair = cache
					.getUnchecked(new CacheKey(dataLocationName, SecurityContextHolder.getUserRoles(), batchId != null));
			groupByQueryBuilder = pair.getRight();
			sqlQueryBuilder = pair.getLeft();
		} else {
			// Fresh alias provider factory per manager, shared by the two builders made just
			// below.
			SqlColumnAliasProviderFactory aliasProviderFactory = new DefaultSqlColumnAliasProviderFactory();
			groupByQueryBuilder = groupBySqlQueryBuilder(dataLocationName, aliasProviderFactory, batchId != null);
			sqlQueryBuilder = new SQLQueryBuilder(modelVariables(model), functionProvider, dataAccessModel,
					dataAccessParser, modelAuthorizationsProvider, model.getTargetDatabaseType().getDialect(),
					aliasProviderFactory, groupByQueryBuilder, dataLocationName, dataAccessViewSqlBuilderFactory);
		}
		// The data access model, parser and function provider passed here come from this call,
		// while cached builders hold the ones created when their entry was loaded.
		return new DataManagerImpl(dataSource, loadId, batchId, dataAccessModel, dataAccessParser, functionProvider,
				dataLocationName, dataLocationVariablesProvider, groupByQueryBuilder, sqlQueryBuilder);
	}

	/**
	 * Collects the model's variable names into a set, so repeated names appear once.
	 */
	private Set<String> modelVariables(IModel model) {
		return model.getVariables().stream().map(IModelVariable::getName).collect(Collectors.toSet());
	}

	/**
	 * Value key for the builder cache. equals and hashCode both use all three fields, and equals
	 * dereferences them directly, so none may be null.
	 */
	private static class CacheKey {

		private final DataLocationName dataLocationName;
		/**
		 * Stored as given and compared with Set.equals, so role order does not matter. The set
		 * must not change after the key is created, or its hash no longer matches.
		 */
		private final Set<String> roles;
		/**
		 * Boxed from batchId != null in createDataManager, so it is never null there.
		 */
		private final Boolean withBatchId;

		private CacheKey(DataLocationName dataLocationName, Set<String> roles, Boolean withBatchId) {
			this.dataLocationName = dataLocationName;
			this.roles = roles;
			this.withBatchId = withBatchId;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			CacheKey cacheKey = (CacheKey) o;
			// Two keys match only if location, role set and batch flag are all equal. For example,
			// roles {A, B} and {B, A} with the same location and flag hit one entry.
			return dataLocationName.equals(cacheKey.dataLocationName) && roles.equals(cacheKey.roles)
					&& withBatchId.equals(cacheKey.withBatchId);
		}

		@Override
		public int hashCode() {
			return Objects.hash(dataLocationName, roles, withBatchId);
		}
	}

}
