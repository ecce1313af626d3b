/*
 * Exercises the browsing actions Delete, Confirm duplicates and MergeOrSplit over HTTP, on records
 * selected from a bo view's data page. Setup starts the data UI, deploys a model with
 * fuzzy-matched customers and deletable suppliers and contacts, and creates the data location. It
 * then writes customer source rows under a new load, inserts suppliers and a contact straight into
 * the golden tables, runs the INTEGRATE job to its end and only then serves. Each test builds a
 * selection, posts it to the action's check endpoint, follows the proceed link the check returns,
 * and drains the load queue to see the job's effect. The tests share one database, so the deletion
 * of Alpha and Beta persists after that test.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.CollectionDisplayType;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.ConsolidationStrategy;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DeletePropagationType;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelJobType;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browsing actions Delete, Confirm duplicates and Start a duplicates management, as the start
 * serves them over HTTP on the records selected in a bo view: checked, then performed.
 */
class DataUIActionsStartTest {

	/**
	 * The repository database, the data location's database and that database's owner, all made in
	 * setup and dropped in teardown.
	 */
	private static final String REPOSITORY = "h38a_repo_test";
	private static final String DLOC_DB = "h38a_dloc_test";
	private static final String DLOC_USER = "h38a_dloc_user";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");
	private static final String APP_PATH = "/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP;

	@TempDir
	static Path webDir;

	private static HttpStart start;

	@BeforeAll
	static void deployAndLoad() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// alice holds Deleters and DupsManagers; bob holds only Clerks, which may delete suppliers
		// but not contacts.
		start = new HttpStart(HttpStart.settings(webDir, REPOSITORY, "h38a key", "alice: secret, Deleters, DupsManagers\nbob: secret, Clerks\n"));
		start.startDataUI();

		// Deploying the model and creating the data location run as the admin user alice.
		SecurityContextHolder.setContextWithUserAuth(UserAuth.drararaAdmin("alice"));
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		final ModelEdition edition = HttpStart.createModel("Customers", DataUIActionsStartTest::model);
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("alice", DLOC, "DLOC_DS", edition));

		// Customers matched by name (ACME and Initech have two masters each); suppliers, one with a contact.
		final LoadId load = start.getLoadService().getNewLoadID(DLOC, "test", "customers", "alice");
		// Two publishers each send ACME and Initech, so matching on Name pairs them into one
		// golden record per name, each with two masters. Gamma is the only supplier with a
		// contact, which makes it the one case where a deletion cascades.
		HttpStart.execute(DLOC_DB, "insert into SD_CUSTOMER (B_LOADID, B_PUBID, B_SOURCEID, B_CLASSNAME, NAME) values (" + load.longValue()
				+ ", 'CRM', 'c1', 'Customer', 'ACME'), (" + load.longValue() + ", 'ERP', 'e1', 'Customer', 'ACME'), ("
				+ load.longValue() + ", 'CRM', 'c2', 'Customer', 'Initech'), (" + load.longValue() + ", 'ERP', 'e2', 'Customer', 'Initech')",
				"insert into gd_supplier (supplier_id, b_classname, b_batchid, supplier_name) values "
						+ "('0b0e6c7a-1111-4a57-9a39-1c3e2b7f6a01', 'Supplier', 1, 'Alpha'), ('0b0e6c7a-2222-4a57-9a39-1c3e2b7f6a01', 'Supplier', 1, 'Beta'), ('0b0e6c7a-3333-4a57-9a39-1c3e2b7f6a01', 'Supplier', 1, 'Gamma')",
				"insert into gd_contact (contact_id, b_classname, b_batchid, email, f_supplier) values "
						+ "('0b0e6c7a-4444-4a57-9a39-1c3e2b7f6a01', 'Contact', 1, 'k@gamma', '0b0e6c7a-3333-4a57-9a39-1c3e2b7f6a01')");
		// Setup waits until the integration has finished, so each test starts from the matched
		// golden records.
		start.getLoadService().submitLoad(load, IntegrationJobName.valueOf("INTEGRATE"), "alice");
		start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
		// Requests are served only once the data is in place.
		start.serve();
	}

	/**
	 * Customers, fuzzy matched on their name, with a dups manager and the actions that confirm their
	 * matches and start a merge or split; suppliers, with a delete action cascading to their contacts,
	 * which the Deleters may delete and the Clerks may not.
	 */
	private static void model(Model model) {
		model.addPublisher("CRM", "CRM");
		model.addPublisher("ERP", "ERP");
		final Entity customer = model.addFuzzyMatchedEntity("Customer", IdGenerationType.UUID);
		customer.addStringAttribute("Name", 80);
		final SemQLMatcher matcher = customer.createSemQLMatcher();
		matcher.addSemQLMatchRule("SameName").setCondition("Record1.Name = Record2.Name");
		// A threshold of 0 lets every match merge.
		matcher.setAllMergeThresholds(0);
		// The match merges the customers without confirming them (score 100, not above 100): a user confirms them.
		matcher.setAutoConfirmGoldenThreshold(100);
		// The golden id keeps the largest value, and all other attributes are ranked by source id
		// with no override.
		customer.addIdSurvivorshipRule().setConsolidationStrategy(ConsolidationStrategy.LARGEST_VALUE);
		customer.addSurvivorshipRule("Default", SurvivorshipRuleScope.createDefault(), ConsolidationRule.rankedBySourceId(),
				OverrideRule.noOverride());
		final Entity supplier = model.addBasicEntityUuidGeneratedId("Supplier");
		supplier.addAtomicAttribute("SupplierName", model.addStringUserDefinedType("ShortText", 80));
		supplier.setEnableDelete(true);
		final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
		contact.addStringAttribute("Email", 80);
		contact.setEnableDelete(true);
		// With CASCADE, deleting a supplier also deletes its contacts, so deleting Gamma needs
		// delete rights on Contact as well.
		model.addReference(contact, supplier).setDeletePropagation(DeletePropagationType.CASCADE);

		// The one job serves every action here: it integrates all three entities and matches and
		// consolidates only the customers.
		final ModelJob job = model.addModelJob();
		job.setName("INTEGRATE");
		job.setJobType(ModelJobType.INTEGRATION);
		final ModelJobTask customerTask = job.addModelJobTask();
		customerTask.setEntity(customer);
		customerTask.setMatchEnabled(true);
		customerTask.setConsolidationEnabled(true);
		job.addModelJobTask().setEntity(supplier);
		job.addModelJobTask().setEntity(contact);

		final CollectionView customers = customer.addCollection("CustomerList");
		customers.addTableColumn("Name");
		// The MergeOrSplit action opens this dups manager, which shows its records through the
		// customer list, a card showing Name and a form with a Name field.
		final DupsManager dups = customer.addDupsManager();
		dups.setName("CustomerDups");
		dups.setCollectionView(customers);
		dups.setDisplayCard(customer.getOrCreateDefaultDisplayCard());
		dups.getDisplayCard().setPrimaryTextExpression("Name");
		dups.setFormTab(customer.addForm("CustomerForm").addFormTab("Main"));
		dups.getFormTab().addFormField("Name");
		dups.setCheckoutDefaultDisplayType(CollectionDisplayType.TABLE);
		dups.setCheckoutDisplayTableAllowed(true);
		dups.setModelJob(job);
		final ActionSet customerActions = customer.addActionSet("CustomerActions");
		customerActions.setDefaultActionSet(true);
		// Confirm submits the job to confirm the matches of the selected golden records.
		final DirectConfirmDupsAction confirm = customerActions.addDirectConfirmDupsAction(Locale.ENGLISH);
		confirm.setName("Confirm");
		confirm.setModelJob(job);
		customerActions.addMergeOrSplitAction(Locale.ENGLISH, dups).setName("MergeOrSplit");

		supplier.addForm("SupplierForm");
		supplier.addCollection("SupplierList").addTableColumn("SupplierName");
		supplier.getOrCreateDefaultDisplayCard();
		contact.addForm("ContactForm");
		contact.addCollection("ContactList").addTableColumn("Email");
		contact.getOrCreateDefaultDisplayCard();
		final ActionSet supplierActions = supplier.addActionSet("SupplierActions");
		supplierActions.setDefaultActionSet(true);
		// Delete also submits the job, which carries out the deletion.
		final DeleteAction delete = supplierActions.addDeleteAction(Locale.ENGLISH);
		delete.setName("Delete");
		delete.setModelJob(job);

		// Deleters may delete both suppliers and contacts; Clerks may delete suppliers only.
		grant(model.addModelPrivGrant("DupsManagers"), customer, true);
		final ModelPrivGrant deleters = model.addModelPrivGrant("Deleters");
		grant(deleters, supplier, true);
		grant(deleters, contact, true);
		final ModelPrivGrant clerks = model.addModelPrivGrant("Clerks");
		grant(clerks, supplier, true);
		grant(clerks, contact, false);
		model.addApplication(APP.nameString()).setLabel("Customers");
	}

	/**
	 * Each grant gives read-write access and checkout; only the delete flag differs between roles.
	 */
	private static void grant(ModelPrivGrant privileges, Entity entity, boolean delete) {
		final EntityPrivGrant grant = privileges.addEntityPrivGrant(entity);
		grant.setDefaultAccessType(AttributeAccessType.READ_WRITE);
		grant.setCheckoutAllowed(true);
		grant.setDeleteAllowed(delete);
	}

	@AfterAll
	static void dropDatabases() throws Exception {
		if (start != null) {
			start.stop();
		}
		// Clears the security context that setup set on this thread.
		SecurityContextHolder.clearContext();
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	@Test
	void twoSuppliersAreDeletedByTheJobAndAClerkIsRefusedTheDeletionOfAContactsSupplier() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String boView = APP_PATH + "/boviews/SEM_ENTITY_LINEAGE_Supplier/GD";
		final String selection = selection(alice, boView, "SupplierName", "Alpha", "Beta");
		// The check counts the selected records without acting on them: two suppliers.
		final HttpResponse<String> check = alice.post(boView + "/delete-actions/Delete/check", selection);
		assertEquals(2, HttpStart.json(check).path("recordCount").asInt(), check.body());
		// The proceed link comes from the check, and the same selection is posted to it; 201 means
		// a load was created, and its URL is in Location.
		final HttpResponse<String> deleted = alice.post(HttpStart.json(check).at("/_links/proceed-delete/href").asText(), selection);
		assertEquals(201, deleted.statusCode(), deleted.body());
		// The action queued exactly one load, which the dequeuer runs to its end.
		assertEquals(1, start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination().size());
		assertEquals("DONE", HttpStart.json(alice.get(deleted.headers().firstValue("Location").orElseThrow())).path("loadStatus").asText());
		// Alpha and Beta are gone from the golden table; only Gamma remains.
		assertEquals(List.of("Gamma"), HttpStart.rows(DLOC_DB, "select supplier_name from gd_supplier order by 1"));

		// Bob may delete suppliers, not the contact that the deletion of Gamma cascades to.
		final HttpStart.Client bob = start.as("bob", "secret");
		// bob posts straight to perform, without a check; the cascade to Gamma's contact needs a
		// right that Clerks lack, so the request is refused and Gamma stays.
		final HttpResponse<String> refused = bob.post(boView + "/delete-actions/Delete/perform", selection(bob, boView, "SupplierName", "Gamma"));
		assertEquals(400, refused.statusCode(), refused.body());
		assertEquals("INSUFFICIENT_PRIVS", HttpStart.json(refused).path("reason").asText(), refused.body());
		assertEquals(List.of("Gamma"), HttpStart.rows(DLOC_DB, "select supplier_name from gd_supplier order by 1"));
	}

	@Test
	void theMatchOfAGoldenRecordsMastersIsConfirmedByTheJob() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String boView = APP_PATH + "/boviews/SEM_ENTITY_LINEAGE_Customer/GD";
		final String selection = selection(alice, boView, "Name", "Initech");
		final HttpResponse<String> check = alice.post(boView + "/dupsconfirm-actions/Confirm/check", selection);
		// One golden record is selected: Initech, which merged the two masters.
		assertEquals(1, HttpStart.json(check).path("recordCount").asInt(), check.body());
		final HttpResponse<String> confirmed = alice.post(HttpStart.json(check).at("/_links/proceed-dupsconfirm/href").asText(), selection);
		assertEquals(201, confirmed.statusCode(), confirmed.body());
		assertEquals(1, start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination().size());
		// Both Initech master rows are confirmed by the job.
		assertEquals(List.of("CONFIRMED", "CONFIRMED"), HttpStart.rows(DLOC_DB, "select b_confirmationstatus from mi_customer where name = 'Initech'"));
	}

	@Test
	void aDuplicatesManagementStartedOnASelectedGoldenRecordListsItsRecords() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String boView = APP_PATH + "/boviews/SEM_ENTITY_LINEAGE_Customer/GD";
		final String selection = selection(alice, boView, "Name", "ACME");
		final HttpResponse<String> check = alice.post(boView + "/dupsmgmt-actions/MergeOrSplit/check", selection);
		assertEquals(1, HttpStart.json(check).path("recordCount").asInt(), check.body());
		final HttpResponse<String> started = alice.post(HttpStart.json(check).at("/_links/proceed-dupsmgmt/href").asText(), selection);
		assertEquals(201, started.statusCode(), started.body());
		// The Location header points to the started dups management; its current operation lists
		// the golden record's masters.
		final HttpResponse<String> management = alice.get(started.headers().firstValue("Location").orElseThrow());
		assertEquals(200, management.statusCode(), management.body());
		// Each master is keyed as publisher.source id; the two ACME masters are CRM.c1 and ERP.e1.
		assertEquals(Set.of("CRM.c1", "ERP.e1"), StreamSupport.stream(HttpStart.json(management).at("/currentOperation/data/masterRecords")
				.spliterator(), false).map(m -> m.at("/publisherId").asText() + "." + m.at("/dataRow/recordId/SourceID").asText())
				.collect(Collectors.toSet()), management.body());
	}

	/** The ids, as the bo view's data page gives them, of its records whose attribute has one of the values. */
	private static String selection(HttpStart.Client user, String boView, String attribute, String... values) throws Exception {
		// Reads the whole GD page (tc=all) and keeps the recordId of each element whose attribute
		// text is one of the values; findValue searches the element depth-first.
		final List<String> ids = new ArrayList<>();
		for (JsonNode element : HttpStart.json(user.get(boView + "/data?tc=all")).at("/elements")) {
			if (List.of(values).contains(element.findValue(attribute).asText())) {
				ids.add(element.get("recordId").toString());
			}
		}
		// Each id is JSON text, so the list prints as a JSON array: two matches give
		// {"selectedRecordIds": [id1, id2]}, and none give an empty array.
		return "{\"selectedRecordIds\": " + ids + "}";
	}
}
