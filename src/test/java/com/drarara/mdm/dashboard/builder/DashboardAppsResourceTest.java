/*
 * Calls the dashboard builder's application resource directly, the way the JAX-RS runtime would
 * after injection, against a new PostgreSQL database for each test. setUp creates the database and
 * the dashboard tables, puts a user with one role in the security context, and wires a resource
 * with full management rights. tearDown clears the context and drops the database. The tests
 * create the Sales app from NEW_APP, read its content through the content sub-resource, patch it
 * with revision ids, export it and import it again as a zip, and check the forbidden and
 * unprocessable cases.
 */
package com.drarara.mdm.dashboard.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.UnprocessableEntityException;
import com.drarara.commons.util.time.CurrentDateProvider;
import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.dashboard.builder.core.AppInfo;
import com.drarara.mdm.dashboard.builder.core.impexp.DefaultAppImportService;
import com.drarara.mdm.dashboard.builder.core.impexp.ZipFormatAppExportService;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.builder.restapi.jackson.RestApiObjectMappersFactory;
import com.drarara.mdm.dashboard.builder.restapi.resources.AbstractDashboardAppContentResource;
import com.drarara.mdm.dashboard.builder.restapi.resources.DashboardAppsResource;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands;
import com.drarara.mdm.dashboard.builder.restapi.resources.NewDashboardAppCommand;
import com.drarara.mdm.dashboard.core.builtin.DashboardBuiltinAppTemplateResolver;
import com.drarara.mdm.dashboard.core.builtin.DefaultDashboardBuiltinAppObjectProvider;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.platform.setup.dashboard.upgrade.DashboardUpgradeService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sql.DataSource;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.ContentDisposition;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * The dashboard builder's application resource as the JAX-RS runtime calls it, on PostgreSQL:
 * create, list, read, change with revision ids (409 on a stale one), export and import.
 */
class DashboardAppsResourceTest {

	private static final String DB = "dashboard_builder_test";

	/**
	 * Each test starts from this app: one data source and one ORDERS query. The escaped \\n in the
	 * text block becomes a \n escape inside the JSON, so the stored content holds real line
	 * breaks, as the assertions expect.
	 */
	private static final String NEW_APP = """
			{ "appName": "Sales",
			  "appInfo": "title: Sales figures\\n",
			  "dataSources": [ { "name": "WAREHOUSE", "content": "platformDataSourceName: WAREHOUSE\\ndatabaseType: POSTGRESQL\\n" } ],
			  "queries": [ { "name": "ORDERS", "content": "dataSource: WAREHOUSE\\nsql: select * from orders\\n" } ],
			  "charts": [],
			  "dashboards": [] }
			""";

	/**
	 * This uses the same mapper setup as the REST payloads. Commands are read, and representations
	 * turned into trees, in the JSON shape a client sees.
	 */
	private final ObjectMapper mapper = new RestApiObjectMappersFactory().createPayloadsObjectMapper();

	private DataSource repository;
	private JdbcDashboardObjectRecordDao dao;
	private DashboardAppsResource resource;

	@BeforeEach
	void setUp() throws Exception {
		repository = DashboardTestSupport.createDatabase(DB);
		DashboardTestSupport.createDashboardTables(repository);
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("dashboardDesigners"));
		resource = resource(PlatformAccessType.READ_WRITE);
	}

	@AfterEach
	void tearDown() throws Exception {
		SecurityContextHolder.clearContext();
		DashboardTestSupport.dropDatabase(DB);
	}

	/**
	 * Each call replaces the dao field and builds a complete resource on the shared repository
	 * data source. Only the management level changes between calls; the design level is always
	 * READ_WRITE.
	 */
	private DashboardAppsResource resource(PlatformAccessType management) {
		dao = new JdbcDashboardObjectRecordDao(repository);
		final CurrentDateProvider now = Date::new;
		final DashboardAppsResource apps = new DashboardAppsResource(
				DashboardTestSupport.authorizations(management, PlatformAccessType.READ_WRITE),
				new DefaultDashboardBuilderRepository(dao, now),
				new DataSourceTransactionManager(repository),
				new ZipFormatAppExportService(),
				new DefaultAppImportService(dao, new DashboardUpgradeService(), now),
				new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(repository)));
		// The proxy treats its first argument as the resource to prepare and gives it the path
		// apps/Sales/content. Sub-resources therefore build their links as if that path had been
		// requested.
		final ResourceContext resourceContext = (ResourceContext) Proxy.newProxyInstance(
				ResourceContext.class.getClassLoader(), new Class<?>[] { ResourceContext.class },
				(proxy, method, args) -> DashboardTestSupport.inject(args[0], "apps/Sales/content"));
		try {
			// The runtime would normally inject resourceContext, a private field, so the test sets
			// it by reflection before the resource is used.
			final Field field = DashboardAppsResource.class.getDeclaredField("resourceContext");
			field.setAccessible(true);
			field.set(apps, resourceContext);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The collection resource itself gets the path apps.
		return DashboardTestSupport.inject(apps, "apps");
	}

	private JsonNode content() {
		// The sub-resource is obtained through the ResourceContext proxy, so it already has its
		// UriInfo when its representation builds links.
		final AbstractDashboardAppContentResource content = resource.getDashboardAppContentResource("Sales");
		return mapper.valueToTree(content.getDashboardAppContentHalRepresentation());
	}

	private Response patch(String json) throws Exception {
		return resource.getDashboardAppContentResource("Sales")
				.updateDashboardAppContent(mapper.readValue(json, ModifyDashboardAppCommands.class));
	}

	@Test
	void createListExportAndImportAnApp() throws Exception {
		// The expected Location is BASE_URI followed by apps/Sales.
		final Response created = resource.createNewDashboardApp(mapper.readValue(NEW_APP, NewDashboardAppCommand.class));
		assertEquals(201, created.getStatus());
		assertEquals("http://localhost:8080/api/apps/Sales", created.getLocation().toString());

		final Representation list = resource.getDashboardAppsHalRepresentation();
		@SuppressWarnings("unchecked")
		final Map<String, AppInfo> summary = (Map<String, AppInfo>) ((Map<String, Object>) list.getContent()).get("summary");
		assertEquals(Set.of("Sales"), summary.keySet());

		final JsonNode content = content();
		assertEquals("title: Sales figures\n", content.get("appInfo").get("content").asText());
		final JsonNode query = content.get("queries").get(0);
		assertEquals("ORDERS", query.get("name").asText());
		assertEquals("alice", query.get("creator").asText());
		// The revision id is assigned by the repository when the query is stored, and it must be
		// positive.
		assertTrue(query.get("revisionId").asLong() > 0);

		final Response export = resource.getDashboardAppExportRepresentation("Sales");
		assertEquals("attachment; filename=\"Sales.zip\"", export.getHeaderString("Content-Disposition"));
		// The export entity is a StreamingOutput. Writing it into a byte buffer gives the zip
		// bytes that are imported again after the app has been removed.
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		((StreamingOutput) export.getEntity()).write(zip);

		resource.removeDashboardApp("Sales");
		// The removal is confirmed before the import, so anything read afterwards must come from
		// the zip.
		assertThrows(NotFoundException.class, () -> resource.getDashboardAppHalRepresentation("Sales"));

		// The zip is sent as a multipart attachment named file, carrying the zip's filename, as a
		// form upload would send it.
		resource.uploadDashboardApp("Sales", new Attachment("file", new ByteArrayInputStream(zip.toByteArray()),
				new ContentDisposition("form-data; name=\"file\"; filename=\"Sales.zip\"")));
		final JsonNode imported = content();
		assertEquals("title: Sales figures\n", imported.get("appInfo").get("content").asText());
		assertEquals("dataSource: WAREHOUSE\nsql: select * from orders\n",
				imported.get("queries").get(0).get("content").asText());
		assertEquals("WAREHOUSE", imported.get("dataSources").get(0).get("name").asText());
	}

	@Test
	void aChangeFromAStaleRevisionIsAConflict() throws Exception {
		resource.createNewDashboardApp(mapper.readValue(NEW_APP, NewDashboardAppCommand.class));
		final long revision = content().get("queries").get(0).get("revisionId").asLong();
		// %d takes the revision id and %s the content. The content uses \\n so that the JSON
		// string holds a \n escape.
		final String update = """
				{ "queries": { "update": [ { "name": "ORDERS", "revisionId": %d, "content": "%s" } ] } }""";

		// The first patch carries the current revision and gets 204. After that, the stored
		// revision must be greater than the one read before.
		assertEquals(204, patch(update.formatted(revision, "dataSource: WAREHOUSE\\nsql: select id from orders\\n")).getStatus());
		final JsonNode updated = content().get("queries").get(0);
		assertEquals("dataSource: WAREHOUSE\nsql: select id from orders\n", updated.get("content").asText());
		assertTrue(updated.get("revisionId").asLong() > revision);

		// Sending the same revision again, which is now stale, is refused with 409. The report's
		// data.queries.updated holds the query as it is now stored: its revisionId equals the one
		// read after the first patch, and its content is the updated SQL.
		final Response conflict = patch(update.formatted(revision, "sql: select 1\\n"));
		assertEquals(409, conflict.getStatus());
		final JsonNode report = mapper.valueToTree(conflict.getEntity());
		assertEquals("Conflicting change detected", report.get("message").asText());
		final JsonNode current = report.get("data").get("queries").get("updated").get(0);
		assertEquals(updated.get("revisionId").asLong(), current.get("revisionId").asLong());
		assertEquals("dataSource: WAREHOUSE\nsql: select id from orders\n", current.get("content").asText());
	}

	@Test
	void aConflictReportKeepsEachCategoryApart() throws Exception {
		resource.createNewDashboardApp(mapper.readValue(NEW_APP, NewDashboardAppCommand.class));
		// Adding a query and a data source whose names already exist causes two conflicts. The
		// report files each one under its own category, queries and dataSources.
		final Response conflict = patch("""
				{ "queries": { "add": [ { "name": "ORDERS", "content": "sql: select 1\\n" } ] },
				  "dataSources": { "add": [ { "name": "WAREHOUSE", "content": "databaseType: POSTGRESQL\\n" } ] } }""");
		assertEquals(409, conflict.getStatus());
		final JsonNode data = mapper.valueToTree(conflict.getEntity()).get("data");
		assertEquals("ORDERS", data.get("queries").get("updated").get(0).get("name").asText());
		assertEquals("WAREHOUSE", data.get("dataSources").get("updated").get(0).get("name").asText());
	}

	@Test
	void designersCannotCreateAppsAndBadZipsAreRefused() throws Exception {
		// With management at READ, creating an app is forbidden even though design stays
		// READ_WRITE. The upload below goes through the fully privileged resource from setUp
		// instead.
		final DashboardAppsResource designerOnly = resource(PlatformAccessType.READ);
		assertThrows(ForbiddenException.class,
				() -> designerOnly.createNewDashboardApp(mapper.readValue(NEW_APP, NewDashboardAppCommand.class)));

		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// This zip holds only a metadata entry and a query whose content has no dataSource line.
		// The import must reject it with UnprocessableEntityException.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry(".metadata.yaml"));
			out.write("version: 1.0.0\napplicationName: Sales\n".getBytes());
			out.putNextEntry(new ZipEntry("queries/ORDERS.yaml"));
			out.write("sql: select 1\n".getBytes());
		}
		assertThrows(UnprocessableEntityException.class, () -> resource.uploadDashboardApp("Sales",
				new Attachment("file", new ByteArrayInputStream(zip.toByteArray()),
						new ContentDisposition("form-data; name=\"file\"; filename=\"Sales.zip\""))));
	}
}
