/*
 * Integration tests that drive one deployed data location over HTTP, through the load, job and
 * query endpoints. The deploy method creates the databases, starts the server, saves the data
 * source, builds the model with supplierModel, closes edition 0.0, then creates and deploys the
 * data location on it. The tests run in the given order and share this one data location, so each
 * sees the golden records left by the ones before it. Two of them edit the matcher and redeploy
 * editions 0.1 and 0.2, and every later test runs on that model. The last two run a 1,000-record
 * load in the background while they edit the data source.
 */
package com.drarara.mdm.datahub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.EnricherScope;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.product.HttpStart;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The integration job's phases on a model deployed by the start, loads posted over HTTP behind the
 * licence check (DataHubStartTest's set-up): source data enrichment before matching, and the publish
 * of a multi-published entity's golden overrides; a product's reference by golden id to a supplier whose
 * golden record a later match removes; a load that runs while its data source's description is edited,
 * and while it is PUT with the same password again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IntegrationJobPhasesStartTest {

	/**
	 * Repository database, data-location database and its user: created before the server starts
	 * and dropped after it stops.
	 */
	private static final String REPOSITORY = "phases_repo_test";
	private static final String DLOC_DB = "phases_dloc_test";
	private static final String DLOC_USER = "phases_dloc_user";
	/**
	 * Data location name used in every load and query path below.
	 */
	private static final DataLocationName DLOC = DataLocationName.valueOf("SupplierHub");
	/**
	 * REST path of the data source saved as DLOC_DS in deploy; the last two tests read, patch and
	 * put it.
	 */
	private static final String DATA_SOURCE = "/api/rest/admin/datasources/DLOC_DS";

	/**
	 * Static, so JUnit makes one directory for the whole class; the server settings are built in
	 * it.
	 */
	@TempDir
	static Path dir;

	/**
	 * Stays null if deploy fails before the server is built, hence the check in dropDatabases.
	 */
	private static HttpStart start;
	/**
	 * HTTP client logged in as alice, shared by every test and also called from the background
	 * thread in aLoadRunningWhile.
	 */
	private static HttpStart.Client alice;

	@BeforeAll
	static void deploy() throws Exception {
		// The databases and user must exist before the server is built on settings that name the
		// repository.
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// The last argument lists alice with the password "secret", which the client below logs in
		// with.
		start = new HttpStart(HttpStart.settings(dir, REPOSITORY, "h37 key", "alice: secret, drararaAdmin\n"));
		start.readyBehindTheLicenceCheck();
		// The static helpers that follow run in this thread, so alice is set here, with no roles,
		// before they are called.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		HttpStart.createModel("SupplierHub", IntegrationJobPhasesStartTest::supplierModel);
		alice = start.as("alice", "secret");
		// Closing edition 0.0 answers 303; the data location below is created on that closed
		// edition and deployed with it.
		assertEquals(303, alice.post("/api/rest/app-builder/models/SupplierHub/editions/0.0/close", Map.of("description", "first")).statusCode());
		final HttpResponse<String> dataLocation = alice.post("/api/rest/app-builder/data-locations", Map.of("name", DLOC.nameString(),
				"type", "DEV", "label", "Suppliers", "description", "Supplier hub", "dataSource", "DLOC_DS",
				"modelName", "SupplierHub", "modelEditionKey", "0.0"));
		assertEquals(201, dataLocation.statusCode(), dataLocation.body());
		// Deploys through the URL in the 201 answer's Location header; a missing header throws at
		// once.
		final HttpResponse<String> deployed = alice.post(dataLocation.headers().firstValue("Location").orElseThrow() + "/deploy",
				Map.of("modelName", "SupplierHub", "modelEditionKey", "0.0"));
		assertEquals(204, deployed.statusCode(), deployed.body());
	}

	/**
	 * Suppliers of SAP and WEB matched on a name key that a PRE_CONSO SemQL enricher computes from the
	 * name; the country is the largest of the masters' and a user may override it until the next user
	 * change; the city is the largest, with no override. Their golden history is kept.
	 */
	private static void supplierModel(Model model) {
		model.addPublisher("SAP", "SAP");
		model.addPublisher("WEB", "WEB");
		// Supplier ids are UUIDs, which is why the data-entry test can mint its own golden id with
		// UUID.randomUUID.
		final Entity supplier = model.addFuzzyMatchedEntity("Supplier", IdGenerationType.UUID);
		supplier.addStringAttribute("SupplierName", 80);
		supplier.addStringAttribute("NameKey", 80);
		// Mandatory, so a source supplier without a country is rejected with a MANDATORY error, as
		// the second order-1 test expects.
		supplier.addStringAttribute("Country", 80).setMandatory(true);
		supplier.addStringAttribute("City", 80);
		supplier.addDisplayCard().setPrimaryTextExpression("SupplierName");
		// Kept golden history is what the GH4B(batch) queries read in the history tests.
		supplier.setHistorizeGolden(true);
		final SemQLMatcher matcher = supplier.createSemQLMatcher();
		// Matching compares only NameKey, so two masters match exactly when the enricher gives
		// them the same key.
		matcher.addSemQLMatchRule("SameKey").setCondition("Record1.NameKey = Record2.NameKey");
		matcher.setAllMergeThresholds(0);
		// Largest value picks by string order: ITALY over FRANCE gives ITALY for the first test's
		// golden record.
		supplier.addSingleAttributeSurvivorshipRule("Country", ConsolidationRule.largestValue(), OverrideRule.untilNextUserChange());
		supplier.addSingleAttributeSurvivorshipRule("City", ConsolidationRule.largestValue(), OverrideRule.noOverride());
		// Runs before consolidation, so the masters already carry the key when they are matched:
		// "Delta Tools" and "delta tools" both become "DELTA TOOLS".
		final SemQLEnricher nameKey = supplier.addSemQLEnricher("NameKey");
		nameKey.addEnricherExpression("NameKey", "UPPER(SupplierName)");
		nameKey.setEnricherExecutionScope(EnricherScope.PRE_CONSO);
		// Checked on golden records after consolidation; the golden-error test's "TEST Supply"
		// fails it and "Quest Supply" passes.
		final CheckConstraint noTest = supplier.addCheckConstraint("NoTest");
		noTest.setCondition("SupplierName not like 'TEST%'");
		noTest.setValidationScope(ValidationScopeType.POST_CONSO);
		final Entity product = model.addBasicEntityUuidGeneratedId("Product");
		product.addStringAttribute("ProductName", 80);
		product.addDisplayCard().setPrimaryTextExpression("ProductName");
		product.setHistorizeGolden(true);
		// Gives Product the FID_Supplier field that loads fill with a golden supplier id, and the
		// FDN_Supplier expression that the queries read back.
		model.addReference(product, supplier);
		// The one job that every load below submits, supplier before product.
		model.addModelJob("INTEGRATE_ALL", List.of(supplier, product));
	}

	@AfterAll
	static void dropDatabases() throws Exception {
		// Null when deploy failed before the server was built; the databases are dropped either
		// way.
		if (start != null) {
			start.stop();
		}
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	/** Runs the submitted load as the batch poller does, and waits for its end. */
	private static String run(long loadId) throws Exception {
		// Answers the load's final status text, for example "DONE", or "WARNING" when records were
		// rejected or failed a check.
		return alice.runLoad(DLOC, loadId).path("loadStatus").asText();
	}

	private static String loadSuppliers(List<Map<String, String>> suppliers) throws Exception {
		// The load is always submitted for publisher SAP, while each record names its own
		// PublisherID, SAP or WEB.
		return run(alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Supplier", suppliers)));
	}

	/** @return the golden id of the supplier of that (URL-encoded) name key. */
	private static String goldenSupplierId(String nameKey) throws Exception {
		// The caller passes the key already URL-encoded, for example "JACANA%20PUMPS"; with no
		// match, Jackson's path chain yields an empty string rather than failing.
		return HttpStart.json(alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD?$f=NameKey%3D'" + nameKey + "'"))
				.path("records").path(0).path("SupplierID").asText();
	}

	private static JsonNode goldenSuppliers() throws Exception {
		final HttpResponse<String> golden = alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD");
		// Fails the calling test on any answer other than 200 before the records are read.
		assertEquals(200, golden.statusCode(), golden.body());
		return HttpStart.json(golden).path("records");
	}

	@Test
	@Order(1)
	void aPreConsoEnricherEnrichesTheSourceRecordsBeforeTheyAreMatched() throws Exception {
		// Different case, one key: "Delta Tools" from SAP and "delta tools" from WEB both get
		// "DELTA TOOLS", so they match into one golden record.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s1", "SupplierName", "Delta Tools", "Country", "ITALY", "City", "Milan"),
				Map.of("PublisherID", "WEB", "SourceID", "w1", "SupplierName", "delta tools", "Country", "FRANCE", "City", "Lyon"))));

		// The master records are read to check that the key was written to them, not only to the
		// golden record.
		final HttpResponse<String> masters = alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/MD");
		final JsonNode records = HttpStart.json(masters).path("records");
		assertEquals(2, records.size(), masters.body());
		assertEquals("DELTA TOOLS", records.path(0).path("NameKey").asText(), masters.body());
		assertEquals("DELTA TOOLS", records.path(1).path("NameKey").asText(), masters.body());
		final JsonNode golden = goldenSuppliers();
		assertEquals(1, golden.size(), golden.toString());
		// Country largest of ITALY and FRANCE gives ITALY, and city largest of Milan and Lyon
		// gives Milan.
		assertEquals("DELTA TOOLS|ITALY|Milan", golden.path(0).path("NameKey").asText() + "|" + golden.path(0).path("Country").asText()
				+ "|" + golden.path(0).path("City").asText());
	}

	@Test
	@Order(1)
	void aSupplierRejectedAgainForItsMissingCountryIsListedWithTheLaterLoadsError() throws Exception {
		// No Country, so the mandatory rule rejects it and the load ends in WARNING.
		final Map<String, String> noCountry = Map.of("PublisherID", "SAP", "SourceID", "n/1", "SupplierName", "Nu Nails", "City", "Oslo");
		assertEquals("WARNING", loadSuppliers(List.of(noCountry)));
		// The same record again: the checks below expect one rejected record and one error, both
		// of this later load.
		final long later = alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Supplier", List.of(noCountry)));
		assertEquals("WARNING", run(later));
		// String.format turns each %% into %, so the filter is sent as SourceID%3D'n/1' and %s
		// takes the view name.
		final String query = "/api/rest/query/" + DLOC.nameString() + "/Supplier/%s?$f=SourceID%%3D'n/1'";
		final JsonNode rejected = HttpStart.json(alice.get(String.format(query, "SDWE"))).path("records");
		// SE lists the source errors, with the constraint type and the load of each one.
		final JsonNode errors = HttpStart.json(alice.get(String.format(query, "SE") + "&$expr=ConstraintType&$expr=LoadID")).path("records");
		assertEquals("1|" + later + " 1|MANDATORY|" + later, rejected.size() + "|" + rejected.path(0).path("LoadID").asText() + " "
				+ errors.size() + "|" + errors.path(0).path("ConstraintType").asText() + "|" + errors.path(0).path("LoadID").asText(),
				rejected + " " + errors);
		// Read by its id, the slash of its source id encoded.
		final HttpResponse<String> byId = alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/SDWE/" + later + ".SAP.n%2F1");
		assertEquals(200 + " Nu Nails", byId.statusCode() + " " + HttpStart.json(byId).path("SupplierName").asText(), byId.body());
	}

	@Test
	@Order(2)
	void aUsersOverrideOfAMatchedSuppliersCountryIsPublishedAndKeptUntilTheNextUserChange() throws Exception {
		// Expects the single golden supplier left by the enrichment test, Delta Tools, as the
		// first record.
		final String goldenId = goldenSuppliers().path(0).path("SupplierID").asText();
		// Creates an empty load, not yet tied to a job, whose id is read from the answer; the
		// records are then written into it directly.
		final HttpResponse<String> created = alice.post("/api/rest/loads/" + DLOC.nameString(), Map.of("action", "CREATE_LOAD",
				"programName", "test", "loadDescription", "review of Delta Tools"));
		assertEquals(200, created.statusCode(), created.body());
		final long loadId = HttpStart.json(created).path("loadId").asLong();
		// The authored golden record as the stepper's finish writes it: its values in SA, the override
		// flags of its rules in SF (the city's rule allows no override).
		HttpStart.execute(DLOC_DB, "insert into SA_SUPPLIER (B_LOADID, SUPPLIER_ID, B_CLASSNAME, B_AUTHORINGTYPE, SUPPLIER_NAME, NAME_KEY,"
				+ " COUNTRY, CITY, B_CREDATE, B_CREATOR, B_UPDDATE, B_UPDATOR) values (" + loadId + ", '" + goldenId + "', 'Supplier', 'OVERRIDE',"
				+ " 'Delta Tools', 'DELTA TOOLS', 'spain', 'Madrid', current_timestamp, 'alice', current_timestamp, 'alice')",
				"insert into SF_SUPPLIER (B_LOADID, SUPPLIER_ID, B_CLASSNAME, COUNTRY, CITY) values (" + loadId + ", '" + goldenId
						+ "', 'Supplier', '1', '1')");
		// Submitting the load with the job makes it runnable, as the loads that submitLoad creates
		// are.
		final HttpResponse<String> submitted = alice.post("/api/rest/loads/" + DLOC.nameString() + "/" + loadId,
				Map.of("action", "SUBMIT", "jobName", "INTEGRATE_ALL"));
		assertEquals(200, submitted.statusCode(), submitted.body());
		assertEquals("DONE", run(loadId));
		JsonNode golden = goldenSuppliers().path(0);
		// The country is now the user's "spain" and the city is still consolidated.
		assertEquals("spain|Milan", golden.path("Country").asText() + "|" + golden.path("City").asText(), golden.toString());

		// A later load changes the consolidated country and city: the override stays, the city follows; a
		// new supplier has no override.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s1", "SupplierName", "Delta Tools", "Country", "PORTUGAL", "City", "Naples"),
				Map.of("PublisherID", "SAP", "SourceID", "s4", "SupplierName", "Beta Bolts", "Country", "CHAD", "City", "Abeche"))));
		// Sorted by name, so Beta Bolts comes before Delta Tools in the expected string.
		final HttpResponse<String> query = alice.get("/api/rest/query/" + DLOC.nameString()
				+ "/Supplier/GD?$expr=SupplierName&$expr=Country&$expr=City&$expr=HasOverride&$orderBy=SupplierName");
		final StringBuilder records = new StringBuilder();
		HttpStart.json(query).path("records").forEach(r -> records.append(r.path("SupplierName").asText()).append('|')
				.append(r.path("Country").asText()).append('|').append(r.path("City").asText()).append('|').append(r.path("HasOverride").asText()).append(' '));
		assertEquals("Beta Bolts|CHAD|Abeche|false Delta Tools|spain|Naples|true ", records.toString(), query.body());
	}

	@Test
	@Order(3)
	void aGoldenRecordAuthoredAsADataEntryOnlyIsPublished() throws Exception {
		final HttpResponse<String> created = alice.post("/api/rest/loads/" + DLOC.nameString(), Map.of("action", "CREATE_LOAD",
				"programName", "test", "loadDescription", "a new supplier"));
		assertEquals(200, created.statusCode(), created.body());
		final long loadId = HttpStart.json(created).path("loadId").asLong();
		// A fresh id, because no source record or match produces this golden record.
		final String goldenId = java.util.UUID.randomUUID().toString();
		// A golden record created in a stepper: a data entry in SA, with no source record.
		HttpStart.execute(DLOC_DB, "insert into SA_SUPPLIER (B_LOADID, SUPPLIER_ID, B_CLASSNAME, B_AUTHORINGTYPE, SUPPLIER_NAME, NAME_KEY,"
				+ " COUNTRY, CITY, B_CREDATE, B_CREATOR, B_UPDDATE, B_UPDATOR) values (" + loadId + ", '" + goldenId + "', 'Supplier', 'DATA_ENTRY',"
				+ " 'Omega Parts', 'OMEGA PARTS', 'chile', 'Santiago', current_timestamp, 'alice', current_timestamp, 'alice')");
		final HttpResponse<String> submitted = alice.post("/api/rest/loads/" + DLOC.nameString() + "/" + loadId,
				Map.of("action", "SUBMIT", "jobName", "INTEGRATE_ALL"));
		assertEquals(200, submitted.statusCode(), submitted.body());
		assertEquals("DONE", run(loadId));
		final JsonNode golden = goldenSuppliers();
		// Other golden suppliers exist by now, so the record is found by its id; if it is missing,
		// the assertion error shows every golden record.
		final JsonNode record = java.util.stream.StreamSupport.stream(golden.spliterator(), false)
				.filter(r -> goldenId.equals(r.path("SupplierID").asText())).findFirst().orElseThrow(() -> new AssertionError(golden.toString()));
		assertEquals("Omega Parts|chile|Santiago", record.path("SupplierName").asText() + "|" + record.path("Country").asText() + "|"
				+ record.path("City").asText(), record.toString());
	}

	@Test
	@Order(4)
	void aGoldenSupplierWhoseMastersAreAllConfirmedByTheMatchIsConfirmedAndOneOfAMasterMatchingNothingIsNot() throws Exception {
		// Gamma Steel from SAP and WEB match each other; Kappa Mills is alone.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s2", "SupplierName", "Gamma Steel", "Country", "PERU", "City", "Lima"),
				Map.of("PublisherID", "WEB", "SourceID", "w2", "SupplierName", "gamma steel", "Country", "PERU", "City", "Cusco"),
				Map.of("PublisherID", "SAP", "SourceID", "s3", "SupplierName", "Kappa Mills", "Country", "CUBA", "City", "Havana"))));
		// Kappa Mills matches nothing: its one master is not confirmed, and neither is its golden record.
		final HttpResponse<String> golden = alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD?$f=NameKey%20in%20("
				+ "'GAMMA%20STEEL',%20'KAPPA%20MILLS')&$expr=IsConfirmed&$expr=ConfirmationStatus&$orderBy=NameKey");
		final JsonNode records = HttpStart.json(golden).path("records");
		assertEquals("true|CONFIRMED false|NOT_CONFIRMED", records.path(0).path("IsConfirmed").asText() + "|"
				+ records.path(0).path("ConfirmationStatus").asText() + " " + records.path(1).path("IsConfirmed").asText() + "|"
				+ records.path(1).path("ConfirmationStatus").asText(), golden.body());
	}

	@Test
	@Order(5)
	void withAutoConfirmSingletonsASupplierMatchingNothingAndItsMasterAreConfirmed() throws Exception {
		// Edits the model in edition 0.1 and closes it; the data location is redeployed on it, so
		// singleton confirmation also holds for every later test.
		HttpStart.editModel("SupplierHub", 1, model -> ((SemQLMatcher) model.getEntity("Supplier").getMatcher()).setAutoConfirmSingletons(true));
		assertEquals(303, alice.post("/api/rest/app-builder/models/SupplierHub/editions/0.1/close", Map.of("description", "second")).statusCode());
		assertEquals(204, alice.post("/api/rest/app-builder/data-locations/" + DLOC.nameString() + "/deploy",
				Map.of("modelName", "SupplierHub", "modelEditionKey", "0.1")).statusCode());
		// Zeta Foods shares its key with no other master.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s4", "SupplierName", "Zeta Foods", "Country", "FIJI", "City", "Suva"))));
		// The first %s is the view, golden or master, and the second is the extra field read from
		// it; %% yields the encoded = and space.
		final String query = "/api/rest/query/" + DLOC.nameString() + "/Supplier/%s?$f=NameKey%%3D'ZETA%%20FOODS'&$expr=ConfirmationStatus&$expr=%s";
		final JsonNode golden = HttpStart.json(alice.get(String.format(query, "GD", "IsConfirmed"))).path("records").path(0);
		final JsonNode master = HttpStart.json(alice.get(String.format(query, "MD", "ConfirmedGold_SupplierID"))).path("records").path(0);
		// The master's confirmed golden id must be the id of the golden record it belongs to.
		assertEquals("true|CONFIRMED|CONFIRMED|" + golden.path("SupplierID").asText(), golden.path("IsConfirmed").asText() + "|"
				+ golden.path("ConfirmationStatus").asText() + "|" + master.path("ConfirmationStatus").asText() + "|"
				+ master.path("ConfirmedGold_SupplierID").asText(), golden + " " + master);
	}

	@Test
	@Order(6)
	void aGoldenSupplierInErrorInTwoLoadsHasTheLaterLoadsErrorAndNoneOnceALoadAcceptsIt() throws Exception {
		// The name starts with TEST, so the golden record fails NoTest and the load ends in
		// WARNING.
		final Map<String, String> testSupply = Map.of("PublisherID", "SAP", "SourceID", "s9", "SupplierName", "TEST Supply", "Country", "OMAN", "City", "Muscat");
		assertEquals("WARNING", loadSuppliers(List.of(testSupply)));
		// The same record loaded again; its batch id is kept to check that the one remaining error
		// belongs to it.
		final JsonNode later = alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Supplier", List.of(testSupply))));
		assertEquals("WARNING", later.path("loadStatus").asText(), later.toString());
		// No filter: the zero count at the end holds only because earlier tests leave no golden
		// record in error.
		final String errors = "/api/rest/query/" + DLOC.nameString() + "/Supplier/GE?$expr=SupplierName&$expr=ConstraintName&$expr=BatchID";
		JsonNode records = HttpStart.json(alice.get(errors)).path("records");
		assertEquals("1 TEST Supply|NoTest|" + later.path("batchId").asText(), records.size() + " " + records.path(0).path("SupplierName").asText()
				+ "|" + records.path(0).path("ConstraintName").asText() + "|" + records.path(0).path("BatchID").asText(), records.toString());
		// The golden-with-errors view lists the supplier once.
		records = HttpStart.json(alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GDWE?$expr=SupplierName")).path("records");
		assertEquals("1 TEST Supply", records.size() + " " + records.path(0).path("SupplierName").asText(), records.toString());

		// A load that renames it: it has no error any more.
		assertEquals("DONE", loadSuppliers(List.of(Map.of("PublisherID", "SAP", "SourceID", "s9", "SupplierName", "Quest Supply", "Country", "OMAN"))));
		assertEquals(0, HttpStart.json(alice.get(errors)).path("records").size());
	}

	@Test
	@Order(7)
	void aMasterThatALaterLoadMovesToAnotherGoldenRecordLeavesNoGoldenRecordWithoutMasters() throws Exception {
		// Different keys, VIREO MOTORS and WREN MOTORS, so two golden records with one master
		// each.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s6", "SupplierName", "Vireo Motors", "Country", "OMAN", "City", "Muscat"),
				Map.of("PublisherID", "WEB", "SourceID", "w6", "SupplierName", "Wren Motors", "Country", "OMAN", "City", "Sohar"))));
		// The WEB master renamed: it matches the SAP one, and its own golden record is left without masters.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "WEB", "SourceID", "w6", "SupplierName", "vireo motors", "Country", "OMAN", "City", "Sohar"))));
		// Only VIREO MOTORS is left, now with both masters.
		final HttpResponse<String> golden = alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD?$f=NameKey%20in%20("
				+ "'VIREO%20MOTORS',%20'WREN%20MOTORS')&$expr=NameKey&$expr=MastersCount");
		final JsonNode records = HttpStart.json(golden).path("records");
		assertEquals("1 VIREO MOTORS|2", records.size() + " " + records.path(0).path("NameKey").asText() + "|"
				+ records.path(0).path("MastersCount").asText(), golden.body());
	}

	@Test
	@Order(8)
	void aGoldenRecordThatALaterLoadsMatchRemovesIsInTheGoldenHistoryAsOfTheEarlierBatchAndNotAsOfTheLater() throws Exception {
		// Heron and Ibis do not match, so this earlier batch leaves two golden records.
		final JsonNode earlier = alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Supplier", List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s8", "SupplierName", "Heron Pumps", "Country", "PERU"),
				Map.of("PublisherID", "WEB", "SourceID", "w8", "SupplierName", "Ibis Pumps", "Country", "PERU")))));
		// The WEB master renamed to "heron pumps" now matches Heron, and Ibis's golden record
		// goes.
		final JsonNode later = alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Supplier", List.of(
				Map.of("PublisherID", "WEB", "SourceID", "w8", "SupplierName", "heron pumps", "Country", "PERU")))));
		// Doubled percent signs become single ones after String.format, and %s takes the view, GD
		// or GH4B(batch).
		final String query = "/api/rest/query/" + DLOC.nameString() + "/Supplier/%s?$f=NameKey%%20in%%20('HERON%%20PUMPS',%%20'IBIS%%20PUMPS')";
		final JsonNode golden = HttpStart.json(alice.get(String.format(query, "GD"))).path("records");
		final JsonNode asOfEarlier = HttpStart.json(alice.get(String.format(query, "GH4B(" + earlier.path("batchId").asText() + ")"))).path("records");
		final JsonNode asOfLater = HttpStart.json(alice.get(String.format(query, "GH4B(" + later.path("batchId").asText() + ")"))).path("records");
		// Expected: one current golden record, two as of the earlier batch, and one as of the
		// later batch whose id is the current one.
		assertEquals("1 2 1 " + golden.path(0).path("SupplierID").asText(), golden.size() + " " + asOfEarlier.size() + " " + asOfLater.size()
				+ " " + asOfLater.path(0).path("SupplierID").asText(), asOfEarlier + " " + asOfLater);
	}

	@Test
	@Order(9)
	void aMasterRenamedSoThatItNoLongerMatchesItsGroupGetsAGoldenRecordOfItsOwnOrJoinsTheOneItMatchesAlone() throws Exception {
		// Edition 0.2 sets a golden auto-confirmation threshold of 100 on the matcher and is
		// deployed for the remaining tests.
		HttpStart.editModel("SupplierHub", 2, model -> ((SemQLMatcher) model.getEntity("Supplier").getMatcher()).setAutoConfirmGoldenThreshold(100));
		assertEquals(303, alice.post("/api/rest/app-builder/models/SupplierHub/editions/0.2/close", Map.of("description", "third")).statusCode());
		assertEquals(204, alice.post("/api/rest/app-builder/data-locations/" + DLOC.nameString() + "/deploy",
				Map.of("modelName", "SupplierHub", "modelEditionKey", "0.2")).statusCode());
		// Golden records after this load: FENWICK BRASS with 2 masters, CORVIN LOOMS with 3 and
		// ELSTOW DYES with 1.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s601", "SupplierName", "Fenwick Brass", "Country", "IRAN"),
				Map.of("PublisherID", "WEB", "SourceID", "w601", "SupplierName", "Fenwick Brass", "Country", "LAOS"),
				Map.of("PublisherID", "SAP", "SourceID", "s602", "SupplierName", "Corvin Looms", "Country", "MALI"),
				Map.of("PublisherID", "SAP", "SourceID", "s603", "SupplierName", "Corvin Looms", "Country", "MALI"),
				Map.of("PublisherID", "WEB", "SourceID", "w602", "SupplierName", "Corvin Looms", "Country", "MALI"),
				Map.of("PublisherID", "WEB", "SourceID", "w603", "SupplierName", "Elstow Dyes", "Country", "TOGO"))));
		// Renamed: one matches nothing any more, the other matches another golden record's lone master.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "WEB", "SourceID", "w601", "SupplierName", "Fenwick Bronze Works", "Country", "LAOS"),
				Map.of("PublisherID", "WEB", "SourceID", "w602", "SupplierName", "Elstow Dyes", "Country", "MALI"))));
		final HttpResponse<String> golden = alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD?$f=NameKey%20in%20('FENWICK%20BRASS',"
				+ "%20'FENWICK%20BRONZE%20WORKS',%20'CORVIN%20LOOMS',%20'ELSTOW%20DYES')&$expr=NameKey&$expr=MastersCount&$orderBy=NameKey");
		final StringBuilder records = new StringBuilder();
		HttpStart.json(golden).path("records").forEach(r -> records.append(r.path("NameKey").asText()).append('|').append(r.path("MastersCount").asText()).append(' '));
		assertEquals("CORVIN LOOMS|2 ELSTOW DYES|2 FENWICK BRASS|1 FENWICK BRONZE WORKS|1 ", records.toString(), golden.body());
	}

	@Test
	@Order(10)
	void aProductReferencingByGoldenIdASupplierThatALaterLoadsMatchRemovesFollowsItsMasters() throws Exception {
		// Jacana and Kestrel do not match, so each gets its own golden id before the product is
		// loaded.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s10", "SupplierName", "Jacana Pumps", "Country", "MALI"),
				Map.of("PublisherID", "WEB", "SourceID", "w10", "SupplierName", "Kestrel Pumps", "Country", "MALI"))));
		final String jacana = goldenSupplierId("JACANA%20PUMPS");
		final String kestrel = goldenSupplierId("KESTREL%20PUMPS");
		// The product refers to Kestrel's golden id directly through FID_Supplier.
		assertEquals("DONE", run(alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Product",
				List.of(Map.of("ProductName", "Kestrel Valve", "FID_Supplier", kestrel))))));
		// The WEB master renamed: it matches the SAP one, and its golden record (Kestrel) is removed.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "WEB", "SourceID", "w10", "SupplierName", "jacana pumps", "Country", "MALI"))));
		// FDN_Supplier is the referenced supplier's display text; the expected reference is
		// Jacana's id and its name.
		final HttpResponse<String> products = alice.get("/api/rest/query/" + DLOC.nameString() + "/Product/GD?$f=ProductName%3D'Kestrel%20Valve'&$expr=FDN_Supplier");
		final JsonNode product = HttpStart.json(products).path("records").path(0);
		assertEquals(jacana + "|Jacana Pumps", product.path("FID_Supplier").asText() + "|" + product.path("FDN_Supplier").asText(), products.body());
	}

	@Test
	@Order(11)
	void aGoldenRecordsUnchangedMasterReSentWithItsRenamedSiblingKeepsItsGoldenIdAndAProductReferencingIt() throws Exception {
		// Same key, so both masters share one golden record, whose id the product then references.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s11", "SupplierName", "Gnu Mills", "Country", "MALI"),
				Map.of("PublisherID", "WEB", "SourceID", "w11", "SupplierName", "Gnu Mills", "Country", "MALI"))));
		final String gnu = goldenSupplierId("GNU%20MILLS");
		assertEquals("DONE", run(alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Product",
				List.of(Map.of("ProductName", "Gnu Sack", "FID_Supplier", gnu))))));
		// A full reload: the SAP master unchanged, the WEB one renamed so that it no longer matches it.
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s11", "SupplierName", "Gnu Mills", "Country", "MALI"),
				Map.of("PublisherID", "WEB", "SourceID", "w11", "SupplierName", "Gnu Mills Online", "Country", "MALI"))));
		// Each row records whether its SupplierID is still the original golden id; only GNU MILLS
		// should keep it.
		final HttpResponse<String> golden = alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD?$f=NameKey%20in%20('GNU%20MILLS',"
				+ "%20'GNU%20MILLS%20ONLINE')&$expr=NameKey&$expr=MastersCount&$orderBy=NameKey");
		final StringBuilder records = new StringBuilder();
		HttpStart.json(golden).path("records").forEach(r -> records.append(r.path("NameKey").asText()).append('|').append(r.path("MastersCount").asText())
				.append('|').append(gnu.equals(r.path("SupplierID").asText())).append(' '));
		final JsonNode product = HttpStart.json(alice.get("/api/rest/query/" + DLOC.nameString()
				+ "/Product/GD?$f=ProductName%3D'Gnu%20Sack'&$expr=FDN_Supplier")).path("records").path(0);
		// The golden rows end with a space, so the product's reference follows them directly in
		// the compared string.
		assertEquals("GNU MILLS|1|true GNU MILLS ONLINE|1|false " + gnu + "|Gnu Mills", records + product.path("FID_Supplier").asText() + "|"
				+ product.path("FDN_Supplier").asText(), golden.body() + " " + product);
	}

	@Test
	@Order(12)
	void aProductsReferenceThatFollowsASupplierALaterLoadsMatchRemovesIsInItsGoldenHistoryAsOfThatBatch() throws Exception {
		assertEquals("DONE", loadSuppliers(List.of(
				Map.of("PublisherID", "SAP", "SourceID", "s12", "SupplierName", "Osprey Kilns", "Country", "CHAD"),
				Map.of("PublisherID", "WEB", "SourceID", "w12", "SupplierName", "Plover Kilns", "Country", "CHAD"))));
		// Two separate golden ids before the product is loaded.
		final String osprey = goldenSupplierId("OSPREY%20KILNS");
		final String plover = goldenSupplierId("PLOVER%20KILNS");
		// The batch id of the product load is the point in history where the product still refers
		// to Plover.
		final String earlier = alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Product",
				List.of(Map.of("ProductName", "Plover Vase", "FID_Supplier", plover))))).path("batchId").asText();
		// The WEB master renamed: it matches the SAP one, and its golden record (Plover) is removed.
		final String later = alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Supplier", List.of(
				Map.of("PublisherID", "WEB", "SourceID", "w12", "SupplierName", "osprey kilns", "Country", "CHAD"))))).path("batchId").asText();
		// %s takes the batch id; %% becomes % for the encoded = and space.
		final String history = "/api/rest/query/" + DLOC.nameString() + "/Product/GH4B(%s)?$f=ProductName%%3D'Plover%%20Vase'&$expr=FDN_Supplier";
		final StringBuilder records = new StringBuilder();
		// Earlier batch first, so Plover's reference must precede Osprey's in the expected string.
		for (String batch : List.of(earlier, later)) {
			HttpStart.json(alice.get(String.format(history, batch))).path("records")
					.forEach(r -> records.append(r.path("FID_Supplier").asText()).append('|').append(r.path("FDN_Supplier").asText()).append(' '));
		}
		assertEquals(plover + "|Plover Kilns " + osprey + "|Osprey Kilns ", records.toString());
	}

	@Test
	@Order(13)
	void aLoadRunningWhileItsDataSourcesDescriptionIsEditedEndsDone() throws Throwable {
		// The description only, while the load is integrated.
		final JsonNode ended = aLoadRunningWhile("s13-",
				() -> assertEquals(204, alice.patch(DATA_SOURCE, Map.of("name", "DLOC_DS", "description", "hub, edited")).statusCode()));
		assertEquals("DONE hub, edited", ended.path("loadStatus").asText() + " "
				+ HttpStart.json(alice.get(DATA_SOURCE)).path("description").asText(), ended.toString());
	}

	@Test
	@Order(14)
	void aPutOfItsDataSourceGivingTheSamePasswordAgainKeepsTheRunningLoadsPoolAndAnotherPasswordBuildsANewOne() throws Throwable {
		// Sets a known password first, so the put below gives the same one again.
		final Map<String, String> password = Map.of("type", "secret-internal", "value", "x");
		assertEquals(204, alice.patch(DATA_SOURCE, Map.of("name", "DLOC_DS", "password", password)).statusCode());
		// The definition as stored (its password answered without a value), the same password and a new description.
		final ObjectNode edited = (ObjectNode) HttpStart.json(alice.get(DATA_SOURCE));
		// put returns the node itself, and putObject replaces the stored password object with one
		// that carries the value again.
		edited.put("description", "hub, put").putObject("password").put("type", "secret-internal").put("value", "x");
		// The PUT runs while the background load is PROCESSING; the load must still end DONE.
		final JsonNode ended = aLoadRunningWhile("s14-", () -> assertEquals(204, alice.put(DATA_SOURCE, edited.toString()).statusCode()));
		assertEquals("DONE hub, put", ended.path("loadStatus").asText() + " "
				+ HttpStart.json(alice.get(DATA_SOURCE)).path("description").asText(), ended.toString());

		// Another password: the pool's connections are closed and the next load runs on a new pool.
		final String connections = "select pid from pg_stat_activity where usename = '" + DLOC_USER + "'";
		final List<String> before = HttpStart.rows("postgres", connections);
		assertEquals(204, alice.patch(DATA_SOURCE, Map.of("name", "DLOC_DS", "password", Map.of("type", "secret-internal", "value", "y"))).statusCode());
		final long loadId = alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP",
				Map.of("Supplier", List.of(Map.of("PublisherID", "SAP", "SourceID", "s14-new", "SupplierName", "Knot", "Country", "NIGER"))));
		assertEquals("DONE", alice.runLoad(DLOC, loadId).path("loadStatus").asText());
		final List<String> after = HttpStart.rows("postgres", connections);
		// Both lists must be non-empty, so that disjoint lists show every earlier connection gone
		// and new ones opened, rather than holding trivially.
		assertTrue(!before.isEmpty() && !after.isEmpty() && Collections.disjoint(before, after), before + " " + after);
	}

	/**
	 * A load of 1,000 suppliers, run in the background as the batch poller does; edit runs once it is
	 * PROCESSING, then a query on the data location. Answers the load at its end, or as it stands two
	 * minutes on (then killed).
	 */
	private static JsonNode aLoadRunningWhile(String sourceIdPrefix, Executable edit) throws Throwable {
		// Every supplier gets a distinct key "DUNLIN i", so the load integrates 1,000 separate
		// golden records.
		final List<Map<String, String>> suppliers = new ArrayList<>();
		for (int i = 0; i < 1000; i++) {
			suppliers.add(Map.of("PublisherID", "SAP", "SourceID", sourceIdPrefix + i, "SupplierName", "Dunlin " + i, "Country", "NIGER"));
		}
		final long loadId = alice.submitLoad(DLOC, "INTEGRATE_ALL", "SAP", Map.of("Supplier", suppliers));
		final String load = "/api/rest/loads/" + DLOC.nameString() + "/" + loadId;
		// Runs on the common fork-join pool; a failure inside runLoad surfaces from run.get
		// wrapped in an ExecutionException.
		final CompletableFuture<JsonNode> run = CompletableFuture.supplyAsync(() -> {
			try {
				return alice.runLoad(DLOC, loadId);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		String status = "";
		// Polls every 50 ms, at most 200 times, about ten seconds; a load that ends before
		// PROCESSING is seen fails the assertion below.
		for (int i = 0; i < 200 && !"PROCESSING".equals(status); i++) {
			TimeUnit.MILLISECONDS.sleep(50);
			status = HttpStart.json(alice.get(load)).path("loadStatus").asText();
		}
		assertEquals("PROCESSING", status);
		// The edit runs on this thread while the load is still processing in the background.
		edit.execute();
		// The data location must still answer queries during the load and the edit.
		assertEquals(200, alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD?$f=NameKey%3D'DUNLIN%201'").statusCode());
		try {
			return run.get(2, TimeUnit.MINUTES);
		} catch (TimeoutException e) {
			// A suspended load holds its job, and the engine's stop, until it is killed.
			final JsonNode stands = HttpStart.json(alice.get(load));
			alice.post(load, Map.of("action", "KILL"));
			// Waits without a limit for runLoad to return once the kill has ended the load.
			run.get();
			// Answers the status read before the kill, not the killed load's final state.
			return stands;
		}
	}
}
