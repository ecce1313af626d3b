/*
 * Deploys customers and their contacts, loads three customers and one contact through the
 * integration job, then makes duplicates decisions through the direct controller and checks what
 * the job writes to the golden and master tables. decideAndFinish starts a management on all
 * golden records, applies the decision passed as a BiConsumer, finishes it and runs the queued
 * load. load and reload submit further source rows and run the job the same way. goldenMasters and
 * SQL through HttpStart.rows read the results, so each assertion checks the database, not the
 * management's view. The test's steps depend on their order, as each decision starts from the
 * golden data the previous step left.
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
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementStartConfig;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController.DupsManagerInfoPayload;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController.MoveRecordsPayload;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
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
import com.drarara.platform.md.domain.model.SplitDuplicatePropagationType;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;

import jakarta.ws.rs.core.SecurityContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.security.Principal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The users' duplicates decisions applied by the integration job (DupsManagerStartTest's set-up): a
 * duplicates manager that merges two golden records, then one that splits a master record off, is
 * finished and its load run; the golden data follows the decision, also after a later load of the
 * same masters whose match rule would group them otherwise; a contact referencing the merged-away
 * golden record by its golden id follows it.
 */
class IntegrationJobDupsDecisionsStartTest {

	/**
	 * Database names distinct from DupsManagerStartTest's, so the two classes' repositories and
	 * data locations never collide.
	 */
	private static final String REPOSITORY = "dups_repo_test";
	private static final String DLOC_DB = "dups_dloc_test";
	private static final String DLOC_USER = "dups_dloc_user";
	/**
	 * JVM-wide, so it is set before the start is built and cleared in dropDatabases.
	 */
	private static final String REACHABLE_ONLY = "com.drarara.mdm.ApplicationModelFactory.buildOnlyReachable";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");

	@TempDir
	static Path webDir;

	/**
	 * Built once in deployAndMatch and shared by the test and its helpers.
	 */
	private static Start start;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		/**
		 * Lets decideAndFinish find the running DirectDupsManagerController among the data UI's
		 * components.
		 */
		List<Object> dataUI() {
			return dataUIComponents();
		}
	}

	@BeforeAll
	static void deployAndMatch() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// The application holds every dups manager of the model, not only those its actions reach.
		System.setProperty(REACHABLE_ONLY, "false");
		// alice's DupsManagers role matches the name of the privilege grant the model adds.
		start = new Start(HttpStart.settings(webDir, REPOSITORY, "h37 dups key", "alice: secret, DupsManagers\n"));
		start.startDataUI();

		SecurityContextHolder.setContextWithUserAuth(UserAuth.drararaAdmin("alice"));
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("alice", DLOC, "DLOC_DS",
				HttpStart.createModel("Customers", IntegrationJobDupsDecisionsStartTest::customerModel)));

		final LoadId load = start.getLoadService().getNewLoadID(DLOC, "test", "customers", "alice");
		// Contact k1 references customer ERP e1 through FP_CUSTOMER and FS_CUSTOMER; the test
		// later checks it follows e1 after the split.
		HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME) values (" + load.longValue()
				+ ", 'CRM', 'c1', 'Customer', 'ACME'), (" + load.longValue() + ", 'ERP', 'e1', 'Customer', 'ACME'), ("
				+ load.longValue() + ", 'ERP', 'e2', 'Customer', 'Globex')",
				"insert into SD_CONTACT (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, EMAIL, FP_CUSTOMER, FS_CUSTOMER) values ("
						+ load.longValue() + ", 'ERP', 'k1', 'Contact', 'jane@acme.example', 'ERP', 'e1')");
		start.getLoadService().submitLoad(load, IntegrationJobName.valueOf("INTEGRATE"), "alice");
		// Runs the first load now, so the test starts from two golden customers.
		start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
	}

	/**
	 * Customers matched on their name, with a dups manager in the customers application, and their
	 * contacts, matched on their e-mail, whose matching a split of their customer resets.
	 */
	private static void customerModel(Model model) {
		model.addPublisher("CRM", "CRM");
		model.addPublisher("ERP", "ERP");
		final Entity customer = model.addFuzzyMatchedEntity("Customer", IdGenerationType.UUID);
		customer.addStringAttribute("Name", 80);
		final SemQLMatcher matcher = customer.createSemQLMatcher();
		matcher.addSemQLMatchRule("SameName").setCondition("Record1.Name = Record2.Name");
		matcher.setAllMergeThresholds(0);
		customer.addIdSurvivorshipRule().setConsolidationStrategy(ConsolidationStrategy.LARGEST_VALUE);
		customer.addSurvivorshipRule("Default", SurvivorshipRuleScope.createDefault(), ConsolidationRule.rankedBySourceId(),
				OverrideRule.noOverride());
		// Contacts match on equal e-mail, with the same zero thresholds and survivorship as
		// customers.
		final Entity contact = model.addFuzzyMatchedEntity("Contact", IdGenerationType.UUID);
		contact.addStringAttribute("Email", 80);
		contact.addDisplayCard().setPrimaryTextExpression("Email");
		final SemQLMatcher contactMatcher = contact.createSemQLMatcher();
		contactMatcher.addSemQLMatchRule("SameEmail").setCondition("Record1.Email = Record2.Email");
		contactMatcher.setAllMergeThresholds(0);
		contact.addIdSurvivorshipRule().setConsolidationStrategy(ConsolidationStrategy.LARGEST_VALUE);
		contact.addSurvivorshipRule("Default", SurvivorshipRuleScope.createDefault(), ConsolidationRule.rankedBySourceId(),
				OverrideRule.noOverride());
		// The contacts' reference to customers carries RESET_MATCHING as its split duplicate
		// propagation.
		model.addReference(contact, customer).setSplitDuplicatePropagation(SplitDuplicatePropagationType.RESET_MATCHING);
		final ModelJob job = model.addModelJob();
		job.setName("INTEGRATE");
		job.setJobType(ModelJobType.INTEGRATION);
		// One task per entity, customers first, each matching and consolidating.
		for (Entity entity : List.of(customer, contact)) {
			final ModelJobTask task = job.addModelJobTask();
			task.setEntity(entity);
			task.setMatchEnabled(true);
			task.setConsolidationEnabled(true);
		}
		final CollectionView customers = customer.addCollection("CustomerList");
		customers.addTableColumn("Name");
		final DupsManager dups = customer.addDupsManager();
		dups.setName("CustomerDups");
		dups.setCollectionView(customers);
		// The default card of a fuzzy matched entity shows its ID through SEM_TO_CHAR2, which the data UI's SemQL lacks.
		dups.setDisplayCard(customer.getOrCreateDefaultDisplayCard());
		dups.getDisplayCard().setPrimaryTextExpression("Name");
		dups.setFormTab(customer.addForm("CustomerForm").addFormTab("Main"));
		dups.getFormTab().addFormField("Name");
		// Unlike DupsManagerStartTest, no merge-or-split action is added and the action set is not
		// made default, as this class uses only the direct controller.
		final ExplainRecordAction explain = customer.addActionSet("CustomerActions").addExplainRecordAction();
		explain.setName("Explain");
		explain.setDisplayCard(dups.getDisplayCard());
		explain.setFormTab(dups.getFormTab());
		dups.setCheckoutDefaultDisplayType(CollectionDisplayType.TABLE);
		dups.setCheckoutDisplayTableAllowed(true);
		dups.setModelJob(job);
		final EntityPrivGrant grant = model.addModelPrivGrant("DupsManagers").addEntityPrivGrant(customer);
		grant.setDefaultAccessType(AttributeAccessType.READ_WRITE);
		grant.setCheckoutAllowed(true);
		model.addApplication(APP.nameString()).setLabel("Customers");
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		System.clearProperty(REACHABLE_ONLY);
		SecurityContextHolder.clearContext();
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	/** The masters (publisher.source) of each golden record, as the golden and master data read. */
	private static List<String> goldenMasters() throws SQLException {
		// One row per golden customer: its masters as publisher.source, sorted and comma-joined,
		// e.g. CRM.c1,ERP.e1; order by 1 sorts the rows, so a List comparison is stable.
		return HttpStart.rows(DLOC_DB, "select string_agg(MD.B_PUBID || '.' || MD.B_SOURCEID, ',' order by MD.B_PUBID, MD.B_SOURCEID) from GD_CUSTOMER GD"
				+ " inner join MD_CUSTOMER MD on (MD.CUSTOMER_ID = GD.CUSTOMER_ID) group by GD.CUSTOMER_ID order by 1");
	}

	/** Runs a duplicates management on all the golden records: the decision, then its finish, which submits the load, run here. */
	private static void decideAndFinish(java.util.function.BiConsumer<DirectDupsManagerController, Map.Entry<ApplicationContext, LoadContext>> decision)
			throws Exception {
		// Role and controller security context as in DupsManagerStartTest's first test, set again
		// on each call.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("DupsManagers"));
		final DirectDupsManagerController dupsManager = (DirectDupsManagerController) start.dataUI().stream()
				.filter(DirectDupsManagerController.class::isInstance).findFirst().orElseThrow();
		final Field securityContext = ResourceSupport.class.getDeclaredField("securityContext");
		securityContext.setAccessible(true);
		// The class literal supplies the class loader, since this static method has no getClass().
		securityContext.set(dupsManager, Proxy.newProxyInstance(IntegrationJobDupsDecisionsStartTest.class.getClassLoader(), new Class<?>[] { SecurityContext.class },
				(proxy, method, args) -> method.getName().equals("getUserPrincipal") ? (Principal) () -> "alice" : null));
		// Each call starts a new MERGE_OR_SPLIT management over every golden record, inside a
		// repository transaction.
		final DirectDupsManagementInstance instance = new TransactionTemplate(new DataSourceTransactionManager(HttpStart.domains()
				.getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource())).execute(status ->
						start.getDirectDupsManagementProcessor().startDirectDupsManagement(DLOC, APP, "alice", DirectDupsManagementStartConfig.builder()
								.operationType(DupsOperation.OperationType.MERGE_OR_SPLIT).dupsManagerName("CustomerDups")
								.goldenRecords(ConditionalRecordIDList.create(FilterCondition.TRUE)).recordCondition(FilterCondition.TRUE)
								.allDoneRequiredOnFinish(false).onAcceptSuggestionPromptGoldenId(false).build(), false));
		final ApplicationContext app = new ApplicationContext(DLOC, APP);
		final LoadContext load = new LoadContext(instance.getId().loadId());
		// Map.entry only pairs the application and load contexts for the BiConsumer.
		decision.accept(dupsManager, Map.entry(app, load));
		// finish submits the management's load; the dequeue then runs it, and exactly one job log
		// with status DONE is expected.
		dupsManager.finish(app, load);
		final List<IJobLog> logs = start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
		assertEquals(List.of(ExecutionLogStatus.DONE), logs.stream().map(IJobLog::getStatus).toList(), logs.toString());
	}

	/** A later load of the same masters, run by the job. */
	private static void reload() throws Exception {
		// %1$d reuses the single load id argument for all three rows, which repeat the first
		// load's customers, so the match rule alone would put c1 and e1 together and e2 apart.
		load("insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME) values (%1$d, 'CRM', 'c1', 'Customer', 'ACME'),"
				+ " (%1$d, 'ERP', 'e1', 'Customer', 'ACME'), (%1$d, 'ERP', 'e2', 'Customer', 'Globex')");
	}

	/** A load of the records that the statement (its load id as %1$d) writes, run by the job. */
	private static void load(String insert) throws Exception {
		// Same steps as the set-up load: new load id, rows written with it, submit, run; exactly
		// one DONE log is expected.
		final LoadId load = start.getLoadService().getNewLoadID(DLOC, "test", "customers", "alice");
		HttpStart.execute(DLOC_DB, String.format(insert, load.longValue()));
		start.getLoadService().submitLoad(load, IntegrationJobName.valueOf("INTEGRATE"), "alice");
		final List<IJobLog> logs = start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
		assertEquals(List.of(ExecutionLogStatus.DONE), logs.stream().map(IJobLog::getStatus).toList(), logs.toString());
	}

	@Test
	void aMergeThenASplitOfTheDuplicatesManagerReachTheGoldenDataAndOutliveALaterLoad() throws Exception {
		// The starting point the set-up load leaves.
		assertEquals(List.of("CRM.c1,ERP.e1", "ERP.e2"), goldenMasters());
		// A contact that references Globex by its golden id alone follows it when the merge removes it.
		load("insert into SD_CONTACT (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, EMAIL, F_CUSTOMER) select %d, 'ERP', 'k2', 'Contact',"
				+ " 'bob@globex.example', CUSTOMER_ID from MD_CUSTOMER where B_SOURCEID = 'e2'");

		// Merges the single-master golden record into the two-master one, each found by its master
		// count.
		decideAndFinish((dupsManager, context) -> {
			final Map<RecordID, Set<String>> matched = goldenRecords(dupsManager, context.getKey(), context.getValue());
			final RecordID acme = matched.entrySet().stream().filter(e -> e.getValue().size() == 2).findFirst().orElseThrow().getKey();
			final RecordID globex = matched.entrySet().stream().filter(e -> e.getValue().size() == 1).findFirst().orElseThrow().getKey();
			dupsManager.mergeGolden(context.getKey(), context.getValue(), MoveRecordsPayload.builder().sourceIds(Set.of(globex)).targetId(acme).build());
		});
		// All three masters now share one golden record, and only one GD_CUSTOMER row remains.
		assertEquals(List.of("CRM.c1,ERP.e1,ERP.e2"), goldenMasters());
		assertEquals(List.of("1"), HttpStart.rows(DLOC_DB, "select count(*) from GD_CUSTOMER"));
		// k2's golden reference equals the one remaining CUSTOMER_ID, so it moved off the
		// merged-away id.
		assertEquals(HttpStart.rows(DLOC_DB, "select CUSTOMER_ID from GD_CUSTOMER"), HttpStart.rows(DLOC_DB, "select F_CUSTOMER from GD_CONTACT where EMAIL = 'bob@globex.example'"));
		// The reload's match rule alone would separate e2 again; the merge decision keeps all
		// three together.
		reload();
		assertEquals(List.of("CRM.c1,ERP.e1,ERP.e2"), goldenMasters());

		// ERP's e1 split off: its name still matches CRM's c1, the user's decision wins.
		decideAndFinish((dupsManager, context) -> dupsManager.moveMastersToGolden(context.getKey(), context.getValue(),
				MoveRecordsPayload.builder().sourceIds(Set.of(RecordID.forMasterFuzzyMatchedEntity("ERP", "e1"))).build()));
		// e1 stands alone although its name equals c1's, and e2 stays with c1 from the merge.
		assertEquals(List.of("CRM.c1,ERP.e2", "ERP.e1"), goldenMasters());
		// The contact that references ERP's e1 follows it to its new golden record.
		final List<String> e1Golden = HttpStart.rows(DLOC_DB, "select CUSTOMER_ID from MD_CUSTOMER where B_PUBID = 'ERP' and B_SOURCEID = 'e1'");
		// Contact k1's reference equals e1's new golden id in both its golden and its master row.
		assertEquals(e1Golden, HttpStart.rows(DLOC_DB, "select F_CUSTOMER from GD_CONTACT where EMAIL = 'jane@acme.example'"));
		assertEquals(e1Golden, HttpStart.rows(DLOC_DB, "select F_CUSTOMER from MD_CONTACT where B_SOURCEID = 'k1'"));
		// After another reload of the same rows the split still holds.
		reload();
		assertEquals(List.of("CRM.c1,ERP.e2", "ERP.e1"), goldenMasters());
	}

	/**
	 * Returns the current operation's data of the management in that load, read through
	 * getDupsManagerInfo with the load id as a decimal string.
	 */
	private static DupsData data(DirectDupsManagerController dupsManager, ApplicationContext app, LoadContext load) {
		return ((DupsManagerInfoPayload) dupsManager.getDupsManagerInfo(app, String.valueOf(load.getLoadId().longValue()), true).getContent())
				.currentOperation().data();
	}

	/** The master records of the current operation (publisher.source), by golden record. */
	private static Map<RecordID, Set<String>> goldenRecords(DirectDupsManagerController dupsManager, ApplicationContext app, LoadContext load) {
		// Groups masters by golden id as publisher.SourceID sets, e.g. {g1=[CRM.c1, ERP.e1],
		// g2=[ERP.e2]}, from which the merge picks its source and target by set size.
		return data(dupsManager, app, load).getMasterRecords().stream().collect(Collectors.groupingBy(DupsData.DupsMasterRecord::getGoldenRecordId,
				Collectors.mapping(m -> m.getPublisherId() + "." + m.getDataRow().recordID().get("SourceID"), Collectors.toCollection(TreeSet::new))));
	}
}
