/*
 * Runs one server start against newly created repository and data location databases, deploys the
 * first model edition, and then drives ordered tests over HTTP as one user. Each test relies on
 * the state that earlier ones leave behind. Setup creates the databases, readies the start behind
 * the licence check, builds the model through firstEdition, closes and deploys edition 0.0, and
 * starts a local HTTP receiver that feeds a shared queue. The polling helpers repeat a request
 * every half second up to a fixed count and return the last value they read, so a slow server
 * fails on an assertion rather than on an exception.
 */
package com.drarara.mdm.datahub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.md.domain.model.DataType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.ObjectPropertyType;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.product.HttpStart;
import com.drarara.notifications.server.email.EmailNotificationServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data hub parts joined to the start, on one start and one data location (model
 * TryHub: a fuzzy-matched Supplier, a Category and a Product referencing both), over HTTP behind
 * the licence check: a data notification sent to a local receiver on batch completion, a
 * reference's display name queried, a query with a SemQL syntax error, a query on an attribute named
 * Lookup, a lookup of a rejected product's errors queried, a model job's advanced SQL
 * hook and custom hint, a continuous load of a fuzzy-matched entity, made inactive before a
 * deployment and then deleted, the queries of a second edition deployed to the location, the
 * first load after a third edition adds a Product attribute, data notifications that have run
 * deleted, a notification server that a job notification policy uses deleted, job notification
 * policies that match a load mailing a local receiver (one through a closed port marking the batch's
 * notification in error), purge schedules put active on it and on a second data location (Hub2) running
 * without a restart until one is put inactive, and at last the data location deleted with its schema,
 * then its model.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataHubWiringStartTest {

	/**
	 * The repository database, the data location database and its user are created in setup and
	 * dropped in dropDatabases.
	 */
	private static final String REPOSITORY = "wiring_repo_test";
	private static final String DLOC_DB = "wiring_dloc_test";
	private static final String DLOC_USER = "wiring_dloc_user";
	private static final DataLocationName DLOC = DataLocationName.valueOf("SupplierHub");
	/**
	 * Base path of the loads API for the data location; fedLoadId, awaitNotificationStatus and
	 * several tests append a query string or a load ID to it.
	 */
	private static final String LOADS = "/api/rest/loads/" + DLOC;
	/**
	 * Context path of the local receiver; restNotification builds its request URL from this path,
	 * so REST notifications reach the handler registered in setup.
	 */
	private static final String NOTIFIED = "/notified";
	/**
	 * Ends with a slash so that a notification name can be appended directly; a GET on the bare
	 * path lists the notifications, and the test at order 9 expects "[]" from it.
	 */
	private static final String NOTIFICATIONS = "/api/rest/app-builder/data-locations/" + DLOC + "/data-notifications/";
	/**
	 * The second data location is used only by the purge schedule test; its database is dropped in
	 * dropDatabases.
	 */
	private static final DataLocationName HUB2 = DataLocationName.valueOf("Hub2");
	private static final String HUB2_DB = "hub2_dloc_test";
	private static final String HUB2_USER = "hub2_dloc_user";

	/**
	 * JUnit creates this static temporary directory once for the class, and it holds the settings
	 * of the one shared start.
	 */
	@TempDir
	static Path dir;

	/**
	 * Created once in setup and shared by every test, so the state left by one test carries into
	 * the next.
	 */
	private static HttpStart start;
	private static HttpServer receiver;
	/**
	 * The receiver's handler thread adds each request body here, and tests take the bodies with
	 * timed polls; messages a test does not take stay in the queue for later tests.
	 */
	private static final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

	@BeforeAll
	static void startAndDeployTheFirstEdition() throws Exception {
		// The databases exist before the start is built on the repository named in its settings.
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// Settings hold the temp directory, the repository, a licence key and one user line giving
		// the user a password and the drararaAdmin role.
		start = new HttpStart(HttpStart.settings(dir, REPOSITORY, "data hub key", "alice: secret, drararaAdmin\n"));
		start.readyBehindTheLicenceCheck();
		// Sets the calling thread's security context to the user with an empty role set before the
		// direct repository calls that follow.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		HttpStart.createModel("TryHub", DataHubWiringStartTest::firstEdition);

		final HttpStart.Client alice = start.as("alice", "secret");
		// Edition 0.0 is closed before it is deployed; the close endpoint answers with a 303
		// redirect.
		final HttpResponse<String> closed = alice.post("/api/rest/app-builder/models/TryHub/editions/0.0/close", Map.of("description", "first"));
		assertEquals(303, closed.statusCode(), closed.body());
		// Creates a DEV data location on the DLOC_DS data source, bound to edition 0.0 of TryHub,
		// and expects 201.
		final HttpResponse<String> created = alice.post("/api/rest/app-builder/data-locations", Map.of("name", DLOC.nameString(),
				"type", "DEV", "label", "Suppliers", "description", "Supplier hub", "dataSource", "DLOC_DS",
				"modelName", "TryHub", "modelEditionKey", "0.0"));
		assertEquals(201, created.statusCode(), created.body());
		// The deployment expects 204; every later load and query works on the schema this creates.
		final HttpResponse<String> deployed = alice.post("/api/rest/app-builder/data-locations/" + DLOC + "/deploy",
				Map.of("modelName", "TryHub", "modelEditionKey", "0.0"));
		assertEquals(204, deployed.statusCode(), deployed.body());

		// Port 0 lets the system pick a free port, which tests read back with
		// getAddress().getPort(); a backlog of 0 uses the system default.
		receiver = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Stores each body as UTF-8 text, answers 204 with length -1, which means the response has
		// no body, and then closes the exchange.
		receiver.createContext(NOTIFIED, exchange -> {
			received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		// Started before any test runs; the data notifications that post to it are defined only by
		// the tests.
		receiver.start();
	}

	/**
	 * Suppliers matched on their name, categories, products referencing both; the jobs INTEGRATE_ALL
	 * and SUPPLIERS (suppliers only, with an advanced SQL hook and a custom hint); the named query
	 * ChangedSuppliers of the golden suppliers of a batch range.
	 */
	private static void firstEdition(Model model) {
		// The CRM publisher is the source given by every load below.
		model.addPublisher("CRM", "CRM");
		final Entity supplier = model.addFuzzyMatchedEntity("Supplier", IdGenerationType.UUID);
		supplier.addStringAttribute("SupplierName", 80).setMandatory(true);
		supplier.addDisplayCard().setPrimaryTextExpression("SupplierName");
		// Two supplier records match when their SupplierName values are equal; all merge
		// thresholds are set to 0.
		final SemQLMatcher matcher = supplier.createSemQLMatcher();
		matcher.addSemQLMatchRule("SameName").setCondition("Record1.SupplierName = Record2.SupplierName");
		matcher.setAllMergeThresholds(0);
		final Entity category = model.addBasicEntityUuidGeneratedId("Category");
		category.addStringAttribute("CategoryName", 80);
		category.addDisplayCard().setPrimaryTextExpression("CategoryName");
		final Entity product = model.addBasicEntityUuidGeneratedId("Product");
		product.addStringAttribute("ProductName", 80);
		// An attribute named Lookup, which the query test at order 2 filters on with in and like.
		product.addStringAttribute("Lookup", 80);
		product.addDisplayCard().setPrimaryTextExpression("ProductName");
		// These two references give Product the FDN_Supplier display name that a later test reads,
		// and let a load tie a product to a supplier by publisher and source ID.
		model.addReference(product, supplier);
		model.addReference(product, category);
		// INTEGRATE_ALL covers all three entities, whereas SUPPLIERS covers only Supplier; because
		// of that, the continuous load test leaves its product rows behind.
		model.addModelJob("INTEGRATE_ALL", List.of(supplier, category, product));
		final ModelJob suppliers = model.addModelJob("SUPPLIERS", List.of(supplier));
		// Inserts a task named HookedTask after the task matching "Consolidate Data". Its update
		// has the condition 1 = 0, so it changes no rows.
		param(suppliers, "PARAM_ADVANCED_SQL_HOOKS", "{\"taskInsertions\": [{\"taskName\": \"HookedTask\","
				+ " \"insertionPoint\": {\"position\": \"AFTER\", \"taskPathPattern\": \"Consolidate Data\"},"
				+ " \"sql\": \"update SD_SUPPLIER set B_LOADID = B_LOADID where 1 = 0\"}]}");
		param(suppliers, "PARAM_CUSTOM_HINTS", "[{\"task\": \"HookedTask\", \"hintSlot\": \"UPDATE.1\", \"hint\": \"HookHint\"}]");

		final com.drarara.platform.md.domain.model.NamedQuery changed = model.addNamedQuery();
		changed.setName("ChangedSuppliers");
		changed.setActive(true);
		// Selects batches in the half-open range from LOW to HIGH, excluding LOW; for example, LOW
		// 3 and HIGH 5 select batches 4 and 5.
		changed.setFilter("BatchID > :LOW and BatchID <= :HIGH");
		// Both bounds are mandatory numbers bound under their own names; restNotification binds
		// them to the variables LOW_BATCH_ID and HIGH_BATCH_ID.
		for (String bound : List.of("LOW", "HIGH")) {
			final QueryParameter batch = changed.addQueryParameter();
			batch.setName(bound);
			batch.setBindingName(bound);
			batch.setType(DataType.NUMBER);
			batch.setMandatory(true);
		}
		// The root object on Supplier exposes SupplierName as Name, so each notification message
		// carries supplier names, which receivedMessageOf then searches for.
		final QueryObject root = changed.addQueryObject();
		root.setName("Suppliers");
		root.setEntity(supplier);
		final ObjectProperty name = root.addObjectProperty();
		name.setName("Name");
		name.setSemQLExpression("SupplierName");
		name.setType(ObjectPropertyType.VALUE);
		changed.setRootQueryObject(root);
	}

	/**
	 * Adds one named parameter with its value to the model job.
	 */
	private static void param(ModelJob job, String name, String value) {
		final ModelJobParam param = job.addModelJobParam();
		param.setName(name);
		param.setValue(value);
	}

	@AfterAll
	static void dropDatabases() throws Exception {
		// Both checks guard against setup having failed before the field was assigned; the
		// receiver stops with no delay.
		if (receiver != null) {
			receiver.stop(0);
		}
		if (start != null) {
			start.stop();
		}
		// The databases are dropped only after the start has stopped, including the second data
		// location's database.
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		HttpStart.dropDataLocationDatabase(HUB2_DB, HUB2_USER);
	}

	/** @return the ID of the load that the continuous load SupplierFeed submitted. */
	private static long fedLoadId(HttpStart.Client alice) throws Exception {
		// Finds loads by description, with the space URL-encoded, and takes the first one's ID; if
		// no load matches, the Jackson missing node gives 0.
		return HttpStart.json(alice.get(LOADS + "?$loadDescriptionPattern=Continuous%20load%20SupplierFeed"))
				.path("loads").path(0).path("loadId").asLong();
	}

	/** A data notification of the changed golden suppliers on batch completion, sent to a localhost port. */
	private static Map<String, Object> restNotification(String name, int port, int maxRetries) {
		// Map.ofEntries is used because Map.of takes at most ten pairs. The notification fires on
		// batch completion for Supplier, and runs ChangedSuppliers on the golden view with the
		// batch bounds taken from variables. It posts to the receiver path on the given port and
		// retries up to maxRetries times at an interval of 3600.
		return Map.ofEntries(Map.entry("name", name), Map.entry("lowBatchId", 0), Map.entry("triggerActive", true),
				Map.entry("triggerType", "ON_BATCH_COMPLETE"), Map.entry("watchedEntities", List.of("Supplier")),
				Map.entry("namedQuery", "ChangedSuppliers"), Map.entry("namedQueryViewType", "GD"),
				Map.entry("namedQueryParams", Map.of("LOW", Map.of("type", "VARIABLE", "value", "LOW_BATCH_ID"),
						"HIGH", Map.of("type", "VARIABLE", "value", "HIGH_BATCH_ID"))),
				Map.entry("runAsUser", "alice"), Map.entry("rootRecordsLimit", 1000), Map.entry("recordsPerMessage", 100),
				Map.entry("maxRetries", maxRetries), Map.entry("retryInterval", 3600), Map.entry("targetType", "REST"),
				Map.entry("rest", Map.of("requestUrl", "http://localhost:" + port + NOTIFIED, "httpTimeout", 10)));
	}

	/** @return the processing status of the data notification and the execution status of its latest run, once they are those. */
	private static String awaitStatus(HttpStart.Client alice, String name, String processing, String execution) throws Exception {
		// Polls at most 120 times at 500 ms, about a minute, and stops once both statuses equal
		// the expected ones. Joining them with a space lets a caller compare one string and see
		// the actual pair when the assertion fails.
		JsonNode status = HttpStart.json(alice.get(NOTIFICATIONS + name + "/status"));
		for (int i = 0; i < 120 && !(processing.equals(status.path("processingStatus").asText())
				&& execution.equals(status.path("latestNotificationLog").path("executionStatus").asText())); i++) {
			TimeUnit.MILLISECONDS.sleep(500);
			status = HttpStart.json(alice.get(NOTIFICATIONS + name + "/status"));
		}
		return status.path("processingStatus").asText() + " " + status.path("latestNotificationLog").path("executionStatus").asText();
	}

	/** @return whether the receiver got a message naming that supplier, each message within a minute of the previous one. */
	private static boolean receivedMessageOf(String supplierName) throws Exception {
		// Each poll waits up to 60 s; messages that do not name the supplier are discarded, and
		// the result is false only when a poll times out.
		String message = received.poll(60, TimeUnit.SECONDS);
		while (message != null && !message.contains(supplierName)) {
			message = received.poll(60, TimeUnit.SECONDS);
		}
		return message != null;
	}

	@Test
	@Order(1)
	void aRestDataNotificationOnBatchCompleteSendsTheChangedGoldenSuppliersOfALoadToALocalReceiver() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// maxRetries 0 means a failed send is not retried.
		final HttpResponse<String> defined = alice.put(NOTIFICATIONS + "SupplierChanges",
				restNotification("SupplierChanges", receiver.getAddress().getPort(), 0));
		assertEquals(204, defined.statusCode(), defined.body());

		// The product is tied to the supplier by PublisherID_Supplier and SourceID_Supplier, which
		// match the supplier's publisher CRM and source ID s1.
		final long loadId = alice.submitLoad(DLOC, "INTEGRATE_ALL", "CRM", Map.of(
				"Supplier", List.of(Map.of("SourceID", "s1", "SupplierName", "Initech")),
				"Category", List.of(Map.of("CategoryName", "Office")),
				"Product", List.of(Map.of("ProductName", "Stapler", "Lookup", "alpha", "PublisherID_Supplier", "CRM", "SourceID_Supplier", "s1"))));
		// runLoad returns the load's JSON, and loadStatus must be DONE.
		assertEquals("DONE", alice.runLoad(DLOC, loadId).path("loadStatus").asText());

		// No notification existed before this test, so the first message in the queue must come
		// from this load.
		final String message = received.poll(60, TimeUnit.SECONDS);
		assertTrue(message != null && message.contains("Initech"), String.valueOf(message));
	}

	@Test
	@Order(2)
	void aProductReadsItsSupplierDisplayName() throws Exception {
		// This test and the next three share order 2, so they run after order 1 and before order 3
		// in an order the annotation does not fix. The expression FDN_Supplier yields the
		// supplier's display name, which comes from SupplierName.
		final HttpResponse<String> products = start.as("alice", "secret").get("/api/rest/query/" + DLOC + "/Product/GD?$expr=FDN_Supplier");
		assertEquals(200, products.statusCode(), products.body());
		assertEquals("Initech", HttpStart.json(products).path("records").path(0).path("FDN_Supplier").asText(), products.body());
	}

	@Test
	@Order(2)
	void aQueryWithASemQLSyntaxErrorAnswers400() throws Exception {
		// The filter has an unclosed parenthesis, so the API answers 400.
		final HttpResponse<String> products = start.as("alice", "secret").get("/api/rest/query/" + DLOC + "/Product/GD?$f=ProductName%20(");
		assertEquals(400, products.statusCode(), products.body());
	}

	@Test
	@Order(2)
	void aQueryOnAnAttributeNamedLookupWithInAndLikeAnswersItsRecords() throws Exception {
		final String query = "/api/rest/query/" + DLOC + "/Product/GD?$f=";
		// For the product with Lookup 'alpha', both parts of the first filter hold; the quoted
		// "Lookup" shows that the attribute is also accepted as a quoted identifier.
		final HttpResponse<String> alpha = start.as("alice", "secret").get(query + URLEncoder.encode("Lookup in ('alpha', 'beta') and \"Lookup\" like ('al%')", StandardCharsets.UTF_8));
		assertEquals(200, alpha.statusCode(), alpha.body());
		assertEquals("Stapler", HttpStart.json(alpha).path("records").path(0).path("ProductName").asText(), alpha.body());
		// For 'alpha', both parts of this filter are false, so no record is returned.
		final HttpResponse<String> beta = start.as("alice", "secret").get(query + URLEncoder.encode("Lookup in ('beta') or Lookup like ('be%')", StandardCharsets.UTF_8));
		assertEquals(0, HttpStart.json(beta).path("records").size(), beta.body());
	}

	@Test
	@Order(2)
	void aLookupOfARejectedProductsErrorsAnswersThemInOrderAndOneFromAMisspeltNavigationAnswers400() throws Exception {
		// Inserts batch 9999 and one source product in error under load 9999. The error rows come
		// from cross-joining the source product rows with a two-row list: ProductName/MANDATORY
		// and ProductCheck/CHECK.
		HttpStart.execute(DLOC_DB, "insert into dl_batch (b_loadid, b_batchid) values (9999, 9999)", "insert into sa_product (b_loadid, product_id, b_classname, b_error_status) values (9999, gen_random_uuid(), 'Product', 'ERROR')",
				"insert into ae_product (b_loadid, b_batchid, product_id, b_classname, b_constraintname, b_constrainttype) select 9999, 9999, product_id,"
						+ " b_classname, name, type from sa_product, (values ('ProductName', 'MANDATORY'), ('ProductCheck', 'CHECK')) errors (name, type)");
		// Sorted by name in ascending order, ProductCheck comes before ProductName, which gives
		// "ProductCheck: CHECK, ProductName: MANDATORY".
		final String lookup = "lookup string_agg(ConstraintName || ': ' || ConstraintType) separated by ', ' from Errors"
				+ " order by ConstraintName asc, ConstraintType asc limit 5 end";
		final String query = "/api/rest/query/" + DLOC + "/Product/SAWE?$expr=";
		// Two expressions with the aliases Errors and Lengths go in one request; the lengths of
		// ProductCheck and ProductName are 12 and 11, which gives "12, 11".
		final HttpResponse<String> errors = start.as("alice", "secret").get(query + URLEncoder.encode("Errors:" + lookup, StandardCharsets.UTF_8) + "&$expr="
				+ URLEncoder.encode("Lengths:lookup string_agg(length(ConstraintName)) separated by ', ' from Errors order by ConstraintName limit 5 end", StandardCharsets.UTF_8));
		assertEquals(200, errors.statusCode(), errors.body());
		assertEquals("ProductCheck: CHECK, ProductName: MANDATORY", HttpStart.json(errors).path("records").path(0).path("Errors").asText(), errors.body());
		assertEquals("12, 11", HttpStart.json(errors).path("records").path(0).path("Lengths").asText(), errors.body());
		// Renaming the navigation to Errorz makes the lookup refer to something that does not
		// exist, and the API answers 400.
		final HttpResponse<String> misspelt = start.as("alice", "secret").get(query + URLEncoder.encode(lookup.replace("Errors", "Errorz"), StandardCharsets.UTF_8));
		assertEquals(400, misspelt.statusCode(), misspelt.body());
	}

	@Test
	@Order(3)
	void aModelJobRunsItsAdvancedSqlHookWithItsCustomHint() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Runs only the SUPPLIERS job, which is the one holding the hook and the hint.
		final long loadId = alice.submitLoad(DLOC, "SUPPLIERS", "CRM", Map.of("Supplier", List.of(Map.of("SourceID", "s2", "SupplierName", "Hooli"))));
		assertEquals("DONE", alice.runLoad(DLOC, loadId).path("loadStatus").asText());
		// The job log's task of the hook, with its SQL as the job ran it.
		final List<String> hooked = HttpStart.rows(REPOSITORY, "select l.STATUS || ' ' || d.SQL_TEXT from MTA_JOB_LOG l"
				+ " join MTA_TASK_DEF d on d.UUID = l.R_TASKDEF where d.NAME = 'HookedTask'");
		// Exactly one task log row is expected, holding the status DONE and the SQL with its job
		// and task header lines and the hint in its slot.
		assertEquals(1, hooked.size(), hooked.toString());
		assertEquals("DONE -- Job: SUPPLIERS\n-- Task: HookedTask\n"
				+ "update /*+  HookHint [[HS:UPDATE.1]] */ SD_SUPPLIER set B_LOADID = B_LOADID where 1 = 0", hooked.get(0));
	}

	@Test
	@Order(5)
	void aContinuousLoadMovesTheRowsOfAFuzzyMatchedEntityToItsJobAndLeavesTheOthers() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Defines the active continuous load SupplierFeed, which submits the SUPPLIERS job at the
		// given interval as the test user.
		final HttpResponse<String> defined = alice.put("/api/rest/app-builder/data-locations/" + DLOC + "/continuous-loads",
				List.of(Map.of("name", "SupplierFeed", "active", true, "programName", "feed", "onSubmitJob", "SUPPLIERS",
						"submitInterval", 500, "submitAs", "alice")));
		assertEquals(204, defined.statusCode(), defined.body());
		// The continuous load's own load ID, under which its persisted source rows stay.
		final long continuousLoadId = HttpStart.json(alice.get("/api/rest/app-builder/data-locations/" + DLOC
				+ "/continuous-loads/SupplierFeed")).path("loadId").asLong();

		// Persists one supplier and one product into the continuous load, generating any missing
		// IDs; the persist mode is IF_NO_ERROR_OR_MATCH.
		final HttpResponse<String> persisted = alice.post(LOADS + "/SupplierFeed", Map.of("action", "PERSIST_DATA",
				"persistOptions", Map.of("responsePayload", "SUMMARY", "defaultPublisherId", "CRM", "optionsPerEntity", Map.of(),
						"missingIdBehavior", "GENERATE", "persistMode", "IF_NO_ERROR_OR_MATCH"),
				"persistRecords", Map.of("Supplier", List.of(Map.of("SourceID", "s3", "SupplierName", "Vandelay")),
						"Product", List.of(Map.of("ProductName", "Latex")))));
		assertEquals(200, persisted.statusCode(), persisted.body());

		JsonNode vandelay = null;
		// Up to 240 rounds: each round triggers the dequeuer, waits, sleeps 500 ms and queries the
		// golden supplier. path(0) is a missing node until a record appears, and that keeps the
		// loop going.
		for (int i = 0; i < 240 && (vandelay == null || vandelay.isMissingNode()); i++) {
			start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
			Thread.sleep(500);
			vandelay = HttpStart.json(alice.get("/api/rest/query/" + DLOC + "/Supplier/GD?$f=SupplierName%3D'Vandelay'")).path("records").path(0);
		}
		assertEquals("Vandelay", vandelay.path("SupplierName").asText());
		// The product, outside the job, stays in the continuous load.
		assertEquals(List.of("1"), HttpStart.rows(DLOC_DB, "select count(*) from SA_PRODUCT where B_LOADID = " + continuousLoadId));
	}

	@Test
	@Order(6)
	void aDeploymentGoesOnceTheContinuousLoadIsMadeInactive() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Runs the load that the continuous load submitted, found through its description, before
		// the continuous load is made inactive.
		assertEquals("DONE", alice.runLoad(DLOC, fedLoadId(alice)).path("loadStatus").asText());
		final HttpResponse<String> inactive = alice.put("/api/rest/app-builder/data-locations/" + DLOC + "/continuous-loads/SupplierFeed",
				Map.of("name", "SupplierFeed", "active", false, "programName", "feed", "onSubmitJob", "SUPPLIERS",
						"submitInterval", 500, "submitAs", "alice"));
		assertEquals(204, inactive.statusCode(), inactive.body());
		// Edition 0.1 was already deployed by the order-4 test, which runs before this one despite
		// its place in the file; this deployment deploys it again and must answer 204.
		final HttpResponse<String> deployed = alice.post("/api/rest/app-builder/data-locations/" + DLOC + "/deploy",
				Map.of("modelName", "TryHub", "modelEditionKey", "0.1"));
		assertEquals(204, deployed.statusCode(), deployed.body());
	}

	@Test
	@Order(7)
	void aContinuousLoadThatHasSubmittedALoadIsDeletedAndItsLoadStillReads() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// The submitted load's ID is read before the deletion, so it can be fetched afterwards.
		final long submitted = fedLoadId(alice);
		final HttpResponse<String> deleted = alice.delete("/api/rest/app-builder/data-locations/" + DLOC + "/continuous-loads/SupplierFeed");
		assertEquals(204, deleted.statusCode(), deleted.body());
		final HttpResponse<String> load = alice.get(LOADS + "/" + submitted);
		assertEquals(200, load.statusCode(), load.body());
		// The load keeps its description after the continuous load that submitted it is gone.
		assertEquals("Continuous load SupplierFeed", HttpStart.json(load).path("loadDescription").asText(), load.body());
	}

	@Test
	@Order(4)
	void afterASecondEditionIsDeployedItsQueriesAnswerTheNewModel() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Runs at order 4, between the hook test and the continuous load. It adds Country to
		// Supplier in edition 1, which is then closed as 0.1.
		HttpStart.editModel("TryHub", 1, model -> model.getEntity("Supplier").addStringAttribute("Country", 80));
		assertEquals(303, alice.post("/api/rest/app-builder/models/TryHub/editions/0.1/close", Map.of("description", "second")).statusCode());
		final HttpResponse<String> deployed = alice.post("/api/rest/app-builder/data-locations/" + DLOC + "/deploy",
				Map.of("modelName", "TryHub", "modelEditionKey", "0.1"));
		assertEquals(204, deployed.statusCode(), deployed.body());

		final HttpResponse<String> suppliers = alice.get("/api/rest/query/" + DLOC + "/Supplier/GD?$expr=Country");
		assertEquals(200, suppliers.statusCode(), suppliers.body());
		// has() is true even when Country holds null; the field only needs to be present in the
		// record from the deployed model.
		assertTrue(HttpStart.json(suppliers).path("records").path(0).has("Country"), suppliers.body());
	}

	@Test
	@Order(8)
	void theFirstLoadAfterADeploymentAddingAProductAttributeGoes() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Loaded more than once, the products' statements are prepared on the server.
		for (String name : List.of("Pen", "Ink")) {
			// Two loads of six products each, named Pen0 to Pen5 and then Ink0 to Ink5.
			final List<Object> products = new java.util.ArrayList<>();
			for (int i = 0; i < 6; i++) {
				products.add(Map.of("ProductName", name + i));
			}
			assertEquals("DONE", alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "CRM", Map.of("Product", products))).path("loadStatus").asText());
		}
		// Edition 2 adds Colour to Product and is closed and deployed as 0.2.
		HttpStart.editModel("TryHub", 2, model -> model.getEntity("Product").addStringAttribute("Colour", 80));
		assertEquals(303, alice.post("/api/rest/app-builder/models/TryHub/editions/0.2/close", Map.of("description", "third")).statusCode());
		assertEquals(204, alice.post("/api/rest/app-builder/data-locations/" + DLOC + "/deploy",
				Map.of("modelName", "TryHub", "modelEditionKey", "0.2")).statusCode());

		// The first load after that deployment sets the new Colour attribute, and the query reads
		// Blue back through the golden view.
		final long loadId = alice.submitLoad(DLOC, "INTEGRATE_ALL", "CRM", Map.of("Product", List.of(Map.of("ProductName", "Quill", "Colour", "Blue"))));
		assertEquals("DONE", alice.runLoad(DLOC, loadId).path("loadStatus").asText());
		final HttpResponse<String> quill = alice.get("/api/rest/query/" + DLOC + "/Product/GD?$f=ProductName%3D'Quill'&$expr=Colour");
		assertEquals("Blue", HttpStart.json(quill).path("records").path(0).path("Colour").asText(), quill.body());
	}

	@Test
	@Order(9)
	void dataNotificationsThatHaveRunAreDeletedAndOneOfTheSameNameIsDefinedAgainAndRuns() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final int closedPort;
		// Binds a free port and closes it at once, which leaves a port with no listener unless
		// something else binds it.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Unreachable posts to that port and may retry three times.
		assertEquals(204, alice.put(NOTIFICATIONS + "Unreachable", restNotification("Unreachable", closedPort, 3)).statusCode());
		// One load triggers both notifications, since both watch Supplier.
		assertEquals("DONE", alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "CRM",
				Map.of("Supplier", List.of(Map.of("SourceID", "s2", "SupplierName", "Hooli"))))).path("loadStatus").asText());
		// SupplierChanges ran and succeeded; Unreachable failed and keeps its instance for a retry in an hour.
		assertTrue(receivedMessageOf("Hooli"));
		// Waits for SupplierChanges to show WAITING and SUCCEEDED, and for Unreachable to show
		// PROCESSING and WAITING_FOR_RETRY.
		assertEquals("WAITING SUCCEEDED", awaitStatus(alice, "SupplierChanges", "WAITING", "SUCCEEDED"));
		assertEquals("PROCESSING WAITING_FOR_RETRY", awaitStatus(alice, "Unreachable", "PROCESSING", "WAITING_FOR_RETRY"));

		for (String name : List.of("SupplierChanges", "Unreachable")) {
			final HttpResponse<String> deleted = alice.delete(NOTIFICATIONS + name);
			assertEquals(204, deleted.statusCode(), deleted.body());
			// After each deletion, the notification's status endpoint answers 404.
			assertEquals(404, alice.get(NOTIFICATIONS + name + "/status").statusCode());
		}
		assertEquals("[]", alice.get(NOTIFICATIONS).body());

		// A notification with a deleted one's name is defined again on the receiver's port, and
		// the next load's supplier must reach the receiver.
		assertEquals(204, alice.put(NOTIFICATIONS + "SupplierChanges", restNotification("SupplierChanges", receiver.getAddress().getPort(), 0)).statusCode());
		assertEquals("DONE", alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "CRM",
				Map.of("Supplier", List.of(Map.of("SourceID", "s3", "SupplierName", "Umbrella"))))).path("loadStatus").asText());
		assertTrue(receivedMessageOf("Umbrella"));
	}

	@Test
	@Order(10)
	void aNotificationServerThatAJobNotificationPolicyUsesIsDeletedAndThePolicyReadsWithoutIt() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String server = "/api/rest/admin/notification-servers/LocalMail";
		final String policy = "/api/rest/app-builder/data-locations/" + DLOC + "/notification-policies/FailedJobs";
		// A mail server entry with only a host, used by a policy whose job name pattern matches no
		// job, so it never mails.
		assertEquals(204, alice.put(server, Map.of("name", "LocalMail", "label", "Local mail", "workflow", false,
				"pluginId", "com.drarara.notification.plugin.convergence.mail.smtp", "pluginProperties", Map.of("PARAM_HOST", "localhost"))).statusCode());
		assertEquals(204, alice.put(policy, Map.of("name", "FailedJobs", "label", "Failed jobs", "notificationServer", "LocalMail", "useComplexCondition", false,
				"condition", Map.of("jobNamePattern", "NoSuchJob", "notifyOnJobFailure", true, "notifyOnJobSuccess", false))).statusCode());

		// The server is deleted while the policy still names it.
		final HttpResponse<String> deleted = alice.delete(server);
		assertEquals(204, deleted.statusCode(), deleted.body());
		assertEquals(404, alice.get(server).statusCode());
		final HttpResponse<String> read = alice.get(policy);
		assertEquals(200, read.statusCode(), read.body());
		// The policy still reads with 200, and its notificationServer field is absent.
		assertTrue(HttpStart.json(read).path("notificationServer").isMissingNode(), read.body());
	}

	@Test
	@Order(11)
	void jobNotificationPoliciesThatMatchALoadSendTheirMailsAndOneThroughAClosedPortMarksTheBatchInError() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// GreenMail on a dynamic SMTP port receives the mails in-process.
		final GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		final int closedPort;
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Defines two servers: GreenMail on its live port, and ClosedMail on the closed port.
		for (Map.Entry<String, Integer> server : Map.of("GreenMail", mail.getSmtp().getPort(), "ClosedMail", closedPort).entrySet()) {
			assertEquals(204, alice.put("/api/rest/admin/notification-servers/" + server.getKey(), Map.of("name", server.getKey(), "label", server.getKey(),
					"workflow", false, "pluginId", EmailNotificationServer.PLUGIN_ID, "pluginProperties", Map.of(EmailNotificationServer.PARAM_HOST, "localhost",
							EmailNotificationServer.PARAM_PORT, String.valueOf(server.getValue()), EmailNotificationServer.PARAM_FROM, "mdm@localhost"))).statusCode());
		}
		final String policies = "/api/rest/app-builder/data-locations/" + DLOC + "/notification-policies/";
		// A simple condition matches successful jobs whose names match INTEGRATE_*; ${LoadId} and
		// ${JobName} in the subject and payload are filled in per job.
		assertEquals(204, alice.put(policies + "LoadDone", Map.of("name", "LoadDone", "label", "Load done", "notificationServer", "GreenMail",
				"useComplexCondition", false, "condition", Map.of("jobNamePattern", "INTEGRATE_*", "notifyOnJobFailure", false, "notifyOnJobSuccess", true),
				"properties", Map.of("PARAM_SUBJECT", "Load ${LoadId} done", "PARAM_TO", "ops@localhost"), "payload", "Job ${JobName} of load ${LoadId}")).statusCode());
		// A complex condition on BatchStatus; this map is copied later to switch the policy to the
		// other server.
		final Map<String, Object> doneBatches = Map.of("name", "DoneBatches", "label", "Done batches", "notificationServer", "GreenMail",
				"useComplexCondition", true, "complexCondition", "BatchStatus == 'DONE'",
				"properties", Map.of("PARAM_SUBJECT", "Batch ${BatchStatus}", "PARAM_TO", "audit@localhost"), "payload", "Load ${LoadId} on ${DataLocationName}");
		assertEquals(204, alice.put(policies + "DoneBatches", doneBatches).statusCode());

		final long loadId = alice.submitLoad(DLOC, "INTEGRATE_ALL", "CRM", Map.of("Supplier", List.of(Map.of("SourceID", "s4", "SupplierName", "Globex"))));
		assertEquals("DONE", alice.runLoad(DLOC, loadId).path("loadStatus").asText());
		// Waits up to 30 s for the two mails; the failure message shows how many arrived.
		assertTrue(mail.waitForIncomingEmail(30_000, 2), mail.getReceivedMessages().length + " mail(s)");
		// Keyed by first recipient with "subject: body"; for load 42, ops@localhost gets "Load 42
		// done: Job INTEGRATE_ALL of load 42".
		final Map<String, String> mails = new java.util.TreeMap<>();
		for (MimeMessage message : mail.getReceivedMessages()) {
			mails.put(message.getAllRecipients()[0].toString(), message.getSubject() + ": " + GreenMailUtil.getBody(message).trim());
		}
		mail.stop();
		assertEquals(Map.of("ops@localhost", "Load " + loadId + " done: Job INTEGRATE_ALL of load " + loadId,
				"audit@localhost", "Batch DONE: Load " + loadId + " on " + DLOC), mails);
		assertEquals("DONE", awaitNotificationStatus(alice, loadId, "DONE"));

		// Only the complex-condition policy, through the server whose port is closed.
		assertEquals(204, alice.delete(policies + "LoadDone").statusCode());
		// Map.of is immutable, so a HashMap copy is made to change the server.
		final Map<String, Object> closed = new java.util.HashMap<>(doneBatches);
		closed.put("notificationServer", "ClosedMail");
		assertEquals(204, alice.put(policies + "DoneBatches", closed).statusCode());
		final PrintStream err = System.err;
		final ByteArrayOutputStream logged = new ByteArrayOutputStream();
		// Captures standard error with autoflush; the finally block restores it and prints the
		// captured text, so the output still appears.
		System.setErr(new PrintStream(logged, true, StandardCharsets.UTF_8));
		final long failed;
		try {
			failed = alice.submitLoad(DLOC, "INTEGRATE_ALL", "CRM", Map.of("Supplier", List.of(Map.of("SourceID", "s5", "SupplierName", "Soylent"))));
			// The returned status is checked through the loads API after the notification has
			// failed.
			alice.runLoad(DLOC, failed);
			assertEquals("ERROR", awaitNotificationStatus(alice, failed, "ERROR"));
		} finally {
			System.setErr(err);
			err.print(logged.toString(StandardCharsets.UTF_8));
		}
		// The failed send is logged as an ERROR by the job notification handler.
		assertTrue(logged.toString(StandardCharsets.UTF_8).contains("ERROR com.drarara.platform.product.notification.JobNotificationHandler"));
		// A failed notification sets the notification status to ERROR, while the load itself stays
		// DONE.
		assertEquals("DONE", HttpStart.json(alice.get(LOADS + "/" + failed)).path("loadStatus").asText());
	}

	/** @return the notification status of the load's integration job, once it is that one (or after a minute). */
	private static String awaitNotificationStatus(HttpStart.Client alice, long loadId, String expected) throws Exception {
		// Polls at most 120 times at 500 ms, about a minute, and returns the last
		// notificationStatus of the integration job even if it never matched.
		String status = HttpStart.json(alice.get(LOADS + "/" + loadId)).path("integrationJob").path("notificationStatus").asText();
		for (int i = 0; i < 120 && !expected.equals(status); i++) {
			TimeUnit.MILLISECONDS.sleep(500);
			status = HttpStart.json(alice.get(LOADS + "/" + loadId)).path("integrationJob").path("notificationStatus").asText();
		}
		return status;
	}

	/** A canceled batch of the load, with one source record of the entity, on the data location's database. */
	private static void cancelledBatch(String database, String entity, int loadId) throws Exception {
		// Uses the load ID as the batch ID too, and builds table and column names from the entity;
		// for Product and load 9001, it writes to sa_Product with the column Product_id.
		HttpStart.execute(database, "insert into dl_batch (b_loadid, b_batchid, b_status) values (" + loadId + ", " + loadId + ", 'CANCELED')",
				"insert into sa_" + entity + " (b_loadid, " + entity + "_id, b_classname) values (" + loadId + ", gen_random_uuid(), '" + entity + "')");
	}

	/** @return the number of source records of the load that the query API answers, once none (or after 30 s). */
	private static int sourceRecords(HttpStart.Client alice, DataLocationName location, String entity, int loadId) throws Exception {
		// The filter LoadID=loadId is URL-encoded as %3D; the loop polls at most 60 times at 500
		// ms, 30 s in all, until no source record is left.
		final String query = "/api/rest/query/" + location + "/" + entity + "/SA?$f=LoadID%3D" + loadId;
		int records = HttpStart.json(alice.get(query)).path("records").size();
		for (int i = 0; i < 60 && records > 0; i++) {
			TimeUnit.MILLISECONDS.sleep(500);
			records = HttpStart.json(alice.get(query)).path("records").size();
		}
		return records;
	}

	@Test
	@Order(12)
	void purgeSchedulesPutActiveRunWithoutARestartAndOnePutInactiveStopsOnlyItsDataLocation() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// The second data location gets its own database, data source and one-entity model, with
		// edition 0.0 closed before it is defined.
		HttpStart.createDataLocationDatabase(HUB2_DB, HUB2_USER);
		HttpStart.saveDataLocationDataSource("HUB2_DS", HUB2_DB, HUB2_USER);
		HttpStart.createModel("TinyHub", model -> {
			final Entity item = model.addBasicEntityUuidGeneratedId("Item");
			item.addStringAttribute("ItemName", 80);
			item.addDisplayCard().setPrimaryTextExpression("ItemName");
		});
		assertEquals(303, alice.post("/api/rest/app-builder/models/TinyHub/editions/0.0/close", Map.of("description", "tiny")).statusCode());
		alice.defineDataLocation(HUB2.nameString(), "HUB2_DS", "TinyHub", "0.0");

		// A purge deletes the source records of canceled batches; every two seconds, once put active, or
		// once an active schedule's cron is put anew.
		final Map<String, Object> everyTwoSeconds = Map.of("cronExpression", "0/2 * * * * ?", "active", true, "purgeRepositoryArtifacts", false);
		// One canceled batch with load 9001 on each data location, for the purges to remove.
		cancelledBatch(DLOC_DB, "Product", 9001);
		cancelledBatch(HUB2_DB, "Item", 9001);
		// Hub2 is first given a different, active cron, so the loop below puts a new cron on an
		// active schedule, while the data location gets a newly active schedule.
		assertEquals(204, alice.put("/api/rest/app-builder/data-locations/" + HUB2 + "/purge-schedule",
				Map.of("cronExpression", "0 0 0 1 1 ? 2099", "active", true, "purgeRepositoryArtifacts", false)).statusCode());
		for (DataLocationName location : List.of(DLOC, HUB2)) {
			assertEquals(204, alice.put("/api/rest/app-builder/data-locations/" + location + "/purge-schedule", everyTwoSeconds).statusCode());
		}
		// The source records of the canceled batches must disappear from both data locations
		// without a restart.
		assertEquals(0, sourceRecords(alice, DLOC, "Product", 9001));
		assertEquals(0, sourceRecords(alice, HUB2, "Item", 9001));

		// A mutable copy of the schedule with active set to false.
		final Map<String, Object> inactive = new java.util.HashMap<>(everyTwoSeconds);
		inactive.put("active", false);
		assertEquals(204, alice.put("/api/rest/app-builder/data-locations/" + DLOC + "/purge-schedule", inactive).statusCode());
		// A purge under way when it is put inactive ends first.
		TimeUnit.SECONDS.sleep(3);
		cancelledBatch(DLOC_DB, "Product", 9002);
		cancelledBatch(HUB2_DB, "Item", 9002);
		assertEquals(0, sourceRecords(alice, HUB2, "Item", 9002));
		// Checked once, with no polling: the inactive schedule's record must still be there, while
		// Hub2 has purged its own.
		assertEquals(1, HttpStart.json(alice.get("/api/rest/query/" + DLOC + "/Product/SA?$f=LoadID%3D9002")).path("records").size());
		// Hub2's schedule is made inactive, so no purge schedule stays active afterwards.
		assertEquals(204, alice.put("/api/rest/app-builder/data-locations/" + HUB2 + "/purge-schedule", inactive).statusCode());
	}

	@Test
	@Order(13)
	void theDataLocationThatHasRunLoadsIsDeletedWithItsSchemaDroppedAndThenItsModel() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Deletes the data location with its schema dropped, through a helper that also takes a
		// job name, a user and the drop option.
		alice.deleteDataLocationWithAContinuousLoad(DLOC, "SUPPLIERS", "alice", Map.of("dropSchema", "DROP"));
		// Counts the tables owned by the data location user; none is left after the schema is
		// dropped.
		assertEquals(List.of("0"), HttpStart.rows(DLOC_DB, "select count(*) from pg_tables where tableowner = '" + DLOC_USER + "'"));
		// The model can be deleted once no data location uses it, and a later GET answers 404.
		final HttpResponse<String> model = alice.delete("/api/rest/app-builder/models/TryHub");
		assertEquals(204, model.statusCode(), model.body());
		assertEquals(404, alice.get("/api/rest/app-builder/models/TryHub").statusCode());
	}
}
