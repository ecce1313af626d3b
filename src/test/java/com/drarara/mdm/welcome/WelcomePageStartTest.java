package com.drarara.mdm.welcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.core.YamlContent;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.product.PlatformServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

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

	private static final String DB = "welcome_page_start_test";

	@TempDir
	static Path webDir;

	private static Server server;
	private static DataSource repository;

	@BeforeAll
	static void startOnRepository() throws Exception {
		repository = DashboardTestSupport.createDatabase(DB);
		Files.writeString(webDir.resolve("users.properties"), "viewer: secret, salesViewer\nnobody: secret\n");
		final Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DB);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("repository.password", "");
		settings.setProperty("secrets.masterKey", "welcome start key");
		settings.setProperty("users.file", webDir.resolve("users.properties").toString());
		server = new PlatformServer(settings).createServer();
		server.start();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		ConfigurationHelper.setInstance(null);
		DashboardTestSupport.dropDatabase(DB);
	}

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
		assertTrue(viewer.contains("<ul class=\"dashboard-applications\">\n<li>Budget</li>\n<li>Sales figures</li>\n</ul>"), viewer);
		assertFalse(viewer.contains("no-application"), viewer);
		// No data location in the repository yet: the platform's setup is not done.
		final String nobody = get("/welcome", "nobody").body();
		assertTrue(nobody.contains("<p class=\"no-application\">The platform setup is not complete. Open the Setup to finish it.</p>"), nobody);
		assertFalse(nobody.contains("<li>Staff</li>"), nobody);
	}

	@Test
	void withoutLicenceKeyThePageShowsTheLicenceWarning() throws Exception {
		final HttpResponse<String> page = get("/welcome", "viewer");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<title>Welcome</title>"), page.body());
		assertTrue(page.body().contains("<p class=\"license-warning\">No valid license key (MISSING)"), page.body());
	}

	@Test
	void subPathsGoToThePageAndSignedOutUsersToTheContextRoot() throws Exception {
		final HttpResponse<String> subPath = get("/welcome/apps/x", "viewer");
		assertEquals(302, subPath.statusCode());
		assertTrue(subPath.headers().firstValue("Location").orElseThrow().endsWith("/welcome"), subPath.headers().toString());
		final HttpResponse<String> signedOut = get("/welcome", null);
		assertEquals(302, signedOut.statusCode());
		assertEquals("/", URI.create(signedOut.headers().firstValue("Location").orElseThrow()).getPath());
	}
}
