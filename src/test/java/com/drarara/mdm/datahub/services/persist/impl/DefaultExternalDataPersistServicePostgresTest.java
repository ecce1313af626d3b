/*
 * Integration tests against a PostgreSQL server on localhost. Before each test the database is
 * dropped and recreated, and the SD_CUSTOMER table and the SEQ_CUSTOMER sequence are created by
 * hand. An in-memory model with one ID-matched Customer entity, whose ID comes from that sequence,
 * is then turned into the data access model the service reads. Anonymous providers return that one
 * data source, transaction manager, model and empty variables, and proxies that throw stand for
 * collaborators no test reaches. Each test sets a user and roles in SecurityContextHolder,
 * persists records, and checks the PersistResult and the stored row with plain SQL.
 */
package com.drarara.mdm.datahub.services.persist.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultMasterAuthoringIdGenerationService;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.persist.DataRecordAttributeRequiredForPersistException;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.services.persist.PersistOptions;
import com.drarara.mdm.datahub.services.persist.PersistResult;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Records of a load written through the external data persist service into the SD_ table of an
 * ID-matched entity on PostgreSQL: the persist view, its columns and the source IDs come from the
 * data access model that the model factory builds.
 */
class DefaultExternalDataPersistServicePostgresTest {

	private static final String DATABASE = "dh_persist_it";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final EntityName CUSTOMER = EntityName.valueOf("Customer");
	/**
	 * The load every record is written into; it ends up in the B_LOADID column.
	 */
	private static final LoadId LOAD = LoadId.valueOf(42L);
	/**
	 * A fixed clock value passed to the service, so the stored update timestamp can be compared
	 * exactly.
	 */
	private static final Date NOW = new Date(1_700_000_000_000L);

	private ModelImpl model;
	private IDataAccessModel dataAccessModel;
	private PGSimpleDataSource dataSource;
	private JdbcTemplate jdbc;
	private DefaultExternalDataPersistService service;
	private DataLocationDataSourceProvider dataSources;
	private DataLocationVariablesProvider variables;

	@BeforeEach
	void createDataLocation() throws SQLException {
		// The SAWE view of every entity navigates to its AE (authoring errors) view, so the model
		// factory builds matched entities only once AE is declared for all entity types
		// (requests/dhpersist.md).
		Assumptions.assumeTrue(DataAccessViewType.AE.isSupportedFor(EntityType.ID_MATCHED), "AE view not declared for matched entities");
		// The connection goes to the postgres maintenance database, because PostgreSQL cannot drop
		// or create a database from a session connected to that database.
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			// Dropping first removes what an aborted earlier run may have left. WITH (FORCE) ends
			// any sessions still open on that database.
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
			stmt.execute("create database " + DATABASE);
		}
		dataSource = new PGSimpleDataSource();
		dataSource.setUrl("jdbc:postgresql://localhost:5432/" + DATABASE + "?user=postgres");
		jdbc = new JdbcTemplate(dataSource);
		// The primary key is load, publisher and customer ID. So within one load, a second persist
		// of the same publisher and source ID must update the existing row, not insert a new one.
		jdbc.execute("create table SD_CUSTOMER (B_LOADID bigint not null, B_PUBID varchar(30) not null, CUSTOMER_ID bigint not null,"
				+ " B_CLASSNAME varchar(128), B_OPERATIONID varchar(128), B_ORIGINALBATCHID bigint, B_CREDATE timestamp,"
				+ " B_CREATOR varchar(128), B_UPDDATE timestamp, B_UPDATOR varchar(128), NAME varchar(80),"
				+ " primary key (B_LOADID, B_PUBID, CUSTOMER_ID))");
		// The sequence starts at 1000, the same value given to the ID generation descriptor below,
		// so the first generated ID is 1000.
		jdbc.execute("create sequence SEQ_CUSTOMER start with 1000");

		// The model ID uses a random UUID, so each test builds a model of its own.
		model = new ModelImpl("CustomerModel", new ModelIDImpl(UUID.randomUUID(), 0, 1), DBType.POSTGRESQL);
		final EntityImpl customer = new EntityImpl(model, "Customer", "CUSTOMER", EntityType.ID_MATCHED, false, null);
		customer.addDeclaredAttribute(new PKAttributeImpl(customer, "CustomerID", "CUSTOMER_ID",
				IdGenerationDescriptor.sequence("SEQ_CUSTOMER", 1000), null, null, null, null, LogicalDataType.LONG_INTEGER, null));
		final AtomicAttributeImpl name = new AtomicAttributeImpl(customer, "Name", "NAME");
		name.setLogicalDataType(LogicalDataType.STRING);
		name.setLength(80);
		customer.addDeclaredAttribute(name);
		final List<IEntity> entities = ImmutableList.of(customer);
		model.setEntities(entities, entities);
		// These relations are set to empty collections after the entity is placed in the model and
		// before the data access model is built from it.
		customer.setSuperEntity(null);
		customer.setSubEntities(new ArrayList<>());
		customer.setUniqueKeys(new ArrayList<>());
		customer.setCheckConstraints(new ArrayList<>());
		customer.setPluginValidators(new ArrayList<>());
		customer.setEnrichers(new ArrayList<>());
		customer.setSurvivorshipRuleSet(SurvivorshipRuleSet.create(null, ImmutableSet.of(), customer.getDeclaredAttributes()));
		// The only grant in the model. It is a data-admin grant for the role "steward", so a user
		// holding any other role, such as "reader", gets no privilege.
		final ModelPrivGrantImpl stewards = new ModelPrivGrantImpl(model, "Stewards", "steward");
		stewards.setDataAdmin(true);
		model.setModelPrivGrants(ImmutableList.<IModelPrivGrant>of(stewards));
		// The method reference passes builtInRegistry as the source of built-in metadata for the
		// factory.
		dataAccessModel = new DefaultDataAccessModelFactory(DefaultExternalDataPersistServicePostgresTest::builtInRegistry).createDataAccessModel(model);

		final PlatformTransactionManager txManager = new DataSourceTransactionManager(dataSource);
		// Every data location name resolves to the one test database and to a single transaction
		// manager bound to it.
		dataSources = new DataLocationDataSourceProvider() {
			@Override
			public javax.sql.DataSource getDataSource(DataLocationName dataLocationName) {
				return dataSource;
			}

			@Override
			public PlatformTransactionManager getTransactionManager(DataLocationName dataLocationName) {
				return txManager;
			}
		};
		// Authorizations are computed from the in-memory model for the given role names on each
		// call. The data access authorizations reuse the logical ones computed here.
		final ModelAuthorizationsProvider authorizations = new ModelAuthorizationsProvider() {
			@Override
			public LogicalModelAuthorizations getLogicalModelAuthorizations(DataLocationName dataLocationName, Set<String> roleNames) {
				return LogicalModelAuthorizations.createLogicalModelAuthorizations(model, roleNames);
			}

			@Override
			public DataAccessModelAuthorizations getDataAccessModelAuthorizations(DataLocationName dataLocationName, Set<String> roleNames) {
				return DataAccessModelAuthorizations.create(dataAccessModel, getLogicalModelAuthorizations(dataLocationName, roleNames), null);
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
			public Map<String, com.drarara.mdm.runtime.model.common.TypedData> getTypedVariables(DataLocationName d, String u, Set<String> r) {
				return ImmutableMap.of();
			}
		};
		// Wires the service with the fixed data access model, the data sources, throwing proxies
		// for the select query builder, the record authorization query service and the user
		// profile repository, a preference store on the test database, and a clock that always
		// returns NOW.
		service = new DefaultExternalDataPersistService(dloc -> dataAccessModel, dataSources, m -> unused(DataAccessSelectQueryBuilder.class),
				authorizations, unused(com.drarara.mdm.datahub.security.DataRecordAuthorizationQueryService.class), variables,
				unused(UserProfileRepository.class), new PreferenceStoreProvider(dataSource), dloc -> NOW);
	}

	/**
	 * The template's built-in metadata with the deprecated attributes that the views of matched
	 * entities expose as constants (BranchID, FromEdition, ToEdition); the repository's template does
	 * not declare them yet (requested from its owner), so they are added here with the type of
	 * BatchID.
	 */
	private static IBuiltInMetadataRegistry builtInRegistry() {
		// Every call the proxy below does not intercept is forwarded to this template registry.
		final IBuiltInMetadataRegistry registry = new TemplateMetadataRegistryFactory().createBuiltinMetadataRegistry();
		// The three added attributes borrow every answer from BatchID except their name and
		// physical name.
		final IBuiltInColumnAttribute batchId = registry.getBuiltInColumnAttribute("BatchID");
		final Set<String> deprecated = ImmutableSet.of("BranchID", "FromEdition", "ToEdition");
		return (IBuiltInMetadataRegistry) Proxy.newProxyInstance(IBuiltInMetadataRegistry.class.getClassLoader(),
				new Class<?>[] { IBuiltInMetadataRegistry.class }, (p, method, args) -> {
					// args[0] is the requested attribute name; only lookups of the three listed
					// names are intercepted.
					if (method.getName().equals("getBuiltInColumnAttribute") && deprecated.contains(args[0])) {
						// The nested proxy closes over the outer args[0]. For example,
						// "FromEdition" gets the name "FromEdition" and the physical name
						// "B_FROMEDITION", and any other method is invoked on the BatchID
						// attribute.
						return Proxy.newProxyInstance(IBuiltInColumnAttribute.class.getClassLoader(), new Class<?>[] { IBuiltInColumnAttribute.class },
								(q, m, a) -> m.getName().equals("getName") ? args[0]
										: m.getName().equals("getPhysicalName") ? "B_" + ((String) args[0]).toUpperCase() : m.invoke(batchId, a));
					}
					return method.invoke(registry, args);
				});
	}

	/** Collaborators that only the SemQL ID generation and row-level checks use; none of these tests reaches them. */
	private static <T> T unused(Class<T> type) {
		// Every method throws UnsupportedOperationException carrying the method name, so a test
		// that reaches one fails and shows which call it made. On a proxy this includes toString,
		// equals and hashCode.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
			throw new UnsupportedOperationException(method.getName());
		}));
	}

	@AfterEach
	void dropDataLocation() throws SQLException {
		// Clearing the context keeps the user set by one test from carrying over into the next.
		SecurityContextHolder.clearContext();
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
		}
	}

	private static LoadDataRecord customer(Map<String, Object> values) {
		return LoadDataRecord.create(CUSTOMER, values);
	}

	@Test
	void aSecondPersistOfTheSameSourceIdUpdatesTheRecordOfTheLoad() {
		SecurityContextHolder.setContextWithUserAndRoles("jane", ImmutableSet.of("steward"));
		// Gold_CustomerID is the source ID attribute of the persist view (see the persist model
		// test), and 7 is given explicitly, so no sequence value is used.
		final PersistResult created = service.persistExternalData(DLOC, LOAD,
				customer(ImmutableMap.of("PublisherID", "CRM", "Gold_CustomerID", 7L, "Name", "Jane")), PersistOptions.builder().build());
		assertEquals(PersistResult.RecordOrigin.CREATED_BY_PERSIST, created.recordOrigin());
		assertEquals("CRM", created.loadRecordId().publisherIdString());

		// A different user does the update, so the creator and updator columns can be told apart.
		SecurityContextHolder.setContextWithUserAndRoles("joe", ImmutableSet.of("steward"));
		final PersistResult updated = service.persistExternalData(DLOC, LOAD,
				customer(ImmutableMap.of("PublisherID", "CRM", "Gold_CustomerID", 7L, "Name", "Janet")), PersistOptions.builder().build());
		assertEquals(PersistResult.RecordOrigin.UPDATED_FROM_LOAD, updated.recordOrigin());
		// The source ID comes back as a BigDecimal even though the attribute is LONG_INTEGER and
		// 7L was supplied.
		assertEquals(new BigDecimal(7), updated.sourceId());

		// queryForMap fails unless exactly one row exists, so this also proves the second persist
		// updated the row instead of adding one. PostgreSQL folds unquoted names to lower case,
		// which is why the keys below are lower case.
		final Map<String, Object> row = jdbc.queryForMap("select * from SD_CUSTOMER");
		assertEquals(42L, row.get("b_loadid"));
		assertEquals(7L, row.get("customer_id"));
		// The class name column is filled with the entity name even though the record never
		// supplied it.
		assertEquals("Customer", row.get("b_classname"));
		assertEquals("Janet", row.get("name"));
		// The creation audit values stay those of the insert, the update ones are the updater's.
		assertEquals("jane", row.get("b_creator"));
		assertEquals("joe", row.get("b_updator"));
		// Compared as epoch milliseconds, so the check does not depend on which Date subclass the
		// driver returns for the timestamp.
		assertEquals(NOW.getTime(), ((Date) row.get("b_upddate")).getTime());
	}

	@Test
	void aRecordWithoutSourceIdGetsTheNextValueOfTheEntitySequence() {
		SecurityContextHolder.setContextWithUserAndRoles("jane", ImmutableSet.of("steward"));
		// The record has a publisher but no Gold_CustomerID, so the service must generate the
		// source ID.
		final PersistResult result = service.persistExternalData(DLOC, LOAD, customer(ImmutableMap.of("PublisherID", "CRM", "Name", "Ann")),
				PersistOptions.builder().build());
		assertEquals(PersistResult.RecordOrigin.CREATED_BY_PERSIST, result.recordOrigin());
		// 1000 is the start value of SEQ_CUSTOMER in the freshly created database.
		assertEquals(new BigDecimal(1000), result.sourceId());
		assertEquals("Ann", jdbc.queryForObject("select NAME from SD_CUSTOMER where CUSTOMER_ID = 1000 and B_PUBID = 'CRM'", String.class));
	}

	@Test
	void aUserWithoutCreatePrivilegeLeavesNoRowInTheLoad() {
		// The role "reader" has no grant in the model, so the user holds no privilege at all.
		SecurityContextHolder.setContextWithUserAndRoles("guest", ImmutableSet.of("reader"));
		assertThrows(DataPermissionDeniedException.class, () -> service.persistExternalData(DLOC, LOAD,
				customer(ImmutableMap.of("PublisherID", "CRM", "Gold_CustomerID", 8L, "Name", "Eve")), PersistOptions.builder().build()));
		// The denial leaves the table empty.
		assertEquals(0, jdbc.queryForObject("select count(*) from SD_CUSTOMER", Integer.class));
	}

	@Test
	void unknownAttributesAndMissingPublisherAreRejected() {
		SecurityContextHolder.setContextWithUserAndRoles("jane", ImmutableSet.of("steward"));
		// "Nickname" is not an attribute of Customer.
		final LoadDataRecord withUnknown = customer(ImmutableMap.of("PublisherID", "CRM", "Gold_CustomerID", 9L, "Nickname", "Jo"));
		assertThrows(InvalidDataAccessAPIUsageException.class,
				() -> service.persistExternalData(DLOC, LOAD, withUnknown, PersistOptions.builder().build()));
		// With ignoreNonPersistableExpressions the unknown attribute is dropped and the rest stored.
		service.persistExternalData(DLOC, LOAD, withUnknown, PersistOptions.builder().ignoreNonPersistableExpressions(true).build());
		// Exactly one row with ID 9: the rejected first attempt stored nothing, and the lenient
		// second attempt stored the record.
		assertEquals(1, jdbc.queryForObject("select count(*) from SD_CUSTOMER where CUSTOMER_ID = 9", Integer.class));

		// The record has a source ID but no PublisherID, so it is rejected as missing an attribute
		// the persist requires.
		assertThrows(DataRecordAttributeRequiredForPersistException.class, () -> service.persistExternalData(DLOC, LOAD,
				customer(ImmutableMap.of("Gold_CustomerID", 10L, "Name", "Al")), PersistOptions.builder().build()));
	}

	@Test
	void thePersistModelNamesTheSourceIdOfTheDataEntryView() {
		// Built on the same data access model as the service, so it describes the view the other
		// tests write into.
		final DefaultPersistModelService persistModel = new DefaultPersistModelService(dloc -> dataAccessModel);
		// For this ID-matched entity, the source ID name is the primary key name CustomerID
		// prefixed with "Gold_".
		assertEquals("Gold_CustomerID", persistModel.getSourceIdAttributeName(DLOC, CUSTOMER));
		assertEquals(LogicalDataType.LONG_INTEGER, persistModel.getSourceIdTypeInfo(DLOC, CUSTOMER).getLogicalType());
		// The persist view is mapped statically onto the SD_ table created in setup.
		assertEquals("SD_CUSTOMER", ((com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping) persistModel
				.getPersistView(DLOC, CUSTOMER).getSqlMapping()).getTableName());
		// A publisher alone does not count as a source ID. Gold_CustomerID alone does, even
		// without a publisher.
		assertEquals(false, persistModel.isSourceIdDefined(DLOC, customer(ImmutableMap.of("PublisherID", "CRM"))));
		assertEquals(true, persistModel.isSourceIdDefined(DLOC, customer(ImmutableMap.of("Gold_CustomerID", 3L))));
	}

	@Test
	void aMasterAuthoringIdPairsThePublisherWithAGeneratedOrPlaceholderSourceId() {
		// Built from the same data sources, model, variables and preference store as the service,
		// so it reads the same sequence.
		final DefaultMasterAuthoringIdGenerationService ids = new DefaultMasterAuthoringIdGenerationService(dataSources,
				dloc -> dataAccessModel, variables, m -> unused(DataAccessSelectQueryBuilder.class), unused(UserProfileRepository.class),
				new PreferenceStoreProvider(dataSource));
		final RecordID generated = ids.generateId(DLOC, CUSTOMER, LOAD, DataMap.create("PublisherID", "CRM"), true, "jane",
				ImmutableSet.of("steward"));
		assertEquals("CRM", generated.get("PublisherID"));
		// 1000 is the first value of SEQ_CUSTOMER in the new database; the generated ID pairs it
		// with the publisher passed in the data map.
		assertEquals(1000L, ((Number) generated.get("Gold_CustomerID")).longValue());
		// A placeholder ID can never be a real one: a negative number of the source ID's type.
		final RecordID placeholder = ids.computePlaceHolderRecordID(DLOC, CUSTOMER, LOAD);
		// The placeholder is computed from the data location, entity and load only, with no record
		// data.
		assertEquals(-1L, ((Number) placeholder.get("Gold_CustomerID")).longValue());
	}
}
