/*
 * Deploys a one-entity customer model into fresh databases, loads three source customers through
 * the integration job once for the whole class, then exercises the duplicates manager in two ways.
 * The first test calls the running DirectDupsManagerController directly. It first plants a
 * security context and starts a management in a repository transaction, then reads the operation's
 * master records back through data and goldenRecords after each split, merge and revert. The other
 * two tests log in over HTTP as alice and mostly follow the links that the responses return. The
 * static start, its databases and the REACHABLE_ONLY system property are shared by all tests and
 * undone in dropDatabases.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.rest.jaxrs.ResourceSupport;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementStartConfig;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController.DupsManagerInfoPayload;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController.MoveRecordsPayload;
import com.drarara.mdm.dataui.infra.jaxrs.RecordIDParamConverter;
import com.drarara.mdm.dataui.restapi.json.RestApiObjectMappersFactory;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.CollectionDisplayType;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.ConsolidationStrategy;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelJobType;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.ws.rs.core.SecurityContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.StreamSupport;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The duplicates manager as the start serves it, on customers matched by the integration job of a
 * model deployed by the start: the matched records of the golden records are listed, one is split
 * off and two golden records are merged; a golden record's explanation, requested over HTTP, shows its
 * matched records and its self link answers it; a merge or split started over HTTP lists a master moved
 * to a new golden record in that new golden record.
 */
class DupsManagerStartTest {

	/**
	 * Names of the repository database and of the data location database and its user, created in
	 * deployAndMatch and dropped in dropDatabases; they differ from
	 * IntegrationJobDupsDecisionsStartTest's, so the two classes never share databases.
	 */
	private static final String REPOSITORY = "hdups_repo_test";
	private static final String DLOC_DB = "hdups_dloc_test";
	private static final String DLOC_USER = "hdups_dloc_user";
	/**
	 * A JVM-wide system property, so it is set before the start is built and cleared after all
	 * tests.
	 */
	private static final String REACHABLE_ONLY = "com.drarara.mdm.ApplicationModelFactory.buildOnlyReachable";
	/**
	 * The data location and application the model is deployed as; every controller call and HTTP
	 * path below names both.
	 */
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");

	@TempDir
	static Path webDir;

	/**
	 * Built once in deployAndMatch and used by every test.
	 */
	private static Start start;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		/**
		 * Exposes the protected data UI component list so a test can pick the
		 * DirectDupsManagerController instance the start runs.
		 */
		List<Object> dataUI() {
			return dataUIComponents();
		}
	}

	@BeforeAll
	static void deployAndMatch() throws Exception {
		// Created before the start, whose settings name the repository database.
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// The application holds every dups manager of the model, not only those its actions reach.
		System.setProperty(REACHABLE_ONLY, "false");
		// The last argument gives alice the password the HTTP tests log in with and the
		// DupsManagers role that the model's privilege grant is named after.
		start = new Start(HttpStart.settings(webDir, REPOSITORY, "hdups key", "alice: secret, DupsManagers\n"));
		start.startDataUI();

		// The data location is created with an administrator context; the first test later
		// replaces it with one holding only the DupsManagers role.
		SecurityContextHolder.setContextWithUserAuth(UserAuth.drararaAdmin("alice"));
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		// Any status other than DL_READY fails the set-up, so no test runs against a half-deployed
		// data location.
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("alice", DLOC, "DLOC_DS",
				HttpStart.createModel("Customers", DupsManagerStartTest::customerModel)));

		// Each source row carries the new load id so the submitted load picks it up; by the
		// same-name rule c1 and e1 form one golden record and e2 another, as the first test
		// asserts.
		final LoadId load = start.getLoadService().getNewLoadID(DLOC, "test", "customers", "alice");
		HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME) values (" + load.longValue()
				+ ", 'CRM', 'c1', 'Customer', 'ACME'), (" + load.longValue() + ", 'ERP', 'e1', 'Customer', 'ACME'), ("
				+ load.longValue() + ", 'ERP', 'e2', 'Customer', 'Globex')");
		// Submitting only queues the load; dequeueAndWaitForTermination runs it, so golden data
		// exists before any test starts.
		start.getLoadService().submitLoad(load, IntegrationJobName.valueOf("INTEGRATE"), "alice");
		start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
	}

	/** Customers matched on their name, with a dups manager and its merge or split action in the customers application. */
	private static void customerModel(Model model) {
		model.addPublisher("CRM", "CRM");
		model.addPublisher("ERP", "ERP");
		final Entity customer = model.addFuzzyMatchedEntity("Customer", IdGenerationType.UUID);
		customer.addStringAttribute("Name", 80);
		// Two records match when their names are equal; with merge thresholds of 0 the job groups
		// them without review, which the expected golden records in the tests rely on.
		final SemQLMatcher matcher = customer.createSemQLMatcher();
		matcher.addSemQLMatchRule("SameName").setCondition("Record1.Name = Record2.Name");
		matcher.setAllMergeThresholds(0);
		// The golden id survives by LARGEST_VALUE; other attributes are ranked by source id.
		customer.addIdSurvivorshipRule().setConsolidationStrategy(ConsolidationStrategy.LARGEST_VALUE);
		customer.addSurvivorshipRule("Default", SurvivorshipRuleScope.createDefault(), ConsolidationRule.rankedBySourceId(),
				OverrideRule.noOverride());
		// One integration job that both matches and consolidates customers; setModelJob ties the
		// dups manager to this job.
		final ModelJob job = model.addModelJob();
		job.setName("INTEGRATE");
		job.setJobType(ModelJobType.INTEGRATION);
		final ModelJobTask task = job.addModelJobTask();
		task.setEntity(customer);
		task.setMatchEnabled(true);
		task.setConsolidationEnabled(true);
		final CollectionView customers = customer.addCollection("CustomerList");
		customers.addTableColumn("Name");
		// The dups manager lists through CustomerList and shows records on a card and form holding
		// Name only.
		final DupsManager dups = customer.addDupsManager();
		dups.setName("CustomerDups");
		dups.setCollectionView(customers);
		// The default card of a fuzzy matched entity shows its ID through SEM_TO_CHAR2, which the data UI's SemQL lacks.
		dups.setDisplayCard(customer.getOrCreateDefaultDisplayCard());
		dups.getDisplayCard().setPrimaryTextExpression("Name");
		dups.setFormTab(customer.addForm("CustomerForm").addFormTab("Main"));
		dups.getFormTab().addFormField("Name");
		final ActionSet actions = customer.addActionSet("CustomerActions");
		actions.setDefaultActionSet(true);
		// The third test reaches this action over HTTP by the name MergeOrSplit.
		actions.addMergeOrSplitAction(Locale.ENGLISH, dups).setName("MergeOrSplit");
		// The explain action reuses the dups manager's card and form; the second test reaches it
		// as CustomerActions_Explain.
		final ExplainRecordAction explain = actions.addExplainRecordAction();
		explain.setName("Explain");
		explain.setDisplayCard(dups.getDisplayCard());
		explain.setFormTab(dups.getFormTab());
		dups.setCheckoutDefaultDisplayType(CollectionDisplayType.TABLE);
		dups.setCheckoutDisplayTableAllowed(true);
		dups.setModelJob(job);
		// Read-write access and checkout on customers are granted under the DupsManagers name, the
		// role alice holds.
		final EntityPrivGrant grant = model.addModelPrivGrant("DupsManagers").addEntityPrivGrant(customer);
		grant.setDefaultAccessType(AttributeAccessType.READ_WRITE);
		grant.setCheckoutAllowed(true);
		// The application's name must equal APP, because ApplicationContext and every path address
		// it by that name.
		model.addApplication(APP.nameString()).setLabel("Customers");
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		// Cleared first, as it would otherwise reach later test classes in the same JVM.
		System.clearProperty(REACHABLE_ONLY);
		SecurityContextHolder.clearContext();
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	@Test
	void theMatchedRecordsAreListedOneIsSplitOffAndTwoGoldenRecordsAreMerged() throws Exception {
		// Roles for the direct controller calls, since no HTTP request sets them here.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("DupsManagers"));
		// The start's own controller instance, so it works on the running processor and data
		// rather than a fresh copy.
		final DirectDupsManagerController dupsManager = (DirectDupsManagerController) start.dataUI().stream()
				.filter(DirectDupsManagerController.class::isInstance).findFirst().orElseThrow();
		// No JAX-RS request injects ResourceSupport's securityContext, so it is set by reflection
		// to a proxy that answers getUserPrincipal with a principal named alice and any other
		// method with null.
		final Field securityContext = ResourceSupport.class.getDeclaredField("securityContext");
		securityContext.setAccessible(true);
		securityContext.set(dupsManager, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SecurityContext.class },
				(proxy, method, args) -> method.getName().equals("getUserPrincipal") ? (Principal) () -> "alice" : null));
		// Started in a repository transaction, as the start of a request runs it.
		final DirectDupsManagementInstance instance = new TransactionTemplate(new DataSourceTransactionManager(HttpStart.domains()
				.getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource())).execute(status ->
						start.getDirectDupsManagementProcessor().startDirectDupsManagement(DLOC, APP, "alice", DirectDupsManagementStartConfig.builder()
								.operationType(DupsOperation.OperationType.MERGE_OR_SPLIT).dupsManagerName("CustomerDups")
								.goldenRecords(ConditionalRecordIDList.create(FilterCondition.TRUE)).recordCondition(FilterCondition.TRUE)
								.allDoneRequiredOnFinish(false).onAcceptSuggestionPromptGoldenId(false).build(), false));
		final ApplicationContext app = new ApplicationContext(DLOC, APP);
		// The management runs in a load of its own whose id the instance carries; every controller
		// call below names that load through LoadContext.
		final LoadContext load = new LoadContext(instance.getId().loadId());

		// Before any change the operation mirrors the job's matching, e.g. {g1=[CRM.c1, ERP.e1],
		// g2=[ERP.e2]}; comparing only the value sets ignores the generated golden ids.
		final Map<RecordID, Set<String>> matched = goldenRecords(dupsManager, app, load);
		assertEquals(Set.of(Set.of("CRM.c1", "ERP.e1"), Set.of("ERP.e2")), Set.copyOf(matched.values()));
		// The two golden ids are told apart by master count: two for the name c1 and e1 share, one
		// for e2.
		final RecordID acme = matched.entrySet().stream().filter(e -> e.getValue().size() == 2).findFirst().orElseThrow().getKey();
		final RecordID globex = matched.entrySet().stream().filter(e -> e.getValue().size() == 1).findFirst().orElseThrow().getKey();

		// With sourceIds and no targetId, e1 leaves its golden record for a new one, giving three
		// single-master golden records.
		dupsManager.moveMastersToGolden(app, load, MoveRecordsPayload.builder()
				.sourceIds(Set.of(RecordID.forMasterFuzzyMatchedEntity("ERP", "e1"))).build());
		assertEquals(Set.of(Set.of("CRM.c1"), Set.of("ERP.e1"), Set.of("ERP.e2")), Set.copyOf(goldenRecords(dupsManager, app, load).values()));

		// Globex's master moves into acme, which keeps its id; after the split acme holds c1 and
		// e2, while e1 stays alone.
		dupsManager.mergeGolden(app, load, MoveRecordsPayload.builder().sourceIds(Set.of(globex)).targetId(acme).build());
		final Map<RecordID, Set<String>> merged = goldenRecords(dupsManager, app, load);
		assertEquals(Set.of("CRM.c1", "ERP.e2"), merged.get(acme));
		assertEquals(Set.of(Set.of("CRM.c1", "ERP.e2"), Set.of("ERP.e1")), Set.copyOf(merged.values()));

		// Revert undoes both changes: the whole map, golden ids included, equals the one read
		// first.
		dupsManager.revert(app, load);
		assertEquals(matched, goldenRecords(dupsManager, app, load));
		// Finishing confirms the records in their golden records, then submits the load.
		dupsManager.finish(app, load);
		// The operation's data is still readable after finish, and every master record in it must
		// report confirmed.
		assertTrue(data(dupsManager, app, load).getMasterRecords().stream().allMatch(DupsData.DupsMasterRecord::isConfirmed));
	}

	@Test
	void theExplanationOfAGoldenRecordShowsItsMatchedRecordsAndItsSelfLinkAnswersIt() throws Exception {
		// Logs in with the password given in deployAndMatch's settings.
		final HttpStart.Client alice = start.as("alice", "secret");
		// The explain action's metadata gives the data URL as a template holding {goldenId}.
		final String data = HttpStart.json(alice.get("/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP
				+ "/explain/Customer/CustomerActions_Explain/meta")).at("/_links/data/href").asText();
		final Object acme;
		// The golden id of the same-name golden record is read from GD_CUSTOMER directly over
		// JDBC, as the postgres user on the local server.
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DLOC_DB + "?user=postgres");
				Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("select customer_id from gd_customer where name = 'ACME'")) {
			rs.next();
			acme = rs.getObject(1);
		}
		// The golden id as the data UI writes record ids in its paths.
		final String goldenId = new RecordIDParamConverter(new RestApiObjectMappersFactory((key, locale) -> key.getKey()).createParamsObjectMapper())
				.toString(RecordID.forGoldenEntity("CustomerID", acme));
		// URLEncoder turns spaces into '+', which a path does not read as a space, so each '+' in
		// its output becomes %20.
		final var explanation = alice.get(data.replace("{goldenId}", URLEncoder.encode(goldenId, StandardCharsets.UTF_8).replace("+", "%20")));
		assertEquals(200, explanation.statusCode(), explanation.body());
		// The explanation's self link must answer 200 on its own and return the same golden
		// record.
		final var self = alice.get(HttpStart.json(explanation).at("/_links/self/href").asText());
		assertEquals(200, self.statusCode(), self.body());
		// Each master is read as publisher.SourceID; the two masters the set-up load matched are
		// expected.
		assertEquals(Set.of("CRM.c1", "ERP.e1"), StreamSupport.stream(HttpStart.json(self).at("/dupsData/masterRecords").spliterator(), false)
				.map(m -> m.at("/publisherId").asText() + "." + m.at("/dataRow/recordId/SourceID").asText()).collect(Collectors.toSet()), self.body());
	}

	@Test
	void aMasterMovedToANewGoldenRecordIsListedWithTheOldGoldenRecordAndTheNewOneHasIt() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// The golden customer view of the entity lineage business object; its data lists the
		// golden records as elements.
		final String boView = "/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP + "/boviews/SEM_ENTITY_LINEAGE_Customer/GD";
		final JsonNode customers = HttpStart.json(alice.get(boView + "/data?tc=all")).at("/elements");
		// The body selects one golden record by the JSON of its recordId node, and the check and
		// proceed calls both get it.
		final String acme = "{\"selectedRecordIds\": [" + StreamSupport.stream(customers.spliterator(), false)
				.filter(c -> c.findValue("Name").asText().equals("ACME")).findFirst().orElseThrow().get("recordId") + "]}";
		// The check answers with a proceed-dupsmgmt link; posting the same selection there starts
		// the management, expected as 201 with a Location header.
		final HttpResponse<String> check = alice.post(boView + "/dupsmgmt-actions/MergeOrSplit/check", acme);
		final HttpResponse<String> started = alice.post(HttpStart.json(check).at("/_links/proceed-dupsmgmt/href").asText(), acme);
		assertEquals(201, started.statusCode(), started.body());
		final JsonNode management = HttpStart.json(alice.get(started.headers().firstValue("Location").orElseThrow()));
		// e1 is found among the management's masters by its source id.
		final JsonNode e1 = StreamSupport.stream(management.at("/currentOperation/data/masterRecords").spliterator(), false)
				.filter(m -> m.at("/dataRow/recordId/SourceID").asText().equals("e1")).findFirst().orElseThrow();
		// Its recordId node is sent back unchanged in sourceIds; with no target, e1 moves to a new
		// golden record.
		final HttpResponse<String> moved = alice.post(management.at("/_links/dups-move-master-to-golden/href").asText(),
				Map.of("sourceIds", List.of(e1.at("/dataRow/recordId"))));
		assertEquals(200, moved.statusCode(), moved.body());
		final JsonNode data = HttpStart.json(moved).at("/currentOperation/data");
		// SourceID to golden id as JSON text, e.g. {c1=old id, e1=new id}; toMap would throw on a
		// repeated source id.
		final Map<String, String> goldenOfMaster = StreamSupport.stream(data.get("masterRecords").spliterator(), false).collect(Collectors.toMap(
				m -> m.at("/dataRow/recordId/SourceID").asText(), m -> m.get("goldenRecordId").toString()));
		// Two distinct golden ids: the old one keeps c1 and the new one holds e1.
		assertEquals(2, Set.copyOf(goldenOfMaster.values()).size(), data.toString());
		// The listed golden records are exactly those two ids, so the new golden record appears
		// next to the old one.
		assertEquals(Set.copyOf(goldenOfMaster.values()), StreamSupport.stream(data.get("goldenRecords").spliterator(), false)
				.map(g -> g.at("/dataRow/recordId").toString()).collect(Collectors.toSet()), data.toString());
	}

	/**
	 * Casts the response content to DupsManagerInfoPayload and returns its current operation's
	 * data; the load id goes as a decimal string, and the same call serves during the operation
	 * and after finish.
	 */
	private static DupsData data(DirectDupsManagerController dupsManager, ApplicationContext app, LoadContext load) {
		return ((DupsManagerInfoPayload) dupsManager.getDupsManagerInfo(app, String.valueOf(load.getLoadId().longValue()), true).getContent())
				.currentOperation().data();
	}

	/** The master records of the current operation (publisher.source), by golden record. */
	private static Map<RecordID, Set<String>> goldenRecords(DirectDupsManagerController dupsManager, ApplicationContext app, LoadContext load) {
		// Groups master records by golden id, each as publisher.SourceID in a TreeSet; a TreeSet
		// equals a Set.of holding the same strings, which the assertions rely on.
		return data(dupsManager, app, load).getMasterRecords().stream().collect(Collectors.groupingBy(DupsData.DupsMasterRecord::getGoldenRecordId,
				Collectors.mapping(m -> m.getPublisherId() + "." + m.getDataRow().recordID().get("SourceID"), Collectors.toCollection(TreeSet::new))));
	}
}
