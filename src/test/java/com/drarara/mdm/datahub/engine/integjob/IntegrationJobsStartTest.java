package com.drarara.mdm.datahub.engine.integjob;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.md.domain.model.ConsolidationStrategy;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EnricherScope;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelJobType;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.setup.PlatformManager;
import com.drarara.platform.setup.PlatformStatus;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Integration jobs generated from a model deployed by the start's data hub, on PostgreSQL: loads
 * submitted to the start's load service and run by its integration batch dequeuer (behind the
 * licence filter, which keeps the batch poller stopped without a licence key); a basic entity's loads
 * posted and read over HTTP behind the licence check.
 */
class IntegrationJobsStartTest {

	private static final String REPOSITORY = "integjob_start_repo_test";
	private static final String DLOC_DB = "integjob_start_dloc_test";
	private static final String DLOC_USER = "integjob_start_dloc_user";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");

	@TempDir
	static Path webDir;

	private static HttpStart start;

	@BeforeAll
	static void deployModel() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		start = new HttpStart(HttpStart.settings(webDir, REPOSITORY, "integjob key", "alice: secret, drararaAdmin\n"));
		start.startDataHub();

		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		final ModelEdition edition = HttpStart.createModel("Customers", IntegrationJobsStartTest::customerModel);
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("alice", DLOC, "DLOC_DS", edition));
	}

	/**
	 * Customers matched on their name, published by CRM and ERP; the city of a golden record is the
	 * largest city of its masters. A city is mandatory; golden records get their city in upper case
	 * (SemQL enricher) and their name normalised by 006's text tokens plug-in. Products, a basic entity:
	 * a SKU starts with SKU-, and a PRE_CONSO SemQL enricher puts the name in upper case.
	 */
	private static void customerModel(Model model) {
		model.addPublisher("CRM", "CRM");
		model.addPublisher("ERP", "ERP");
		final Entity customer = model.addFuzzyMatchedEntity("Customer", IdGenerationType.UUID);
		customer.addStringAttribute("Name", 80);
		customer.addStringAttribute("City", 80).setMandatory(true);
		customer.addStringAttribute("NormName", 80);
		final SemQLMatcher matcher = customer.createSemQLMatcher();
		matcher.addSemQLMatchRule("SameName").setCondition("Record1.Name = Record2.Name");
		matcher.setAllMergeThresholds(0);
		customer.addIdSurvivorshipRule().setConsolidationStrategy(ConsolidationStrategy.LARGEST_VALUE);
		customer.addSurvivorshipRule("Default", SurvivorshipRuleScope.createDefault(), ConsolidationRule.rankedBySourceId(),
				OverrideRule.noOverride());
		customer.addSingleAttributeSurvivorshipRule("City", ConsolidationRule.largestValue(), OverrideRule.noOverride());
		final SemQLEnricher upperCity = customer.addSemQLEnricher("UpperCity");
		upperCity.addEnricherExpression("City", "UPPER(City)");
		upperCity.setEnricherExecutionScope(EnricherScope.POST_CONSO);
		final PluginEnricher tokens = customer.addPluginEnricher("NormalizeName");
		tokens.setPluginID("com.drarara.engine.plugins.convergence.texttokens");
		tokens.setParam("PARAM_PATTERNS_JSON", "[{\"from\": \"CORP\", \"to\": \"CORPORATION\"}]");
		tokens.mapInput("IN_TEXT_VALUE", "Name");
		tokens.mapOutput("OUT_REPLACED_STRING", "NormName");
		tokens.setEnricherExecutionScope(EnricherScope.POST_CONSO);
		final ModelJob job = model.addModelJob();
		job.setName("INTEGRATE");
		job.setJobType(ModelJobType.INTEGRATION);
		final ModelJobTask task = job.addModelJobTask();
		task.setEntity(customer);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setConsolidatedDataEnrichmentEnabled(true);
		task.setSourceValidationEnabled(true);
		final Entity product = model.addBasicEntityUuidGeneratedId("Product");
		product.addStringAttribute("ProductName", 80);
		product.addStringAttribute("Sku", 80);
		product.addStringAttribute("NameUpper", 80);
		product.addCheckConstraint("ValidSku").setCondition("Sku like 'SKU-%'");
		final SemQLEnricher upperName = product.addSemQLEnricher("UpperName");
		upperName.addEnricherExpression("NameUpper", "UPPER(ProductName)");
		upperName.setEnricherExecutionScope(EnricherScope.PRE_CONSO);
		final ModelJobTask productTask = job.addModelJobTask();
		productTask.setEntity(product);
		productTask.setSourceDataEnrichmentEnabled(true);
		productTask.setSourceValidationEnabled(true);
	}

	@AfterAll
	static void dropDatabases() throws Exception {
		if (start != null) {
			start.stop();
		}
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	/** Loads the source records (publisher, source id, name, city) and runs the integration job on them. */
	private static IJobLog integrate(String... records) throws Exception {
		final LoadId load = start.getLoadService().getNewLoadID(DLOC, "test", "customers", "alice");
		for (int i = 0; i < records.length; i += 4) {
			HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values ("
					+ load.longValue() + ", '" + records[i] + "', '" + records[i + 1] + "', 'Customer', '" + records[i + 2] + "', "
					+ (records[i + 3] == null ? "null" : "'" + records[i + 3] + "'") + ")");
		}
		start.getLoadService().submitLoad(load, IntegrationJobName.valueOf("INTEGRATE"), "alice");
		final List<IJobLog> logs = start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
		assertEquals(1, logs.size());
		return logs.get(0);
	}

	@Test
	void matchedRecordsOfTwoPublishersShareAGoldenRecordWithConsolidatedValues() throws Exception {
		final IJobLog log = integrate("CRM", "c1", "ACME", "Boston", "ERP", "e1", "ACME", "Chicago", "ERP", "e2", "Globex", "Denver");

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("ACME|CHICAGO|2", "Globex|DENVER|1"),
				HttpStart.rows(DLOC_DB, "select NAME || '|' || CITY || '|' || B_MASTERSCOUNT from GD_CUSTOMER where NAME in ('ACME', 'Globex') order by NAME"));
		assertEquals(List.of("2/1"), HttpStart.rows(DLOC_DB, "select count(*) || '/' || count(distinct CUSTOMER_ID) from MD_CUSTOMER where NAME = 'ACME'"));
	}

	@Test
	void enrichersChangeTheGoldenValuesAndAValidationSendsABadRecordToTheErrors() throws Exception {
		final IJobLog log = integrate("CRM", "c7", "INITECH CORP", "austin", "CRM", "c8", "UMBRELLA", null);

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("INITECH CORP|AUSTIN|INITECH CORPORATION"),
				HttpStart.rows(DLOC_DB, "select NAME || '|' || CITY || '|' || NORM_NAME from GD_CUSTOMER where NAME like 'INITECH%' or NAME = 'UMBRELLA'"));
		assertEquals(List.of("c8|MANDATORY"), HttpStart.rows(DLOC_DB, "select B_SOURCEID || '|' || B_CONSTRAINTTYPE from SE_CUSTOMER"));
	}

	@Test
	void aContinuousLoadSubmitsItsDataUntilItIsStopped() throws Exception {
		final LoadId continuous = start.getLoadService().nextLoadId();
		final RepositoryRealm realm = (RepositoryRealm) HttpStart.domains().getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null);
		try (IWorkUnit wu = realm.createWorkUnit("alice")) {
			final DataLocation dataLocation = wu.getObjects(DataLocation.class, new PropFilter("Name", DLOC.nameString())).iterator().next();
			final ContinuousLoad load = dataLocation.addContinuousLoad();
			load.setLoadID(continuous.longValue());
			load.setContinuousLoadName("Feed");
			load.setProgramName("feed");
			load.setBatchSubmitter("alice");
			load.setDataLocationJob(dataLocation.getDataLocationJobs().stream().filter(j -> j.getJobType() == JobType.INTEGRATION_JOB)
					.findFirst().orElseThrow());
			load.setSubmitInterval(200);
			load.setActive(true);
			wu.persist();
		}
		start.getContinuousLoadService().schedule(continuous, 200);
		final String pending = "select count(*) from SD_CUSTOMER where B_LOADID = " + continuous.longValue();
		HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values ("
				+ continuous.longValue() + ", 'CRM', 'c20', 'Customer', 'HOOLI', 'palo alto')");
		List<IJobLog> logs = List.of();
		for (int i = 0; i < 200 && logs.isEmpty(); i++) {
			TimeUnit.MILLISECONDS.sleep(100);
			logs = start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
		}
		assertEquals(List.of(ExecutionLogStatus.DONE), logs.stream().map(IJobLog::getStatus).toList());
		assertEquals(List.of("PALO ALTO"), HttpStart.rows(DLOC_DB, "select CITY from GD_CUSTOMER where NAME = 'HOOLI'"));

		start.getContinuousLoadService().unschedule(continuous);
		HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values ("
				+ continuous.longValue() + ", 'CRM', 'c21', 'Customer', 'PIED PIPER', 'palo alto')");
		TimeUnit.MILLISECONDS.sleep(800);
		assertEquals(List.of("1"), HttpStart.rows(DLOC_DB, pending), "no submit once stopped");
	}

	/** Posts the products to a load over HTTP, runs it to its end and answers its status. */
	private static String loadProducts(HttpStart.Client alice, List<Map<String, String>> products) throws Exception {
		return alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE", "CRM", Map.of("Product", products))).path("loadStatus").asText();
	}

	/**
	 * Products posted to the loads over HTTP, behind the licence check only for this test (the platform
	 * ready, as once a licence key is valid: the batch poller then polls too), and run to the load's end.
	 */
	@Test
	void aBasicEntitysGoldenRecordsCarryTheEnrichedValuesAndItsRejectedRecordIsListedWithItsErrors() throws Exception {
		final java.lang.reflect.Field platformStatus = PlatformManager.class.getDeclaredField("mPlatformStatus");
		platformStatus.setAccessible(true);
		final Object withoutLicence = platformStatus.get(start.startPlatformManager());
		platformStatus.set(start.startPlatformManager(), PlatformStatus.PLATFORM_READY);
		try {
			final HttpStart.Client alice = start.as("alice", "secret");
			assertEquals("WARNING", loadProducts(alice, List.of(Map.of("ProductName", "Stapler", "Sku", "SKU-1"),
					Map.of("ProductName", "Pencil", "Sku", "SKU-2"), Map.of("ProductName", "Eraser", "Sku", "bad"))));

			final String query = "/api/rest/query/" + DLOC.nameString() + "/Product/";
			final List<String> golden = new ArrayList<>();
			final Map<String, String> ids = new java.util.HashMap<>();
			HttpStart.json(alice.get(query + "GD")).path("records").forEach(r -> {
				golden.add(r.path("ProductName").asText() + "|" + r.path("NameUpper").asText());
				ids.put(r.path("ProductName").asText(), r.path("ProductID").asText());
			});
			assertEquals(Set.of("Stapler|STAPLER", "Pencil|PENCIL"), Set.copyOf(golden), golden.toString());
			final JsonNode errors = HttpStart.json(alice.get(query + "SAWE")).path("records");
			assertEquals(1, errors.size(), errors.toString());
			assertEquals("Eraser", errors.path(0).path("ProductName").asText(), errors.toString());

			// A later load rejects an update of Stapler: its golden record keeps its earlier values and batch;
			// it accepts one of Pencil, whose golden record takes the new, enriched values.
			final String stapler = query + "GD/" + ids.get("Stapler");
			final String before = HttpStart.json(alice.get(stapler)).toString();
			assertEquals("WARNING", loadProducts(alice, List.of(Map.of("ProductID", ids.get("Stapler"), "ProductName", "Stapler 2", "Sku", "bad"),
					Map.of("ProductID", ids.get("Pencil"), "ProductName", "Pencil 2", "Sku", "SKU-2"))));
			final HttpResponse<String> kept = alice.get(stapler);
			assertEquals(200, kept.statusCode(), kept.body());
			assertEquals(before, HttpStart.json(kept).toString());
			assertEquals("PENCIL 2", HttpStart.json(alice.get(query + "GD/" + ids.get("Pencil"))).path("NameUpper").asText());
			assertEquals(2, HttpStart.json(alice.get(query + "SAWE")).path("records").size());

			// A third load rejects Stapler again by its Sku and accepts Eraser: Stapler's golden record keeps its
			// values, and SAWE and AE list Stapler alone, once, with the third load's error.
			final long third = alice.submitLoad(DLOC, "INTEGRATE", "CRM", Map.of("Product", List.of(
					Map.of("ProductID", ids.get("Stapler"), "ProductName", "Stapler 3", "Sku", "bad"),
					Map.of("ProductID", errors.path(0).path("ProductID").asText(), "ProductName", "Eraser", "Sku", "SKU-3"))));
			assertEquals("WARNING", alice.runLoad(DLOC, third).path("loadStatus").asText());
			assertEquals(before, HttpStart.json(alice.get(stapler)).toString());
			final JsonNode rejected = HttpStart.json(alice.get(query + "SAWE")).path("records");
			final JsonNode aeRows = HttpStart.json(alice.get(query + "AE?$expr=ConstraintName&$expr=LoadID")).path("records");
			assertEquals("1|Stapler 3|" + third + " 1|ValidSku|" + third, rejected.size() + "|" + rejected.path(0).path("ProductName").asText()
					+ "|" + rejected.path(0).path("LoadID").asText() + " " + aeRows.size() + "|" + aeRows.path(0).path("ConstraintName").asText()
					+ "|" + aeRows.path(0).path("LoadID").asText(), rejected + " " + aeRows);
		} finally {
			platformStatus.set(start.startPlatformManager(), withoutLicence);
		}
	}
}
