/*
 * Creates a fresh PostgreSQL database for each test, holding a four-row orders table, and
 * registers a dashboard application with one data source and two queries through the builder
 * repository. It then wires a QueryResource whose platform data source points back at that same
 * database. Each test calls the resource directly, much as the JAX-RS runtime would, and checks
 * what it reads or exports. The export row cap comes from a mutable field through an overridden
 * preference store, so a test can lower it between two export calls. setUp builds everything and
 * sets the security context; tearDown clears that context and drops the database.
 */
package com.drarara.mdm.dashboard.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.pagination.PageInfo;
import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.core.YamlContent;
import com.drarara.mdm.dashboard.core.builtin.DashboardBuiltinAppTemplateResolver;
import com.drarara.mdm.dashboard.core.builtin.DefaultDashboardBuiltinAppObjectProvider;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider;
import com.drarara.mdm.dashboard.runtime.data.query.DefaultQueryDataProvider;
import com.drarara.mdm.dashboard.runtime.data.query.export.QueryDataExportService;
import com.drarara.mdm.dashboard.runtime.domain.DefaultDashboardAppProvider;
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilterRawData;
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort;
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSortDirection;
import com.drarara.mdm.dashboard.runtime.restapi.DataExportRequestPayload;
import com.drarara.mdm.dashboard.runtime.restapi.QueryResource;
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceContext;
import com.drarara.mdm.dashboard.runtime.restapi.json.RestApiObjectMappersFactory;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.userprofile.UserProfile;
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

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The data of a dashboard application's query, read over a platform data source through the
 * runtime query resource as the JAX-RS runtime calls it, filtered, sorted, paged and exported as
 * CSV, on PostgreSQL.
 */
class QueryResourceTest {

	/**
	 * Name of the database that setUp creates and tearDown drops, so each test starts on an empty
	 * one.
	 */
	private static final String DB = "dashboard_query_test";

	/**
	 * YAML query template whose single %s is filled with true or false: ORDERS gets exportEnabled
	 * true and PRIVATE_ORDERS gets false, which is what makes the last export in the CSV test
	 * forbidden. The labels become export headers, so id is exported under the header Order.
	 */
	private static final String ORDERS_QUERY = """
			dataSource: WAREHOUSE
			sql: select id, customer, amount, shipped, weight from orders
			exportEnabled: %s
			attributes:
			  id: { dataType: NUMBER, label: Order }
			  customer: { dataType: TEXT, label: Customer }
			  amount: { dataType: NUMBER, label: Amount }
			  shipped: { dataType: DATE, label: Shipped }
			  weight: { dataType: NUMBER, label: Weight }
			""";

	private DataSource database;
	/**
	 * Cap returned by both overridden export-size methods and read again on every export. Its
	 * starting value of 100 is above the four rows, so nothing is cut until a test lowers it.
	 */
	private int csvExportLimit = 100;
	private DefaultPlatformDataSourceProvider platformDataSources;
	private QueryResource resource;

	@BeforeEach
	void setUp() throws Exception {
		database = DashboardTestSupport.createDatabase(DB);
		DashboardTestSupport.createDashboardTables(database);
		// The insert fills only three columns, so shipped and weight start null on all four rows
		// and only the update gives id 1 a date and a weight. Row 4 also has a null amount, which
		// keeps it out of any amount > 100 filter.
		DashboardTestSupport.execute(database,
				"create table orders (id integer, customer varchar(40), amount numeric(10,2), shipped date, weight real)",
				"insert into orders values (1, 'ACME', 120.50), (2, 'Globex', 80.00), (3, 'Initech', 300.00), (4, 'ACME', null)",
				"update orders set shipped = date '2024-03-01', weight = 1.5 where id = 1");
		// Puts a user with a single role in the thread's security context before the resource is
		// built; tearDown clears it again.
		SecurityContextHolder.setContextWithUserAndRoles("bob", Set.of("salesViewer"));

		final JdbcDashboardObjectRecordDao dao = new JdbcDashboardObjectRecordDao(database);
		final DefaultDashboardBuilderRepository builder = new DefaultDashboardBuilderRepository(dao, Date::new);
		// TransactionTemplate takes a lambda that cannot throw checked exceptions, so builder
		// failures are rethrown as IllegalStateException and setup fails instead of going on with
		// a half-built application.
		new TransactionTemplate(new DataSourceTransactionManager(database)).executeWithoutResult(status -> {
			try {
				builder.createAppInfo("Sales", YamlContent.valueOf("title: Sales\n"), "alice");
				// The dashboard data source named WAREHOUSE names the platform data source
				// WAREHOUSE, and the queries' dataSource key refers to this dashboard entry.
				builder.addDataSource("Sales", "WAREHOUSE",
						YamlContent.valueOf("platformDataSourceName: WAREHOUSE\ndatabaseType: POSTGRESQL\n"), "alice");
				builder.addQuery("Sales", "ORDERS", YamlContent.valueOf(ORDERS_QUERY.formatted(true)), "alice");
				builder.addQuery("Sales", "PRIVATE_ORDERS", YamlContent.valueOf(ORDERS_QUERY.formatted(false)), "alice");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// The JDBC URL is encrypted under the WAREHOUSE data-source context with this service, and
		// the same service is handed to the provider below so that it can decrypt the URL.
		final SecretsManagementService secrets = new DefaultSecretsManagementService("dashboard test key");
		final PlatformDataSourceName warehouse = new PlatformDataSourceName("WAREHOUSE");
		final MaybeSecret url = new MaybeSecret.ActualSecret(secrets.encryptSecretData(
				PlatformDataSourceSecrets.dataSourceContext(warehouse),
				PlaintextSecret.fromString("jdbc:postgresql://localhost:5432/" + DB)));
		// The provider sees exactly one platform data source, allowed for dashboard use, whose
		// pool takes the encrypted URL and a non-secret user name.
		platformDataSources = new DefaultPlatformDataSourceProvider(() -> List.of(new PlatformDataSource(warehouse, null,
				Set.of(PlatformDataSourceUsage.DASHBOARD), new PlatformDataSourcePoolConfig(null, url,
						new MaybeSecret.NonSecret("postgres"), null, 30_000, 600_000, 0, 1_800_000, null, 1, 2, null, 5_000,
						Map.of()), List.of(), null, null)), secrets);

		// Query data flows through DashboardJdbcDataSourceProvider, which gets both the platform
		// provider and a supplier of the test database.
		final DefaultQueryDataProvider queryDataProvider = new DefaultQueryDataProvider(
				new DashboardJdbcDataSourceProvider(platformDataSources, () -> database));
		// Dynamic proxy in which every UserProfileRepository method returns null, so the export
		// service is given no stored profile.
		final UserProfileRepository profiles = (UserProfileRepository) Proxy.newProxyInstance(
				UserProfileRepository.class.getClassLoader(), new Class<?>[] { UserProfileRepository.class },
				(proxy, method, args) -> null);
		resource = DashboardTestSupport.inject(new QueryResource(
				new DefaultDashboardAppProvider(dao,
						new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(database))),
				queryDataProvider,
				new QueryDataExportService(new DefaultPreferenceStore(database, null) {
					@Override
					public int getCSVExportMaxSize() {
						return csvExportLimit;
					}

					@Override
					public int getExcelExportMaxSize() {
						return csvExportLimit;
					}
				}, queryDataProvider, profiles),
				new RestApiObjectMappersFactory().createParamsObjectMapper()), "dashboard-app/Sales/query/ORDERS/data");
	}

	@AfterEach
	void tearDown() throws Exception {
		// Clearing the context and dropping the database here keeps one test's user and rows from
		// reaching the next.
		SecurityContextHolder.clearContext();
		DashboardTestSupport.dropDatabase(DB);
	}

	/**
	 * Builds the context that names the Sales application and the given query, the two values the
	 * resource needs to locate a query.
	 */
	private static QueryResourceContext context(String query) {
		final QueryResourceContext context = new QueryResourceContext();
		context.setApplicationName(new DashboardApp.Name("Sales"));
		context.setQueryName(new DashboardQuery.Name(query));
		return context;
	}

	private static QueryAttribute.Name attribute(String name) {
		return new QueryAttribute.Name(name);
	}

	@Test
	void readsTheFilteredSortedPageOfAQuery() {
		// Trace: amount > 100 keeps id 1 (120.50) and id 3 (300.00), while row 4's null amount
		// fails the test. Descending sort puts 300.00 first, and page 0 of size 2 holds both rows,
		// projected to customer and amount.
		final Representation page = resource.getQueryData(context("ORDERS"), new PageInfo(0, 2),
				List.of(new ColumnSort(attribute("amount"), ColumnSortDirection.DESC)),
				List.of(attribute("customer"), attribute("amount")), false,
				List.of(new QueryFilterRawData(QueryFilterRawData.Operator.GT, attribute("amount"), null, "100", false)));

		// Each row is a list in the order of the requested attributes, and numeric(10,2) values
		// come back as BigDecimal with scale 2, so "300.00" does not equal "300".
		assertEquals(List.of(List.of("Initech", new BigDecimal("300.00")), List.of("ACME", new BigDecimal("120.50"))),
				page.getContent());
		// A full first page is expected to carry one next link and no prev link.
		assertEquals(1, page.getLinks().get("next").size());
		assertEquals(null, page.getLinks().get("prev"));
	}

	@Test
	void readsARealColumn() {
		// Filtering on id 1 picks the only row with a weight, and the PostgreSQL JDBC driver reads
		// a real column as a Float, hence 1.5f.
		final Representation page = resource.getQueryData(context("ORDERS"), new PageInfo(0, 10), List.of(),
				List.of(attribute("weight")), false,
				List.of(new QueryFilterRawData(QueryFilterRawData.Operator.EQUALS, attribute("id"), null, "1", false)));
		assertEquals(List.of(List.of(1.5f)), page.getContent());
	}

	@Test
	void exportsTheQueryDataAsCsv() throws Exception {
		// Every HttpHeaders method on this proxy returns a list holding text/csv, so the
		// acceptable media types ask for CSV.
		final HttpHeaders acceptCsv = (HttpHeaders) Proxy.newProxyInstance(HttpHeaders.class.getClassLoader(),
				new Class<?>[] { HttpHeaders.class }, (proxy, method, args) -> List.of(MediaType.valueOf("text/csv")));
		// The attribute unknown is not in the query and does not appear in the CSV header. The
		// customer filter keeps ids 1 and 4.
		final DataExportRequestPayload payload = new DataExportRequestPayload(
				List.of(attribute("id"), attribute("customer"), attribute("unknown")),
				List.of(new QueryFilterRawData(QueryFilterRawData.Operator.EQUALS, attribute("customer"), null, "ACME", false)));

		final Response response = resource.exportData(acceptCsv, context("ORDERS"),
				List.of(new ColumnSort(attribute("id"), ColumnSortDirection.ASC)), payload);
		assertEquals("text/csv", response.getHeaderString("Content-Type"));
		assertEquals("ORDERS.csv", response.getHeaderString("X-Filename"));
		final ByteArrayOutputStream csv = new ByteArrayOutputStream();
		((StreamingOutput) response.getEntity()).write(csv);
		// The header uses the labels, and ascending id order gives 1 then 4. strip removes any
		// trailing carriage return from the CSV line ends.
		assertEquals(List.of("Order,Customer", "1,ACME", "4,ACME"),
				csv.toString(StandardCharsets.UTF_8).lines().map(String::strip).toList());

		// With the cap at 1 and descending id order, only the first row, id 4, is written after
		// the header.
		csvExportLimit = 1;
		final ByteArrayOutputStream capped = new ByteArrayOutputStream();
		((StreamingOutput) resource.exportData(acceptCsv, context("ORDERS"),
				List.of(new ColumnSort(attribute("id"), ColumnSortDirection.DESC)), payload).getEntity()).write(capped);
		assertEquals(List.of("Order,Customer", "4,ACME"),
				capped.toString(StandardCharsets.UTF_8).lines().map(String::strip).toList());

		// PRIVATE_ORDERS was built with exportEnabled false, so even a valid payload is refused.
		assertThrows(ForbiddenException.class,
				() -> resource.exportData(acceptCsv, context("PRIVATE_ORDERS"), List.of(), payload));
	}

	@Test
	void exportsNullDatesToExcel() throws Exception {
		// The same proxy approach as the CSV test, here asking for the Excel media type.
		final HttpHeaders acceptExcel = (HttpHeaders) Proxy.newProxyInstance(HttpHeaders.class.getClassLoader(),
				new Class<?>[] { HttpHeaders.class }, (proxy, method, args) -> List.of(MediaType.valueOf("application/vnd.ms-excel")));
		final Response response = resource.exportData(acceptExcel, context("ORDERS"),
				List.of(new ColumnSort(attribute("id"), ColumnSortDirection.ASC)),
				new DataExportRequestPayload(List.of(attribute("id"), attribute("shipped")), List.of()));
		final ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
		((StreamingOutput) response.getEntity()).write(xlsx);

		// The streamed bytes are parsed back as an XLSX workbook so that cell types can be
		// checked.
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx.toByteArray()))) {
			final Sheet sheet = workbook.getSheetAt(0);
			// getLastRowNum is zero-based: a header at row 0 plus four data rows gives 4.
			// Ascending id puts id 1, the only row with a shipped date, at row 1 and id 2 with a
			// null date at row 2, whose cell must be BLANK.
			assertEquals(4, sheet.getLastRowNum());
			assertEquals(LocalDate.of(2024, 3, 1), sheet.getRow(1).getCell(1).getLocalDateTimeCellValue().toLocalDate());
			assertEquals(CellType.BLANK, sheet.getRow(2).getCell(1).getCellType());
		}
	}
}
