package com.drarara.mdm.datahub.engine.integjob;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.appbuilder.backend.adapter.persistence.DefaultFcoRepository;
import com.drarara.mdm.appbuilder.backend.services.InternalModelAccessService;
import com.drarara.mdm.appbuilder.backend.services.ModelAccessServiceImpl;
import com.drarara.mdm.appbuilder.backend.services.ModelReferenceResolver;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.idm.service.role.RepositoryPlatformRoleQueryService;
import com.drarara.platform.md.core.metadata.FakeNextGenModelValidationService;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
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
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.JobType;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.PlaintextSecret;
import com.drarara.platform.setup.PlatformManager;
import com.drarara.platform.setup.PlatformStatus;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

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
		dropDatabases();
		admin("create database " + REPOSITORY);
		admin("create role " + DLOC_USER + " login");
		admin("create database " + DLOC_DB + " owner " + DLOC_USER);
		Files.writeString(webDir.resolve("users.properties"), "alice: secret, drararaAdmin\n");
		final Properties settings = new Properties();
		settings.setProperty("users.file", webDir.resolve("users.properties").toString());
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("configuration.dir", webDir.resolve("configuration").toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + REPOSITORY);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "integjob key");
		start = new HttpStart(settings);
		start.startDataHub();

		final MDADomainManager domains = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager();
		final RepositoryRealm repositoryRealm = (RepositoryRealm) domains.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null);
		final DataSource repository = domains.getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource();
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		final PlatformDataSourceName dsName = new PlatformDataSourceName("DLOC_DS");
		new PlatformDataSourceApplicationService(repository).savePlatformDataSource(new PlatformDataSource(dsName, "Customer hub",
				Set.of(PlatformDataSourceUsage.DATA_LOCATION), new PlatformDataSourcePoolConfig(null,
						new MaybeSecret.NonSecret("jdbc:postgresql://localhost:5432/" + DLOC_DB), new MaybeSecret.NonSecret(DLOC_USER),
						new DefaultSecretsManagementService("integjob key").encryptSecretData(
								PlatformDataSourceSecrets.dataSourceContext(dsName), PlaintextSecret.fromString("unused")),
						30_000, 600_000, 0, 1_800_000, null, 1, 4, null, 5_000, Map.of()), List.of(), null, null));

		final ModelEdition edition = new ModelEditionMgr(domains, null, null, new ModelAccessServiceImpl(
				new InternalModelAccessService(new DataSourceTransactionManager(repository), new DefaultFcoRepository(repository),
						new ModelObjectSerializer()),
				new ModelReferenceResolver(new RepositoryPlatformRoleQueryService(repositoryRealm),
						ApplicationContextImpl.instance().getMdaDomainConfiguration())),
				new FakeNextGenModelValidationService(), null).createRootModelEdition("Customers", "Customers", null, "main", "Main", null, "alice");
		try (IWorkUnit wu = new ModelRealmFactory(repository, new com.drarara.platform.md.core.metadata.ModelDomainMetadata(), repositoryRealm)
				.createRealm(edition).createWorkUnit("alice")) {
			customerModel(ModelRealm.getModel(wu, edition.getModelUUID()));
			wu.persist();
		}
		final DataLocationStatus status = start.getDataLocationAdminService().createDataLocation(UserAuth.drararaAdmin("alice"), DLOC,
				DataLocationConfig.builder().dataSourceName("DLOC_DS").dataLocationLabel("Customers").dataLocationDescription("Customers")
						.dataLocationType(DataLocationType.DEV).build(), edition.getModelEditionId()).get(2, TimeUnit.MINUTES);
		assertEquals(DataLocationStatus.DL_READY, status);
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
			start.stopServing();
		}
		for (String db : List.of(REPOSITORY, DLOC_DB)) {
			admin("drop database if exists " + db + " with (force)");
		}
		admin("drop role if exists " + DLOC_USER);
	}

	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	private static Connection dataLocation() throws SQLException {
		return DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DLOC_DB + "?user=postgres");
	}

	/** Loads the source records (publisher, source id, name, city) and runs the integration job on them. */
	private static IJobLog integrate(String... records) throws Exception {
		final LoadId load = start.getLoadService().getNewLoadID(DLOC, "test", "customers", "alice");
		try (Connection conn = dataLocation(); Statement stmt = conn.createStatement()) {
			for (int i = 0; i < records.length; i += 4) {
				stmt.execute("insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values (" + load.longValue()
						+ ", '" + records[i] + "', '" + records[i + 1] + "', 'Customer', '" + records[i + 2] + "', "
						+ (records[i + 3] == null ? "null" : "'" + records[i + 3] + "'") + ")");
			}
		}
		start.getLoadService().submitLoad(load, IntegrationJobName.valueOf("INTEGRATE"), "alice");
		final List<IJobLog> logs = start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
		assertEquals(1, logs.size());
		return logs.get(0);
	}

	private static List<String> rows(String sql) throws SQLException {
		final List<String> rows = new ArrayList<>();
		try (Connection conn = dataLocation(); ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				rows.add(rs.getString(1));
			}
		}
		return rows;
	}

	@Test
	void matchedRecordsOfTwoPublishersShareAGoldenRecordWithConsolidatedValues() throws Exception {
		final IJobLog log = integrate("CRM", "c1", "ACME", "Boston", "ERP", "e1", "ACME", "Chicago", "ERP", "e2", "Globex", "Denver");

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("ACME|CHICAGO|2", "Globex|DENVER|1"),
				rows("select NAME || '|' || CITY || '|' || B_MASTERSCOUNT from GD_CUSTOMER where NAME in ('ACME', 'Globex') order by NAME"));
		assertEquals(List.of("2/1"), rows("select count(*) || '/' || count(distinct CUSTOMER_ID) from MD_CUSTOMER where NAME = 'ACME'"));
	}

	@Test
	void enrichersChangeTheGoldenValuesAndAValidationSendsABadRecordToTheErrors() throws Exception {
		final IJobLog log = integrate("CRM", "c7", "INITECH CORP", "austin", "CRM", "c8", "UMBRELLA", null);

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		assertEquals(List.of("INITECH CORP|AUSTIN|INITECH CORPORATION"),
				rows("select NAME || '|' || CITY || '|' || NORM_NAME from GD_CUSTOMER where NAME like 'INITECH%' or NAME = 'UMBRELLA'"));
		assertEquals(List.of("c8|MANDATORY"), rows("select B_SOURCEID || '|' || B_CONSTRAINTTYPE from SE_CUSTOMER"));
	}

	@Test
	void aContinuousLoadSubmitsItsDataUntilItIsStopped() throws Exception {
		final LoadId continuous = start.getLoadService().nextLoadId();
		final RepositoryRealm realm = (RepositoryRealm) ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager()
				.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null);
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
		try (Connection conn = dataLocation(); Statement stmt = conn.createStatement()) {
			stmt.execute("insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values (" + continuous.longValue()
					+ ", 'CRM', 'c20', 'Customer', 'HOOLI', 'palo alto')");
			List<IJobLog> logs = List.of();
			for (int i = 0; i < 200 && logs.isEmpty(); i++) {
				TimeUnit.MILLISECONDS.sleep(100);
				logs = start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
			}
			assertEquals(List.of(ExecutionLogStatus.DONE), logs.stream().map(IJobLog::getStatus).toList());
			assertEquals(List.of("PALO ALTO"), rows("select CITY from GD_CUSTOMER where NAME = 'HOOLI'"));

			start.getContinuousLoadService().unschedule(continuous);
			stmt.execute("insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME, CITY) values (" + continuous.longValue()
					+ ", 'CRM', 'c21', 'Customer', 'PIED PIPER', 'palo alto')");
			TimeUnit.MILLISECONDS.sleep(800);
			assertEquals(List.of("1"), rows(pending), "no submit once stopped");
		}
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
			final HttpResponse<String> posted = alice.post("/api/rest/loads/" + DLOC.nameString(), Map.of("action", "CREATE_LOAD_AND_SUBMIT",
					"programName", "test", "loadDescription", "products", "jobName", "INTEGRATE",
					"persistOptions", Map.of("responsePayload", "SUMMARY", "defaultPublisherId", "CRM", "optionsPerEntity", Map.of(),
							"missingIdBehavior", "GENERATE", "persistMode", "IF_NO_ERROR_OR_MATCH"),
					"persistRecords", Map.of("Product", List.of(Map.of("ProductName", "Stapler", "Sku", "SKU-1"),
							Map.of("ProductName", "Pencil", "Sku", "SKU-2"), Map.of("ProductName", "Eraser", "Sku", "bad")))));
			assertEquals(200, posted.statusCode(), posted.body());
			final String loadPath = "/api/rest/loads/" + DLOC.nameString() + "/" + HttpStart.json(posted).path("load").path("loadId").asLong();
			start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
			for (int i = 0; i < 120 && !Set.of("DONE", "ERROR", "WARNING").contains(HttpStart.json(alice.get(loadPath)).path("loadStatus").asText()); i++) {
				TimeUnit.MILLISECONDS.sleep(500);
			}
			assertEquals("WARNING", HttpStart.json(alice.get(loadPath)).path("loadStatus").asText());

			final String query = "/api/rest/query/" + DLOC.nameString() + "/Product/";
			final List<String> golden = new ArrayList<>();
			HttpStart.json(alice.get(query + "GD")).path("records").forEach(r -> golden.add(r.path("ProductName").asText() + "|" + r.path("NameUpper").asText()));
			assertEquals(Set.of("Stapler|STAPLER", "Pencil|PENCIL"), Set.copyOf(golden), golden.toString());
			final JsonNode errors = HttpStart.json(alice.get(query + "SAWE")).path("records");
			assertEquals(1, errors.size(), errors.toString());
			assertEquals("Eraser", errors.path(0).path("ProductName").asText(), errors.toString());
		} finally {
			platformStatus.set(start.startPlatformManager(), withoutLicence);
		}
	}
}
