/*
 * Tests the welcome page in two ways: through its servlet filter, and through the welcome service
 * reading a PostgreSQL repository that the platform server installs when it starts. The filter
 * runs against reflective proxies of the request and response. These record redirects and chain
 * calls in two lists that build up across the calls of one test. The page test saves four
 * dashboard apps and two preference URLs, signs in a user holding one role, and checks which apps
 * come back, in what order, and with which page settings. After each test the security context and
 * the configuration singleton are reset and the database is dropped.
 */
package com.drarara.mdm.welcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.core.YamlContent;
import com.drarara.mdm.dashboard.core.builtin.DashboardBuiltinAppTemplateResolver;
import com.drarara.mdm.dashboard.core.builtin.DefaultDashboardBuiltinAppObjectProvider;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.mdm.dashboard.runtime.domain.DefaultDashboardAppProvider;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.mdm.platform.userprofile.IdmUserProfileRepository;
import com.drarara.mdm.welcome.infra.WelcomePageConfigurationFilter;
import com.drarara.platform.infra.data.DefaultPreferenceStore;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.stubs.idm.RealmFileUserQueryService;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The welcome page's filter (sub-paths and signed-out users are sent away, a signed-in user needs the
 * platform's registered beans) and the page information that the welcome service builds from a
 * repository installed by the start on PostgreSQL.
 */
class WelcomePageTest {

	/**
	 * Name of the database that the page test creates; tearDown drops it after every test,
	 * including the filter test, which never creates it.
	 */
	private static final String DB = "welcome_page_test";

	/**
	 * Targets given to sendRedirect, in call order; they build up across every filter call in one
	 * test method.
	 */
	private final List<String> redirects = new ArrayList<>();
	/**
	 * Request URIs that reached the filter chain; an empty list means the filter stopped every
	 * request.
	 */
	private final List<String> passed = new ArrayList<>();

	@AfterEach
	void tearDown() throws Exception {
		// Resetting the signed-in user and the ConfigurationHelper instance keeps them from
		// carrying over into the next test.
		SecurityContextHolder.clearContext();
		ConfigurationHelper.setInstance(null);
		DashboardTestSupport.dropDatabase(DB);
	}

	/**
	 * The request proxy answers only path info, request URI, a fixed "/app" context path and a
	 * servlet context, and the response proxy accepts only sendRedirect. Any other call throws
	 * UnsupportedOperationException with the method's name, so a failure shows which extra method
	 * the filter used.
	 */
	private void filter(String requestUri, String pathInfo) throws Exception {
		final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getPathInfo" -> pathInfo;
				case "getRequestURI" -> requestUri;
				case "getContextPath" -> "/app";
				// The servlet context itself can be returned, but every method called on it
				// throws.
				case "getServletContext" -> Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletContext.class },
						(context, call, values) -> {
							throw new UnsupportedOperationException(call.getName());
						});
				default -> throw new UnsupportedOperationException(method.getName());
				});
		final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (!method.getName().equals("sendRedirect")) {
						throw new UnsupportedOperationException(method.getName());
					}
					// Recording the target instead of sending lets the test compare the whole
					// redirect sequence; null is the result of the void method.
					redirects.add((String) args[0]);
					return null;
				});
		// The chain only records the URI, so passed shows which requests got through the filter.
		final FilterChain chain = (req, res) -> passed.add(requestUri);
		new WelcomePageConfigurationFilter().doFilter(request, response, chain);
	}

	@Test
	void subPathsAndSignedOutUsersAreRedirectedAndSignedInUsersNeedTheRegisteredBeans() throws Exception {
		// A path below the welcome page is sent back to the page itself: context path "/app" plus
		// "/welcome".
		filter("/app/welcome/foo/bar", "/foo/bar");
		assertEquals(List.of("/app/welcome"), redirects);

		// A platform started without OSGi: the signed-out user goes back to the context root.
		ConfigurationHelper.setInstance(new ConfigurationHelper(null));
		filter("/app/welcome", null);
		// The list still holds the first redirect, so the signed-out user's "/app" comes second.
		assertEquals(List.of("/app/welcome", "/app"), redirects);

		// Signed in, the page's beans are looked up in the platform's Blueprint container, which such a
		// start does not have: the request stops before the page.
		SecurityContextHolder.setContextWithUserAndRoles("viewer", Set.of("salesViewer"));
		assertEquals("Unable to lookup registered beans. Application may not be fully started",
				assertThrows(IllegalStateException.class, () -> filter("/app/welcome", null)).getMessage());
		// No request reached the chain in all three calls: the first two were redirected and the
		// third threw.
		assertEquals(List.of(), passed);
	}

	@Test
	void pageListsTheVisibleDashboardAppsOfTheUserSortedByLabel(@TempDir Path dir) throws Exception {
		// The same data source backs every repository object built below; tearDown drops the
		// database afterwards.
		final DataSource repository = DashboardTestSupport.createDatabase(DB);
		final Properties settings = new Properties();
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DB);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("repository.password", "");
		settings.setProperty("secrets.masterKey", "welcome key");
		// Starting the platform manager installs the repository in the new database. It has to run
		// before the builder and the preference store write to it.
		new PlatformServer(settings).startPlatformManager();
		// The realm file lists user viewer with the salesViewer role, and the user profile
		// repository reads it through the realm-file query service.
		Files.writeString(dir.resolve("users.properties"), "viewer: secret, salesViewer\n");

		final DefaultDashboardBuilderRepository builder = new DefaultDashboardBuilderRepository(new JdbcDashboardObjectRecordDao(repository), Date::new);
		// All four apps are created in one transaction. createAppInfo's checked exception is
		// wrapped as a runtime exception to leave the lambda, which also makes the template roll
		// back.
		new TransactionTemplate(new DataSourceTransactionManager(repository)).executeWithoutResult(status -> {
			try {
				// The four apps cover the visibility cases: Sales needs the viewer's role and has
				// a title and avatar, Atlas needs nothing, Hr needs a role the viewer lacks, and
				// Archive is marked not visible. Only Atlas and Sales are expected on the page.
				builder.createAppInfo("Sales", YamlContent.valueOf("title: Sales figures\nrequiredRole: salesViewer\navatar: /img/sales.png\n"), "alice");
				builder.createAppInfo("Atlas", YamlContent.valueOf("title: Atlas\n"), "alice");
				builder.createAppInfo("Hr", YamlContent.valueOf("title: Staff\nrequiredRole: hr\n"), "alice");
				builder.createAppInfo("Archive", YamlContent.valueOf("title: Archive\nvisible: false\n"), "alice");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Only the header image and favicon URLs are stored; the other preference arguments are
		// null.
		final PreferenceStoreProvider preferences = new PreferenceStoreProvider(repository);
		((DefaultPreferenceStore) preferences.preferences()).storePreferences(null, null, null, "/img/header.png", "/img/favicon.ico", null, null);
		// No data location in the repository: the data hub's services are not asked.
		final WelcomePageService service = new DefaultWelcomePageService(new LicenseRepository(repository),
				ApplicationContextImpl.instance().getMdaDomainConfiguration(), unused(DataLocationLogicalModelProvider.class), unused(ModelAuthorizationsProvider.class),
				new IdmUserProfileRepository(new RealmFileUserQueryService(dir.resolve("users.properties"))), preferences,
				unused(DataLocationAdminService.class), new DefaultDashboardAppProvider(new JdbcDashboardObjectRecordDao(repository),
						new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(repository))));

		// The user signed in here is the one whose visible apps the service lists.
		SecurityContextHolder.setContextWithUserAndRoles("viewer", Set.of("salesViewer"));
		final WelcomePageInfo page = service.getWelcomePageInfo(Locale.ENGLISH);
		// Labels come from the titles, and the list is sorted by label: "Atlas" comes before
		// "Sales figures".
		assertEquals(List.of(DashboardAppInfo.builder().name("Atlas").label("Atlas").build(),
				DashboardAppInfo.builder().name("Sales").label("Sales figures").imageUrl("/img/sales.png").build()),
				List.copyOf(page.getDashboardApplications()));
		// With no data location stored, no data application is listed and none is reported as
		// available.
		assertEquals(List.of(), page.getDataApplications());
		assertFalse(page.hasAvailableDataApplications());
		// Putting the three getters into one map compares the title, favicon and header in a
		// single assertion.
		assertEquals(Map.of("title", "Welcome", "favicon", "/img/favicon.ico", "header", "/img/header.png"),
				Map.of("title", page.getPageTitle(), "favicon", page.getFaviconUrl(), "header", page.getHeaderImageUrl()));
		// An instance without a valid key is past its activation period: no expiry warning to show.
		assertNull(page.getLicenseWarningText());
		// The manage-license label is absent as well.
		assertNull(page.getManageLicenseLabel());
	}

	/**
	 * Returns a proxy for a dependency the scenario must not touch. Any call on it fails the test
	 * with an AssertionError naming the type and method, and that includes toString, equals and
	 * hashCode, which a proxy also routes to the handler.
	 */
	private static <T> T unused(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			throw new AssertionError(type.getSimpleName() + "." + method.getName() + " is not expected");
		}));
	}
}
