/*
 * Starts one HttpStart subclass for the whole class, on a database made by DashboardTestSupport
 * and a temporary web directory that holds the users file, and adds a dashboard app with one query
 * before any test runs. Tests either call the server over HTTP as a realm user, or take a
 * component from the start's factory lists with component and call it directly. Before such direct
 * calls they use signIn, which puts the user's realm roles into the thread's security context, and
 * clearUser empties that context after each test. field reads private services out of a component
 * by reflection. Roles, users and API keys changed by one test stay for the tests that follow,
 * since the server and the repository are shared; the database is dropped after the last test.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.pagination.PageInfo;
import com.drarara.mdm.api.rest.platform.admin.metadata.RoleMetadata;
import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.builder.restapi.jackson.RestApiObjectMappersFactory;
import com.drarara.mdm.dashboard.builder.restapi.resources.DashboardAppsResource;
import com.drarara.mdm.dashboard.builder.restapi.resources.NewDashboardAppCommand;
import com.drarara.mdm.dashboard.builder.restapi.resources.PlatformRolesResource;
import com.drarara.mdm.dashboard.core.YamlContent;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort;
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSortDirection;
import com.drarara.mdm.dashboard.runtime.restapi.DashboardAppController;
import com.drarara.mdm.dashboard.runtime.restapi.QueryResource;
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceContext;
import com.drarara.mdm.dataui.infra.jaxrs.DataUIExceptionMapper;
import com.drarara.mdm.dataui.restapi.load.LoadController;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.application.ApiKeyManagementService;
import com.drarara.platform.repository.application.command.NewApiKeyCommand;
import com.drarara.platform.repository.application.command.RemoveApiKeyCommand;
import com.drarara.platform.repository.application.representation.ApiKeyGenerationResult;
import com.drarara.stubs.idm.RealmFileUserQueryService;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.apache.cxf.jaxrs.model.URITemplate;
import org.apache.cxf.message.ExchangeImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageImpl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The administration's platform roles and API keys, the REST API's documentation, the dashboard
 * runtime's sub-resource links and the data UI's error mapping, through the start served over HTTP
 * behind the licence check on a repository that it installs, or through the resources as the start
 * creates them.
 */
class AdminStartTest {

	private static final String DB = "admin_start_test";

	@TempDir
	static Path webDir;

	/**
	 * Kept so that a second Start can be built on the same web directory and database.
	 */
	private static Properties settings;
	/**
	 * Shared by every test, so state a test leaves in the server's repository or files is seen by
	 * later tests.
	 */
	private static Start start;

	/** The start, with its protected component factories reachable from the test. */
	static class Start extends HttpStart {
		/**
		 * The platform manager is started as soon as the start is built, before any component is
		 * asked for.
		 */
		Start(Properties settings) {
			super(settings);
			startPlatformManager();
		}

		<T> T component(Class<T> type) {
			// Looks through the REST API, dashboard builder, dashboard runtime and data UI
			// components in that order and returns the first instance of the type; orElseThrow
			// fails with NoSuchElementException when none matches.
			return Stream.of(restApiComponents(), dashboardBuilderComponents(), dashboardRuntimeComponents(), dataUIComponents())
					.flatMap(List::stream).filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
		}

		/** What the start's JAX-RS invoker does with the object that a locator returns. */
		static <T> T fillAsLocated(T subResource, Message message) {
			// The context resolver answers null for every type, so the sub-resource gets only what
			// fillContexts derives from the message's locator URI.
			fillContexts(subResource, locatorUri(message), type -> null);
			return subResource;
		}
	}

	@BeforeAll
	static void startOnRepository() throws Exception {
		final DataSource repository = DashboardTestSupport.createDatabase(DB);
		// The realm text becomes the users file in webDir: each line gives a user, a password and
		// roles, and guest has no role.
		settings = HttpStart.settings(webDir, DB, "admin start key",
				"# realm\nadmin: secret, drararaAdmin\ndesigner: secret, designers\nviewer: secret, others\nguest: secret\n");
		start = new Start(settings);
		final DefaultDashboardBuilderRepository builder = new DefaultDashboardBuilderRepository(new JdbcDashboardObjectRecordDao(repository), Date::new);
		// The three builder calls run in one transaction; a checked exception is rethrown
		// unchecked, so the template rolls back and the class setup fails.
		new TransactionTemplate(new DataSourceTransactionManager(repository)).executeWithoutResult(status -> {
			try {
				builder.createAppInfo("Figures", YamlContent.valueOf("title: Figures\n"), "alice");
				builder.addDataSource("Figures", "REPO", YamlContent.valueOf("platformDataSourceName: DRARARA_REPOSITORY_READONLY\ndatabaseType: POSTGRESQL\n"), "alice");
				// The NUMBERS query returns three rows, which the paging test splits into a page
				// of two and a page of one.
				builder.addQuery("Figures", "NUMBERS", YamlContent.valueOf(
						"dataSource: REPO\nsql: select id from (values (1), (2), (3)) t(id)\nattributes:\n  id: { dataType: NUMBER }\n"), "alice");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		// Serving stops before the database it reads is dropped.
		start.stopServing();
		DashboardTestSupport.dropDatabase(DB);
	}

	@AfterEach
	void clearUser() {
		SecurityContextHolder.clearContext();
	}

	/** A service that the start created a resource with. */
	private static Object field(Object object, String name) throws ReflectiveOperationException {
		// The loop has no stop condition of its own, so the name must be declared on the class or
		// one of its superclasses; past Object, getSuperclass gives null.
		for (Class<?> type = object.getClass();; type = type.getSuperclass()) {
			if (Stream.of(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			}
		}
	}

	private static void signIn(String user) throws Exception {
		// Roles are read from the users file as it stands at the call, so changes the
		// administration made to it are seen.
		SecurityContextHolder.setContextWithUserAndRoles(user,
				new RealmFileUserQueryService(webDir.resolve("users.properties")).effectiveRolesOfUsername(user));
	}

	@Test
	void aRoleMadeThroughTheAdministrationGrantsItsPrivilegesAndOutlivesARestart() throws Exception {
		// A client that sends every request as the realm's administrator.
		final HttpStart.Client http = start.as("admin", "secret");
		final HttpResponse<String> put = http.put("/api/rest/admin/roles", List.of(RoleMetadata.builder().name("designers").label("Designers")
				.emails(List.of("design@example.org")).grants(List.of(RoleMetadata.Grant.create(PrivilegeType.DASHBOARD_DESIGN, AccessMode.READ_WRITE),
						RoleMetadata.Grant.create(PrivilegeType.DASHBOARD_MANAGEMENT, AccessMode.READ_WRITE)))
				.build()));
		// The roles PUT answers 204 with no body.
		assertEquals(204, put.statusCode(), put.body());
		assertEquals("[\"design@example.org\"]", HttpStart.json(http.get("/api/rest/admin/roles")).get(0).get("emails").toString());
		final AdminController admin = start.component(AdminController.class);
		final UserManager users = (UserManager) field(admin, "userManager");
		// The realm user designer, whose line in the users file already names designers, is
		// reported with that role through the controller's UserManager.
		assertEquals(Set.of("designers"), Set.copyOf(users.get("designer").getRoles()));
		// Deleting guest rewrites the users file: the comment line and the other users keep their
		// order, and only guest's line goes.
		users.delete("guest");
		assertEquals(List.of("# realm", "admin: secret, drararaAdmin", "designer: secret, designers", "viewer: secret, others"),
				Files.readAllLines(webDir.resolve("users.properties")));

		// The role grants its privileges to the realm user who has it, as the administration reads them.
		final AccessApplicationServiceImpl access = (AccessApplicationServiceImpl) field(admin, "accessApplicationService");
		signIn("designer");
		// designer gets read-write design access from the new role, while viewer, whose only role
		// is others, is denied.
		assertEquals(AccessMode.READ_WRITE, access.getAccessMode(PrivilegeType.DASHBOARD_DESIGN));
		signIn("viewer");
		assertEquals(AccessMode.DENIED, access.getAccessMode(PrivilegeType.DASHBOARD_DESIGN));
		// The dashboard builder reads the grants once the platform is ready: without a licence key, only
		// the administrator passes.
		final NewDashboardAppCommand newApp = new RestApiObjectMappersFactory().createPayloadsObjectMapper().readValue("""
				{ "appName": "Sales", "appInfo": "title: Sales\\n", "dataSources": [], "queries": [], "charts": [], "dashboards": [] }
				""", NewDashboardAppCommand.class);
		final DashboardAppsResource apps = DashboardTestSupport.inject(start.component(DashboardAppsResource.class), "apps");
		signIn("designer");
		assertThrows(ForbiddenException.class, () -> apps.createNewDashboardApp(newApp));

		// A new start on the same files lists the role for the dashboard builder.
		signIn("admin");
		// A second Start on the same settings lists the role, so the PUT's result was read back
		// from storage.
		final PlatformRolesResource platformRoles = DashboardTestSupport.inject(new Start(settings).component(PlatformRolesResource.class),
				"platform/roles");
		// The representation's content is a stream of role names.
		assertEquals(List.of("designers"), ((Stream<?>) platformRoles.getPlatformRolesRepresentation().getContent()).toList());
	}

	@Test
	void aRoleWithAnInvalidEmailAddressOrNoNameIsABadRequestAndTheRolesStillRead() throws Exception {
		final HttpStart.Client admin = start.as("admin", "secret");
		// The first payload has an e-mail address without an at sign, the second an empty name,
		// and each must be refused with 400.
		for (String roles : List.of("[{\"name\": \"mailers\", \"emails\": [\"mailers.example.org\"], \"grants\": []}]",
				"[{\"name\": \"\", \"emails\": [], \"grants\": []}]")) {
			final HttpResponse<String> put = admin.put("/api/rest/admin/roles", roles);
			assertEquals(400, put.statusCode(), put.body());
			// A GET after each refused PUT must still answer 200, so a bad payload leaves the
			// stored roles readable.
			final HttpResponse<String> get = admin.get("/api/rest/admin/roles");
			assertEquals(200, get.statusCode(), get.body());
		}
	}

	@Test
	void theApiDocsOfTheAdministrationListTheRolesAndEveryDomainsTextsAreShipped() throws Exception {
		final HttpStart.Client admin = start.as("admin", "secret");
		final JsonNode docs = HttpStart.json(admin.get("/api/rest/api-docs?domain=admin&format=json"));
		// In a JSON pointer ~1 stands for a slash, so this reads the summary of GET on the
		// /admin/roles path.
		assertEquals("Get all roles.", docs.at("/paths/~1admin~1roles/get/summary").asText(), docs.toString());
		// Each of the five domains must answer 200 with no angle bracket left in its body.
		for (String domain : List.of("admin", "workflow", "probes", "app_builder", "dashboard_builder")) {
			final HttpResponse<String> domainDocs = admin.get("/api/rest/api-docs?domain=" + domain + "&format=json");
			assertEquals(200, domainDocs.statusCode(), domainDocs.body());
			// Every placeholder has its text.
			assertFalse(domainDocs.body().contains("<"), domainDocs.body());
		}
	}

	@Test
	void anApiKeySignsInAsItsUserUntilItIsDeleted() throws Exception {
		final ApiKeyManagementService keys = (ApiKeyManagementService) field(start.component(AdminController.class), "apiKeyManagementService");
		// The key is made for user loader with role loaders; its name is used for listing and
		// removal, its token for signing in.
		final ApiKeyGenerationResult created = keys.generateNewApiKey(NewApiKeyCommand.builder().creatorName("admin").label("Loader")
				.roles(ImmutableSet.of("loaders")).userName("loader").build());
		assertEquals(List.of(created.getApiKeyName()), keys.listApiKeysNames());
		assertEquals("Loader", keys.getApiKeyWithPrefix(created.getApiKeyName()).orElseThrow().label());
		assertEquals(Set.of("loaders"), keys.getApiKeyOfToken(created.getApiKeyToken()).orElseThrow().roles());

		// The token goes in the API-Key header, and no user or password is sent.
		final HttpRequest request = HttpRequest.newBuilder(start.serve().resolve("api/rest/admin/status"))
				.header("API-Key", created.getApiKeyToken()).build();
		// Signed in: the platform status answers.
		final HttpResponse<String> signedIn = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
		assertEquals(200, signedIn.statusCode(), signedIn.body());
		assertTrue(signedIn.body().contains("\"status\""), signedIn.body());
		// After removal the same request must get 401, so the key no longer signs in.
		keys.removeApiKey(RemoveApiKeyCommand.from(created.getApiKeyName()));
		assertEquals(List.of(), keys.listApiKeys());
		assertEquals(401, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	@Test
	void anEncodedSlashBeforeTheServletsPathIsRefusedOrSignedInAndNeverServedUnsigned() throws Exception {
		final HttpStart.Client admin = start.as("admin", "secret");
		// Four paths with %2F in place of a slash, in front of or inside the servlet paths.
		for (String path : List.of("api%2Frest/admin/status", "api/rest%2Fadmin%2Fstatus", "api%2Finternal-dataui/dlocs", "welcome%2Fx")) {
			// Unsigned: the challenge of the sign-in, or refused as ambiguous (400); signed in: the decoded path's answer, or 400.
			final HttpResponse<String> unsigned = HttpClient.newHttpClient().send(HttpRequest.newBuilder(start.serve().resolve(path)).build(),
					HttpResponse.BodyHandlers.ofString());
			// && binds tighter than ||, so the answer is either 400 or a 401 that carries a
			// WWW-Authenticate header.
			assertTrue(unsigned.statusCode() == 400 || unsigned.statusCode() == 401 && unsigned.headers().firstValue("WWW-Authenticate").isPresent(),
					path + " " + unsigned.statusCode() + " " + unsigned.body());
			final int signedIn = admin.get(path).statusCode();
			// Signed in, the answer must be 400, or else not 500 and equal to the status of the
			// same path with real slashes.
			assertTrue(signedIn == 400 || signedIn != 500 && signedIn == admin.get(path.replace("%2F", "/")).statusCode(), path + " " + signedIn);
		}
	}

	@Test
	void aDashboardQuerysLinksAreAbsoluteAndTheNextOneAnswersTheNextPage() throws Exception {
		// The viewer user, with role others, runs the query.
		SecurityContextHolder.setContextWithUserAndRoles("viewer", Set.of("others"));
		// As CXF hands the request to the invoker after matching the locator of query/{queryName}.
		final Message message = new MessageImpl();
		message.setExchange(new ExchangeImpl());
		message.put(Message.ENDPOINT_ADDRESS, "http://localhost:8080/api/dashboard");
		message.put(Message.REQUEST_URI, "/api/dashboard/dashboard-app/Figures/query/NUMBERS/data");
		// The final match group holds what is left of the path after query/NUMBERS, here /data.
		message.put(URITemplate.TEMPLATE_PARAMETERS, new MetadataMap<>(Map.of(URITemplate.FINAL_MATCH_GROUP, List.of("/data"))));
		// The located object takes its contexts from this message, so its links are built on the
		// endpoint address.
		final QueryResource query = Start.fillAsLocated(start.component(DashboardAppController.class).getQueryResource(), message);
		final QueryResourceContext context = new QueryResourceContext();
		context.setApplicationName(new DashboardApp.Name("Figures"));
		context.setQueryName(new DashboardQuery.Name("NUMBERS"));
		final List<ColumnSort> sort = List.of(new ColumnSort(new QueryAttribute.Name("id"), ColumnSortDirection.ASC));

		// Offset 0 and limit 2 over the three rows, so both a self link and a next link are
		// expected.
		final Map<String, List<Link>> links = query.getQueryData(context, new PageInfo(0, 2), sort, List.of(), false, List.of()).getLinks();
		final String base = "http://localhost:8080/api/dashboard/dashboard-app/Figures/query/NUMBERS/data?";
		assertTrue(links.get("self").get(0).getHref().startsWith(base), links.toString());
		final URI next = URI.create(links.get("next").get(0).getHref());
		assertTrue(next.toString().startsWith(base), next.toString());
		// Each query pair is split at its first equals sign only, and toMap throws if a parameter
		// name repeats.
		final Map<String, String> params = Stream.of(next.getQuery().split("&")).map(p -> p.split("=", 2))
				.collect(java.util.stream.Collectors.toMap(p -> p[0], p -> p[1]));
		// The next link's offset and limit fetch the rest: with three rows and a first page of
		// two, one row is left.
		final Representation page = query.getQueryData(context, new PageInfo(Long.parseLong(params.get("offset")),
				Integer.parseInt(params.get("limit"))), sort, List.of(), false, List.of());
		assertEquals(1, ((List<?>) page.getContent()).size());
	}

	@Test
	void aMissingLoadAnswersTheDataUIMappersStatusWithAVndErrorBody() {
		final LoadController loads = start.component(LoadController.class);
		final RuntimeException missing = assertThrows(RuntimeException.class,
				() -> loads.getLoadInformation(DataLocationName.valueOf("Sales"), new LoadContext(LoadId.valueOf(424242L))));
		final Response response = start.component(DataUIExceptionMapper.class).toResponse(missing);
		assertEquals(500, response.getStatus());
		// The error body's media type is the vnd.error JSON type.
		assertEquals("application/vnd.error+json", response.getMediaType().toString());
	}
}
