/*
 * Starts the whole platform once for the class on a freshly created PostgreSQL repository, reads
 * users from a properties file, and fetches the welcome page over HTTP with Basic authentication.
 * The server, its engine and the repository data source are static and shared by all tests, so
 * whatever one test adds to the repository, such as dashboard applications or a data location,
 * remains visible to the others. The data location test builds its state in steps: dashboard
 * applications, a PostgreSQL database with its own role, a platform data source, and a closed
 * model edition. It checks the page before and after the data location becomes ready. Teardown
 * stops the server, shuts down the engine, resets the ConfigurationHelper instance, and drops the
 * two databases and the data location's role.
 */
package com.drarara.mdm.welcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.core.YamlContent;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.md.core.metadata.FakeNextGenModelValidationService;
import com.drarara.platform.md.core.metadata.ModelDomainMetadata;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.PlaintextSecret;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The welcome page as the start serves it, on a repository that the start installs on PostgreSQL
 * (without a licence key): the applications of the signed-in user, the licence warning, and the
 * requests that the page sends elsewhere.
 */
class WelcomePageStartTest {

	/**
	 * The repository database. DLOC_DB and DLOC_USER are the data location's separate database and
	 * its owning role, created in the first test.
	 */
	private static final String DB = "welcome_page_start_test";
	private static final String DLOC_DB = "welcome_page_start_dloc";
	private static final String DLOC_USER = "welcome_page_start_dloc_user";

	/**
	 * Static so the BeforeAll method can write the users file into it before the server starts.
	 */
	@TempDir
	static Path webDir;

	private static PlatformServer start;
	private static Server server;
	private static DataSource repository;

	@BeforeAll
	static void startOnRepository() throws Exception {
		repository = DashboardTestSupport.createDatabase(DB);
		// Two users share one password, which get() sends. viewer holds the role salesViewer and
		// nobody holds no role.
		Files.writeString(webDir.resolve("users.properties"), "viewer: secret, salesViewer\nnobody: secret\n");
		final Properties settings = new Properties();
		// Port 0 lets the server choose a free port; get() reads the actual port from the first
		// connector.
		settings.setProperty("port", "0");
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DB);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("repository.password", "");
		// The secrets service started from this key encrypts the data source password in the first
		// test.
		settings.setProperty("secrets.masterKey", "welcome start key");
		settings.setProperty("users.file", webDir.resolve("users.properties").toString());
		settings.setProperty("configuration.dir", webDir.resolve("configuration").toString());
		start = new PlatformServer(settings);
		server = start.createServer();
		server.start();
	}

	@AfterAll
	static void stop() throws Exception {
		// The server stops serving before the engine shuts down. The data location database is
		// dropped before its owning role, because PostgreSQL refuses to drop a role that owns a
		// database.
		server.stop();
		start.getEngine().shutdown(false);
		// Clears the static configuration instance so this platform's configuration does not
		// outlive the class.
		ConfigurationHelper.setInstance(null);
		DashboardTestSupport.dropDatabase(DLOC_DB);
		DashboardTestSupport.execute(repository, "drop role if exists " + DLOC_USER);
		DashboardTestSupport.dropDatabase(DB);
	}

	/** A closed edition of a model whose application the role salesViewer is granted. */
	private static ModelEdition closedEditionWithApplication(MDADomainManager domains) {
		// The edition is created first, its model is filled in a second work unit, and it is
		// closed in a third.
		final ModelEdition created = new ModelEditionMgr(domains, null, null, null, new FakeNextGenModelValidationService(), null)
				.createRootModelEdition("CustomerHub", "CustomerHub", null, "main", "Main", null, "alice");
		final RepositoryRealm realm = (RepositoryRealm) domains.getRealm(RepositoryRealm.REALM_ID);
		// A work unit on this edition's model realm. The entity, the application with its label
		// and avatar, and the grant for salesViewer are all persisted together by the single
		// persist call.
		try (IWorkUnit wu = new ModelRealmFactory(repository, new ModelDomainMetadata(), realm).createRealm(created).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(wu, created.getModelUUID());
			model.addBasicEntityUuidGeneratedId("Customer").addAtomicAttribute("CustomerName", model.addStringUserDefinedType("ShortText", 80));
			model.addApplication("CustomerApp").setLabel("Customer Data");
			model.getApplication("CustomerApp").setAvatarImageUrl("/img/customers.png");
			model.addModelPrivGrant("salesViewer");
			wu.persist();
		}
		// Inside a new repository work unit, the edition is reloaded by id before its status is
		// set to CLOSED and persisted.
		try (IWorkUnit wu = realm.createWorkUnit("alice", null)) {
			((ModelEdition) wu.getObjectByID(ModelEdition.class, created.getIDValue())).setStatus(ModelEditionStatus.CLOSED);
			wu.persist();
		}
		// Returns the object from creation, not the reloaded one. The caller uses only its id.
		return created;
	}

	/**
	 * Builds a GET to the server's actual port. When a user is given, it adds a Basic
	 * Authorization header built from the user name and the shared password from users.properties;
	 * otherwise the request is anonymous.
	 */
	private static HttpResponse<String> get(String path, String user) throws Exception {
		final HttpRequest.Builder request = HttpRequest.newBuilder(
				URI.create("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path));
		if (user != null) {
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":secret").getBytes()));
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void theUserSeesTheApplicationsOfItsRolesSortedByLabelOrTheSetupLabel() throws Exception {
		// Dashboard applications are stored through the builder repository inside a transaction,
		// each with a title and the role required to see it. The callback cannot throw checked
		// exceptions, so they are rethrown unchecked.
		final DefaultDashboardBuilderRepository builder = new DefaultDashboardBuilderRepository(new JdbcDashboardObjectRecordDao(repository), Date::new);
		new TransactionTemplate(new DataSourceTransactionManager(repository)).executeWithoutResult(status -> {
			try {
				builder.createAppInfo("Sales", YamlContent.valueOf("title: Sales figures\nrequiredRole: salesViewer\n"), "alice");
				builder.createAppInfo("Budget", YamlContent.valueOf("title: Budget\nrequiredRole: salesViewer\n"), "alice");
				builder.createAppInfo("Hr", YamlContent.valueOf("title: Staff\nrequiredRole: hr\n"), "alice");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		final String viewer = get("/welcome", "viewer").body();
		// viewer holds salesViewer, so Budget and Sales figures are listed sorted by title,
		// although Sales was created first. Staff, which requires role hr, is left out.
		assertTrue(viewer.contains("<ul class=\"dashboard-applications\">\n<li>Budget</li>\n<li>Sales figures</li>\n</ul>"), viewer);
		assertFalse(viewer.contains("no-application"), viewer);
		// No data location in the repository yet: the platform's setup is not done.
		final String nobody = get("/welcome", "nobody").body();
		// nobody holds no role, so no dashboard application is listed and the no-application
		// paragraph carries the setup message.
		assertTrue(nobody.contains("<p class=\"no-application\">The platform setup is not complete. Open the Setup to finish it.</p>"), nobody);
		assertFalse(nobody.contains("<li>Staff</li>"), nobody);

		// A data location in its own database (owned by its own user), ready, with the model whose application
		// salesViewer may see.
		DashboardTestSupport.execute(DashboardTestSupport.createDatabase(DLOC_DB), "drop role if exists " + DLOC_USER,
				"create role " + DLOC_USER + " login", "alter database " + DLOC_DB + " owner to " + DLOC_USER);
		// The domain manager of the running platform, used below to create the model edition in
		// the same repository.
		final MDADomainManager domains = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager();
		final PlatformDataSourceName dsName = new PlatformDataSourceName("DLOC_DS");
		// Saving the data source and creating the data location run under alice's security
		// context, which is cleared once the location is ready.
		com.drarara.mdm.infra.security.SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		// The data location's data source: its URL and user are stored as non-secret values, while
		// its password goes through encryptSecretData with a context derived from this data source
		// name.
		new PlatformDataSourceApplicationService(repository).savePlatformDataSource(new PlatformDataSource(dsName, null,
				Set.of(PlatformDataSourceUsage.DATA_LOCATION), new PlatformDataSourcePoolConfig(null,
						new MaybeSecret.NonSecret("jdbc:postgresql://localhost:5432/" + DLOC_DB), new MaybeSecret.NonSecret(DLOC_USER),
						ApplicationContextImpl.instance().getSecretsManagementService().encryptSecretData(
								PlatformDataSourceSecrets.dataSourceContext(dsName), PlaintextSecret.fromString("")),
						30_000, 600_000, 0, 1_800_000, null, 1, 4, null, 5_000, Map.of()), List.of(), null, null));
		// createDataLocation returns a future. get waits up to two minutes, and the location built
		// from the closed edition must end in DL_READY.
		assertEquals(DataLocationStatus.DL_READY, start.getDataLocationAdminService().createDataLocation(UserAuth.drararaAdmin("alice"),
				DataLocationName.valueOf("CustomerHub"), DataLocationConfig.builder().dataSourceName("DLOC_DS").dataLocationLabel("Customers")
						.dataLocationType(DataLocationType.DEV).build(), closedEditionWithApplication(domains).getModelEditionId())
				.get(2, TimeUnit.MINUTES));
		com.drarara.mdm.infra.security.SecurityContextHolder.clearContext();

		// Same user as before, but the data applications list now appears, with the model's
		// application shown by its label, Customer Data.
		final String customers = get("/welcome", "viewer").body();
		// Its applications (with the model's default one), available: the data location is ready.
		assertTrue(customers.contains("<ul class=\"data-applications\">\n<li>Customer Data</li>\n<li>Default Application</li>\n</ul>"), customers);
		// The model grants nothing to nobody's roles, so the no-application message changes from
		// the setup text to the plain unavailability text.
		assertTrue(get("/welcome", "nobody").body().contains("<p class=\"no-application\">No application is available to you.</p>"));
	}

	@Test
	void withoutLicenceKeyThePageShowsTheLicenceWarning() throws Exception {
		final HttpResponse<String> page = get("/welcome", "viewer");
		// A signed-in user gets 200. No licence key is configured, so the warning reports MISSING.
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<title>Welcome</title>"), page.body());
		assertTrue(page.body().contains("<p class=\"license-warning\">No valid license key (MISSING)"), page.body());
	}

	@Test
	void subPathsGoToThePageAndSignedOutUsersToTheContextRoot() throws Exception {
		// Any path below /welcome redirects to the page itself.
		final HttpResponse<String> subPath = get("/welcome/apps/x", "viewer");
		assertEquals(302, subPath.statusCode());
		assertTrue(subPath.headers().firstValue("Location").orElseThrow().endsWith("/welcome"), subPath.headers().toString());
		// Without credentials, the page answers with a redirect to the context root.
		final HttpResponse<String> signedOut = get("/welcome", null);
		assertEquals(302, signedOut.statusCode());
		assertEquals("/", URI.create(signedOut.headers().firstValue("Location").orElseThrow()).getPath());
	}
}
