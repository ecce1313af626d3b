/*
 * Integration test that wires a DefaultDataLocationAdminService by hand from services of a started
 * platform and runs it against a PostgreSQL server on localhost. The @BeforeAll setup drops
 * leftover databases and then creates a repository database and a data location database owned by
 * a separate login role. It then starts the platform on the repository, registers that database as
 * a data location data source and creates a model edition with two related entities. All state is
 * static and shared, and the tests run in @Order: the first creates the data location, and the
 * second and third rely on it already existing. The @AfterAll step drops both databases and the
 * role.
 */
package com.drarara.mdm.datahub.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.appbuilder.backend.adapter.persistence.DefaultFcoRepository;
import com.drarara.mdm.appbuilder.backend.services.InternalModelAccessService;
import com.drarara.mdm.appbuilder.backend.services.ModelAccessServiceImpl;
import com.drarara.mdm.appbuilder.backend.services.ModelReferenceResolver;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.admin.adapter.json.DataHubModelSerializationService;
import com.drarara.mdm.datahub.admin.impl.DataHubModelMapper;
import com.drarara.mdm.datahub.admin.impl.DefaultDataLocationAdminService;
import com.drarara.mdm.datahub.admin.impl.DefaultDataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.admin.impl.mapping.LogicalModelFactory;
import com.drarara.mdm.datahub.datanotif.NoOpDataNotificationService;
import com.drarara.mdm.datahub.engine.integjob.impl.phases.PhaseBuildersIntegrationJobFactory;
import com.drarara.mdm.datahub.events.DataLocationEventBus;
import com.drarara.mdm.datahub.security.DefaultModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.integration.purge.IPurgeScheduler;
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer;
import com.drarara.mdm.platform.roles.DefaultPlatformRoleProvider;
import com.drarara.mdm.platform.security.DefaultPlatformAuthorizationsProvider;
import com.drarara.mdm.runtime.model.dataaccess.DefaultDataAccessParserFactory;
import com.drarara.mdm.runtime.model.factory.CachingFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.DefaultFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.physical.impl.DefaultPhysicalModelFactory;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.idm.service.role.RepositoryPlatformRoleQueryService;
import com.drarara.platform.infra.cluster.ClusterEventSupport;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.md.core.metadata.FakeNextGenModelValidationService;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.MdaModelValidationService;
import com.drarara.platform.md.core.modeledition.ModelEditionValidationService;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.runtime.DefaultModelEditionLogicalModelProvider;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.PlaintextSecret;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.setup.PlatformManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.eventbus.EventBus;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.security.access.AccessDeniedException;

/**
 * Data locations created through DefaultDataLocationAdminService, built from the services that the
 * start has, on an own PostgreSQL repository and a fresh data location database: the static
 * objects and the model edition's tables installed, then the rules that refuse a data location.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataLocationAdminServiceTest {

	/**
	 * Names are concatenated into admin SQL, so they must stay plain unquoted identifiers.
	 */
	private static final String REPOSITORY = "dh_admin_repo_test";
	private static final String DLOC_DB = "dh_admin_dloc_test";
	/**
	 * Login role that owns DLOC_DB and that the registered data source connects as.
	 */
	private static final String DLOC_USER = "dh_admin_dloc_user";
	/**
	 * Caller for creation and refusal tests; the upgrade test uses a different user built with no
	 * roles.
	 */
	private static final UserAuth ADMIN = UserAuth.drararaAdmin("alice");
	/**
	 * Encrypts the data source password; built from the same key string that is passed to the
	 * platform as secrets.masterKey.
	 */
	private static final SecretsManagementService SECRETS = new DefaultSecretsManagementService("test master key");

	private static MDADomainManager domains;
	private static ModelRealmFactory modelRealms;
	private static NextGenModelAccessService nextGenModels;
	private static DefaultDataLocationAdminService service;
	private static ModelEdition edition;

	/** Continuous loads (scheduled or not): none in these tests, no part implements the service. */
	private static final List<LoadId> scheduled = new ArrayList<>();

	/** The purge scheduler, not started: these tests purge nothing. */
	private static final IPurgeScheduler NO_PURGE = new IPurgeScheduler() {
		// Returns itself as the managed interface.
		@Override
		public IPurgeScheduler getManagedInterface() {
			return this;
		}

		@Override
		public void start() {
			// start and stop throw, so any attempt by the service to run purges surfaces as an
			// exception instead of passing silently.
			throw new UnsupportedOperationException();
		}

		@Override
		public void stop() {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean isActive() {
			// Reports the scheduler as neither active nor started.
			return false;
		}

		@Override
		public boolean isStarted() {
			return false;
		}

		@Override
		public ComponentStatus getStatus() {
			throw new UnsupportedOperationException();
		}
	};

	@BeforeAll
	static void installRepository(@TempDir Path webDir) throws SQLException {
		// Dropping first lets a run succeed even if an aborted run left the databases or role
		// behind, which would make the create statements fail.
		dropDatabases();
		admin("create database " + REPOSITORY);
		// The data location's own user, as a data location data source has (not the superuser, whose
		// functions include the system ones that the schema reverse-engineering reads).
		admin("create role " + DLOC_USER + " login");
		// Owning the database gives the data location role the right to create the tables the
		// install job writes.
		admin("create database " + DLOC_DB + " owner " + DLOC_USER);
		// Settings for the platform start: the repository URL and user point at the database just
		// created, and web.dir uses JUnit's temporary directory.
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + REPOSITORY);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		final PlatformManager platformManager = new PlatformServer(settings).startPlatformManager();
		// Domains are read from the application context only after startPlatformManager, because
		// the context is filled by that start.
		domains = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager();
		final RepositoryRealm repositoryRealm = (RepositoryRealm) domains.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null);
		final DataSource repository = domains.getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource();
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		// Registered with the DATA_LOCATION usage, so the platform data source provider can later
		// hand this database to the service under the name DLOC_DS.
		new PlatformDataSourceApplicationService(repository).savePlatformDataSource(dataLocationSource("DLOC_DS", DLOC_DB));

		final RepositoryPlatformRoleQueryService roles = new RepositoryPlatformRoleQueryService(repositoryRealm);
		// Model access reads and writes model objects in the repository database through a Spring
		// transaction manager on the same data source.
		nextGenModels = new ModelAccessServiceImpl(
				new InternalModelAccessService(new DataSourceTransactionManager(repository), new DefaultFcoRepository(repository),
						new ModelObjectSerializer()),
				new ModelReferenceResolver(roles, ApplicationContextImpl.instance().getMdaDomainConfiguration()));
		modelRealms = new ModelRealmFactory(repository, new com.drarara.platform.md.core.metadata.ModelDomainMetadata(), repositoryRealm);
		// Must come after nextGenModels and modelRealms are set, because newModel uses both.
		edition = newModel("CustomerHub");

		// The services of the start (see requests/dhadmin.md).
		ConfigurationHelper.setInstance(new ConfigurationHelper(null));
		// The same cluster support is given to the data location event bus and to the service.
		final ClusterEventSupport cluster = new ClusterEventSupport();
		// One registry is shared by the physical and data access model factories.
		final TemplateMetadataRegistryFactory registry = new TemplateMetadataRegistryFactory();
		final DefaultPhysicalModelFactory physicalModels = new DefaultPhysicalModelFactory(registry);
		final DefaultDataAccessModelFactory dataAccess = new DefaultDataAccessModelFactory(registry);
		final DefaultModelEditionLogicalModelProvider editionModels = new DefaultModelEditionLogicalModelProvider(null,
				() -> domains, null, nextGenModels);
		final DataHubModelSerializationService dataHubModels = new DataHubModelSerializationService(new ObjectMapper());
		final DataHubModelMapper mapper = new DataHubModelMapper(dataHubModels, new LogicalModelFactory(null, null));
		// Data location logical models are derived from the edition models through the mapper
		// shared with the service.
		final DefaultDataLocationLogicalModelProvider dlocModels = new DefaultDataLocationLogicalModelProvider(() -> domains,
				editionModels, mapper);
		// The parser factory is used only inside the authorizations provider lambda, which builds
		// a parser from the named data location's logical model on each call.
		final DefaultDataAccessParserFactory parsers = new DefaultDataAccessParserFactory(dataAccess,
				new CachingFunctionProviderFactory(new DefaultFunctionProviderFactory(new BuiltinFunctionProviderFactory(
						new GroovyEvaluatorService(Model.class.getClassLoader(), null,
								GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED)))));
		// Repository access is a lambda returning the repository pool, platform data sources go
		// through the autocommit-off wrapper, and continuous loads only record their ids in the
		// shared list.
		service = new DefaultDataLocationAdminService(new EventBus("platform"), new DataLocationEventBus(cluster),
				new DefaultPlatformAuthorizationsProvider(new DefaultPlatformRoleProvider(roles), platformManager),
				() -> domains, editionModels, dlocModels, (RepositoryDataSourceProvider) () -> repository,
				engineReadyDataSources(CoreServicesLocator.instance().getPlatformDataSourceProvider()), physicalModels,
				new PhaseBuildersIntegrationJobFactory(physicalModels, context -> List.of(), List.of(), List.of()),
				platformManager.getInMemoryEngine(), new ContinuousLoadService() {
					@Override
					public void schedule(LoadId continuousLoadId, long submitInterval) {
						// List.remove in unschedule drops the first equal id only, so an id
						// scheduled twice stays listed once.
						scheduled.add(continuousLoadId);
					}

					@Override
					public void unschedule(LoadId continuousLoadId) {
						scheduled.remove(continuousLoadId);
					}
				}, new ModelEditionValidationService(new MdaModelValidationService(
						(ModelDomain) domains.getDomain(ModelDomain.DOMAIN_ID))),
				new DefaultModelAuthorizationsProvider(dlocModels, dataAccess,
						name -> parsers.createDataAccessParser(dlocModels.getLogicalModel(name))),
				ConfigurationHelper.instance(), NO_PURGE, cluster, new NoOpDataNotificationService(), dataHubModels, mapper,
				platformManager);
	}

	/**
	 * The platform's data sources with connections that do not commit on their own, as the engine's
	 * tasks (the install job's DDL tasks) commit themselves, like the repository pool of the start
	 * (requested for DefaultPlatformDataSourceProvider in requests/dhadmin.md).
	 */
	private static PlatformDataSourceProvider engineReadyDataSources(PlatformDataSourceProvider platformDataSources) {
		// Wrappers are cached per name so repeated lookups return the same DataSource; the cache
		// key ignores usage, so a name first requested under one usage keeps that wrapper for
		// later usages.
		final Map<PlatformDataSourceName, DataSource> dataSources = new ConcurrentHashMap<>();
		return new PlatformDataSourceProvider() {
			@Override
			public DataSource getDataSource(PlatformDataSourceUsage usage, PlatformDataSourceName name) {
				// The underlying pool is still looked up on every call, even when a cached wrapper
				// is returned.
				final DataSource pool = platformDataSources.getDataSource(usage, name);
				return dataSources.computeIfAbsent(name, n -> new DelegatingDataSource(pool) {
					@Override
					public Connection getConnection() throws SQLException {
						final Connection connection = super.getConnection();
						// Each connection handed out has auto-commit switched off, so statements
						// take effect only when the engine's tasks commit them.
						connection.setAutoCommit(false);
						return connection;
					}
				});
			}

			@Override
			public List<PlatformDataSourceName> getAvailablePlatformDataSources(PlatformDataSourceUsage usage) {
				// Listing is delegated unchanged; only connections are altered.
				return platformDataSources.getAvailablePlatformDataSources(usage);
			}
		};
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		// with (force) makes PostgreSQL end sessions still open on the database, such as pooled
		// platform connections, which would otherwise block the drop.
		for (String db : List.of(REPOSITORY, DLOC_DB)) {
			admin("drop database if exists " + db + " with (force)");
		}
		// The role is dropped last because it owns DLOC_DB until that database is gone.
		admin("drop role if exists " + DLOC_USER);
	}

	/**
	 * Each statement gets its own superuser connection to the maintenance database; JDBC
	 * auto-commit is on by default, which create database and drop database need since they cannot
	 * run inside a transaction block.
	 */
	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	/**
	 * URL and user are stored as non-secret values, while the password is encrypted with SECRETS
	 * under the context derived from the data source name.
	 */
	private static PlatformDataSource dataLocationSource(String name, String database) {
		final PlatformDataSourceName dsName = new PlatformDataSourceName(name);
		return new PlatformDataSource(dsName, "The " + name + " database", Set.of(PlatformDataSourceUsage.DATA_LOCATION),
				new PlatformDataSourcePoolConfig(null, new MaybeSecret.NonSecret("jdbc:postgresql://localhost:5432/" + database),
						new MaybeSecret.NonSecret(DLOC_USER),
						SECRETS.encryptSecretData(PlatformDataSourceSecrets.dataSourceContext(dsName), PlaintextSecret.fromString("unused")),
						30_000, 600_000, 0, 1_800_000, null, 1, 2, null, 5_000, Map.of()),
				List.of(), null, null);
	}

	/** A root model whose first edition holds customers and their contacts. */
	private static ModelEdition newModel(String name) {
		// Creates the root model and its first edition, then the block below fills that edition
		// with types and entities.
		final ModelEdition created = new ModelEditionMgr(domains, null, null, nextGenModels,
				new FakeNextGenModelValidationService(), null).createRootModelEdition(name, name, null, "main", "Main", null, "alice");
		// The work unit is closed by the try block, and persist must run before that close for the
		// entities to be stored.
		try (IWorkUnit wu = modelRealms.createRealm(created).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(wu, created.getModelUUID());
			// One string type of length 80 serves as the type of both attributes.
			final UserDefinedType shortText = model.addStringUserDefinedType("ShortText", 80);
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", shortText);
			final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
			contact.addAtomicAttribute("Email", shortText);
			// Links each contact to a customer, which gives the install job a reference between
			// the two entity tables.
			model.addReference(contact, customer);
			wu.persist();
		}
		return created;
	}

	/**
	 * Only the data source name varies between tests; label, description and DEV type are fixed.
	 */
	private static DataLocationConfig config(String dataSourceName) {
		return DataLocationConfig.builder().dataSourceName(dataSourceName).dataLocationLabel("Customers")
				.dataLocationDescription("Customer hub").dataLocationType(DataLocationType.DEV).build();
	}

	/**
	 * Reads the public tables as the superuser, upper-cased because PostgreSQL folds unquoted
	 * names to lower case while the assertions use upper-case names.
	 */
	private static List<String> dataLocationTables() throws SQLException {
		final List<String> tables = new ArrayList<>();
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DLOC_DB + "?user=postgres");
				ResultSet rs = conn.createStatement().executeQuery(
						"select upper(table_name) from information_schema.tables where table_schema = 'public'")) {
			while (rs.next()) {
				tables.add(rs.getString(1));
			}
		}
		return tables;
	}

	@Test
	@Order(1)
	void createsTheDataLocationWithItsStaticObjectsAndTheEditionTables() throws Exception {
		// This name is reused by the later tests, which expect this location to exist.
		final DataLocationName name = DataLocationName.valueOf("CustomerHubDev");

		// createDataLocation returns a future; get waits at most two minutes and throws
		// TimeoutException if the install has not finished by then.
		final DataLocationStatus status = service.createDataLocation(ADMIN, name, config("DLOC_DS"),
				edition.getModelEditionId()).get(2, TimeUnit.MINUTES);

		assertEquals(DataLocationStatus.DL_READY, status);
		final List<String> tables = dataLocationTables();
		// DL_DATA_LOC and DL_BATCH are the static objects; the table list is the failure message
		// so a miss shows what was created.
		assertTrue(tables.containsAll(List.of("DL_DATA_LOC", "DL_BATCH")), tables.toString());
		// Entity tables are matched by suffix because their names carry a prefix before the entity
		// name.
		assertTrue(tables.stream().anyMatch(t -> t.endsWith("_CUSTOMER")) && tables.stream().anyMatch(t -> t.endsWith("_CONTACT")),
				tables.toString());
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DLOC_DB + "?user=postgres");
				ResultSet rs = conn.createStatement().executeQuery("select CREATOR from DL_DATA_LOC")) {
			assertTrue(rs.next());
			// The creator column holds the name of the user who requested the creation.
			assertEquals("alice", rs.getString(1));
		}
		// The data location just created is the only one the service knows.
		assertEquals(List.of(name), service.getDataLocationNames());
		assertTrue(service.isReady(name));
	}

	@Test
	@Order(2)
	void refusesAnInvalidNameAnExistingNameAndADataSourceThatHoldsADataLocation() {
		// The space makes the name invalid; assertThrows wraps the call itself, so each refusal is
		// thrown directly by createDataLocation rather than through the future.
		assertThrows(InvalidDataLocationException.class, () -> service.createDataLocation(ADMIN,
				DataLocationName.valueOf("Customer Hub"), config("DLOC_DS"), edition.getModelEditionId()));
		// Same name as the location created by the first test, so this check depends on the test
		// order.
		assertThrows(DataLocationAlreadyExistsException.class, () -> service.createDataLocation(ADMIN,
				DataLocationName.valueOf("CustomerHubDev"), config("DLOC_DS"), edition.getModelEditionId()));
		// A new, valid name, but DLOC_DS already holds the first test's data location, so the data
		// source is refused as not empty.
		assertThrows(DataLocationAdminException.DatasourceNotEmpty.class, () -> service.createDataLocation(ADMIN,
				DataLocationName.valueOf("CustomerHubTest"), config("DLOC_DS"), edition.getModelEditionId()));
	}

	@Test
	@Order(3)
	void refusesTheUpgradeToAUserWithoutApplicationManagementWriteAccess() {
		final DataLocationName name = DataLocationName.valueOf("CustomerHubDev");

		// The user has no roles, so the authorization check rejects the upgrade.
		assertThrows(AccessDeniedException.class, () -> service.upgradeDataLocation(UserAuth.create("bob", Set.of()), name));

		// The refused upgrade must leave the location in the ready state the first test reached.
		assertEquals(DataLocationStatus.DL_READY, service.getDataLocationStatus(name, true));
	}
}
