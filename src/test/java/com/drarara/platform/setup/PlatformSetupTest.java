/*
 * Runs the platform's setup against a PostgreSQL database of its own, which is created empty
 * before the first test and dropped after the last. The tests run in the order their Order
 * annotations give and share that one database, so each later test sees the repository that the
 * first test installed and any licence key the third test stored. Every test but the fourth starts
 * a fresh PlatformServer from the same settings. The first test records the repository's creation
 * date in a static field, and the second test compares against it. Tests 3 and 7 write a users
 * file into their temporary web directory before the server or the controllers use it.
 */
package com.drarara.platform.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.licensekey.LicenseKeyVerifier;
import com.drarara.commons.licensekey.jaxb.LicenseKey;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.api.rest.errors.RestApiMissingAdminRole;
import com.drarara.mdm.api.rest.errors.RestApiMissingParameter;
import com.drarara.mdm.api.rest.errors.RestApiRepositoryAlreadyExists;
import com.drarara.mdm.api.rest.platform.admin.AdminController;
import com.drarara.mdm.api.rest.platform.admin.requests.RepositoryCreate;
import com.drarara.mdm.api.rest.platform.admin.requests.RepositoryUpgrade;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.license.InvalidLicenseKeyContentException;
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.mdm.platform.license.LicenseState;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceNotAllowedForUsageException;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.infra.datasource.StaticPlatformDataSourceProvider;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.PlaintextSecret;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.secrets.SecretContext;
import com.drarara.platform.secrets.SecretsManagementService;


import com.fasterxml.jackson.databind.ObjectMapper;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.postgresql.ds.PGSimpleDataSource;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sql.DataSource;

/**
 * Repository install, second start, status and licence gate, the services that the start sets, on an
 * own PostgreSQL database.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlatformSetupTest {

	/**
	 * Concatenated unquoted into the drop and create statements as well as into the URL, so it
	 * must stay a plain lower-case identifier.
	 */
	private static final String DATABASE = "repository_setup_test";
	private static final String URL = "jdbc:postgresql://localhost:5432/" + DATABASE;

	/**
	 * Holds null until the first test runs, so the second test's date check depends on the first
	 * test running before it.
	 */
	private static Date installDate;

	@BeforeAll
	static void createDatabase() throws SQLException {
		// Dropping first removes leftovers from an aborted run, so the first test really starts on
		// an empty database; force ends any sessions still attached, which a plain drop would
		// refuse.
		admin("drop database if exists " + DATABASE + " with (force)");
		admin("create database " + DATABASE);
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		// Force is needed here too, because connections opened by the platforms the tests started
		// may still be attached to the database.
		admin("drop database if exists " + DATABASE + " with (force)");
	}

	/**
	 * Connects to the postgres maintenance database, because a database cannot be created or
	 * dropped over a connection to itself. Each call opens and closes its own connection.
	 */
	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	/**
	 * Builds a fresh Properties on each call. Port 0 makes Jetty bind any free port, which the
	 * third test reads back from the connector. The master key must match the one the fifth test
	 * uses to decrypt. The users file lives in the caller's temporary web directory.
	 */
	private static Properties settings(java.nio.file.Path webDir) {
		final Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", URL);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("repository.password", "");
		settings.setProperty("repository.name", "Test repository");
		settings.setProperty("secrets.masterKey", "test master key");
		settings.setProperty("users.file", webDir.resolve("users.properties").toString());
		return settings;
	}

	@Test
	@Order(1)
	void startInstallsRepositoryOnEmptyDatabase(@TempDir java.nio.file.Path webDir) {
		// On the empty database, starting the manager installs the repository, as the assertions
		// below check.
		final PlatformManager manager = new PlatformServer(settings(webDir)).startPlatformManager();

		final RepositorySetupInfo info = manager.getRepositoryInfo();
		assertEquals(RepoVersions.getVersionExpectedByWar(), info.getRepositoryVersion());
		assertEquals(RepositorySetupInfo.RepositoryStatus.READY, info.getSetupStatus());
		assertTrue(info.isUpToDateAndReady());
		assertEquals(RepositoryType.DESIGN, info.getRepositoryType());
		assertEquals("Test repository", info.getRepositoryName());
		assertEquals("public", info.getDatabaseSchema());
		// No key is installed: the verifier reports it missing and the platform is not ready.
		assertEquals(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED, manager.getPlatformStatus());
		assertEquals(LicenseKeyVerifier.ValidityStatus.MISSING, manager.getLicenseKeyStatus());
		assertFalse(manager.isPlatformReady());
		// Saved for the second test, which proves a restart reuses this repository rather than
		// installing it again.
		installDate = info.getCreationDate();

		// The setup info records the build version that ran the setup and the status that setup
		// ended in.
		final PlatformManagerSetupInfo setupInfo = manager.requireSetupInfo();
		assertEquals(GlobalVersions.buildVersion(), setupInfo.getVersion());
		assertEquals(RepositorySetupInfo.RepositoryStatus.READY, setupInfo.getLastSetupStatus());
		// A separate data source reads the repository table directly, outside the manager, to
		// confirm that the install was written to the database.
		final PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setURL(URL);
		ds.setUser("postgres");
		final RepositoryInfo repositoryInfo = new RepositoryInfoDAO(ds).getRepositoryInfo();
		assertEquals("Test repository", repositoryInfo.getRepositoryName());
		// The name the DAO reads back is the database in URL, not the display name from the
		// settings.
		assertEquals(DATABASE, repositoryInfo.getDatabaseName());
		assertEquals(DBType.POSTGRESQL, repositoryInfo.getDatabaseType());
		assertNotNull(repositoryInfo.getInstanceUuid());
	}

	@Test
	@Order(2)
	void secondStartFindsRepositoryUpToDate(@TempDir java.nio.file.Path webDir) {
		// The settings and database match the first test's, so this start finds an existing,
		// current repository instead of an empty one.
		final PlatformManager manager = new PlatformServer(settings(webDir)).startPlatformManager();

		final RepositorySetupInfo info = manager.getRepositoryInfo();
		// An unchanged creation date shows the start did not reinstall.
		assertEquals(installDate, info.getCreationDate());
		assertTrue(info.isUpToDateAndReady());
		assertFalse(info.requiresUpgrade());
		// A second install on the same schema is refused.
		assertThrows(RepositorySetupException.class, () -> manager.createRepository(RepositoryType.DESIGN, "Other", null,
				new LazySemProgressMonitor(), "test"));
	}

	@Test
	@Order(3)
	void storedUnsignedKeyIsRefusedAndRestRequestsGet503LicenseDisabled(@TempDir java.nio.file.Path webDir) throws Exception {
		// The server object is kept because createServer is called on it after the manager has
		// started.
		final PlatformServer platformServer = new PlatformServer(settings(webDir));
		final PlatformManager manager = platformServer.startPlatformManager();
		// The key has only an id and a far-future expiry and no signature, so the verifier reports
		// INVALID rather than expired. The sixth test finds this stored key.
		final LicenseKey key = new LicenseKey();
		key.setId("TEST");
		key.setExpiryDate("2999-12-31");
		manager.updateLicense(key);
		assertEquals(LicenseKeyVerifier.ValidityStatus.INVALID, manager.getLicenseKeyStatus());
		assertEquals(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED, manager.getPlatformStatus());

		// Written before createServer so the server's sign-in finds the user; each line reads
		// user, colon, password, then roles.
		java.nio.file.Files.writeString(webDir.resolve("users.properties"), "designer: secret, designers\n");
		final Server server = platformServer.createServer();
		server.start();
		try {
			// With port 0 the real port is only known after start, from the first connector.
			final int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// Without signing in, the REST resources are refused.
			assertEquals(401, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/discovery/home"))
					.build(), HttpResponse.BodyHandlers.ofString()).statusCode());
			// The resources that the start registers, each web application under its own path, for a
			// signed-in user (whose locale the locale filter sets on the way).
			for (String path : List.of("/api/discovery/home", "/api/dashboard-builder/apps", "/api/app-builder/preferences/x",
					"/api/internal-dataui/dlocs/D/loads/1", "/api/dashboard/dashboard-app/Sales", "/api/rest/admin/version",
					"/api/formviews/x")) {
				// The Basic header carries the credentials of the user written above, and the
				// French Accept-Language passes through the locale filter. The assertions then
				// show the licence check still answers.
				final HttpResponse<String> response = HttpClient.newHttpClient().send(
						HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).header("Accept-Language", "fr")
								.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("designer:secret".getBytes())).build(),
						HttpResponse.BodyHandlers.ofString());
				// Every path answers 503 whatever resource it names, because the licence is
				// invalid.
				assertEquals(503, response.statusCode());
				assertTrue(response.headers().firstValue("Content-Type").orElse("").startsWith("application/vnd.error+json"));
				// Spaces are stripped so the match holds whether or not the JSON body is
				// pretty-printed.
				assertTrue(response.body().replace(" ", "").contains("\"type\":\"LicenseDisabled\""), response.body());
			}
		} finally {
			// Stopping in finally releases the port and threads even when an assertion fails.
			server.stop();
		}
	}

	@Test
	@Order(4)
	void lostRepositoryConnectivityIsReported() {
		final PGSimpleDataSource pg = new PGSimpleDataSource();
		pg.setURL(URL);
		pg.setUser("postgres");
		final AtomicBoolean reachable = new AtomicBoolean(true);
		// The proxy forwards every call to the real PostgreSQL data source, except that
		// getConnection throws while reachable is false. This simulates an outage without touching
		// the server.
		final DataSource switchable = (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DataSource.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getConnection") && !reachable.get()) {
						throw new SQLException("Connection refused");
					}
					return method.invoke(pg, args);
				});
		// Built directly rather than through PlatformServer, so only the bound provider decides
		// what it can reach; the empty map binds no other data sources.
		final PlatformManager manager = new PlatformManager();
		manager.bindDSProvider(new StaticPlatformDataSourceProvider(switchable, Map.of()));
		// The first read computes the status: the repository is reachable but there is no valid
		// key.
		assertEquals(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED, manager.getPlatformStatus());

		reachable.set(false);
		// Forces a recomputation so the outage shows up at once rather than depending on when the
		// status is next read.
		manager.forceComputeStatus();
		assertEquals(PlatformStatus.REPOSITORY_CONNECTIVITY_ERROR, manager.getPlatformStatus());
		assertTrue(manager.getDataSourceConnectivityException() != null);
		// With the repository unreachable, the licence is not checked, so its status stays null.
		assertNull(manager.getLicenseKeyStatus());

		// Back online, the status is computed again on the next read.
		reachable.set(true);
		assertEquals(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED, manager.getPlatformStatus());
	}

	@Test
	@Order(5)
	void startFillsTheServiceLocators(@TempDir java.nio.file.Path webDir) throws Exception {
		// Started only for its side effect of filling the service locators; the returned manager
		// is not needed.
		new PlatformServer(settings(webDir)).startPlatformManager();
		final PGSimpleDataSource repository = new PGSimpleDataSource();
		repository.setURL(URL);
		repository.setUser("postgres");
		final PlatformDataSourceName name = new PlatformDataSourceName("DLOC_DS");
		// The save below runs under this user in the thread's security context, which this test
		// does not clear afterwards.
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		// Registers DLOC_DS, pointing at the repository database itself, for the data-location and
		// dashboard usages only.
		new PlatformDataSourceApplicationService(repository).savePlatformDataSource(new PlatformDataSource(name, null,
				Set.of(PlatformDataSourceUsage.DATA_LOCATION, PlatformDataSourceUsage.DASHBOARD),
				new PlatformDataSourcePoolConfig(null, new MaybeSecret.NonSecret(URL), new MaybeSecret.NonSecret("postgres"), null,
						30_000, 600_000, 0, 1_800_000, null, 1, 2, null, 5_000, Map.of()), List.of(), null, null));

		final PlatformDataSourceProvider dataSources = CoreServicesLocator.instance().getPlatformDataSourceProvider();
		// The provider that the start placed in the locator sees the data source saved after the
		// start.
		assertEquals(List.of(new PlatformDataSourceName("DLOC_DS")), dataSources.getAvailablePlatformDataSources(PlatformDataSourceUsage.DASHBOARD));
		// Reading the repository name through DLOC_DS proves that it connects to the same
		// database, which the first test filled.
		try (Connection conn = dataSources.getDataSource(PlatformDataSourceUsage.DATA_LOCATION, new PlatformDataSourceName("DLOC_DS")).getConnection();
				Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("select REPONAME from MTA_REPOSITORY")) {
			assertTrue(rs.next());
			assertEquals("Test repository", rs.getString(1));
		}
		// ENRICHER_VALIDATOR_PLUGIN is not among the source's usages, so the provider refuses it.
		assertThrows(PlatformDataSourceNotAllowedForUsageException.class, () -> dataSources
				.getDataSource(PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN, new PlatformDataSourceName("DLOC_DS")));

		// The service from the start encrypts the secret. An independent service built with the
		// master key from the settings decrypts it, while one built with any other key throws,
		// which shows that the start used the configured key.
		final SecretsManagementService secrets = ApplicationContextImpl.instance().getSecretsManagementService();
		final SecretContext context = new SecretContext("test");
		final Secret secret = secrets.encryptSecretData(context, PlaintextSecret.fromString("s3cret"));
		assertEquals("s3cret", new DefaultSecretsManagementService("test master key").resolveSecretData(context, secret).toUnredactedString());
		assertThrows(IllegalArgumentException.class,
				() -> new DefaultSecretsManagementService("another key").resolveSecretData(context, secret));

		// Both locators must hand out the same domain manager instance, and the repository realm
		// must be registered in it.
		assertSame(ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager(), MDAContext.instance().getDomainManager());
		assertNotNull(MDAContext.instance().getDomainManager().getRealm(RepositoryRealm.REALM_ID));
	}

	@Test
	@Order(6)
	void licenseStateWithoutValidKeyIsExpiredAndKeysAreRefused(@TempDir java.nio.file.Path webDir) throws Exception {
		new PlatformServer(settings(webDir)).startPlatformManager();
		final PGSimpleDataSource ds = new PGSimpleDataSource();
		ds.setURL(URL);
		ds.setUser("postgres");
		// Reads and writes licence data directly in the repository, with no manager in between.
		final LicenseRepository licenses = new LicenseRepository(ds);

		// The XML key that the third test stored through the platform manager is no licence key either.
		assertSame(LicenseState.ActivationPeriodExpired.INSTANCE, licenses.getLicenseState());
		assertFalse(licenses.getLicenseState().isValid());

		// The forged key carries the repository's real instance UUID and a far-future expiry, so
		// only its signature can make it fail. The other two contents lack fields or are not JSON,
		// and all three must fail with INVALID_KEY.
		final String forged = "{\"id\":\"K1\",\"instanceUuid\":\"" + licenses.getInstanceUuid()
				+ "\",\"expiryDate\":\"2999-12-31\",\"signature\":\"" + Base64.getEncoder().encodeToString(new byte[256]) + "\"}";
		for (String content : List.of(forged, "{\"id\":\"K1\"}", "not json")) {
			final InvalidLicenseKeyContentException refused = assertThrows(InvalidLicenseKeyContentException.class,
					() -> licenses.updateLicenseKey(content));
			assertEquals(InvalidLicenseKeyContentException.Type.INVALID_KEY, refused.getType());
		}
		// After the refusals the stored key still holds no K1, so a refused key is never written,
		// and the UUID column is unchanged.
		try (Connection conn = ds.getConnection(); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("select LICENSEKEY, UUID from MTA_REPOSITORY")) {
			assertTrue(rs.next());
			assertFalse(rs.getString(1).contains("K1"));
			assertEquals(licenses.getInstanceUuid(), rs.getObject(2));
		}

		// Auto sync starts off, and the new value is read back at once.
		assertFalse(licenses.isAutoSync());
		licenses.updateAutoSync(true);
		assertTrue(licenses.isAutoSync());
		// The platform stays refused whatever the licence settings.
		assertEquals(PlatformStatus.LICENSEKEY_INVALID_OR_EXPIRED, new PlatformServer(settings(webDir)).startPlatformManager().getPlatformStatus());
	}

	@Test
	@Order(7)
	void adminControllerReportsTheLicenceAndUpgradeSetsUpTheFirstAdministrator(@TempDir java.nio.file.Path webDir) throws Exception {
		final java.nio.file.Path users = webDir.resolve("users.properties");
		java.nio.file.Files.writeString(users, "setup: secret, drararaSetup\n");
		// The anonymous subclass exposes restApiComponents after starting the manager, so the
		// controllers are built against a started platform.
		final var server = new PlatformServer(settings(webDir)) {
			List<Object> restApi() {
				startPlatformManager();
				return restApiComponents();
			}
		};
		// Picks the admin controller out of the REST components; orElseThrow fails the test if
		// none is registered.
		final AdminController admin = (AdminController) server.restApi().stream().filter(AdminController.class::isInstance).findFirst().orElseThrow();
		// The setup-info checks below read through this manager.
		final PlatformManager manager = server.startPlatformManager();

		// No privilege needed: the status names the licence that the start has not got.
		assertEquals("{\"status\":\"KO_LICENSE_INVALID\"}", new ObjectMapper().writeValueAsString(admin.getPlatformStatus().getEntity()));
		// The version endpoint, like the status one, answers without any role set.
		assertEquals(200, admin.getPlatformVersion().getStatus());

		// The setup role is set for the calls below and cleared in finally, so nothing later on
		// this thread inherits it.
		SecurityContextHolder.setContextWithUserAndRoles("setup", Set.of("drararaSetup"));
		try {
			// The repository already exists, so creating one is refused even for the setup role.
			assertThrows(RestApiRepositoryAlreadyExists.class,
					() -> admin.createRepository(new RepositoryCreate("Other", RepositoryType.DESIGN, "admin", "pw"), null));
			// No administrator in the sign-in realm yet: the upgrade must name one.
			assertTrue(manager.requireSetupInfo().requiresIdmInitialSetup());
			// While the sign-in realm has no administrator, an upgrade with no body is refused for
			// a missing parameter.
			assertThrows(RestApiMissingParameter.class, () -> admin.upgradeRepository(null));
			// Naming admin/pw makes the upgrade succeed with 204 and write an admin entry with an
			// MD5-hashed password into the users file.
			assertEquals(204, admin.upgradeRepository(new RepositoryUpgrade("admin", "pw")).getStatus());
			assertTrue(java.nio.file.Files.readString(users).contains("admin: MD5:"), java.nio.file.Files.readString(users));
			// Once an administrator exists, initial setup is no longer required, and the setup
			// user without the admin role can no longer upgrade.
			assertFalse(manager.requireSetupInfo().requiresIdmInitialSetup());
			// From then on an upgrade is the administrators' own.
			assertThrows(RestApiMissingAdminRole.class, () -> admin.upgradeRepository(null));
		} finally {
			SecurityContextHolder.clearContext();
		}
	}
}
