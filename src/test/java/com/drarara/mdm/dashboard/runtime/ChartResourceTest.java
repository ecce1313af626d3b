/*
 * Checks the runtime chart resource on a pivot chart. setUp creates a database with a four-row
 * orders table and stores a Sales app through the builder repository in one transaction. It then
 * wires ChartResource with a WAREHOUSE platform data source that points back at the same database.
 * The chart groups orders by customer with SUM, AVG and CNT measures, and the in-memory subtotal
 * provider adds one total row. The tests cover the aggregated rows and total, a filter on the row
 * attribute, the chart's requiredRole, and pivot table preferences kept per user.
 */
package com.drarara.mdm.dashboard.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.core.YamlContent;
import com.drarara.mdm.dashboard.core.builtin.DashboardBuiltinAppTemplateResolver;
import com.drarara.mdm.dashboard.core.builtin.DefaultDashboardBuiltinAppObjectProvider;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider;
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.InMemorySubTotalsChartDataWithSubTotalsProvider;
import com.drarara.mdm.dashboard.runtime.data.query.DefaultQueryDataProvider;
import com.drarara.mdm.dashboard.runtime.data.query.export.QueryDataExportService;
import com.drarara.mdm.dashboard.runtime.domain.DefaultDashboardAppProvider;
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferences;
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferencesDao;
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferencesRepository;
import com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown.DrilldownPreferencesDao;
import com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown.DrilldownPreferencesRepository;
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Chart;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilterRawData;
import com.drarara.mdm.dashboard.runtime.restapi.ChartResource;
import com.drarara.mdm.dashboard.runtime.restapi.ChartResourceContext;
import com.drarara.mdm.dashboard.runtime.restapi.DrilldownResourceFactory;
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceFactory;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.DefaultPlatformDataSourceProvider;
import com.drarara.platform.infra.data.DefaultPreferenceStore;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.PlaintextSecret;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.mdm.dashboard.runtime.restapi.json.RestApiObjectMappersFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.core.HttpHeaders;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The data of a pivot chart, aggregated by one grouped query and with its totals computed in
 * memory, through the runtime chart resource on PostgreSQL.
 */
class ChartResourceTest {

	private static final String DB = "dashboard_chart_test";

	/**
	 * Every data request checks requiredRole against the user's roles. Because showColumnTotals is
	 * set, the result carries a total row across all customers.
	 */
	private static final String ORDERS_CHART = """
			chartType: PIVOT_TABLE
			label: Orders by customer
			requiredRole: salesManager
			pivotQuery:
			  query: ORDERS
			  measures:
			    - { name: TOTAL, attribute: amount, aggregationType: SUM }
			    - { name: AVERAGE, attribute: amount, aggregationType: AVG }
			    - { name: ORDERS, attribute: id, aggregationType: CNT }
			  rows:
			    - { name: CUSTOMER, attribute: customer }
			  showColumnTotals: true
			""";

	private final ObjectMapper json = new RestApiObjectMappersFactory().createPayloadsObjectMapper();
	private DataSource database;
	private ChartResource resource;

	@BeforeEach
	void setUp() throws Exception {
		database = DashboardTestSupport.createDatabase(DB);
		DashboardTestSupport.createDashboardTables(database);
		// Order 4 has a null amount. SUM and AVG skip it, but CNT on id still counts it. For ACME
		// that gives 120.50 + 30.00 = 150.50, an average of 150.50 / 2 = 75.25, and a count of 3.
		DashboardTestSupport.execute(database,
				"create table orders (id integer, customer varchar(40), amount numeric(10,2))",
				"insert into orders values (1, 'ACME', 120.50), (2, 'Globex', 80.00), (3, 'ACME', 30.00), (4, 'ACME', null)");

		final JdbcDashboardObjectRecordDao dao = new JdbcDashboardObjectRecordDao(database);
		final DefaultDashboardBuilderRepository builder = new DefaultDashboardBuilderRepository(dao, Date::new);
		// All builder calls run in one transaction. The callback cannot throw checked exceptions,
		// so they are wrapped, and the resulting runtime exception rolls the transaction back.
		new TransactionTemplate(new DataSourceTransactionManager(database)).executeWithoutResult(status -> {
			try {
				builder.createAppInfo("Sales", YamlContent.valueOf("title: Sales\n"), "alice");
				builder.addDataSource("Sales", "WAREHOUSE",
						YamlContent.valueOf("platformDataSourceName: WAREHOUSE\ndatabaseType: POSTGRESQL\n"), "alice");
				// The attribute types tell the runtime that id and amount are numbers and customer
				// is text. The measures and the filter refer to these attribute names.
				builder.addQuery("Sales", "ORDERS", YamlContent.valueOf("""
						dataSource: WAREHOUSE
						sql: select id, customer, amount from orders
						attributes:
						  id: { dataType: NUMBER }
						  customer: { dataType: TEXT }
						  amount: { dataType: NUMBER }
						"""), "alice");
				builder.addChart("Sales", "BY_CUSTOMER", YamlContent.valueOf(ORDERS_CHART), "alice");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// The JDBC URL is stored as an encrypted secret under the WAREHOUSE data source context.
		// The same secrets service is passed to the provider below, which receives the URL only in
		// this encrypted form.
		final SecretsManagementService secrets = new DefaultSecretsManagementService("dashboard test key");
		final PlatformDataSourceName warehouse = new PlatformDataSourceName("WAREHOUSE");
		final MaybeSecret url = new MaybeSecret.ActualSecret(secrets.encryptSecretData(
				PlatformDataSourceSecrets.dataSourceContext(warehouse),
				PlaintextSecret.fromString("jdbc:postgresql://localhost:5432/" + DB)));
		// The single platform data source is marked for DASHBOARD usage and names this test
		// database. The app's WAREHOUSE data source therefore runs the query SQL on the orders
		// table created above.
		final DefaultPlatformDataSourceProvider platformDataSources = new DefaultPlatformDataSourceProvider(
				() -> List.of(new PlatformDataSource(warehouse, null, Set.of(PlatformDataSourceUsage.DASHBOARD),
						new PlatformDataSourcePoolConfig(null, url, new MaybeSecret.NonSecret("postgres"), null, 30_000,
								600_000, 0, 1_800_000, null, 1, 2, null, 5_000, Map.of()),
						List.of(), null, null)),
				secrets);
		// Every profile call returns null, so no user has a stored profile. The en-US language
		// asserted later is what the resource answers in that case, together with empty headers.
		final UserProfileRepository profiles = (UserProfileRepository) Proxy.newProxyInstance(
				UserProfileRepository.class.getClassLoader(), new Class<?>[] { UserProfileRepository.class },
				(proxy, method, args) -> null);
		final DashboardJdbcDataSourceProvider dataSources = new DashboardJdbcDataSourceProvider(platformDataSources, () -> database);
		final DefaultDashboardAppProvider apps = new DefaultDashboardAppProvider(dao,
				new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(database)));
		final DefaultQueryDataProvider queryData = new DefaultQueryDataProvider(dataSources);
		final DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(database);
		// The CSV export limit is fixed at 100 here instead of being read from stored preferences.
		final DefaultPreferenceStore preferenceStore = new DefaultPreferenceStore(database, null) {
			@Override
			public int getCSVExportMaxSize() {
				return 100;
			}
		};
		// Both platform privileges are DENIED, so only the chart's requiredRole decides access in
		// these tests. The resource gets the chart data path as its request path.
		resource = DashboardTestSupport.inject(new ChartResource(profiles,
				DashboardTestSupport.authorizations(PlatformAccessType.DENIED, PlatformAccessType.DENIED),
				apps,
				new InMemorySubTotalsChartDataWithSubTotalsProvider(dataSources),
				new PivotTablePreferencesRepository(transactionManager, new PivotTablePreferencesDao(database)),
				new DrilldownResourceFactory(
						new DrilldownPreferencesRepository(transactionManager, new DrilldownPreferencesDao(database), preferenceStore),
						new QueryResourceFactory(apps, queryData, new QueryDataExportService(preferenceStore, queryData, profiles), json)),
				false), "dashboard-app/Sales/chart/BY_CUSTOMER/data");
	}

	@AfterEach
	void tearDown() throws Exception {
		SecurityContextHolder.clearContext();
		DashboardTestSupport.dropDatabase(DB);
	}

	/**
	 * A new context is built on each call, with the app and chart names created in setUp.
	 */
	private static ChartResourceContext context() {
		final ChartResourceContext context = new ChartResourceContext();
		context.setApplicationName(new DashboardApp.Name("Sales"));
		context.setChartName(new Chart.Name("BY_CUSTOMER"));
		return context;
	}

	/**
	 * Every HttpHeaders method returns an empty list, so the resource sees, for example, no
	 * acceptable languages.
	 */
	private static final HttpHeaders HEADERS = (HttpHeaders) Proxy.newProxyInstance(HttpHeaders.class.getClassLoader(),
			new Class<?>[] { HttpHeaders.class }, (proxy, method, args) -> List.of());

	private ChartResource.GetChartDataAndDescriptorsResult chartData(List<QueryFilterRawData> filters) {
		// The cast relies on the representation's content being the result type for chart data and
		// descriptors.
		return (ChartResource.GetChartDataAndDescriptorsResult) resource.getChartDataAndDescriptors(HEADERS, context(), filters)
				.getContent();
	}

	/** Each row as text, numbers without trailing zeros, sorted (the grouped query has no order). */
	private static List<String> rows(List<List<Object>> rows) {
		final List<String> result = new ArrayList<>();
		for (List<Object> row : rows) {
			// BigDecimal values lose trailing zeros and other values print through String.valueOf,
			// so null prints as null. A row becomes text such as ACME,150.5,75.25,3.
			result.add(row.stream().map(v -> v instanceof BigDecimal d ? d.stripTrailingZeros().toPlainString() : String.valueOf(v))
					.collect(Collectors.joining(",")));
		}
		// Sorting removes any dependence on the order in which rows come back.
		result.sort(Comparator.naturalOrder());
		return result;
	}

	@Test
	void aggregatesThePivotRowsAndTheirTotal() {
		SecurityContextHolder.setContextWithUserAndRoles("carol", Set.of("salesManager"));
		final ChartResource.GetChartDataAndDescriptorsResult data = chartData(List.of());

		assertEquals(List.of("ACME,150.5,75.25,3", "Globex,80,80,1"), rows(data.getData()));
		// The total row covers all four orders. SUM is 230.5, CNT is 4, and AVG is 230.5 / 3 =
		// 76.8333… over the three non-null amounts. This differs from the mean of the two customer
		// averages, (75.25 + 80) / 2 = 77.625.
		assertEquals(List.of("$$SUBTOTAL$$,230.5,76.83333333333333,4"), rows(data.getSubTotals()));
		assertEquals("en-US", data.getProfile().getLanguage());
	}

	@Test
	void filtersOnTheRowAttributeAndChecksTheChartRole() {
		SecurityContextHolder.setContextWithUserAndRoles("carol", Set.of("salesManager"));
		// An IN filter on customer with the single value Globex leaves only that group.
		final ChartResource.GetChartDataAndDescriptorsResult data = chartData(List.of(new QueryFilterRawData(
				QueryFilterRawData.Operator.IN, new QueryAttribute.Name("customer"), List.of("Globex"), null, false)));
		assertEquals(List.of("Globex,80,80,1"), rows(data.getData()));

		// A user without salesManager is refused with ForbiddenException, even though the request
		// is otherwise the same.
		SecurityContextHolder.setContextWithUserAndRoles("dave", Set.of("salesViewer"));
		assertThrows(ForbiddenException.class, () -> chartData(List.of()));
	}

	@Test
	void savesThePivotTableStateOfEachUser() {
		SecurityContextHolder.setContextWithUserAndRoles("carol", Set.of("salesManager"));
		// Before anything has been saved, the user gets the NONE preferences.
		assertEquals(PivotTablePreferences.Companion.getNONE(), resource.getPivotTablePreferences(context()).getContent());

		resource.savePivotTablePreferences(context(), new PivotTablePreferences(false, Map.of("ACME", true), Map.of()));
		final PivotTablePreferences collapsed = new PivotTablePreferences(false, Map.of("ACME", false, "Globex", true), Map.of());
		// The second save replaces the first for the same user, so only the collapsed state is
		// read back.
		resource.savePivotTablePreferences(context(), collapsed);
		assertEquals(collapsed, resource.getPivotTablePreferences(context()).getContent());

		SecurityContextHolder.setContextWithUserAndRoles("dave", Set.of("salesManager"));
		// Another user with the same role still gets NONE, because preferences are kept per user.
		assertEquals(PivotTablePreferences.Companion.getNONE(), resource.getPivotTablePreferences(context()).getContent());
	}
}
