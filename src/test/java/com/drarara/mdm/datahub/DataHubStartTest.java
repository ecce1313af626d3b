/*
 * Runs a single HttpStart on a fresh PostgreSQL repository and takes one data location through its
 * life. The test methods run in @Order sequence and share the static start, its REST components,
 * the open model edition and the id of the first load. @BeforeAll creates the databases, readies
 * the start, stores the data location's data source and builds the model; @AfterAll stops the
 * start and drops the databases. The methods check the registered resources and the servlet
 * mapping, then work over HTTP: they close the edition, create and deploy the data location, post
 * loads, read golden and error records, and reject malformed requests. Other methods call the
 * start's query, count, named-query, certification, engine, purge and documentation objects
 * directly, then read golden history as of a date, purge deployment history and jobs after
 * redeploys, and finally delete the data location. Later methods depend on data left by earlier
 * ones, so running one alone or reordering them breaks it.
 */
package com.drarara.mdm.datahub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.api.rest.data.certif.DataCertificationController;
import com.drarara.mdm.api.rest.data.integration.DataIntegrationController;
import com.drarara.mdm.api.rest.data.integration.DataIntegrationLoadCountController;
import com.drarara.mdm.api.rest.data.query.DataCountController;
import com.drarara.mdm.api.rest.data.query.DataQueryController;
import com.drarara.mdm.api.rest.data.query.NamedQueryController;
import com.drarara.mdm.api.rest.data.query.NamedQueryCountController;
import com.drarara.mdm.api.rest.doc.ApiDocController;
import com.drarara.mdm.api.rest.platform.appbuilder.AppBuilderDataLocationController;
import com.drarara.mdm.api.rest.platform.appbuilder.AppBuilderExecutionEngineController;
import com.drarara.mdm.api.domain.certif.DataCertificationService;
import com.drarara.mdm.api.domain.query.ExecutionMode;
import com.drarara.mdm.api.domain.query.QueryExpressionSet;
import com.drarara.mdm.api.domain.query.RecordCollectionData;
import com.drarara.mdm.api.rest.data.query.DataQueryContext;
import com.drarara.mdm.api.rest.data.query.NamedQueryContext;
import com.drarara.mdm.api.rest.data.query.ParamParseSupport;
import com.drarara.mdm.api.rest.platform.appbuilder.ExecutionEngineManager;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.ExecutionEngineMetadata;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.mdm.integration.purge.DataLocJobLogFilter;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.stubs.osgi.FileConfigurationAdmin;
import com.drarara.commons.util.time.DateUtils;
import jakarta.ws.rs.core.UriInfo;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.services.enrich.EnrichService;
import com.drarara.mdm.datahub.services.match.MatchService;
import com.drarara.mdm.datahub.services.validate.ValidateService;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.ObjectPropertyType;
import com.drarara.platform.md.domain.model.QueryObject;
import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.MultivaluedMap;
import java.util.Optional;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.persist.LoadDataRecord;
import com.drarara.mdm.datahub.manager.adapter.http.DeploymentsResource;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.fasterxml.jackson.databind.JsonNode;
import java.net.http.HttpResponse;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.Dictionary;
import java.util.stream.Collectors;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data hub as the start creates and serves it, on a repository that the start installs on
 * PostgreSQL and a data location in a database of its own: the resources of the public REST API,
 * then the edition's close, its deployment, a load and its golden and error records over HTTP behind
 * the licence check, and the other jobs through the start's own objects (the services that those
 * resources call).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataHubStartTest {

	private static final String REPOSITORY = "dh_start_repo_test";
	/**
	 * Separate database that holds the data location's schema.
	 */
	private static final String DLOC_DB = "dh_start_dloc_test";
	/**
	 * Database user for the data location database; the final test counts the tables it owns.
	 */
	private static final String DLOC_USER = "dh_start_dloc_user";
	/**
	 * Admin authentication put into the security context before the direct service calls in orders
	 * 5 and 6.
	 */
	private static final UserAuth ADMIN = UserAuth.drararaAdmin("alice");
	/**
	 * Also the name of the model built in openEdition, so the data location and the model share
	 * one name string.
	 */
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");

	/**
	 * Static so that it is shared by the whole class. It holds the start's settings, and order 6
	 * reads the engine configuration under its configuration subdirectory.
	 */
	@TempDir
	static Path dir;

	private static Start start;
	private static List<Object> restApi;
	private static ModelEdition edition;
	/**
	 * Set by order 3 from the first load, then used as the SA4L view qualifier in order 5 and
	 * looked for in the load list in order 8.
	 */
	private static LoadId loadId;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		List<Object> restApi() {
			return restApiComponents();
		}

		List<Object> dataHubManager() {
			return dataHubManagerComponents();
		}
	}

	@BeforeAll
	static void startOnRepository() throws Exception {
		// The databases must exist before the settings that point at the repository are used to
		// build the start.
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// Settings come from the temp dir, the repository name, a key string and a one-line user
		// list that gives the test user the drararaAdmin role, which the HTTP client logs in with.
		start = new Start(HttpStart.settings(dir, REPOSITORY, "data hub key", "alice: secret, drararaAdmin\n"));
		start.readyBehindTheLicenceCheck();
		// The thread gets the test user with no roles here; orders 5 and 6 replace this with
		// ADMIN.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		// Stores DLOC_DS on the location database and user; order 2 passes this name as the data
		// location's dataSource.
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		restApi = start.restApi();
		// The model is created after the start is ready, and its edition 0.0 stays open until
		// order 2 closes it.
		edition = openEdition();
	}

	@AfterAll
	static void dropDatabases() throws Exception {
		// start stays null if @BeforeAll failed before assigning it; the databases are dropped in
		// either case.
		if (start != null) {
			start.stop();
		}
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	/**
	 * A model of customers and their contacts, and of products that reference suppliers, matched on
	 * their mandatory name and with their golden history, browsed in an application; its first edition
	 * is open.
	 */
	private static ModelEdition openEdition() {
		return HttpStart.createModel("CustomerHub", model -> {
			final UserDefinedType shortText = model.addStringUserDefinedType("ShortText", 80);
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", shortText);
			customer.addDisplayCard().setPrimaryTextExpression("CustomerName");
			final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
			contact.addAtomicAttribute("Email", shortText);
			contact.addDisplayCard().setPrimaryTextExpression("Email");
			model.addReference(contact, customer);
			model.addPublisher("CRM", "CRM");
			// Supplier is the one fuzzy-matched entity. Its name is mandatory, so order 3's
			// nameless s2 is rejected, and its golden history is kept, which order 7 reads as of
			// an earlier date.
			final Entity supplier = model.addFuzzyMatchedEntity("Supplier", IdGenerationType.UUID);
			supplier.addStringAttribute("SupplierName", 80).setMandatory(true);
			supplier.addDisplayCard().setPrimaryTextExpression("SupplierName");
			supplier.setHistorizeGolden(true);
			final SemQLMatcher matcher = supplier.createSemQLMatcher();
			// The single match rule pairs records whose SupplierName values are equal.
			matcher.addSemQLMatchRule("SameName").setCondition("Record1.SupplierName = Record2.SupplierName");
			matcher.setAllMergeThresholds(0);
			final Entity product = model.addBasicEntityUuidGeneratedId("Product");
			product.addAtomicAttribute("ProductName", shortText);
			product.addDisplayCard().setPrimaryTextExpression("ProductName");
			// Product references Supplier, so a product in a load can point at a supplier by
			// publisher and source id, and order 3 checks the foreign key that results.
			model.addReference(product, supplier);
			// The model job that every load in this class is submitted to, covering all four
			// entities.
			model.addModelJob("INTEGRATE_ALL", List.of(customer, contact, supplier, product));
			final com.drarara.platform.md.domain.model.Application app = model.addApplication("HubApp");
			// Supplier and Product each get a form, a collection and a business object view named
			// after the entity plus s; order 7 browses these views by the names Suppliers and
			// Products.
			for (Entity entity : List.of(supplier, product)) {
				entity.addForm(entity.getName() + "Form").addFormTab("Main").addFormField(entity.getName() + "Name");
				entity.addCollection(entity.getName() + "List").addTableColumn(entity.getName() + "Name");
				entity.addBusinessObjectView(entity.getName() + "s").addDefaultBrowseAction(app);
			}
			// Active named query over Customer, sorted by CustomerName, whose root object exposes
			// the name as Name. Order 5 reads it, and order 6 expects it in the generated
			// documentation.
			final com.drarara.platform.md.domain.model.NamedQuery byName = model.addNamedQuery();
			byName.setName("CustomersByName");
			byName.setActive(true);
			byName.setSort("CustomerName");
			final QueryObject root = byName.addQueryObject();
			root.setName("Customers");
			root.setEntity(customer);
			final ObjectProperty name = root.addObjectProperty();
			name.setName("Name");
			name.setSemQLExpression("CustomerName");
			name.setType(ObjectPropertyType.VALUE);
			byName.setRootQueryObject(root);
		});
	}

	@Test
	@Order(1)
	void servesTheDataHubResourcesBehindTheLicenceFilter() throws Exception {
		// Each listed controller class needs at least one instance among the REST API components;
		// the assertion message names the class that is missing.
		for (Class<?> resource : List.of(AppBuilderDataLocationController.class, AppBuilderExecutionEngineController.class,
				DataQueryController.class, DataCountController.class, NamedQueryController.class, NamedQueryCountController.class,
				DataIntegrationController.class, DataIntegrationLoadCountController.class, DataCertificationController.class,
				ApiDocController.class)) {
			assertTrue(restApi.stream().anyMatch(resource::isInstance), resource.getSimpleName());
		}
		assertTrue(start.dataHubManager().stream().anyMatch(DeploymentsResource.class::isInstance));
		// The server is started only to inspect the servlet mapping of the manager path, and it is
		// stopped in finally so that a failed assertion does not leave it running.
		final Server server = start.createServer();
		server.start();
		try {
			assertNotNull(((ServletContextHandler) server.getHandler()).getServletHandler()
					.getServletMapping(PlatformServer.DATAHUB_MANAGER_PATH));
		} finally {
			server.stop();
		}
	}

	@Test
	@Order(2)
	void closesTheEditionWhereAProductReferencesAFuzzyMatchedSupplierCreatesADataLocationAndDeploysIt() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Closing edition 0.0 is expected to answer with a redirect, 303.
		final HttpResponse<String> closed = alice.post("/api/rest/app-builder/models/CustomerHub/editions/0.0/close", Map.of("description", "first"));
		assertEquals(303, closed.statusCode(), closed.body());
		// A 201 response carries a Location header, and the deploy call is made on that location
		// plus /deploy.
		final HttpResponse<String> created = alice.post("/api/rest/app-builder/data-locations", Map.of("name", DLOC.nameString(),
				"type", "DEV", "label", "Customers", "description", "Customer hub", "dataSource", "DLOC_DS",
				"modelName", "CustomerHub", "modelEditionKey", "0.0"));
		assertEquals(201, created.statusCode(), created.body());
		final HttpResponse<String> deployed = alice.post(created.headers().firstValue("Location").orElseThrow() + "/deploy",
				Map.of("modelName", "CustomerHub", "modelEditionKey", "0.0"));
		assertEquals(204, deployed.statusCode(), deployed.body());
		final HttpResponse<String> dataLocation = alice.get("/api/rest/app-builder/data-locations/" + DLOC.nameString());
		// After the deploy, the data location's JSON must report the status DL_READY.
		assertEquals("DL_READY", HttpStart.json(dataLocation).path("status").asText(), dataLocation.body());

		// The admin service must list exactly this one data location.
		assertEquals(List.of(DLOC), start.getDataLocationAdminService().getDataLocationNames());
		// A repository work unit, closed by try-with-resources, confirms that the deployed edition
		// is the one opened in @BeforeAll, that it is now CLOSED, and that there is exactly one
		// deployment record.
		try (IWorkUnit wu = HttpStart.domains().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice", null)) {
			final DataLocation deployedLocation = RepositoryRealm.getDataLocationByName(wu, DLOC.nameString());
			assertEquals(edition.getModelEditionId(), deployedLocation.getModelEdition().getModelEditionId());
			assertEquals(ModelEditionStatus.CLOSED, deployedLocation.getModelEdition().getStatus());
			assertEquals(1, deployedLocation.getDeploymentHistory().size());
		}
	}

	@Test
	@Order(3)
	void processesALoadOfAllEntitiesPostedToTheLoadsAndReadsTheProductWithItsSupplier() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Two customers, one contact, two suppliers (s2 has no name) and one product that points
		// at supplier s1 through publisher CRM and source id s1.
		final JsonNode load = load(Map.of(
				"Customer", List.of(Map.of("CustomerName", "Acme"), Map.of("CustomerName", "Globex")),
				"Contact", List.of(Map.of("Email", "jane@acme.example")),
				"Supplier", List.of(Map.of("SourceID", "s1", "SupplierName", "Initech"), Map.of("SourceID", "s2")),
				"Product", List.of(Map.of("ProductName", "Stapler", "PublisherID_Supplier", "CRM", "SourceID_Supplier", "s1"))));
		// Kept for the later orders that query the SA4L view of this load and check the load list.
		loadId = LoadId.valueOf(load.path("loadId").asLong());
		// Done with a warning: the supplier without a name is rejected.
		assertEquals("WARNING", load.path("loadStatus").asText(), load.toString());

		// Only the named supplier reaches the golden view, because s2 is rejected.
		final HttpResponse<String> suppliers = alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD");
		final JsonNode supplier = HttpStart.json(suppliers).path("records").path(0);
		assertEquals("Initech", supplier.path("SupplierName").asText(), suppliers.body());
		final HttpResponse<String> products = alice.get("/api/rest/query/" + DLOC.nameString() + "/Product/GD");
		final JsonNode product = HttpStart.json(products).path("records").path(0);
		assertEquals("Stapler", product.path("ProductName").asText(), products.body());
		// The product's FID_Supplier must hold the golden supplier's SupplierID, which shows that
		// the publisher and source reference was resolved within the same load.
		assertEquals(supplier.path("SupplierID").asText(), product.path("FID_Supplier").asText(), products.body());
	}

	/** A load of these records posted to the loads and run to its end; the load as it reads then. */
	private static JsonNode load(Map<String, Object> records) throws Exception {
		// Submits the records to INTEGRATE_ALL under publisher CRM, runs the load to its end and
		// returns the load's JSON. Orders 3, 7 and 8 share this helper.
		final HttpStart.Client alice = start.as("alice", "secret");
		return alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE_ALL", "CRM", records));
	}

	@Test
	@Order(4)
	void aSupplierWithoutItsMandatoryNameReadsTheMandatoryMessageWithTheAttributeLabel() throws Exception {
		// The SE view holds the rejected s2 record. Its message uses the attribute label Supplier
		// Name rather than the attribute name.
		final HttpResponse<String> errors = start.as("alice", "secret").get("/api/rest/query/" + DLOC.nameString() + "/Supplier/SE");
		final JsonNode error = HttpStart.json(errors).path("records").path(0);
		assertEquals("s2", error.path("SourceID").asText(), errors.body());
		assertEquals("Supplier Name is mandatory", error.path("ConstraintErrorMessage").asText(), errors.body());
	}

	@Test
	@Order(4)
	void aQueryWithANonNumericLimitIsABadRequest() throws Exception {
		// A $limit value that is not a number must be refused with 400 instead of failing inside
		// the query.
		final HttpResponse<String> query = start.as("alice", "secret").get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD?$limit=ten");
		assertEquals(400, query.statusCode(), query.body());
	}

	@Test
	@Order(4)
	void aViewTypeWithAnUnclosedQualifierIsABadRequest() throws Exception {
		// A view segment with an opening parenthesis and no closing one must also be refused with
		// 400.
		final HttpResponse<String> query = start.as("alice", "secret").get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD(");
		assertEquals(400, query.statusCode(), query.body());
	}

	@Test
	@Order(4)
	void aDatasourceReplacedWithANullTimeoutIsABadRequestAndKeepsTheStoredOne() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// The data source is created with a first PUT and deleted at the end, so no spare data
		// source is left behind.
		final String path = "/api/rest/admin/datasources/SPARE_DS";
		assertEquals(204, alice.put(path, Map.of("description", "Spare")).statusCode());
		// The body is sent as raw JSON because Map.of does not accept null values, and the test
		// needs connectionTimeout explicitly set to null.
		final HttpResponse<String> replaced = alice.put(path, "{\"description\": \"Spare\", \"connectionTimeout\": null}");
		assertEquals(400, replaced.statusCode(), replaced.body());
		// The GET after the rejected replacement must still find the stored data source, so the
		// failed PUT left it in place.
		final HttpResponse<String> kept = alice.get(path);
		assertEquals(200, kept.statusCode(), kept.body());
		assertEquals(204, alice.delete(path).statusCode());
	}

	@Test
	@Order(5)
	void readsTheLoadedRecordsBackWithAFilterASortAPageACountANamedQueryAndACertification() {
		// The direct service calls below run as the admin authentication.
		SecurityContextHolder.setContextWithUserAuth(ADMIN);
		final DataQueryContext customers = new DataQueryContext();
		customers.setDataLocationName(DLOC);
		customers.setEntityName(EntityName.valueOf("Customer"));
		// The SA4L view is qualified with the id of order 3's load.
		customers.setViewCtx("SA4L(" + loadId + ")");
		final ParamParseSupport params = new ParamParseSupport(start.getApiDataModelService());
		// Trace: both customer names in order 3's load contain a lowercase e, so the filter keeps
		// both. Descending sort puts the second name first, and limit 1 with offset 1 leaves only
		// the first name, which the next assertion checks.
		final MultivaluedMap<String, String> query = new MultivaluedHashMap<>(Map.of("$f", "CustomerName like '%e%'",
				"$orderBy", "CustomerName DESC", "$limit", "1", "$offset", "1"));

		final RecordCollectionData page = start.getApiDataQueryService().queryForCollection(customers.toDataAccessQueryContext(start.getLoadService()),
				params.createCollectionQueryOptions(customers.getDataAccessContext(), query));
		assertEquals(List.of(Optional.of("Acme")), page.getRecords().stream().map(r -> r.getAliasedDataMap().get("CustomerName")).toList());
		// The count uses its own filter on the second name and expects exactly one record.
		assertEquals(1, start.getApiDataQueryService().countRecords(customers.toDataAccessQueryContext(start.getLoadService()),
				params.createCountOptions(customers.getDataAccessContext(), new MultivaluedHashMap<>(Map.of("$f", "CustomerName = 'Globex'")))));

		// The named query is taken from the REST model for the SA4L view, and its default limit
		// becomes the collection limit below.
		final com.drarara.mdm.datahub.namedquery.NamedQuery named = start.getRestModelProvider().getModel(DLOC).getNamedQuery("CustomersByName", DataAccessViewType.SA4L);
		final NamedQueryContext namedContext = new NamedQueryContext();
		namedContext.setDataLocationName(DLOC);
		namedContext.setQueryName("CustomersByName");
		namedContext.setViewCtx("SA4L(" + loadId + ")");
		final QueryContext rootContext = namedContext.createQueryContext(EntityName.valueOf("Customer"), start.getLoadService());
		final com.drarara.mdm.datahub.namedquery.NamedQueryRecordCollectionData byName = start.getApiDataQueryService().queryForCollection(rootContext, named,
				params.createCollectionQueryOptions(rootContext.getDataAccessContext(), new MultivaluedHashMap<>(), named.defaultLimit()),
				Map.of(), ExecutionMode.DEFAULT);
		// The query sorts by CustomerName ascending, so the two names come out in alphabetical
		// order; orElse(null) turns an absent Name into the text null instead of throwing.
		assertEquals("[Acme, Globex]", byName.getRecords().stream().map(r -> String.valueOf(r.dataMap().get("Name").orElse(null))).toList().toString());

		// The Customer record is certified with all enrichers and all validations and no match
		// rules. The test expects its name back unchanged and no failed validation.
		final DataCertificationService.RecordCertificationResult certified = start.getDataCertificationService().certifyRecord(DLOC,
				LoadDataRecord.create(EntityName.valueOf("Customer"), Map.of("CustomerName", "Initech")),
				new DataCertificationService.RecordCertificationOptions(EnrichService.Enrichers.All.INSTANCE,
						ValidateService.Validations.All.INSTANCE, MatchService.MatchRules.NONE, true,
						QueryExpressionSet.create(QueryExpressionSet.BaseExpressionSet.USER_ATTRS, Map.of())), Locale.ENGLISH);
		assertEquals("Initech", certified.getEnrichedRecord().get("CustomerName"));
		assertTrue(certified.getFailedValidations().isEmpty(), certified.toString());
	}

	@Test
	@Order(6)
	void purgesTheJobLogsListsSuspendsAndResumesTheEngineQueuesAndDocumentsTheDeployedModel() throws Exception {
		SecurityContextHolder.setContextWithUserAuth(ADMIN);
		// The queues of the data location's jobs, kept in the engine's configuration across a restart.
		final Dictionary<String, Object> kept = new FileConfigurationAdmin(dir.resolve("configuration"))
				.getConfiguration(EngineConfiguration.PID).getProperties();
		assertEquals(Map.of("CustomerHub.Q0.Default", true, "CustomerHub.PURGE_SYS_QUEUE", false), Collections.list(kept.keys()).stream()
				.collect(Collectors.toMap(key -> key, kept::get)));
		// The engine part named after the data location has three queues, one of them
		// SEM_SYS_QUEUE, which the stored configuration does not list.
		final IManagedEnginePart cluster = start.getEngine().getManagedInterface().getChildren().stream()
				.filter(part -> part.getName().equals(DLOC.nameString())).findFirst().orElseThrow();
		assertEquals(Set.of("Q0.Default", "PURGE_SYS_QUEUE", "SEM_SYS_QUEUE"), cluster.getChildren().stream().map(IManagedEnginePart::getName).collect(Collectors.toSet()));

		// Suspended: the engine stops with its queues (the poller first), then starts again and runs a load.
		final ExecutionEngineManager engine = new ExecutionEngineManager(start.getEngine(), start.getIntegrationBatchPoller());
		engine.stopExecutionEngine();
		assertEquals(ExecutionEngineMetadata.Status.STOPPED, engine.getExecutionEngineMetadata().getStatus());
		engine.startExecutionEngine();
		assertEquals(ExecutionEngineMetadata.Status.RUNNING, engine.getExecutionEngineMetadata().getStatus());

		// Every job type, every status and % patterns for name and owner select all job logs of
		// the data location, so at least the load run in order 3 is purged.
		final IPurgeService.PurgeResult purged = start.getPurgeService().purgeJobLogs(DataLocJobLogFilter.builder().dataLocationName(DLOC)
				.jobTypes(Set.of(JobType.values())).statusSet(Set.of(JobLogStatus.values())).jobNamePattern("%").jobOwnerPattern("%").build());
		assertTrue(purged.numberOfJobInstances() >= 1, purged.toString());

		final ApiDocController docs = (ApiDocController) restApi.stream().filter(ApiDocController.class::isInstance).findFirst().orElseThrow();
		// Every UriInfo method on this proxy returns the same base URI, which the documentation is
		// built against.
		final UriInfo uri = (UriInfo) Proxy.newProxyInstance(UriInfo.class.getClassLoader(), new Class<?>[] { UriInfo.class },
				(proxy, method, args) -> URI.create("http://localhost:8080/api/rest/"));
		// The call that passes yes in the fifth position must produce the named query's summary;
		// the call that names Contact must produce the golden-view path of that entity.
		final String namedQueries = (String) docs.getDocumentation("data", null, DLOC.nameString(), null, "yes", null, null, null, uri).getEntity();
		assertTrue(namedQueries.contains("summary: \"Reads the named query CustomersByName (Golden).\""), namedQueries);
		final String records = (String) docs.getDocumentation("data", null, DLOC.nameString(), "Contact", null, null, null, null, uri).getEntity();
		assertTrue(records.contains("/query/CustomerHub/Contact/GD:"), records);
	}

	@Test
	@Order(7)
	void aSupplierWithGoldenHistoryReadsItsOlderGoldenValueAsOfADateBetweenTwoLoadsAndAProductWithoutItItsCurrentOne() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Timestamp taken before the second load and formatted as ISO-8601; it is used as asOfDate
		// below.
		final String before = DateUtils.createIso8601DateFormat().format(new Date());
		// The product's id from the first load, so the second load updates that golden product
		// instead of creating a new one.
		final String productId = HttpStart.json(alice.get("/api/rest/query/" + DLOC.nameString() + "/Product/GD")).at("/records/0/ProductID").asText();
		// The second load renames supplier s1 and the product.
		assertEquals("DONE", load(Map.of("Supplier", List.of(Map.of("SourceID", "s1", "SupplierName", "Initech Ltd")),
				"Product", List.of(Map.of("ProductID", productId, "ProductName", "Stapler XL")))).path("loadStatus").asText());
		// Supplier keeps golden history, so as of the earlier time it still reads its first name.
		// Product keeps none and reads its new name even as of that time.
		for (Map.Entry<String, String> expected : Map.of("Supplier", "Initech", "Product", "Stapler XL").entrySet()) {
			final String field = expected.getKey() + "Name";
			final JsonNode browsing = HttpStart.json(alice.get("/api/internal-dataui/dlocs/" + DLOC + "/apps/HubApp/boviews/" + expected.getKey() + "s/GD"));
			// The links are URI templates. The regex removes a trailing {?...} or {&...}
			// expression, so a link such as .../data{?limit,offset} becomes .../data.
			final JsonNode page = HttpStart.json(alice.get(browsing.at("/_links/data").findValue("href").asText().replaceAll("\\{[?&].*}$", "")));
			final JsonNode record = HttpStart.json(alice.get(page.at("/_links/data-record/0/href").asText()));
			// The {fieldName} placeholder becomes SupplierName or ProductName, and the asOfDate
			// parameter is added after the template part is removed.
			final HttpResponse<String> value = alice.get(record.at("/_links/field-golden-value").findValue("href").asText()
					.replaceAll("\\{[?&].*}$", "").replace("{fieldName}", field) + "?asOfDate=" + before);
			assertEquals(200, value.statusCode(), value.body());
			assertEquals(expected.getValue(), HttpStart.json(value).at("/dataMap/" + field).asText(), value.body());
		}
	}

	@Test
	@Order(8)
	void afterLoadsAndRedeploysTheDeploymentHistoryAndTheFinishedIntegrationJobsArePurgedAndTheLoadsStillReadAndRun() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String path = "/api/rest/app-builder/data-locations/" + DLOC.nameString();
		// Selects the job definitions of integration jobs that have a deployment-history
		// reference; the assertions below treat these as the retired jobs.
		final String retiredIntegrationJobs = "select R_JOBDEF from MTA_DATA_LOC_JOB where R_DEPLOYHIST is not null and JOBTYPE = 'INTEGRATION_JOB'";
		// Closes edition 0.1 and deploys it on the same data location, which retires the first
		// edition's jobs.
		assertEquals(303, alice.post("/api/rest/app-builder/models/CustomerHub/editions/0.1/close", Map.of("description", "second")).statusCode());
		assertEquals(204, alice.post(path + "/deploy", Map.of("modelName", "CustomerHub", "modelEditionKey", "0.1")).statusCode());
		// Id of a load run on the second edition; the load list at the end must still include it.
		final long later = load(Map.of("Customer", List.of(Map.of("CustomerName", "Umbrella")))).path("loadId").asLong();
		// The first edition's jobs, retired by the redeploy, ran the loads before it.
		final List<String> retired = new java.util.ArrayList<>(HttpStart.rows(REPOSITORY, retiredIntegrationJobs));
		// Two deploys have been made so far, in order 2 and just above, and purging everything up
		// to now must remove both records.
		final HttpResponse<String> history = alice.post(path + "/purge-deployment-history", Map.of("maxDeploymentDate", System.currentTimeMillis()));
		assertEquals(200, history.statusCode(), history.body());
		assertEquals(2, HttpStart.json(history).path("purgedDeploymentHistoryRecords").asLong(), history.body());

		// Deployed again, the second edition's job that ran the later load is retired; its finished job goes.
		assertEquals(204, alice.post(path + "/deploy", Map.of("modelName", "CustomerHub", "modelEditionKey", "0.1")).statusCode());
		assertEquals("DONE", load(Map.of("Customer", List.of(Map.of("CustomerName", "Hooli")))).path("loadStatus").asText());
		retired.addAll(HttpStart.rows(REPOSITORY, retiredIntegrationJobs));
		// Only one finished integration job instance is expected to be deleted.
		final HttpResponse<String> jobs = alice.post(path + "/purge-jobs", Map.of("jobStatus", List.of("DONE"), "jobTypes", List.of("INTEGRATION_JOB")));
		assertEquals(200, jobs.statusCode(), jobs.body());
		assertEquals(1, HttpStart.json(jobs).path("deletedJobInstances").asLong(), jobs.body());
		assertEquals(2, retired.size(), retired.toString());
		// Builds an SQL in-list from the retired ids: for ids a and b this gives " in ('a', 'b')".
		final String in = " in ('" + String.join("', '", retired) + "')";
		// Returns one row joining three counts: job definitions among the retired ids, job
		// instances referencing them, and integration batches with no job instance. The expected
		// text is 0 0 3.
		assertEquals(List.of("0 0 3"), HttpStart.rows(REPOSITORY, "select (select count(*) from MTA_JOB_DEF where UUID::text" + in
				+ ") || ' ' || (select count(*) from MTA_JOB_INSTANCE where R_JOBDEF::text" + in
				+ ") || ' ' || (select count(*) from MTA_INTEG_BATCH where R_JOBINSTANCE is null)"));

		// Both loads must still appear in the data location's load list after the purges.
		final String loads = alice.get("/api/rest/loads/" + DLOC.nameString()).body();
		assertTrue(loads.contains("\"loadId\":" + loadId) && loads.contains("\"loadId\":" + later), loads);
		// The supplier's current golden name from order 7 must still read after the purges and
		// redeploys.
		assertEquals("Initech Ltd", HttpStart.json(alice.get("/api/rest/query/" + DLOC.nameString() + "/Supplier/GD")).at("/records/0/SupplierName").asText());
		// A new load must still run to DONE after the retired jobs are purged.
		assertEquals("DONE", load(Map.of("Customer", List.of(Map.of("CustomerName", "Initrode")))).path("loadStatus").asText());
	}

	@Test
	@Order(8)
	void aJobPurgeWithAnEmptyStatusListPurgesNoJob() throws Exception {
		// An empty jobStatus list must select no job, so nothing is deleted, whatever ran before
		// it.
		final HttpResponse<String> jobs = start.as("alice", "secret").post("/api/rest/app-builder/data-locations/" + DLOC.nameString()
				+ "/purge-jobs", Map.of("jobStatus", List.of(), "jobTypes", List.of("INTEGRATION_JOB")));
		assertEquals(200, jobs.statusCode(), jobs.body());
		assertEquals(0, HttpStart.json(jobs).path("deletedJobInstances").asLong(), jobs.body());
	}

	@Test
	@Order(9)
	void theDataLocationThatHasRunLoadsIsDeletedKeepingItsSchema() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Deletes the data location through the client helper, with the job name, the owner and an
		// empty map as arguments.
		alice.deleteDataLocationWithAContinuousLoad(DLOC, "INTEGRATE_ALL", "alice", Map.of());
		// Counts the tables owned by the data location user in its database; a count above zero
		// shows the schema was kept after the deletion.
		assertTrue(Integer.parseInt(HttpStart.rows(DLOC_DB, "select count(*) from pg_tables where tableowner = '" + DLOC_USER + "'").get(0)) > 0);
	}
}
