/*
 * Starts the platform server class on a new PostgreSQL repository and tests the dashboard runtime
 * components it builds. BeforeAll creates the database, writes a users file, and starts the
 * platform manager from settings. Then, as admin, it saves a WAREHOUSE data source pointing at the
 * repository and stores a Sales app through the builder in one transaction. It keeps the
 * DashboardAppController from the runtime components, with a UriInfo injected. All tests share
 * this state. One test starts Jetty and checks that the mount answers 503 when there is no licence
 * key. The others call the controller's sub-resources directly, under different users, for
 * dashboard data, query pages, role checks and SQL analysis.
 */
package com.drarara.mdm.dashboard.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.pagination.PageInfo;
import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.core.YamlContent;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilterRawData;
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort;
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSortDirection;
import com.drarara.mdm.dashboard.runtime.infra.sql.DataSet;
import com.drarara.mdm.dashboard.runtime.restapi.DashboardAppContext;
import com.drarara.mdm.dashboard.runtime.restapi.DashboardAppController;
import com.drarara.mdm.dashboard.runtime.restapi.DashboardResource;
import com.drarara.mdm.dashboard.runtime.restapi.DashboardResourceContext;
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceContext;
import com.drarara.mdm.dashboard.runtime.restapi.SqlAnalyzerResource;
import com.drarara.mdm.infra.platform.PlatformStatusCheckJaxrsFilter;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.secrets.MaybeSecret;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.core.HttpHeaders;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The dashboard runtime as the start creates and serves it, on a repository that the start installs
 * on PostgreSQL: the mount behind the licence filter, then a dashboard application kept by the
 * builder, read through the start's own resources.
 */
class DashboardRuntimeStartTest {

	private static final String DB = "dashboard_runtime_start_test";
	/**
	 * The same URL serves as the repository and as the WAREHOUSE data source, so dashboard queries
	 * read the orders table in the repository database.
	 */
	private static final String URL = "jdbc:postgresql://localhost:5432/" + DB;

	@TempDir
	static Path webDir;

	/**
	 * The fields are static because they are filled once in BeforeAll and read by every test.
	 */
	private static Start start;
	private static DashboardAppController controller;

	/** The start, with its protected component factory reachable from the test. */
	static class Start extends PlatformServer {
		Start(Properties settings) {
			super(settings);
		}

		List<Object> dashboardRuntime() {
			return dashboardRuntimeComponents();
		}
	}

	@BeforeAll
	static void startOnRepository() throws Exception {
		final DataSource repository = DashboardTestSupport.createDatabase(DB);
		// The users file gives viewer the password secret and the role salesViewer. The HTTP test
		// sends exactly these credentials as Basic authentication.
		Files.writeString(webDir.resolve("users.properties"), "viewer: secret, salesViewer\n");
		final Properties settings = new Properties();
		// Port 0 lets the server take any free port. The HTTP test reads the actual port from the
		// connector.
		settings.setProperty("port", "0");
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", URL);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("repository.password", "");
		settings.setProperty("secrets.masterKey", "dashboard runtime key");
		settings.setProperty("users.file", webDir.resolve("users.properties").toString());
		start = new Start(settings);
		// createDashboardTables is never called in this class. The dashboard rows written below
		// therefore depend on the tables this start installs in the repository.
		start.startPlatformManager();

		DashboardTestSupport.execute(repository, "create table orders (id integer, customer varchar(40), amount numeric(10,2))",
				"insert into orders values (1, 'ACME', 120.50), (2, 'Globex', 80.00), (3, 'Initech', 300.00), (4, 'ACME', 10.00)");
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		// Here the URL and user are stored as non-secret values, so no secrets service is needed
		// to save the data source.
		new PlatformDataSourceApplicationService(repository).savePlatformDataSource(new PlatformDataSource(
				new PlatformDataSourceName("WAREHOUSE"), null, Set.of(PlatformDataSourceUsage.DASHBOARD),
				new PlatformDataSourcePoolConfig(null, new MaybeSecret.NonSecret(URL), new MaybeSecret.NonSecret("postgres"), null,
						30_000, 600_000, 0, 1_800_000, null, 1, 2, null, 5_000, Map.of()), List.of(), null, null));
		final DefaultDashboardBuilderRepository builder = new DefaultDashboardBuilderRepository(new JdbcDashboardObjectRecordDao(repository), Date::new);
		new TransactionTemplate(new DataSourceTransactionManager(repository)).executeWithoutResult(status -> {
			try {
				// requiredRole on the app info makes every access to the app need salesViewer, as
				// theAppAndItsDashboardsNeedTheirRoles checks.
				builder.createAppInfo("Sales", YamlContent.valueOf("title: Sales\nrequiredRole: salesViewer\n"), "alice");
				builder.addDataSource("Sales", "WAREHOUSE",
						YamlContent.valueOf("platformDataSourceName: WAREHOUSE\ndatabaseType: POSTGRESQL\n"), "alice");
				builder.addQuery("Sales", "ORDERS", YamlContent.valueOf("""
						dataSource: WAREHOUSE
						sql: select id, customer, amount from orders
						attributes:
						  id: { dataType: NUMBER }
						  customer: { dataType: TEXT }
						  amount: { dataType: NUMBER }
						"""), "alice");
				builder.addChart("Sales", "BY_CUSTOMER", YamlContent.valueOf("""
						chartType: PIVOT_TABLE
						pivotQuery:
						  query: ORDERS
						  measures:
						    - { name: TOTAL, attribute: amount, aggregationType: SUM }
						  rows:
						    - { name: CUSTOMER, attribute: customer }
						"""), "alice");
				// The slicer applies to the customer attribute of ORDERS_CHART. Its values are the
				// distinct customers, so ACME, which appears twice, is listed once beside Globex
				// and Initech.
				builder.addDashboard("Sales", "OVERVIEW", YamlContent.valueOf("""
						label: Overview
						tabs:
						  - name: MAIN
						    content:
						      - { name: ORDERS_CHART, chart: BY_CUSTOMER }
						      - { name: CUSTOMERS, type: SLICER, appliesTo: [ { queryAttribute: customer, dashboardChartName: ORDERS_CHART } ] }
						"""), "alice");
				// MANAGERS has no tabs and needs salesManager, which the viewer user lacks.
				builder.addDashboard("Sales", "MANAGERS", YamlContent.valueOf("requiredRole: salesManager\ntabs: []\n"), "alice");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Setup fails if the components include no DashboardAppController. The controller gets
		// dashboard-app/Sales as its request path.
		controller = DashboardTestSupport.inject((DashboardAppController) start.dashboardRuntime().stream().filter(DashboardAppController.class::isInstance)
				.findFirst().orElseThrow(), "dashboard-app/Sales");
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		DashboardTestSupport.dropDatabase(DB);
	}

	@AfterEach
	void clearUser() {
		SecurityContextHolder.clearContext();
	}

	private static <C extends DashboardAppContext> C context(C context) {
		context.setApplicationName(new DashboardApp.Name("Sales"));
		return context;
	}

	private static DashboardResourceContext dashboard(String name) {
		final DashboardResourceContext context = context(new DashboardResourceContext());
		context.setDashboardName(new Dashboard.Name(name));
		return context;
	}

	private static HttpHeaders english() {
		return (HttpHeaders) Proxy.newProxyInstance(HttpHeaders.class.getClassLoader(), new Class<?>[] { HttpHeaders.class },
				(proxy, method, args) -> List.of(Locale.ENGLISH));
	}

	@Test
	void startServesTheRuntimeUnderItsMountBehindTheLicenceFilter() throws Exception {
		assertTrue(start.dashboardRuntime().stream().anyMatch(PlatformStatusCheckJaxrsFilter.class::isInstance));
		// The server is started on its own and is always stopped in finally, whatever the
		// assertions do.
		final Server server = start.createServer();
		server.start();
		try {
			assertNotNull(((ServletContextHandler) server.getHandler()).getServletHandler().getServletMapping(PlatformServer.DASHBOARD_PATH));
			final int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// No licence key: the runtime is refused like every other REST mount.
			final HttpResponse<String> response = HttpClient.newHttpClient().send(
					HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/dashboard/dashboard-app/Sales"))
							.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("viewer:secret".getBytes())).build(),
					HttpResponse.BodyHandlers.ofString());
			// The request carries valid Basic credentials, so the 503 comes from the status
			// filter. Spaces are removed so that JSON formatting cannot affect the match, and the
			// body is shown if the assertion fails.
			assertEquals(503, response.statusCode());
			assertTrue(response.body().replace(" ", "").contains("\"type\":\"LicenseDisabled\""), response.body());
		} finally {
			server.stop();
		}
	}

	@Test
	void readsADashboardDefinitionAndAQueryAnswerThroughTheStartsResources() {
		SecurityContextHolder.setContextWithUserAndRoles("viewer", Set.of("salesViewer"));

		// Sub-resources handed out by the controller are given their own request path before use.
		final DashboardResource dashboards = DashboardTestSupport.inject(controller.getDashboardResource(), "dashboard-app/Sales/dashboard/OVERVIEW/data");
		final DashboardResource.GetDashboardDataResult data = (DashboardResource.GetDashboardDataResult) dashboards
				.getDashboardData(english(), dashboard("OVERVIEW"), List.of()).getContent();
		assertTrue(data.getDescriptors().get("dashboards").get("OVERVIEW").contains("ORDERS_CHART"));
		assertEquals(Set.of("BY_CUSTOMER"), data.getDescriptors().get("charts").keySet());
		assertEquals(Set.of("ORDERS"), data.getDescriptors().get("queries").keySet());
		assertEquals(List.of(new DashboardResource.GetDashboardDataResult.SlicerData("CUSTOMERS", Set.of("ACME", "Globex", "Initech"))),
				data.getSlicersData());
		// Because the English headers proxy returns Locale.ENGLISH, the profile language is en.
		assertEquals("en", data.getProfile().getLanguage());

		final QueryResourceContext query = context(new QueryResourceContext());
		query.setQueryName(new DashboardQuery.Name("ORDERS"));
		// The call asks for page 0 with 10 rows, sorted by amount descending, with the columns
		// customer and amount, for the orders where customer equals ACME. The expected values keep
		// scale 2 from numeric(10,2), which matters because BigDecimal equality compares scale.
		final Representation page = DashboardTestSupport.inject(controller.getQueryResource(), "dashboard-app/Sales/query/ORDERS/data")
				.getQueryData(query, new PageInfo(0, 10),
						List.of(new ColumnSort(new QueryAttribute.Name("amount"), ColumnSortDirection.DESC)),
						List.of(new QueryAttribute.Name("customer"), new QueryAttribute.Name("amount")), false,
						List.of(new QueryFilterRawData(QueryFilterRawData.Operator.EQUALS, new QueryAttribute.Name("customer"), null, "ACME", false)));
		assertEquals(List.of(List.of("ACME", new BigDecimal("120.50")), List.of("ACME", new BigDecimal("10.00"))), page.getContent());
	}

	@Test
	void theAppAndItsDashboardsNeedTheirRoles() {
		SecurityContextHolder.setContextWithUserAndRoles("guest", Set.of("others"));
		final DashboardAppContext app = context(new DashboardAppContext());
		// The refusal message names the missing app role.
		assertEquals("Role salesViewer required!", assertThrows(ForbiddenException.class, () -> controller.getAppMeta(app)).getMessage());

		SecurityContextHolder.setContextWithUserAndRoles("viewer", Set.of("salesViewer"));
		final DashboardAppController.AppMetaPayload meta = (DashboardAppController.AppMetaPayload) controller.getAppMeta(app).getContent();
		assertEquals("Sales", meta.getTitle());
		// The managers' dashboard stays closed to a viewer.
		assertThrows(ForbiddenException.class, () -> DashboardTestSupport.inject(controller.getDashboardResource(),
				"dashboard-app/Sales/dashboard/MANAGERS/data").getDashboardData(english(), dashboard("MANAGERS"), List.of()));
		final DashboardAppContext unknown = new DashboardAppContext();
		unknown.setApplicationName(new DashboardApp.Name("Nope"));
		// An unknown app gives NotFoundException, and the message must mention Sales.
		assertTrue(assertThrows(NotFoundException.class, () -> controller.getAppMeta(unknown)).getMessage().contains("Sales"));
	}

	@Test
	void analyzesAJoinWhoseColumnsShareAName() {
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of("drararaAdmin"));
		// Both columns are named id: the analysis keeps the first, the one that the rows read by name.
		final DataSet data = (DataSet) controller.sqlAnalyzerResource().analyzeSql(context(new DashboardAppContext()),
				new SqlAnalyzerResource.SqlAnalyzerPayload(new DashboardDataSource.Name("WAREHOUSE"),
						"select o.id, c.id from orders o join orders c on c.customer = o.customer and c.id <> o.id")).getContent();
		assertEquals(Set.of("id"), data.getMetadata().getColumnNames());
		// Only the ACME pair matches the self-join, once in each direction: (o.id 1, c.id 4) and
		// (4, 1). The duplicate column name collapses to a single id holding o.id, so the rows
		// become {id=1} and {id=4}.
		assertEquals(Set.of(Map.of("id", 1), Map.of("id", 4)), Set.copyOf(data.getContent()));
	}
}
