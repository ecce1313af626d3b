/*
 * Integration tests that build a repository and a data location database, start the data UI on a
 * customer and contact model, and drive its authoring in two ways. Some tests go over HTTP through
 * the start's clients. Others call the data UI's controller objects directly, with proxies
 * standing in for what JAX-RS would inject. All tests share the static start, its component list
 * and the one customer row inserted at setup. Direct calls are wrapped in a data location and
 * repository transaction, as the resources run them. Results are read back from golden records
 * after the integration dequeuer has run, or from repository tables with SQL.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectAuthoringAction;
import com.drarara.mdm.dataui.domain.authoring.AuthoringContext;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportFormat;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportResult;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.restapi.authoring.DataImportMappingsController;
import com.drarara.mdm.dataui.domain.stepper.MassUpdatableRecordSetInfo;
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.authoring.CreateMassUpdatePayload;
import com.drarara.mdm.dataui.restapi.authoring.DirectAuthoringStepperController;
import com.drarara.mdm.dataui.domain.selection.RecordSelection;
import com.drarara.mdm.dataui.restapi.authoring.ReferencePickerController;
import com.drarara.mdm.dataui.restapi.authoring.StepperActionPayload;
import com.drarara.mdm.dataui.restapi.authoring.StepperInfo;
import com.drarara.mdm.dataui.restapi.authoring.StepperValidationReportResource;
import com.drarara.mdm.dataui.restapi.authoring.StepperValidationReportResource.StepperValidationIssueResource;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueSeverity;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobType;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.RetentionType;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.SecurityContext;
import jakarta.ws.rs.core.UriBuilder;
import jakarta.ws.rs.core.UriInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.security.Principal;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.NashornDesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstance;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.impl.JdbcStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.usertask.DefaultUserTaskStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance;
import com.drarara.mdm.dataui.restapi.authoring.DirectAuthoringController;
import com.drarara.platform.product.HttpStart;
import com.fasterxml.jackson.databind.JsonNode;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The data UI's authoring as the start creates it, on a repository that the start installs and a data
 * location deployed with customers and their contacts: the direct authorings are served, their
 * steppers create, mass update and import contacts that the integration job then publishes, and the
 * steppers' state is kept in the repository's tables.
 */
class DataUIAuthoringStartTest {

	/**
	 * Database name of the repository, used both to create and drop it and as the target of the
	 * raw SQL counts in the purge test.
	 */
	private static final String REPOSITORY = "dataui_authoring_repo_test";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");
	private static final String DLOC_DB = "dataui_authoring_dloc_test";
	private static final String DLOC_USER = "dataui_authoring_dloc_user";
	/**
	 * Stepper name shared by the model's stepper, the direct authoring action's definition name
	 * and the import context, so these three must stay equal.
	 */
	private static final String STEPPER = "AuthorContacts";
	/**
	 * The editor account: it holds the ContactEditor role in the start's user settings, and its
	 * name is used as security context user, direct authoring author and injected principal.
	 */
	private static final String USER = "alice";

	/**
	 * Static because JUnit fills it before the static setup, which passes it to the start's
	 * settings.
	 */
	@TempDir
	static Path webDir;

	/**
	 * Built once in the setup and shared by every test, so records created by one test stay
	 * visible to the others.
	 */
	private static Start start;
	/**
	 * The data UI components, read once after the editor's security context is set; tests pick
	 * controllers out of it by type.
	 */
	private static List<Object> dataUI;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends HttpStart {
		/**
		 * Takes the settings built by HttpStart.settings in the setup.
		 */
		Start(Properties settings) {
			super(settings);
		}

		/**
		 * Exposes the protected component list so the tests can find the direct authoring
		 * controller in it.
		 */
		List<Object> dataUI() {
			return dataUIComponents();
		}

		/** An empty registry of form field components, as the model design domain reads it (no front end in the repository). */
		@Override
		protected DesignTimeComponentRegistryService designTimeComponentRegistry() {
			// Builds a script declaring a registry with no form field component descriptors and a
			// map from each FormFieldComponentPropertyType constant name to that same name as a
			// string, so a constant X becomes "X: 'X'".
			final String registry = "var registry = {formFieldComponentsDescriptors: [], FormFieldComponentPropertyType: {"
					+ Arrays.stream(FormFieldComponentPropertyType.values()).map(t -> t.name() + ": '" + t.name() + "'")
							.collect(Collectors.joining(", ")) + "}};";
			// The Nashorn registry reads the script as UTF-8 bytes; nothing else about the front
			// end is supplied.
			return new NashornDesignTimeComponentRegistryService(new ByteArrayInputStream(registry.getBytes(StandardCharsets.UTF_8)));
		}
	}

	/**
	 * Steps run in order: databases first, then the start, then admin work, then the data UI, and
	 * only then the data location, which needs the saved data source and the model edition.
	 */
	@BeforeAll
	static void startWithADataLocation() throws Exception {
		// Creates the repository database, the data location database and its user; the after-all
		// hook drops the same three.
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// Users are given as name: password, role lines; the editor, a reader with ContactReader
		// and an admin are the three accounts the tests log in as.
		start = new Start(HttpStart.settings(webDir, REPOSITORY, "authoring key", "alice: secret, ContactEditor\nrita: secret, ContactReader\nadmin: secret, drararaAdmin\n"));
		// Behind the licence check, as the platform manager is once a licence key is valid (the loads
		// answer and run only then); no key is made.
		start.readyBehindTheLicenceCheck();
		// The data source, model and data location below are created as admin.
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		// Saves the data location's data source under DLOC_DS, the name createDataLocation refers
		// to two steps later.
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		// The model is built by contactModel and its edition is what the data location is deployed
		// with.
		final ModelEdition edition = HttpStart.createModel("CustomerHub", DataUIAuthoringStartTest::contactModel);
		start.startDataUI();
		// Setup fails here unless the data location ends DL_READY, so no test runs on a
		// half-deployed location.
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("admin", DLOC, "DLOC_DS", edition));
		// From here on the security context is the editor with ContactEditor, which the directly
		// called controllers run under.
		SecurityContextHolder.setContextWithUserAndRoles(USER, Set.of("ContactEditor"));
		dataUI = start.dataUI();
		// The only customer row the tests insert, with a generated id and batch 1; the create test
		// takes it as the reference picker's first unfiltered candidate.
		HttpStart.execute(DLOC_DB, "insert into gd_customer (customer_id, b_classname, b_batchid, customer_name) values (gen_random_uuid(), 'Customer', 1, 'Acme')");
	}

	/**
	 * Customers and their contacts; a contact's email must hold an @. A stepper authors the contacts (their
	 * list, then a form with the email and the customer) and submits them to the integration job; the
	 * application creates contacts with it.
	 */
	private static void contactModel(Model model) {
		// Source data, errors, history and deletions kept never: every finished load is one to purge.
		model.getRetentionPolicy().setSourceDataType(RetentionType.NEVER);
		// Together with the line above, all four retention kinds are NEVER.
		model.getRetentionPolicy().setSourceErrorsType(RetentionType.NEVER);
		model.getRetentionPolicy().setHistoryType(RetentionType.NEVER);
		model.getRetentionPolicy().setDeletionsType(RetentionType.NEVER);
		// One string type of at most 80 characters is used for both the customer name and the
		// email.
		final UserDefinedType shortText = model.addStringUserDefinedType("ShortText", 80);
		final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		customer.addAtomicAttribute("CustomerName", shortText);
		final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
		contact.addAtomicAttribute("Email", shortText);
		contact.addAtomicAttribute("Subscribed", model.getBuiltinTypeHelper().getBooleanType());
		// An email without an @, such as "ann", breaks this check; the create test relies on it to
		// have its first finish refused.
		contact.addCheckConstraint("ValidEmail").setCondition("Email like '%@%'");
		// The contact to customer reference; the form field FDN_Customer and the payload key
		// FID_Customer used below both serve it.
		model.addReference(contact, customer);
		// Each entity gets a form, a list collection with one column (CustomerName for customers,
		// Email for contacts) and its default display card.
		for (Entity entity : List.of(customer, contact)) {
			entity.addForm(entity.getName() + "Form");
			entity.addCollection(entity.getName() + "List").addTableColumn(entity == customer ? "CustomerName" : "Email");
			entity.getOrCreateDefaultDisplayCard();
		}
		// Adds Subscribed as the second column of the contact's first collection, ContactList
		// being the one added above.
		contact.getCollections().iterator().next().addTableColumn("Subscribed");
		// ContactEditor may read and write, create and check out both entities; the editor account
		// authors with this grant.
		final ModelPrivGrant editors = model.addModelPrivGrant("ContactEditor");
		for (Entity entity : List.of(customer, contact)) {
			final EntityPrivGrant grant = editors.addEntityPrivGrant(entity);
			grant.setDefaultAccessType(AttributeAccessType.READ_WRITE);
			grant.setCreateAllowed(true);
			grant.setCheckoutAllowed(true);
		}
		// ContactReader may only read contacts and is given no create right, which is why the
		// reader's finish is refused with PERMISSION_DENIED.
		model.addModelPrivGrant("ContactReader").addEntityPrivGrant(contact).setDefaultAccessType(AttributeAccessType.READ);
		// An integration job named INTEGRATE over contacts only; the stepper submits to it and the
		// purge test submits a load with this job name.
		final ModelJob job = model.addModelJob();
		job.setName("INTEGRATE");
		job.setJobType(ModelJobType.INTEGRATION);
		job.addModelJobTask().setEntity(contact);
		// The Main tab carries the email and the customer reference, the two fields the tests
		// fill.
		final FormTab main = contact.getDefaultForm().addFormTab("Main");
		main.addFormField("Email");
		main.addFormField("FDN_Customer");
		// The stepper's root is a collection step with one child form step, ContactStep, showing
		// the Main tab; the HTTP tests expect ContactStep as the current step after starting and
		// saving.
		final Stepper stepper = contact.addStepperWithRootCollectionStep(STEPPER);
		// Links the stepper to the integration job defined above.
		stepper.setModelJob(job);
		stepper.getRootCollectionStep().addChildFormStep("ContactStep", main);
		stepper.completeSynchronization();
		// Every finish validation blocks, so a failed check makes finish answer 400 instead of
		// finishing.
		stepper.getStepperFinishValidations().forEach(validation -> validation.setOnStepperFinish(ValidationBehavior.BLOCK));
		final ActionSet actions = contact.addActionSet("ContactActions");
		// The application is named after APP, so the perform URL built from APP reaches it.
		final Application app = model.addApplication(APP.nameString());
		app.setLabel("Contacts");
		// CreateContact is the action name the HTTP tests post to; it starts the stepper through a
		// create action of the contact's action set.
		final CreateDataAppAction create = app.addCreateDataAppAction();
		create.setName("CreateContact");
		create.setParentFolder(app.getRootFolderAction());
		create.setPosInFolder(4);
		create.setCreateAction(actions.addCreateAction(Locale.ENGLISH, stepper));
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		// Drops the three databases that the setup created.
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	@Test
	void theDirectAuthoringsAreServedAndAStepperStateIsKeptInTheRepository() {
		// The direct authoring controller must be among the data UI components before anything
		// else is checked.
		assertTrue(dataUI.stream().anyMatch(DirectAuthoringController.class::isInstance));

		// The repository's data source, on which both the stepper tables and the transaction
		// manager below work.
		final DataSource repository = HttpStart.domains().getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource();
		// A stepper definition built in code, apart from the model's stepper, with an empty root
		// level; only its stored state is checked here.
		final StepperDefinition stepper = StepperDefinition.builder().stepperName("EditContacts")
				.stepperLabelKey(MessageKey.create("EditContacts", DLOC)).stepperIconUrl("images://mdi/pencil.svg")
				.entityName(EntityName.valueOf("Contact")).authoredRecordType(AuthoredRecordType.GOLDEN)
				.rootLevel(StepperLevel.EMPTY_ROOT_LEVEL).build();
		final UserTaskDefinition task = new UserTaskDefinition("Review", "Edit", Optional.empty(), stepper, List.of(), List.of(), true, List.of());
		// The parent customer id 7 is never looked up in the data location; it only has to survive
		// storage inside the parent handle.
		final RecordID customer = RecordID.forGoldenEntity("CustomerID", new BigDecimal(7));
		// The parent handle joins the customer record, its data access context and the one-to-many
		// expression Contacts; the read-back compares it whole with equals.
		final ParentRecordHandle parent = ParentRecordHandle.builder().recordId(customer)
				.dataAccessContext(DataAccessContext.getContext(DLOC, EntityName.valueOf("Customer"), DataAccessViewType.GD))
				.oneToManyRefExpression("Contacts").build();
		final DefaultUserTaskStepperInstanceRepository steppers = new DefaultUserTaskStepperInstanceRepository(
				new JdbcStepperInstanceRepository(repository));
		// Each request's writes run in a repository transaction, as the stepper resources run them.
		final TransactionTemplate transaction = new TransactionTemplate(new DataSourceTransactionManager(repository));
		// Creates the instance for load 42 in its own transaction; the read-back below expects it
		// stored with start mode MULTI_RECORDS and root mass update enabled.
		final UserTaskStepperInstance instance = transaction.execute(status -> steppers.createStepperInstance(DLOC, APP, LoadId.valueOf(42), task,
				StepperStartConfig.forCreate(AuthoredRecordType.GOLDEN, Optional.empty(), Optional.of(parent), true)));

		// A collection step with its selection, and the form of one of the selected records below it.
		final StepperInstanceLevel root = StepperInstanceLevel.createRootLevel(StepperLevelStartMode.EDIT, instance);
		final StepperInstanceCollectionStep contacts = new StepperInstanceCollectionStep("Contacts", root);
		root.setCurrentStep(contacts);
		instance.setRootLevel(root);
		final RecordID first = RecordID.forGoldenEntity("ContactID", "c-1");
		// The sub-level in CREATE mode hangs below the root's collection step, as a record opened
		// from that collection would.
		final StepperInstanceLevel sub = StepperInstanceLevel.createSubLevel(StepperLevelStartMode.CREATE, contacts);
		// The root is added before its selection is set, so the selection is stored only by
		// updateLevel; the sub-level is added last, after its form step and authored record are
		// set.
		transaction.executeWithoutResult(status -> {
			steppers.addLevel(root);
			contacts.setSelection(List.of(first, RecordID.forGoldenEntity("ContactID", "c-2")));
			steppers.updateLevel(root);
			sub.setCurrentStep(new StepperInstanceFormStep("ContactForm", sub));
			sub.setAuthoredRecordId(first);
			steppers.addLevel(sub);
		});

		// Read back by another repository object, as the next request does.
		final JdbcStepperInstanceRepository store = new JdbcStepperInstanceRepository(repository);
		final DbStepperInstance stored = store.loadStepperInstance(instance.getId().uuid());
		assertEquals(Optional.of(parent), stored.parentRecord());
		assertEquals(StepperStartMode.MULTI_RECORDS, stored.startMode());
		assertTrue(stored.rootActions().orElseThrow().enableRootMassUpdate());
		final DbStepperInstanceLevel storedRoot = store.loadRootLevel(stored).orElseThrow();
		// The selection comes back in the order it was set: c-1, then c-2.
		assertEquals(List.of(first, RecordID.forGoldenEntity("ContactID", "c-2")), storedRoot.currentStepSelection());
		// The sub-level is found through the root, and keeps its form step name and the record it
		// authors.
		final DbStepperInstanceLevel storedSub = store.loadSubLevel(stored, storedRoot).orElseThrow();
		assertEquals("ContactForm", storedSub.currentStep());
		assertEquals(Optional.of(first), storedSub.currentRecordId());

		// Removing the sub-level clears the root's sub-level id, as seen on a fresh load of
		// instance and root.
		transaction.executeWithoutResult(status -> steppers.removeLevel(sub));
		assertEquals(Optional.empty(), store.loadRootLevel(store.loadStepperInstance(instance.getId().uuid())).orElseThrow().subLevelId());
		// Removing the instance leaves nothing to load: loadStepperInstance then returns null.
		transaction.executeWithoutResult(status -> store.removeStepperInstance(stored));
		assertNull(store.loadStepperInstance(instance.getId().uuid()));
	}

	@Test
	void theApplicationsCreateActionOpensAStepperAtItsOwnLinkWithTheFinishLabelOfTheBundle() throws Exception {
		final HttpStart.Client alice = start.as(USER, "secret");
		// The direct authoring's stepper link, read from its HAL links.
		final String stepperLink = startAContact(alice).at("/_links/stepper/href").asText();
		final var stepper = alice.get(stepperLink);
		assertEquals(200, stepper.statusCode(), stepper.body());
		// The stepper's self link must equal the link used to reach it.
		assertEquals(stepperLink, HttpStart.json(stepper).at("/_links/self/href").asText());
		// The first finish action's label is the bundle's Finish text.
		assertEquals("Finish", HttpStart.json(stepper).at("/finishActions/0/transitionLabel").asText(), stepper.body());
	}

	@Test
	void aReaderFinishingTheCreateStepperIsRefusedWithThePermissionDeniedIssueAndNothingIsCreated() throws Exception {
		final HttpStart.Client rita = start.as("rita", "secret");
		final String stepper = startAContact(rita).at("/_links/stepper/href").asText();
		// Finish posts only the changed email as form data.
		final var refused = rita.post(stepper + "/actions/finish", Map.of("formData", Map.of("changedData", Map.of("Email", "rita@acme.com"))));
		assertEquals(400, refused.statusCode(), refused.body());
		assertEquals("PERMISSION_DENIED", HttpStart.json(refused).at("/issues/0/issueType").asText(), refused.body());
		// goldenEmails polls while the result is empty, so proving that nothing was created takes
		// all its rounds, at least 100 sleeps of 100 ms.
		assertEquals(List.of(), goldenEmails("Email = 'rita@acme.com'"));
	}

	/**
	 * Two contacts authored with the stepper over HTTP, each started and saved; one is
	 * finished, the other's load submitted through the loads while its stepper still holds its levels.
	 * The data location's scheduled purge of repository artifacts then ends DONE, and those loads, their
	 * batches and job logs, and their stepper instances with their levels are gone from the repository.
	 */
	@Test
	void aScheduledPurgeOfRepositoryArtifactsRemovesFinishedLoadsWithTheirStepperInstances() throws Exception {
		final HttpStart.Client alice = start.as(USER, "secret");
		final HttpStart.Client admin = start.as("admin", "secret");
		// First load: started, saved and finished by the stepper, which answers 204 with no body.
		final JsonNode finished = startAndSaveAContact(alice, "pat@acme.com");
		final var finish = alice.post(finished.at("/_links/stepper/href").asText() + "/actions/finish",
				Map.of("formData", Map.of("changedData", Map.of("Email", "pat@acme.com"))));
		assertEquals(204, finish.statusCode(), finish.body());
		// The load id is read from the direct authoring's JSON.
		final long authored = finished.path("loadId").asLong();
		// runLoad must report DONE for the finished load before the second one is made.
		assertEquals("DONE", admin.runLoad(DLOC, authored).path("loadStatus").asText());
		// Second load: saved but not finished, so its stepper keeps its levels when the load is
		// submitted through the loads API with the INTEGRATE job.
		final long submitted = startAndSaveAContact(alice, "lou@acme.com").path("loadId").asLong();
		final var submit = admin.post("/api/rest/loads/" + DLOC + "/" + submitted, Map.of("action", "SUBMIT", "jobName", "INTEGRATE"));
		assertEquals(200, submit.statusCode(), submit.body());
		assertEquals("DONE", admin.runLoad(DLOC, submitted).path("loadStatus").asText());
		// SQL fragments chained by subqueries: the two loads, their batches through the loads'
		// UUIDs, and the job logs through the batches' job instances.
		final String loads = "from MTA_INTEG_LOAD where LOADID in (" + authored + ", " + submitted + ")";
		final String batches = "from MTA_INTEG_BATCH where R_INTEGLOAD in (select UUID " + loads + ")";
		final String jobLogs = "select UUID from MTA_JOB_LOG where R_JOBINSTANCE in (select R_JOBINSTANCE " + batches + ")";
		// A direct authoring's load and its stepper instance share their id.
		final List<String> stepperInstances = HttpStart.rows(REPOSITORY, "select UUID " + loads);
		// Ids are captured before the purge, because afterwards the subqueries would find nothing
		// to check against.
		final List<String> batchIds = HttpStart.rows(REPOSITORY, "select UUID " + batches);
		final List<String> jobLogIds = HttpStart.rows(REPOSITORY, jobLogs);
		// One batch per load, so two in all.
		assertEquals(2, batchIds.size(), batchIds.toString());
		assertTrue(!jobLogIds.isEmpty(), jobLogs);

		final String schedule = "/api/rest/app-builder/data-locations/" + DLOC + "/purge-schedule";
		// Status and message of each purge job log that has left the listed in-progress statuses,
		// oldest first; an empty list means no purge run has finished yet.
		final String purgeLogs = "select L.STATUS || ' ' || coalesce(L.MESSAGE, '') from MTA_JOB_LOG L join MTA_JOB_INSTANCE I on L.R_JOBINSTANCE = I.UUID "
				+ "join MTA_DATA_LOC_JOB J on I.R_JOBDEF = J.R_JOBDEF where J.JOBTYPE = 'PURGE_JOB' and L.STATUS not in ('STARTING', 'PRE_CONDITION', 'RUNNING', 'POST_EXECUTE', 'SUSPENDED') order by L.START_DATE";
		// Quartz-style cron firing every 2 seconds, with repository artifacts included in the
		// purge.
		final Map<String, Object> every2Seconds = Map.of("cronExpression", "0/2 * * * * ?", "active", true, "purgeRepositoryArtifacts", true);
		try {
			assertEquals(204, admin.put(schedule, every2Seconds).statusCode());
			List<String> runs = HttpStart.rows(REPOSITORY, purgeLogs);
			// Polls up to 120 times every 500 ms, about 60 seconds, until a purge run has
			// finished.
			for (int i = 0; i < 120 && runs.isEmpty(); i++) {
				TimeUnit.MILLISECONDS.sleep(500);
				runs = HttpStart.rows(REPOSITORY, purgeLogs);
			}
			// At least one finished run is required, and every finished run must start with DONE.
			assertTrue(!runs.isEmpty() && runs.stream().allMatch(run -> run.startsWith("DONE")), runs.toString());
		} finally {
			// The schedule is switched off even when the wait or the assertion fails, so the purge
			// stops firing for the remaining tests.
			assertEquals(204, admin.put(schedule, Map.of("cronExpression", "0/2 * * * * ?", "active", false, "purgeRepositoryArtifacts", true)).statusCode());
		}
		// After the purge, none of the loads, batches or job logs captured above remain.
		assertEquals(List.of("0"), HttpStart.rows(REPOSITORY, "select count(*) " + loads));
		// UUID columns are cast to text to compare them with the id strings that HttpStart.rows
		// returned.
		assertEquals(List.of("0"), HttpStart.rows(REPOSITORY, "select count(*) from MTA_INTEG_BATCH where UUID::text" + in(batchIds)));
		assertEquals(List.of("0"), HttpStart.rows(REPOSITORY, "select count(*) from MTA_JOB_LOG where UUID::text" + in(jobLogIds)));
		// Stepper instances and their levels are counted in one query joined as "instances
		// levels", so both must be zero.
		assertEquals(List.of("0 0"), HttpStart.rows(REPOSITORY, "select (select count(*) from MTA_STEPPER_INSTANCE where ID::text" + in(stepperInstances)
				+ ") || ' ' || (select count(*) from MTA_STEPPER_INSTANCE_LEVEL where O_STEPPER_INST::text" + in(stepperInstances) + ")"));
	}

	/** A contact's creation started with the application's create action over HTTP: the direct authoring that its 303 leads to. */
	private static JsonNode startAContact(HttpStart.Client user) throws Exception {
		// Posts an empty body to the application's CreateContact perform endpoint.
		final var started = user.send(user.request("/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP
				+ "/authoring-actions/CreateContact/perform").POST(HttpRequest.BodyPublishers.noBody()));
		// The start answers 303; its Location header is followed with a GET, and the direct
		// authoring's JSON is returned.
		assertEquals(303, started.statusCode(), started.body());
		return HttpStart.json(user.get(started.headers().firstValue("Location").orElseThrow()));
	}

	/** A contact's creation started with the application's create action over HTTP, its email saved in the stepper; the direct authoring. */
	private static JsonNode startAndSaveAContact(HttpStart.Client user, String email) throws Exception {
		final JsonNode authoring = startAContact(user);
		final String stepper = authoring.at("/_links/stepper/href").asText();
		// Saves the email through the stepper's save action, which answers 204.
		final var saved = user.post(stepper + "/actions/save", Map.of("formData", Map.of("changedData", Map.of("Email", email))));
		assertEquals(204, saved.statusCode(), saved.body());
		// After saving, the stepper still stands on the ContactStep form step, so saving alone
		// does not finish it.
		assertEquals("ContactStep", HttpStart.json(user.get(stepper)).at("/currentLevelState/currentStepName").asText());
		return authoring;
	}

	@Test
	void aContactIsCreatedWithTheStepperRefusedWithABadEmailAndSavedOnceMended() throws Exception {
		// CREATE_SINGLE with no records starts on the form step, as the next assertion checks.
		final DirectAuthoringStepperController stepper = startAuthoring(AuthoringType.CREATE_SINGLE, List.of());
		final StepperInfo info = (StepperInfo) stepper.getStepper().getContent();
		assertEquals("ContactStep", info.getCurrentLevelState().getCurrentStepName());
		// The picker sub-resource is returned without JAX-RS, so inject supplies its URI, user and
		// resource context.
		final ReferencePickerController customers = inject(stepper.getReferencePicker("FDN_Customer"));
		// A search text that matches no customer yields no candidates.
		assertTrue(customers.listCandidates(null, 0, 20, "no such customer", false).getElements().isEmpty());
		// With no search text, the first candidate is the one customer inserted during setup.
		final DataRow acme = customers.listCandidates(null, 0, 20, null, false).getElements().get(0);
		// "ann" has no @, so the blocking check makes finish throw a WebApplicationException.
		final WebApplicationException refused = assertThrows(WebApplicationException.class, () -> stepper.doFinishStepper(formData("ann", acme)));
		assertEquals(400, refused.getResponse().getStatus());
		// The response entity is the validation report; its first issue is the ValidEmail failure.
		final StepperValidationIssueResource issue = ((StepperValidationReportResource) refused.getResponse().getEntity()).getIssues().iterator().next();
		assertEquals(ValidationIssueSeverity.ERROR, issue.getLevel());
		// The issue points at the record authored on the current level.
		assertEquals(info.getCurrentLevelState().getLevelRecordId(), issue.getRecordId());
		// The same stepper can be finished once the email is mended; the refused finish left it
		// usable.
		stepper.doFinishStepper(formData("ann@acme.com", acme));
		assertEquals(List.of("ann@acme.com"), goldenEmails("Email like 'ann%'"));
		// Filtering through Customer.CustomerName shows that the picked customer was stored as the
		// contact's reference.
		assertEquals(List.of("ann@acme.com"), goldenEmails("Customer.CustomerName = 'Acme'"));
	}

	@Test
	void twoContactsAreEditedAtOnceWithAMassUpdate() throws Exception {
		// Two golden contacts with an old.com email are inserted straight into the data location
		// table.
		HttpStart.execute(DLOC_DB, "insert into gd_contact (contact_id, b_classname, b_batchid, email) values "
				+ "(gen_random_uuid(), 'Contact', 1, 'bob@old.com'), (gen_random_uuid(), 'Contact', 1, 'eve@old.com')");
		final QueryContext contacts = QueryContext.create(DataAccessContext.getContext(DLOC, EntityName.valueOf("Contact"), DataAccessViewType.GD));
		// Reads back the ids of those contacts, at most 10, and turns each into a golden RecordID.
		final List<RecordID> old = start.getDataQueryService().queryForList(contacts, ExpressionSet.from("ContactID"),
				FilterCondition.from("Email like '%@old.com'"), SortCriteria.EMPTY_SORT_CRITERIA, 0, 10).stream()
				.map(row -> RecordID.forGoldenEntity("ContactID", row.get("ContactID"))).toList();
		final DirectAuthoringStepperController stepper = startAuthoring(AuthoringType.MASS_UPDATE, old);
		// A selection of exactly these two records, starting from none.
		final RecordSelection both = RecordSelection.nonePlus(Set.copyOf(old));
		// The mass update info counts the two selected records before any change is made.
		assertEquals(2, ((MassUpdatableRecordSetInfo) inject(stepper.getMassUpdateInfoController()).createMassUpdate(
				CreateMassUpdatePayload.from(both)).getContent()).getRecordCount());
		// The mass update writes the same email to both records and reports 2 rows updated.
		assertEquals(2, stepper.massUpdate(StepperActionPayload.builder().recordSelection(both)
				.formData(AuthoringFormChangedData.create(DataMap.create("Email", "team@new.com"))).build()).nbRowsUpdated());
		// Finish with an empty payload submits the mass-updated records.
		stepper.doFinishStepper(StepperActionPayload.builder().build());
		assertEquals(List.of("team@new.com", "team@new.com"), goldenEmails("Email like '%@new.com'"));
	}

	@Test
	void contactsAreImportedWithASavedImportMapping() throws Exception {
		// An IMPORT authoring starts with no records; the import works on its load.
		final DirectAuthoringInstance authoring = start(AuthoringType.IMPORT, List.of());
		final DirectAuthoringStepperController stepper = stepper(authoring);
		final DataImportContext context = importContext(authoring);
		final DataImportService imports = start.getDataImportService();
		// A CSV with only an Email header and two rows, imported in create-only mode.
		final UUID importId = createImport(context, authoring, "contacts.csv", "Email\nkim@acme.com\nlee@acme.com\n");

		// The mapping that the import suggests is saved under a name, then loaded back for the import.
		final DataImportMappingsController mappings = inject(stepper.getImportMappings(importId));
		final DataImportMapping suggested = imports.suggestMapping(context, importId);
		// The suggested mapping is stored under EmailsOnly, the only name the listing returns.
		mappings.createMapping("EmailsOnly", suggested);
		assertEquals(List.of("EmailsOnly"), mappings.getMappings().getContent());
		// The mapping is fetched back by name and by the suggested mapping's type, and that copy
		// drives the import.
		final DataImportMapping saved = (DataImportMapping) mappings.getMapping("EmailsOnly", suggested.type()).getContent();
		// Both CSV rows are imported.
		assertEquals(2, performImport(context, authoring, importId, saved).nbRowsImported());
		stepper.doFinishStepper(StepperActionPayload.builder().build());
		assertEquals(List.of("kim@acme.com", "lee@acme.com"), goldenEmails("Email in ('kim@acme.com', 'lee@acme.com')"));
	}

	@Test
	void aContactImportedWithMinusOneAsTrueIsSubscribed() throws Exception {
		final DirectAuthoringInstance authoring = start(AuthoringType.IMPORT, List.of());
		final DirectAuthoringStepperController stepper = stepper(authoring);
		final DataImportContext context = importContext(authoring);
		final DataImportService imports = start.getDataImportService();
		// The spreadsheet and database export spelling of true.
		final UUID importId = createImport(context, authoring, "subscribers.csv", "Email,Subscribed\nsam@subscribed.com,-1\n");
		// The suggested mapping is used unchanged; the one row is imported.
		assertEquals(1, performImport(context, authoring, importId, imports.suggestMapping(context, importId)).nbRowsImported());
		stepper.doFinishStepper(StepperActionPayload.builder().build());
		assertEquals(List.of("sam@subscribed.com"), goldenEmails("Email = 'sam@subscribed.com'"));
		final QueryContext golden = QueryContext.create(DataAccessContext.getContext(DLOC, EntityName.valueOf("Contact"), DataAccessViewType.GD));
		// The Subscribed value read from the golden record is Boolean true.
		assertEquals(List.of(true), start.getDataQueryService().queryForList(golden, ExpressionSet.from(Set.of("Subscribed")),
				FilterCondition.from("Email = 'sam@subscribed.com'"), SortCriteria.EMPTY_SORT_CRITERIA, 0, 10).stream()
				.map(row -> row.get("Subscribed")).toList());
	}

	/** The import context of the authoring's Contacts collection step, as the stepper's import sets it up. */
	private static DataImportContext importContext(DirectAuthoringInstance authoring) {
		// Context of the editor importing into the Contacts collection step of the STEPPER stepper
		// on the authoring's load, with no parent record attribute.
		return DataImportContext.builder().userName(USER).dlocName(DLOC).appName(APP).loadId(authoring.getLoadId())
				.authoredRecordType(AuthoredRecordType.GOLDEN).masterAuthoringConfig(Optional.empty()).entityName(EntityName.valueOf("Contact"))
				.stepperName(STEPPER).collectionStepName("Contacts").parentRecordDNAttribute(Optional.empty()).build();
	}

	/** A CSV file imported into the Contacts collection step, creating records only. */
	private static UUID createImport(DataImportContext context, DirectAuthoringInstance authoring, String fileName, String csv) {
		// The root level's first step is taken as the collection step; its collection's table info
		// describes the columns the CSV may fill.
		final CollectionStep contacts = (CollectionStep) authoring.getStepperDefinition().getRootLevel().getSteps().get(0);
		// The file's bytes are UTF-8 and the import only creates records; only the new import's id
		// is returned.
		return inTransaction(() -> start.getDataImportService().createImport(context, fileName, csv.getBytes(StandardCharsets.UTF_8),
				DataImportFormat.CSV, contacts.getCollectionDescriptor().getTableInfo(), Optional.empty(), ImportMode.CREATE_ONLY).importId());
	}

	/** The import performed with the given mapping, in one transaction over the data location and the repository. */
	@SuppressWarnings("unchecked")
	private static DataImportResult performImport(DataImportContext context, DirectAuthoringInstance authoring, UUID importId, DataImportMapping mapping) {
		final DataImportService imports = start.getDataImportService();
		// Before running, the import's current settings are stored again together with the chosen
		// mapping.
		return inTransaction(() -> {
			imports.updateImport(context, importId, imports.getDataImport(context, importId).settings(), mapping);
			// The direct authoring processor is cast through Object to a StepperProcessor of
			// StepperInstance, an unchecked cast, hence the suppression.
			return imports.performImport(context, importId, (StepperProcessor<StepperInstance>) (Object) start.getDirectAuthoringStepperProcessor(),
					authoring, false, 0, 0);
		});
	}

	private static String in(List<String> ids) {
		// Builds an SQL in-list, so ids a and b give " in ('a', 'b')" and an empty list gives " in
		// ('')".
		return " in ('" + String.join("', '", ids) + "')";
	}

	/** Starts a direct authoring of the stepper as the application's authoring actions start it, and opens its stepper resource. */
	private static DirectAuthoringStepperController startAuthoring(AuthoringType type, List<RecordID> records) {
		// Starts the authoring and opens its stepper controller in one call.
		return stepper(start(type, records));
	}

	private static DirectAuthoringInstance start(AuthoringType type, List<RecordID> records) {
		// The action is named and labelled after the authoring type, takes the type's icon and
		// points at the STEPPER definition, with no wait dialog.
		final DirectAuthoringAction action = DirectAuthoringAction.builder().name(type.name()).labelKey(MessageKey.create(type.name(), DLOC))
				.iconUrl(type.iconUrl()).authoringType(type).authoredRecordType(AuthoredRecordType.GOLDEN).masterAuthoringConfig(Optional.empty())
				.directAuthoringDefinitionName(STEPPER).waitDialogEnabled(false).build();
		// The editor authors the given records, such as the mass update's selection or none, in
		// the golden Contact view of the data location.
		final AuthoringContext context = AuthoringContext.builder().authorName(USER).applicationName(APP).authoredRecords(records)
				.dataAccessContext(DataAccessContext.getContext(DLOC, EntityName.valueOf("Contact"), DataAccessViewType.GD)).build();
		// Starting writes to both databases, so it runs inside inTransaction.
		return inTransaction(() -> start.getDirectAuthoringStarter().startAuthoring(action, context));
	}

	private static DirectAuthoringStepperController stepper(DirectAuthoringInstance authoring) {
		// The first direct authoring controller among the components, injected with the proxies.
		final DirectAuthoringController authorings = inject((DirectAuthoringController) dataUI.stream().filter(DirectAuthoringController.class::isInstance)
				.findFirst().orElseThrow());
		// The stepper controller is addressed by data location, application and the authoring's
		// load id.
		return authorings.getStepperController(new ApplicationContext(DLOC, APP), new LoadContext(authoring.getLoadId()));
	}

	/** Runs in a transaction of the data location and one of the repository, as the authoring resources run their work. */
	private static <T> T inTransaction(Supplier<T> work) {
		// Opens a data location transaction and a repository transaction and returns the work's
		// result; the two transaction arguments passed to the callback are not used.
		return new DataLocationAndRepositoryTransactionTemplate(
				new DataSourceTransactionManager(start.getDataLocationDataSourceProvider().getDataSource(DLOC)),
				new DataSourceTransactionManager(repository())).execute((dloc, repo) -> work.get());
	}

	/** The form's email, and the customer picked among the reference picker's candidates. */
	private static StepperActionPayload formData(String email, DataRow customer) {
		// Sends the email and the picked customer's CustomerID as the FID_Customer changed value.
		return StepperActionPayload.builder().formData(AuthoringFormChangedData.create(
				DataMap.create(Map.of("Email", email, "FID_Customer", customer.get("CustomerID"))))).build();
	}

	/** Sets what JAX-RS injects into a resource: the request's URI, its user and the resource context that injects sub-resources. */
	private static <T> T inject(T resource) {
		// The URI proxy answers base URI, base URI builder, path and the two matched lists; every
		// other method returns null.
		final UriInfo uri = proxy(UriInfo.class, (method, args) -> switch (method) {
			case "getBaseUri" -> URI.create("http://localhost/api/internal-dataui/");
			case "getBaseUriBuilder" -> UriBuilder.fromUri("http://localhost/api/internal-dataui/");
			case "getPath" -> "dlocs/" + DLOC + "/apps/" + APP;
			case "getMatchedURIs", "getMatchedResources" -> List.of();
			default -> null;
		});
		// The user proxy returns a principal named after USER for getUserPrincipal and null for
		// everything else.
		final SecurityContext user = proxy(SecurityContext.class, (method, args) -> method.equals("getUserPrincipal") ? (Principal) () -> USER : null);
		// Any resource context call injects its first argument and returns it, so sub-resources
		// the controllers request are filled in the same way.
		final ResourceContext resources = proxy(ResourceContext.class, (method, args) -> inject(args[0]));
		// Walks from the resource's class up to Object, so private fields declared in superclasses
		// are set too; only fields whose declared type is exactly one of the three interfaces
		// change.
		for (Class<?> type = resource.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				final Object value = field.getType() == UriInfo.class ? uri : field.getType() == SecurityContext.class ? user
						: field.getType() == ResourceContext.class ? resources : null;
				if (value != null) {
					field.setAccessible(true);
					try {
						field.set(resource, value);
					} catch (IllegalAccessException e) {
						// A failed set is rethrown unchecked, so callers need no throws clause.
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return resource;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answers) {
		// Each proxy call is answered by method name and arguments alone; the proxy itself is
		// ignored.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> answers.apply(method.getName(), args));
	}

	/** The golden contacts' emails that the data API reads once the direct authoring's load is integrated. */
	private static List<String> goldenEmails(String condition) throws InterruptedException {
		// The query reads golden contacts of the data location.
		final QueryContext contacts = QueryContext.create(DataAccessContext.getContext(DLOC, EntityName.valueOf("Contact"), DataAccessViewType.GD));
		List<String> emails = List.of();
		// Up to 100 rounds: each runs the integration dequeuer to its end, reads at most 10 emails
		// sorted ascending, then sleeps 100 ms; the first non-empty result ends the loop.
		for (int i = 0; i < 100 && emails.isEmpty(); i++) {
			start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination();
			emails = start.getDataQueryService().queryForList(contacts, ExpressionSet.from(Set.of("Email")), FilterCondition.from(condition),
					SortCriteria.create(SortCriteria.Criterion.ascending("Email")), 0, 10).stream().map(row -> (String) row.get("Email")).toList();
			TimeUnit.MILLISECONDS.sleep(100);
		}
		// After 100 empty rounds the empty list is returned, which the reader test expects.
		return emails;
	}

	private static DataSource repository() {
		// The same repository data source the first test looks up, used here for the repository
		// side of inTransaction.
		return HttpStart.domains().getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource();
	}
}
