/*
 * Integration tests against a PostgreSQL server on localhost, whose database is recreated before
 * each test and dropped after it. The GD_CUSTOMER table holds five customers, four in Paris and
 * one in Lyon. The in-memory model of one basic Customer entity carries an unrestricted grant for
 * "steward" and a grant filtered to City = 'Lyon' for "lyonAgent". Caching factories build the
 * data access model and function provider from that model. The same parser, authorizations
 * provider and view SQL builders are shared by the data manager factory and the record
 * authorization service. Each test sets a user and roles in SecurityContextHolder before creating
 * its data manager.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.security.AuthorizationQueryOptions;
import com.drarara.mdm.datahub.security.DataRecordAuthorizations;
import com.drarara.mdm.datahub.security.DefaultModelAuthorizationsProvider;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.security.impl.DefaultDataRecordAuthorizationQueryService;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.DefaultDataAccessParserFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.factory.CachingDataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.CachingFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.DefaultFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DefaultDataAccessSelectQueryBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultDataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultSqlColumnAliasProviderFactory;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Golden records of a data location on PostgreSQL, read through the data hub's data manager
 * (DefaultDataManagerFactory, DataManagerImpl and its SQL query builders) and through the record
 * authorization query service, for a steward who reads every customer and for a role whose
 * privilege grant is limited by a row filter.
 */
class DataManagerPostgresTest {

	private static final String DATABASE = "dh_datamgr_it";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final EntityName CUSTOMER = EntityName.valueOf("Customer");

	private ModelImpl model;
	private PGSimpleDataSource dataSource;
	private DataLocationDataSourceProvider dataSources;
	private DataLocationVariablesProvider variables;
	private DataAccessModelFactory dataAccessModels;
	private FunctionProviderFactory functions;
	private DataAccessParserProvider parsers;
	private DefaultModelAuthorizationsProvider authorizations;
	private DataAccessViewSqlBuilderFactory viewSqlBuilders;

	@BeforeEach
	void createDataLocation() throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			// Dropping first, with FORCE to end open sessions, removes whatever an aborted earlier
			// run may have left.
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
			stmt.execute("create database " + DATABASE);
		}
		dataSource = new PGSimpleDataSource();
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + DATABASE + "?user=postgres");
		final JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.execute("create table GD_CUSTOMER (CUSTOMER_ID varchar(128) primary key, B_CLASSNAME varchar(128),"
				+ " NAME varchar(80), CITY varchar(80))");
		// C1 Alice, C2 Bob, C4 Dave and C5 Eve are in Paris; C3 Carol is the only Lyon customer.
		// The tests below count on this split.
		jdbc.execute("insert into GD_CUSTOMER values ('C1', 'Customer', 'Alice', 'Paris'), ('C2', 'Customer', 'Bob', 'Paris'),"
				+ " ('C3', 'Customer', 'Carol', 'Lyon'), ('C4', 'Customer', 'Dave', 'Paris'), ('C5', 'Customer', 'Eve', 'Paris')");
		jdbc.execute("create table MTA_PREFERENCE (USER_LOGIN varchar(128), PREF_KEY varchar(128), PREF_VALUE varchar(4000))");

		model = new ModelImpl("CustomerModel", new ModelIDImpl(UUID.randomUUID(), 0, 1), DBType.POSTGRESQL);
		// A basic entity has only the golden table, so only GD_CUSTOMER is created.
		final EntityImpl customer = new EntityImpl(model, "Customer", "CUSTOMER", EntityType.BASIC, false, null);
		// The ID is entered manually and stored as a string of length 128, matching the
		// varchar(128) key column.
		customer.addDeclaredAttribute(new PKAttributeImpl(customer, "CustomerID", "CUSTOMER_ID", IdGenerationDescriptor.manual(),
				null, 128, null, null, LogicalDataType.STRING, null));
		customer.addDeclaredAttribute(stringAttribute(customer, "Name", "NAME"));
		customer.addDeclaredAttribute(stringAttribute(customer, "City", "CITY"));
		final List<IEntity> entities = ImmutableList.of(customer);
		model.setEntities(entities, entities);
		customer.setSuperEntity(null);
		customer.setSubEntities(new ArrayList<>());
		customer.setUniqueKeys(new ArrayList<>());
		customer.setCheckConstraints(new ArrayList<>());
		customer.setPluginValidators(new ArrayList<>());
		customer.setEnrichers(new ArrayList<>());
		// The steward grant has no filter and sees all five rows. The lyonAgent grant limits every
		// read to rows where City is Lyon.
		model.setModelPrivGrants(ImmutableList.of(grant(customer, "steward", null), grant(customer, "lyonAgent", "City = 'Lyon'")));

		dataAccessModels = new CachingDataAccessModelFactory(new DefaultDataAccessModelFactory(new TemplateMetadataRegistryFactory()));
		functions = new CachingFunctionProviderFactory(new DefaultFunctionProviderFactory(new BuiltinFunctionProviderFactory(
				new GroovyEvaluatorService(getClass().getClassLoader(), null,
						GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED))));
		// The parser is built once for the model, and the provider below returns it for any data
		// location name.
		final IDataAccessParser parser = new DefaultDataAccessParserFactory(dataAccessModels, functions).createDataAccessParser(model);
		parsers = dloc -> parser;
		// Every data location resolves to the in-memory model, which is always reported as loaded.
		final DataLocationLogicalModelProvider models = new DataLocationLogicalModelProvider() {
			@Override
			public IModel getLogicalModel(DataLocationName dataLocationName) {
				return model;
			}

			@Override
			public boolean isLogicalModelLoaded(DataLocationName dataLocationName) {
				return true;
			}
		};
		final PlatformTransactionManager txManager = new DataSourceTransactionManager(dataSource);
		dataSources = new DataLocationDataSourceProvider() {
			@Override
			public DataSource getDataSource(DataLocationName dataLocationName) {
				return dataSource;
			}

			@Override
			public PlatformTransactionManager getTransactionManager(DataLocationName dataLocationName) {
				return txManager;
			}
		};
		variables = new DataLocationVariablesProvider() {
			@Override
			public Map<String, Object> getModelVariables(DataLocationName d, String u, Set<String> r) {
				return ImmutableMap.of();
			}

			@Override
			public Map<String, Object> getVariables(DataLocationName d, String u, Set<String> r) {
				return ImmutableMap.of();
			}

			@Override
			public Map<String, TypedData> getTypedVariables(DataLocationName d, String u, Set<String> r) {
				return ImmutableMap.of();
			}
		};
		authorizations = new DefaultModelAuthorizationsProvider(models, dataAccessModels, parsers);
		// The second function supplies consolidated view SQL. Any query path that asks for it
		// fails with this exception.
		viewSqlBuilders = new DefaultDataAccessViewSqlBuilderFactory(new DefaultSqlColumnAliasProviderFactory(), m -> {
			throw new UnsupportedOperationException("no consolidated view in this model");
		});
		// The field is declared after this method, which Java allows; it is assigned only once
		// every shared collaborator exists.
		this.dataManagers = new DefaultDataManagerFactory(dataSources, models, variables, dataAccessModels, functions,
				authorizations, parsers, viewSqlBuilders);
	}

	private DefaultDataManagerFactory dataManagers;

	/**
	 * Length 80 matches the varchar(80) columns of the table.
	 */
	private static AtomicAttributeImpl stringAttribute(EntityImpl entity, String name, String physicalName) {
		final AtomicAttributeImpl attribute = new AtomicAttributeImpl(entity, name, physicalName);
		attribute.setLogicalDataType(LogicalDataType.STRING);
		attribute.setLength(80);
		return attribute;
	}

	/**
	 * Builds a model grant named after the role, with one entity grant giving read-write access
	 * and export on the entity. A null filter leaves rows unrestricted; a SemQL filter limits the
	 * rows the role can see.
	 */
	private IModelPrivGrant grant(EntityImpl entity, String role, String filter) {
		final ModelPrivGrantImpl modelGrant = new ModelPrivGrantImpl(model, role + "Grant", role);
		final EntityPrivGrantImpl entityGrant = new EntityPrivGrantImpl(modelGrant, role + "Customer", entity);
		entityGrant.setDefaultAccessType(AttributeAccessType.READ_WRITE);
		entityGrant.setExportAllowed(true);
		entityGrant.setFilter(filter);
		modelGrant.setEntityPrivGrants(ImmutableList.<IEntityPrivGrant>of(entityGrant));
		return modelGrant;
	}

	@AfterEach
	void dropDatabase() throws SQLException {
		SecurityContextHolder.clearContext();
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
		}
	}

	/**
	 * Selects Name from the golden view for customers bound to City 'Paris', sorted by name in
	 * descending order: Eve, Dave, Bob, Alice.
	 */
	private Query parisCustomersByNameDescending(IDataManager dataManager) {
		final IView golden = dataManager.getDataAccessModel().getView(CUSTOMER, DataAccessViewType.GD);
		final Query query = new Query(golden);
		query.addSelectExpression("Name");
		query.setCondition("City = :CITY");
		query.addBinding("CITY", "Paris", LogicalDataType.STRING);
		query.addOrderByCriterion(OrderByCriterion.desc("Name"));
		return query;
	}

	private static List<Object> names(List<IDataRow> rows) {
		return rows.stream().map(row -> row.getValue("Name")).collect(Collectors.toList());
	}

	@Test
	void aPageOfGoldenRecordsIsFilteredSortedAndCounted() {
		SecurityContextHolder.setContextWithUserAndRoles("jane", ImmutableSet.of("steward"));
		final IDataManager dataManager = dataManagers.createDataManager(DLOC);
		final Query query = parisCustomersByNameDescending(dataManager);

		// PageCriteria(1, 2) returns the second page of two rows. Of Eve, Dave, Bob, Alice, that
		// is Dave and Bob, so the first argument is a zero-based page index and the second the
		// page size.
		final List<IDataRow> rows = dataManager.getDataPage(query, new PageCriteria(1, 2)).getRows();

		assertEquals(ImmutableList.of("Dave", "Bob"), names(rows));
		// Only Name was selected, yet the row still carries its record ID. C4 is the ID of the
		// first row, Dave.
		assertEquals("C4", ((IEntityDataRow) rows.get(0)).getRowID().getIDAttributeValue("CustomerID"));
		assertEquals(CUSTOMER, ((IEntityDataRow) rows.get(0)).getEntity().getEntityName());
		// The count ignores paging: all four Paris customers match.
		assertEquals(4, dataManager.getRowCount(query));
	}

	@Test
	void aGroupByQueryAggregatesTheRowsOfEachGroupAndCountsTheGroups() {
		SecurityContextHolder.setContextWithUserAndRoles("jane", ImmutableSet.of("steward"));
		final IDataManager dataManager = dataManagers.createDataManager(DLOC);
		// Without C5 Eve, Paris keeps Alice, Bob and Dave (3) and Lyon keeps Carol (1). Sorting by
		// City ascending puts Lyon first.
		final Query query = new Query(dataManager.getDataAccessModel().getView(CUSTOMER, DataAccessViewType.GD));
		query.addSelectExpression("City");
		query.addSelectExpression("COUNT(CustomerID)");
		query.addGroupByExpression("City");
		query.setCondition("Name <> 'Eve'");
		query.addOrderByCriterion(OrderByCriterion.asc("City"));

		final List<IDataRow> rows = dataManager.getAllRows(query);

		assertEquals(ImmutableList.of("Lyon", "Paris"), rows.stream().map(row -> row.getValue("City")).collect(Collectors.toList()));
		// The count's Java number type is left to the driver, so it is compared through longValue.
		assertEquals(ImmutableList.of(1L, 3L), rows.stream().map(row -> ((Number) row.getValue("COUNT(CustomerID)")).longValue())
				.collect(Collectors.toList()));
		// For a grouped query the row count is the number of groups, 2, not the 4 rows they
		// aggregate.
		assertEquals(2, dataManager.getRowCount(query));
	}

	@Test
	void aRoleWithoutPrivilegeOnTheEntityIsDeniedTheQuery() {
		// "visitor" has no grant in the model.
		SecurityContextHolder.setContextWithUserAndRoles("max", ImmutableSet.of("visitor"));
		final IDataManager dataManager = dataManagers.createDataManager(DLOC);
		// Creating the data manager succeeds; the denial comes only when a page is read.
		assertThrows(DataPermissionDeniedException.class,
				() -> dataManager.getDataPage(parisCustomersByNameDescending(dataManager), new PageCriteria(0, 10)));
	}

	@Test
	void aRowFilterPrivilegeLimitsTheRowsAndTheRecordAuthorizations() {
		SecurityContextHolder.setContextWithUserAndRoles("luc", ImmutableSet.of("lyonAgent"));
		final IDataManager dataManager = dataManagers.createDataManager(DLOC);
		final IView golden = dataManager.getDataAccessModel().getView(CUSTOMER, DataAccessViewType.GD);
		final Query all = new Query(golden);
		all.addSelectExpression("Name");
		// The query has no condition, yet the lyonAgent filter leaves only the Lyon customer.
		assertEquals(ImmutableList.of("Carol"), names(dataManager.getAllRows(all)));
		// The query's Paris condition and the grant's Lyon filter both apply, so nothing matches.
		// The result is a count of 0, not a denial.
		assertEquals(0, dataManager.getRowCount(parisCustomersByNameDescending(dataManager)));

		// The select query builder function builds a fresh builder over the data access model
		// created for the given model, with the shared function provider, view SQL builders and
		// parser.
		final DefaultDataRecordAuthorizationQueryService recordAuthorizations = new DefaultDataRecordAuthorizationQueryService(
				dataSources, authorizations, dloc -> dataAccessModels.createDataAccessModel(model), parsers, variables,
				m -> new DefaultDataAccessSelectQueryBuilder(dataAccessModels.createDataAccessModel(m),
						functions.createFunctionProvider(m, false), viewSqlBuilders, parsers.getDataAccessParser(DLOC)),
				noProfiles(), new PreferenceStoreProvider(dataSource));
		final QueryContext context = QueryContext.create(DataAccessContext.getContext(DLOC, CUSTOMER, DataAccessViewType.GD));
		// Read authorization is asked for the expression Name and write authorization for the
		// attribute City.
		final AuthorizationQueryOptions options = AuthorizationQueryOptions.builder()
				.expressionsForReadAuthorizations(ExpressionSet.from("Name"))
				.attributesForWriteAuthorizations(ExpressionSet.from("City")).build();

		// C3 is the Lyon customer, so it lies inside the grant's filter.
		final DataRecordAuthorizations lyon = recordAuthorizations.queryRecordAuthorizations(context,
				RecordID.create("CustomerID", "C3"), options, "luc", ImmutableSet.of("lyonAgent"));
		assertTrue(lyon.read().authorized());
		assertTrue(lyon.readAuthorizations().get("Name").authorized());
		assertTrue(lyon.writeAuthorizations().get("City").authorized());

		// C1 is in Paris, outside the filter, so the record and both the read and write checks are
		// refused.
		final DataRecordAuthorizations paris = recordAuthorizations.queryRecordAuthorizations(context,
				RecordID.create("CustomerID", "C1"), options, "luc", ImmutableSet.of("lyonAgent"));
		assertFalse(paris.read().authorized());
		assertFalse(paris.readAuthorizations().get("Name").authorized());
		assertFalse(paris.writeAuthorizations().get("City").authorized());
		assertFalse(paris.create().authorized(), "no create privilege granted");
	}

	/** No user has a profile: the user bindings are the user name and roles only. */
	private static UserProfileRepository noProfiles() {
		return (UserProfileRepository) Proxy.newProxyInstance(UserProfileRepository.class.getClassLoader(),
				new Class<?>[] { UserProfileRepository.class }, (p, method, args) -> null);
	}
}
