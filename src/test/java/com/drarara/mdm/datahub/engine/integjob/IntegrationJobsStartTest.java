/*
 * End-to-end tests against one shared `HttpStart` running the data hub on PostgreSQL.
 * `deployModel` creates the repository, the CustomerHub data location's database and four more
 * databases, registers five data sources and deploys `customerModel` to CustomerHub. Every test
 * then works on that same data location, so rows from one test stay in tables the next one reads,
 * and the queries filter by names that each test uses alone. Some tests insert into `SD_CUSTOMER`
 * and drive the integration load dequeuer themselves; others go through the REST API inside
 * `behindTheLicenceCheck`. `dropDatabases` stops the start and removes every database.
 */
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
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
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
	/** The databases of the data location that is defined on one, deleted and defined again on the other. */
	private static final List<String> HUB_DBS = List.of("integjob_start_hub_test", "integjob_start_hub_other_test");
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	/** The databases of the data location whose database stops answering, and of the other one. */
	private static final List<String> DOWN_UP_DBS = List.of("integjob_start_down_test", "integjob_start_up_test");
	/**
	 * The four extra databases, created in `deployModel` and dropped together by
	 * `dropHubDatabases`.
	 */
	private static final List<String> OTHER_DBS = Stream.concat(HUB_DBS.stream(), DOWN_UP_DBS.stream()).toList();

	@TempDir
	static Path webDir;

	/**
	 * Set once in `deployModel` and shared by every test; it stays null if setup fails before
	 * construction, which `dropDatabases` checks.
	 */
	private static HttpStart start;

	@BeforeAll
	static void deployModel() throws Exception {
		// Leftover databases are dropped first, so the creates below do not fail on them.
		dropHubDatabases();
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		for (String db : OTHER_DBS) {
			// Owned by the data location user, the user through which each data source below
			// connects.
			HttpStart.admin("create database " + db + " owner " + DLOC_USER);
		}
		// The settings give the temporary web directory, the repository, a key string and a user
		// definition text.
		start = new HttpStart(HttpStart.settings(webDir, REPOSITORY, "integjob key", "alice: secret, drararaAdmin\n"));
		start.startDataHub();

		// The repository calls below run under this user's security context, with no roles.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		// Each data source is used later by name: `DLOC_DS` for CustomerHub, `HUB_DS` and
		// `OTHER_HUB_DS` for the redefined data location, and `DOWN_DS` and `UP_DS` for the data
		// locations whose database stops answering.
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		HttpStart.saveDataLocationDataSource("HUB_DS", HUB_DBS.get(0), DLOC_USER);
		HttpStart.saveDataLocationDataSource("OTHER_HUB_DS", HUB_DBS.get(1), DLOC_USER);
		HttpStart.saveDataLocationDataSource("DOWN_DS", DOWN_UP_DBS.get(0), DLOC_USER);
		HttpStart.saveDataLocationDataSource("UP_DS", DOWN_UP_DBS.get(1), DLOC_USER);
		final ModelEdition edition = HttpStart.createModel("Customers", IntegrationJobsStartTest::customerModel);
		// Every test assumes CustomerHub reached `DL_READY` here.
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("alice", DLOC, "DLOC_DS", edition));
	}

	/**
	 * Customers matched on their name, published by CRM and ERP; the city of a golden record is the
	 * largest city of its masters. A city is mandatory; golden records get their city in upper case
	 * (SemQL enricher) and their name normalised by the text tokens plug-in. Products, a basic entity:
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
		// The golden ID is the largest of the masters' IDs.
		customer.addIdSurvivorshipRule().setConsolidationStrategy(ConsolidationStrategy.LARGEST_VALUE);
		customer.addSurvivorshipRule("Default", SurvivorshipRuleScope.createDefault(), ConsolidationRule.rankedBySourceId(),
				OverrideRule.noOverride());
		// For the city, the largest value wins as a string: of Boston and Chicago it is Chicago,
		// which the upper case enricher then turns into CHICAGO.
		customer.addSingleAttributeSurvivorshipRule("City", ConsolidationRule.largestValue(), OverrideRule.noOverride());
		final SemQLEnricher upperCity = customer.addSemQLEnricher("UpperCity");
		upperCity.addEnricherExpression("City", "UPPER(City)");
		upperCity.setEnricherExecutionScope(EnricherScope.POST_CONSO);
		final PluginEnricher tokens = customer.addPluginEnricher("NormalizeName");
		tokens.setPluginID("com.drarara.engine.plugins.convergence.texttokens");
		// The pattern turns CORP into CORPORATION, so a name ending in CORP gets a normalised name
		// ending in CORPORATION.
		tokens.setParam("PARAM_PATTERNS_JSON", "[{\"from\": \"CORP\", \"to\": \"CORPORATION\"}]");
		tokens.mapInput("IN_TEXT_VALUE", "Name");
		tokens.mapOutput("OUT_REPLACED_STRING", "NormName");
		tokens.setEnricherExecutionScope(EnricherScope.POST_CONSO);
		final ModelJob job = model.addModelJob();
		job.setName("INTEGRATE");
		job.setJobType(ModelJobType.INTEGRATION);
		final ModelJobTask task = job.addModelJobTask();
		task.setEntity(customer);
		// Matching, consolidation, enrichment of consolidated data (where the `POST_CONSO`
		// enrichers run) and source validation (where the mandatory city is checked) are all
		// switched on.
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		task.setConsolidatedDataEnrichmentEnabled(true);
		task.setSourceValidationEnabled(true);
		final Entity product = model.addBasicEntityUuidGeneratedId("Product");
		product.addStringAttribute("ProductName", 80);
		product.addStringAttribute("Sku", 80);
		product.addStringAttribute("NameUpper", 80);
		// A SKU such as `bad` breaks this constraint, which the product test uses to make a record
		// be rejected.
		product.addCheckConstraint("ValidSku").setCondition("Sku like 'SKU-%'");
		final SemQLEnricher upperName = product.addSemQLEnricher("UpperName");
		upperName.addEnricherExpression("NameUpper", "UPPER(ProductName)");
		upperName.setEnricherExecutionScope(EnricherScope.PRE_CONSO);
		final ModelJobTask productTask = job.addModelJobTask();
		productTask.setEntity(product);
		// The product task runs source data enrichment, so the `PRE_CONSO` enricher runs, and
		// source validation, so the SKU check applies.
		productTask.setSourceDataEnrichmentEnabled(true);
		productTask.setSourceValidationEnabled(true);
	}

	@AfterAll
	static void dropDatabases() throws Exception {
		// A failed setup can leave `start` null.
		if (start != null) {
			start.stop();
		}
		// The start is stopped before its databases are dropped.
		dropHubDatabases();
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	private static void dropHubDatabases() throws Exception {
		for (String db : OTHER_DBS) {
			// `with (force)` ends any connection still open, so the drop does not wait on it.
			HttpStart.admin("drop database if exists " + db + " with (force)");
		}
	}

	/** Loads the source records (publisher, source id, name, city) and runs the integration job on them. */
	private static IJobLog integrate(String... records) throws Exception {
		// A new load is opened on CustomerHub.
		final LoadId load = start.getLoadService().getNewLoadID(DLOC, "test", "customers", "alice");
		// The records come in groups of four (publisher, source ID, name, city); twelve arguments
		// give three rows. A null city is written as SQL null, any other value as a quoted string.
		for (int i = 0; i < records.length; i += 4) {
			HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values ("
					+ load.longValue() + ", '" + records[i] + "', '" + records[i + 1] + "', 'Customer', '" + records[i + 2] + "', "
					+ (records[i + 3] == null ? "null" : "'" + records[i + 3] + "'") + ")");
		}
		start.getLoadService().submitLoad(load, IntegrationJobName.valueOf("INTEGRATE"), "alice");
		// Only this load was submitted, so exactly one job log is expected back.
		final List<IJobLog> logs = start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
		assertEquals(1, logs.size());
		return logs.get(0);
	}

	@Test
	void matchedRecordsOfTwoPublishersShareAGoldenRecordWithConsolidatedValues() throws Exception {
		// The two records with the same name, in Boston and in Chicago from different publishers,
		// match on SameName; the third record, in Denver, stays alone.
		final IJobLog log = integrate("CRM", "c1", "ACME", "Boston", "ERP", "e1", "ACME", "Chicago", "ERP", "e2", "Globex", "Denver");

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// The matched pair yields one golden record with city CHICAGO, the largest of its two
		// cities in upper case, and 2 masters. The lone record yields DENVER and 1 master.
		assertEquals(List.of("ACME|CHICAGO|2", "Globex|DENVER|1"),
				HttpStart.rows(DLOC_DB, "select NAME || '|' || CITY || '|' || B_MASTERSCOUNT from GD_CUSTOMER where NAME in ('ACME', 'Globex') order by NAME"));
		// Both master records of the matched pair share one customer ID.
		assertEquals(List.of("2/1"), HttpStart.rows(DLOC_DB, "select count(*) || '/' || count(distinct CUSTOMER_ID) from MD_CUSTOMER where NAME = 'ACME'"));
	}

	@Test
	void enrichersChangeTheGoldenValuesAndAValidationSendsABadRecordToTheErrors() throws Exception {
		// c7 goes through both enrichers. c8 has no city, which breaks the mandatory check, so it
		// gets no golden record and one error row instead.
		final IJobLog log = integrate("CRM", "c7", "INITECH CORP", "austin", "CRM", "c8", "UMBRELLA", null);

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// The city austin becomes AUSTIN, and CORP in the name becomes CORPORATION in the
		// normalised name.
		assertEquals(List.of("INITECH CORP|AUSTIN|INITECH CORPORATION"),
				HttpStart.rows(DLOC_DB, "select NAME || '|' || CITY || '|' || NORM_NAME from GD_CUSTOMER where NAME like 'INITECH%' or NAME = 'UMBRELLA'"));
		assertEquals(List.of("c8|MANDATORY"), HttpStart.rows(DLOC_DB, "select B_SOURCEID || '|' || B_CONSTRAINTTYPE from SE_CUSTOMER"));
	}

	@Test
	void aContinuousLoadSubmitsItsDataUntilItIsStopped() throws Exception {
		// The continuous load's ID is taken from the load service before the load is defined.
		final LoadId continuous = start.getLoadService().nextLoadId();
		final RepositoryRealm realm = (RepositoryRealm) HttpStart.domains().getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null);
		// The continuous load is defined in the repository through a work unit; `persist` stores
		// it before the work unit closes.
		try (IWorkUnit wu = realm.createWorkUnit("alice")) {
			final DataLocation dataLocation = wu.getObjects(DataLocation.class, new PropFilter("Name", DLOC.nameString())).iterator().next();
			final ContinuousLoad load = dataLocation.addContinuousLoad();
			load.setLoadID(continuous.longValue());
			load.setContinuousLoadName("Feed");
			load.setProgramName("feed");
			load.setBatchSubmitter("alice");
			// It is bound to the data location's first integration job.
			load.setDataLocationJob(dataLocation.getDataLocationJobs().stream().filter(j -> j.getJobType() == JobType.INTEGRATION_JOB)
					.findFirst().orElseThrow());
			load.setSubmitInterval(200);
			load.setActive(true);
			wu.persist();
		}
		// Scheduled with the same interval of 200 that is stored on the load.
		start.getContinuousLoadService().schedule(continuous, 200);
		final String pending = "select count(*) from SD_CUSTOMER where B_LOADID = " + continuous.longValue();
		HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values ("
				+ continuous.longValue() + ", 'CRM', 'c20', 'Customer', 'HOOLI', 'palo alto')");
		List<IJobLog> logs = List.of();
		// Up to 200 rounds, 100 ms apart, until a dequeue returns logs from a submit of the
		// continuous load.
		for (int i = 0; i < 200 && logs.isEmpty(); i++) {
			TimeUnit.MILLISECONDS.sleep(100);
			logs = start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
		}
		assertEquals(List.of(ExecutionLogStatus.DONE), logs.stream().map(IJobLog::getStatus).toList());
		// The city palo alto arrives upper-cased by the enricher.
		assertEquals(List.of("PALO ALTO"), HttpStart.rows(DLOC_DB, "select CITY from GD_CUSTOMER where NAME = 'HOOLI'"));

		start.getContinuousLoadService().unschedule(continuous);
		HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values ("
				+ continuous.longValue() + ", 'CRM', 'c21', 'Customer', 'PIED PIPER', 'palo alto')");
		TimeUnit.MILLISECONDS.sleep(800);
		// After the unschedule and the wait, one row is expected under the continuous load's ID.
		assertEquals(List.of("1"), HttpStart.rows(DLOC_DB, pending), "no submit once stopped");
	}

	/**
	 * A continuous load defined over HTTP whose submits fail while its data location is in maintenance
	 * keeps its data and submits it once the data location is ready again; the loads of the failed
	 * submits are canceled.
	 */
	@Test
	void aContinuousLoadWhoseSubmitsFailKeepsItsDataAndSubmitsItOnceItsDataLocationIsReady() throws Throwable {
		behindTheLicenceCheck(() -> {
			final HttpStart.Client alice = start.as("alice", "secret");
			final String retry = "/api/rest/app-builder/data-locations/" + DLOC.nameString() + "/continuous-loads/Retry";
			// The continuous load Retry is defined over REST with INTEGRATE as its submit job and
			// an interval of 200.
			assertEquals(204, alice.put(retry, Map.of("name", "Retry", "active", true, "programName", "retry", "onSubmitJob", "INTEGRATE",
					"submitInterval", 200, "submitAs", "alice")).statusCode());
			final long continuous = HttpStart.json(alice.get(retry)).path("loadId").asLong();
			// The status is changed with direct SQL on the repository's data location table; `%s`
			// takes the status name.
			final String status = "update MTA_DATA_LOCATION set STATUS = '%s' where NAME = '" + DLOC.nameString() + "'";
			HttpStart.execute(REPOSITORY, status.formatted("MAINTENANCE"));
			try {
				HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values ("
						+ continuous + ", 'CRM', 'c30', 'Customer', 'RETRYCO', 'oslo')");
				// The wait of 1 second spans several submit intervals while the data location is
				// in maintenance.
				TimeUnit.MILLISECONDS.sleep(1_000);
			} finally {
				// `DL_READY` is restored even if the insert or the wait throws, so later tests
				// find CustomerHub ready.
				HttpStart.execute(REPOSITORY, status.formatted("DL_READY"));
			}
			final String golden = "select CITY from GD_CUSTOMER where NAME = 'RETRYCO'";
			// Up to 100 rounds of dequeue and wait until the golden record shows up.
			for (int i = 0; i < 100 && HttpStart.rows(DLOC_DB, golden).isEmpty(); i++) {
				start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
				TimeUnit.MILLISECONDS.sleep(100);
			}
			// The continuous load is deleted before the checks below, so a failed check does not
			// leave it submitting.
			assertEquals(204, alice.delete(retry).statusCode());
			assertEquals(List.of("OSLO"), HttpStart.rows(DLOC_DB, golden));
			// No load of the retry program is left running, which shows that the loads of the
			// failed submits were canceled.
			assertEquals(List.of("0"), HttpStart.rows(REPOSITORY, "select count(*) from MTA_INTEG_LOAD where PROGNAME = 'retry' and STATUS = 'RUNNING'"));
		});
	}

	/** Posts the products to a load over HTTP, runs it to its end and answers its status. */
	private static String loadProducts(HttpStart.Client alice, List<Map<String, String>> products) throws Exception {
		// `submitLoad` returns the load's ID, and `runLoad` returns the load's JSON, whose
		// `loadStatus` is answered.
		return alice.runLoad(DLOC, alice.submitLoad(DLOC, "INTEGRATE", "CRM", Map.of("Product", products))).path("loadStatus").asText();
	}

	/**
	 * Products posted to the loads over HTTP, behind the licence check only for this test (the platform
	 * ready, as once a licence key is valid: the batch poller then polls too), and run to the load's end.
	 */
	@Test
	void aBasicEntitysGoldenRecordsCarryTheEnrichedValuesAndItsRejectedRecordIsListedWithItsErrors() throws Throwable {
		behindTheLicenceCheck(() -> {
			final HttpStart.Client alice = start.as("alice", "secret");
			// WARNING, because one of the three products has the SKU `bad`, which breaks
			// `ValidSku`, while the other two are accepted.
			assertEquals("WARNING", loadProducts(alice, List.of(Map.of("ProductName", "Stapler", "Sku", "SKU-1"),
					Map.of("ProductName", "Pencil", "Sku", "SKU-2"), Map.of("ProductName", "Eraser", "Sku", "bad"))));

			final String query = "/api/rest/query/" + DLOC.nameString() + "/Product/";
			final List<String> golden = new ArrayList<>();
			final Map<String, String> ids = new java.util.HashMap<>();
			// Each golden record gives its name with its upper-case value, and its ID keyed by
			// name for the updates below.
			HttpStart.json(alice.get(query + "GD")).path("records").forEach(r -> {
				golden.add(r.path("ProductName").asText() + "|" + r.path("NameUpper").asText());
				ids.put(r.path("ProductName").asText(), r.path("ProductID").asText());
			});
			// Compared as sets, since the query fixes no order of records.
			assertEquals(Set.of("Stapler|STAPLER", "Pencil|PENCIL"), Set.copyOf(golden), golden.toString());
			// The rejected record is listed under SAWE with its ID, which the third load uses to
			// resubmit it.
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
			// The whole JSON must equal the earlier one, so no value and no batch of Stapler's
			// golden record changed.
			assertEquals(before, HttpStart.json(kept).toString());
			assertEquals("PENCIL 2", HttpStart.json(alice.get(query + "GD/" + ids.get("Pencil"))).path("NameUpper").asText());
			// SAWE now lists 2 records.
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
			// Counts and values are put into one string, so a failure shows every part at once:
			// one SAWE record, Stapler 3, from the third load, and one AE row for `ValidSku`, from
			// the third load.
			assertEquals("1|Stapler 3|" + third + " 1|ValidSku|" + third, rejected.size() + "|" + rejected.path(0).path("ProductName").asText()
					+ "|" + rejected.path(0).path("LoadID").asText() + " " + aeRows.size() + "|" + aeRows.path(0).path("ConstraintName").asText()
					+ "|" + aeRows.path(0).path("LoadID").asText(), rejected + " " + aeRows);
		});
	}

	/** Runs the steps behind the licence check (the platform ready: the batch poller then polls too), then puts the status back. */
	private static void behindTheLicenceCheck(Executable steps) throws Throwable {
		// The platform manager's private status field is read and written by reflection.
		final java.lang.reflect.Field platformStatus = PlatformManager.class.getDeclaredField("mPlatformStatus");
		platformStatus.setAccessible(true);
		// The current status is saved so that the `finally` block can restore it.
		final Object withoutLicence = platformStatus.get(start.startPlatformManager());
		platformStatus.set(start.startPlatformManager(), PlatformStatus.PLATFORM_READY);
		try {
			steps.execute();
		} finally {
			// The saved status is put back even when the steps fail, so later tests do not run
			// with the platform marked ready.
			platformStatus.set(start.startPlatformManager(), withoutLicence);
		}
	}

	/** The customer (name, city) posted by CRM to a load of the data location, run to its end: its status. */
	private static String loadCustomer(HttpStart.Client alice, String dataLocation, String name, String city) throws Exception {
		final DataLocationName dloc = DataLocationName.valueOf(dataLocation);
		// CRM posts one Customer record, and the load runs to its end.
		return alice.runLoad(dloc, alice.submitLoad(dloc, "INTEGRATE", "CRM", Map.of("Customer", List.of(Map.of("Name", name, "City", city)))))
				.path("loadStatus").asText();
	}

	/** A load on a data location that has no job notification policy: nothing is sent, and none is pending. */
	@Test
	void aLoadOnADataLocationWithoutJobNotificationPoliciesHasNoNotificationPending() throws Throwable {
		behindTheLicenceCheck(() -> {
			final HttpStart.Client alice = start.as("alice", "secret");
			final long loadId = alice.submitLoad(DLOC, "INTEGRATE", "CRM", Map.of("Customer", List.of(Map.of("Name", "NOTIFCO", "City", "tulsa"))));
			// The load must finish with DONE before its notification status is read.
			assertEquals("DONE", alice.runLoad(DLOC, loadId).path("loadStatus").asText());
			final JsonNode load = HttpStart.json(alice.get("/api/rest/loads/" + DLOC.nameString() + "/" + loadId));
			// NONE, because CustomerHub defines no job notification policy.
			assertEquals("NONE", load.path("integrationJob").path("notificationStatus").asText(), load.toString());
		});
	}

	@Test
	void aDataLocationsLoadsAndQueriesAnswerAfterAnEditOfItsDataSource() throws Throwable {
		behindTheLicenceCheck(() -> {
			final HttpStart.Client alice = start.as("alice", "secret");
			// `%3D` is the URL encoding of `=`, so the filter reads `Name='WAYNE'`.
			final String query = "/api/rest/query/" + DLOC.nameString() + "/Customer/GD?$f=Name%3D'WAYNE'";
			// The query answers once before the data source is edited.
			assertEquals(200, alice.get(query).statusCode());
			final String dataSource = "/api/rest/admin/datasources/DLOC_DS";
			final ObjectNode edited = (ObjectNode) HttpStart.json(alice.get(dataSource));
			// The pool size is raised by one, so the PUT is a real change to the data source.
			edited.put("maximumPoolSize", edited.path("maximumPoolSize").asInt() + 1);
			assertEquals(204, alice.put(dataSource, edited.toString()).statusCode());

			assertEquals("DONE", loadCustomer(alice, DLOC.nameString(), "WAYNE", "gotham"));
			final HttpResponse<String> golden = alice.get(query);
			assertEquals(200, golden.statusCode(), golden.body());
			// The city gotham is read back upper-cased by the enricher, from a query made after
			// the edit.
			assertEquals("GOTHAM", HttpStart.json(golden).path("records").path(0).path("City").asText(), golden.body());
		});
	}

	@Test
	void aDataLocationDefinedAgainUnderADeletedOnesNameOnAnotherDataSourceReadsAndWritesItsOwnDatabase() throws Throwable {
		behindTheLicenceCheck(() -> {
			final HttpStart.Client alice = start.as("alice", "secret");
			final String hub = "/api/rest/app-builder/data-locations/Hub3";
			final String query = "/api/rest/query/Hub3/Customer/GD";
			// Hub3 is first defined on `HUB_DS`.
			alice.defineDataLocation("Hub3", "HUB_DS", "Customers", "0.0");
			assertEquals("DONE", loadCustomer(alice, "Hub3", "OLDCO", "paris"));
			assertEquals(200, alice.get(query).statusCode());
			// The data location is deleted through a POST to its delete path.
			assertEquals(204, alice.post(hub + "/delete", "{}").statusCode());
			// Hub3 is defined again under the same name, this time on `OTHER_HUB_DS`.
			alice.defineDataLocation("Hub3", "OTHER_HUB_DS", "Customers", "0.0");

			assertEquals("DONE", loadCustomer(alice, "Hub3", "NEWCO", "rome"));
			final List<String> golden = new ArrayList<>();
			HttpStart.json(alice.get(query)).path("records").forEach(r -> golden.add(r.path("Name").asText()));
			// Only the new record is visible, so the second definition reads its own database.
			assertEquals(List.of("NEWCO"), golden);
			assertEquals(HUB_DBS.get(1), HttpStart.json(alice.get(hub)).path("dbName").asText());
			// The first database still holds its record: deleting the data location leaves its
			// tables in place.
			assertEquals(List.of("OLDCO"), HttpStart.rows(HUB_DBS.get(0), "select NAME from GD_CUSTOMER"));
		});
	}

	/** The data source's URL set to one on the port, by a PATCH of its definition as GET answers it, with a connection timeout of a second. */
	private static void patchDataSourcePort(HttpStart.Client alice, String dataSource, String database, int port) throws Exception {
		final String path = "/api/rest/admin/datasources/" + dataSource;
		// The PATCH body starts from the definition that GET answers, with only the URL and
		// timeout changed.
		final ObjectNode patch = (ObjectNode) HttpStart.json(alice.get(path));
		patch.put("url", "jdbc:postgresql://localhost:" + port + "/" + database);
		patch.put("connectionTimeout", 1_000);
		final HttpResponse<String> patched = alice.patch(path, patch.toString());
		assertEquals(204, patched.statusCode(), patched.body());
	}

	/** The data location as the list of data locations answers it: its name, database type, database and schema. */
	private static String listed(HttpStart.Client alice, String name) throws Exception {
		final HttpResponse<String> list = alice.get("/api/rest/app-builder/data-locations");
		assertEquals(200, list.statusCode(), list.body());
		// `findParents` collects every JSON node that has a `dbSchema` field, and the one with the
		// matching name is kept. If none matches, the whole list body is returned, so the failing
		// assertion shows it.
		return HttpStart.json(list).findParents("dbSchema").stream().filter(l -> name.equals(l.path("name").asText()))
				.map(IntegrationJobsStartTest::database).findFirst().orElse(list.body());
	}

	private static String database(JsonNode dataLocation) {
		// Jackson's `asText` gives "null" for a JSON null and an empty string for a missing field,
		// so the expected `null` parts mean the fields are present with null values.
		return dataLocation.path("name").asText() + "|" + dataLocation.path("dbType").asText() + "|" + dataLocation.path("dbName").asText()
				+ "|" + dataLocation.path("dbSchema").asText();
	}

	@Test
	void aDataLocationWhoseDatabaseDoesNotAnswerIsListedWithoutItsDatabaseAndTheOthersLoadsAndQueriesAnswer() throws Throwable {
		behindTheLicenceCheck(() -> {
			final HttpStart.Client alice = start.as("alice", "secret");
			alice.defineDataLocation("DownHub", "DOWN_DS", "Customers", "0.0");
			alice.defineDataLocation("UpHub", "UP_DS", "Customers", "0.0");
			final int closedPort;
			// Port 0 takes a free port; once the socket is closed, nothing is listening there, so
			// connections to it fail.
			try (ServerSocket socket = new ServerSocket(0)) {
				closedPort = socket.getLocalPort();
			}
			patchDataSourcePort(alice, "DOWN_DS", DOWN_UP_DBS.get(0), closedPort);

			// The data location whose database does not answer is listed with null database
			// fields, while the other one keeps its details.
			assertEquals("DownHub|null|null|null", listed(alice, "DownHub"));
			assertEquals("UpHub|POSTGRESQL|" + DOWN_UP_DBS.get(1) + "|public", listed(alice, "UpHub"));
			final HttpResponse<String> down = alice.get("/api/rest/app-builder/data-locations/DownHub");
			assertEquals(200, down.statusCode(), down.body());
			assertEquals("DownHub|null|null|null", database(HttpStart.json(down)));
			assertEquals("DONE", loadCustomer(alice, "UpHub", "UPCO", "lyon"));
			final HttpResponse<String> up = alice.get("/api/rest/query/UpHub/Customer/GD");
			assertEquals(200, up.statusCode(), up.body());
			assertEquals("UPCO", HttpStart.json(up).path("records").path(0).path("Name").asText(), up.body());

			// The data source is set back to port 5432, PostgreSQL's default port, after which the
			// data location loads and answers again.
			patchDataSourcePort(alice, "DOWN_DS", DOWN_UP_DBS.get(0), 5432);
			assertEquals("DONE", loadCustomer(alice, "DownHub", "DOWNCO", "nice"));
			final HttpResponse<String> back = alice.get("/api/rest/query/DownHub/Customer/GD");
			assertEquals(200, back.statusCode(), back.body());
			assertEquals("DOWNCO", HttpStart.json(back).path("records").path(0).path("Name").asText(), back.body());
			assertEquals("DownHub|POSTGRESQL|" + DOWN_UP_DBS.get(0) + "|public", listed(alice, "DownHub"));
		});
	}
}
