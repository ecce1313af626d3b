/*
 * Starts a platform behind the licence check on a repository database, with a second database
 * registered as a data-location data source, and tests the public REST API's named queries per
 * role. The tests run in @Order because they share state. The first creates the roles, the
 * CustomerHub model and the data location. The second adds a query in edition 0.1 and redeploys it
 * onto that location. The third reads and writes the location's purge schedule. closeAndDeploy
 * closes an edition over HTTP and deploys it, and creates the location on its first call.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.ObjectPropertyType;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.product.HttpStart;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The public REST API's named queries through the start's REST model providers (the set-up of
 * DataHubStartTest): filtered by the privileges of the caller's roles, refreshed on a redeploy. And the
 * purge schedule of the data location.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RestModelSecurityStartTest {

	/**
	 * The repository database, the data location's database and its user are created together
	 * before all tests and dropped after them.
	 */
	private static final String REPOSITORY = "rest_model_repo";
	private static final String DLOC_DB = "rest_model_dloc";
	private static final String DLOC_USER = "rest_model_dloc_user";
	/**
	 * Name of the data location, used in every data-location and named-query URL.
	 */
	private static final String DLOC = "Customers";

	/**
	 * Static so that JUnit sets it before the class set-up uses it in the settings.
	 */
	@TempDir
	static Path dir;

	private static Start start;

	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		/**
		 * Exposes the REST API components, where models finds the model controller.
		 */
		List<Object> restApi() {
			return restApiComponents();
		}
	}

	@BeforeAll
	static void startOnRepository() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// Rita's role may read the customers; Otto's role has a grant on the model but none on the customers.
		start = new Start(HttpStart.settings(dir, REPOSITORY, "rest model key",
				"alice: secret, drararaAdmin\nrita: secret, CustomerReader\notto: secret, Outsider\n"));
		// Readies the start behind the licence check, after which the clients from start.as reach
		// it over HTTP.
		start.readyBehindTheLicenceCheck();
		// The platform holder gets the admin user for the test thread's direct calls, such as
		// creating the model.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("drararaAdmin"));
		// Registers the data source under the name that closeAndDeploy gives the data location.
		HttpStart.saveDataLocationDataSource("H35_DLOC_DS", DLOC_DB, DLOC_USER);
	}

	@AfterAll
	static void dropDatabases() throws Exception {
		SecurityContextHolder.clearContext();
		// start stays null if the set-up failed before creating it; in that case only the
		// databases are dropped.
		if (start != null) {
			start.stop();
		}
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	/** The manager that the start created the model controller with. */
	private static ModelEditionManager models() throws ReflectiveOperationException {
		// Takes the first model controller in the REST API list and reads its private manager
		// field by reflection.
		final Object controller = start.restApi().stream().filter(AppBuilderModelController.class::isInstance).findFirst().orElseThrow();
		final java.lang.reflect.Field field = AppBuilderModelController.class.getDeclaredField("modelEditionManager");
		field.setAccessible(true);
		return (ModelEditionManager) field.get(controller);
	}

	/** A named query of the customers, sorted on their name. */
	private static void customersQuery(Model model, String name) {
		// The query is active and sorted on CustomerName. Its root object reads the Customer
		// entity, which must already be in the model, and returns one value property, Name,
		// computed from CustomerName.
		final NamedQuery query = model.addNamedQuery();
		query.setName(name);
		query.setActive(true);
		query.setSort("CustomerName");
		final QueryObject root = query.addQueryObject();
		root.setName("Customers");
		root.setEntity(model.getEntity("Customer"));
		final ObjectProperty property = root.addObjectProperty();
		property.setName("Name");
		property.setSemQLExpression("CustomerName");
		property.setType(ObjectPropertyType.VALUE);
		query.setRootQueryObject(root);
	}

	/** Closes the edition 0.{editionId} and deploys it on the data location, created on the first deployment. */
	private static void closeAndDeploy(HttpStart.Client alice, long editionId) throws Exception {
		// Closing must answer 303; for example, editionId 1 closes 0.1 with the description
		// "edition 1".
		final HttpResponse<String> closed = alice.post("/api/rest/app-builder/models/CustomerHub/editions/0." + editionId + "/close",
				Map.of("description", "edition " + editionId));
		assertEquals(303, closed.statusCode(), closed.body());
		// Only the first call creates the data location, which points at 0.0 and must answer 201;
		// later calls reuse it.
		if (editionId == 0) {
			final HttpResponse<String> created = alice.post("/api/rest/app-builder/data-locations", Map.of("name", DLOC, "type", "DEV",
					"label", "Customers", "description", "Customers", "dataSource", "H35_DLOC_DS", "modelName", "CustomerHub",
					"modelEditionKey", "0.0"));
			assertEquals(201, created.statusCode(), created.body());
		}
		// Deploys the edition just closed, 0.{editionId}, on the location, which must answer 204.
		final HttpResponse<String> deployed = alice.post("/api/rest/app-builder/data-locations/" + DLOC + "/deploy",
				Map.of("modelName", "CustomerHub", "modelEditionKey", "0." + editionId));
		assertEquals(204, deployed.statusCode(), deployed.body());
	}

	@Test
	@Order(1)
	void aNamedQueryRunsForARoleThatMayReadItsEntityAndDoesNotExistForAnother() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Puts the two roles with no emails and no grants, so they exist on the platform before
		// the model's grants name them.
		final HttpResponse<String> roles = alice.put("/api/rest/admin/roles", "[{\"name\": \"CustomerReader\", \"emails\": [], \"grants\": []},"
				+ " {\"name\": \"Outsider\", \"emails\": [], \"grants\": []}]");
		assertEquals(204, roles.statusCode(), roles.body());
		models().createModel("CustomerHub", "CustomerHub", null, "main", "Main", null);
		// Edits edition 0.0 of the new model.
		HttpStart.editModel("CustomerHub", 0, model -> {
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", model.addStringUserDefinedType("ShortText", 80));
			customer.addDisplayCard().setPrimaryTextExpression("CustomerName");
			// CustomerReader reads the customers by default; Outsider gets a model grant with no
			// entity grant, so the query's entity stays closed to it.
			model.addModelPrivGrant("CustomerReader").addEntityPrivGrant(customer).setDefaultAccessType(AttributeAccessType.READ);
			model.addModelPrivGrant("Outsider");
			customersQuery(model, "CustomersByName");
		});
		closeAndDeploy(alice, 0);

		// The reader gets 200; the outsider gets the same 400 as for an unknown query, so the
		// query does not exist for that role.
		final HttpResponse<String> read = start.as("rita", "secret").get("/api/rest/named-query/" + DLOC + "/CustomersByName/GD");
		assertEquals(200, read.statusCode(), read.body());
		final HttpResponse<String> refused = start.as("otto", "secret").get("/api/rest/named-query/" + DLOC + "/CustomersByName/GD");
		// The REST API's answer for a named query that the model does not have.
		assertEquals(400, refused.statusCode(), refused.body());
		assertTrue(refused.body().contains("Query CustomersByName does not exist"), refused.body());

		// The data API docs for the location list the query only for the role that may run it,
		// while the outsider still gets 200.
		final String docs = "/api/rest/api-docs?domain=data&data-location=" + DLOC + "&named-query=yes";
		final HttpResponse<String> ritasDocs = start.as("rita", "secret").get(docs);
		assertTrue(ritasDocs.body().contains("CustomersByName"), ritasDocs.body());
		final HttpResponse<String> ottosDocs = start.as("otto", "secret").get(docs);
		assertEquals(200, ottosDocs.statusCode(), ottosDocs.body());
		assertFalse(ottosDocs.body().contains("CustomersByName"), ottosDocs.body());
	}

	@Test
	@Order(2)
	void aNamedQueryAddedByARedeployRuns() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final HttpStart.Client rita = start.as("rita", "secret");
		// Before the redeploy the query is unknown and the answer is 400.
		assertEquals(400, rita.get("/api/rest/named-query/" + DLOC + "/CustomersSorted/GD").statusCode());
		// Closing 0.0 opened 0.1, which gets the new query and is then closed and deployed.
		HttpStart.editModel("CustomerHub", 1, model -> customersQuery(model, "CustomersSorted"));
		closeAndDeploy(alice, 1);
		final HttpResponse<String> read = rita.get("/api/rest/named-query/" + DLOC + "/CustomersSorted/GD");
		assertEquals(200, read.statusCode(), read.body());
	}

	@Test
	@Order(3)
	void aDataLocationsPurgeScheduleReadsBackInactiveBeforeAnyPutAndAsPutAfter() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String schedule = "/api/rest/app-builder/data-locations/" + DLOC + "/purge-schedule";
		// Before any put, the schedule reads back with an empty cron expression and both flags
		// false.
		final HttpResponse<String> created = alice.get(schedule);
		assertEquals(200, created.statusCode(), created.body());
		final ObjectMapper json = new ObjectMapper();
		assertEquals(json.readTree("{\"cronExpression\": \"\", \"active\": false, \"purgeRepositoryArtifacts\": false}"),
				HttpStart.json(created));

		final Map<String, Object> put = Map.of("cronExpression", "0 0 3 ? * SUN", "active", true, "purgeRepositoryArtifacts", true);
		final HttpResponse<String> saved = alice.put(schedule, put);
		assertEquals(204, saved.statusCode(), saved.body());
		final HttpResponse<String> read = alice.get(schedule);
		assertEquals(200, read.statusCode(), read.body());
		// The bodies are compared as JSON trees, so field order does not matter but the types of
		// the values must match.
		assertEquals(json.valueToTree(put), HttpStart.json(read));
	}
}
