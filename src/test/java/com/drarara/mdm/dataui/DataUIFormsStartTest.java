/*
 * Starts the platform on fresh databases, makes a GreenMail SMTP server the repository's default
 * notification server, deploys a customer model with a legacy workflow, and checks the data UI
 * over HTTP. @BeforeAll builds all of this once, in order. It creates the databases, starts the
 * platform manager and saves the model edition. It then persists the notification server in a
 * repository work unit, starts the data UI and creates the data location. Last, it inserts three
 * customers directly into gd_customer. The tests share that state: one redeploys a changed model
 * and polls until the collection shows the new column, one posts a field change to the stepper's
 * re-evaluation link, and one waits for the task-start mail. Each test starts its workflow through
 * startReview on a different one of the three customers.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.NashornDesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobType;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.fasterxml.jackson.databind.JsonNode;

import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.notifications.server.email.EmailNotificationServer;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data UI's forms and caches as the start serves them over HTTP, on a data location of a model
 * with a legacy workflow (set up as in LegacyWorkflowStartTest): after a redeploy of the model, the
 * applications serve the new model and its messages.
 */
class DataUIFormsStartTest {

	private static final String REPOSITORY = "h38b_forms_repo_test";
	private static final String DLOC_DB = "h38b_forms_dloc_test";
	private static final String DLOC_USER = "h38b_forms_dloc_user";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");
	private static final String USER = "alice";
	private static final String ACME = "5f0d2c4e-8d3b-4a57-9a39-1c3e2b7f6a01";
	private static final String BETA = "5f0d2c4e-8d3b-4a57-9a39-1c3e2b7f6a02";
	private static final String GAMMA = "5f0d2c4e-8d3b-4a57-9a39-1c3e2b7f6a03";
	/**
	 * The address the profile repository gives USER, which the mail test expects as the recipient.
	 */
	private static final String MAILBOX = "alice@localhost";
	/** The SMTP receiver that the repository's default notification server points at. */
	private static final GreenMail MAIL = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

	@TempDir
	static Path webDir;

	private static Start start;
	/**
	 * Kept for the redeploy test, which builds the deploy key from the edition's branch and
	 * edition ids.
	 */
	private static ModelEdition edition;

	/** The start served over HTTP, with the form field components' registry that it reads. */
	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		/** An empty registry of form field components, as the model design domain reads it (no front end in the repository). */
		@Override
		protected DesignTimeComponentRegistryService designTimeComponentRegistry() {
			// Builds a script that maps each FormFieldComponentPropertyType name to itself, joined
			// with commas. For example, two constants A and B give {A: 'A', B: 'B'}. The script
			// sits beside an empty descriptor array and is read by the Nashorn service as UTF-8
			// bytes.
			final String registry = "var registry = {formFieldComponentsDescriptors: [], FormFieldComponentPropertyType: {"
					+ Arrays.stream(FormFieldComponentPropertyType.values()).map(t -> t.name() + ": '" + t.name() + "'")
							.collect(Collectors.joining(", ")) + "}};";
			return new NashornDesignTimeComponentRegistryService(new ByteArrayInputStream(registry.getBytes(StandardCharsets.UTF_8)));
		}

		/** The users' profiles, as the identity management gives them (the realm file holds no e-mail address): alice's address. */
		@Override
		public UserProfileRepository getUserProfileRepository() {
			// Only USER gets a profile: the default "en" data with MAILBOX as its e-mail. Any
			// other name gets null, a lookup by e-mail returns an empty list, and no profile has
			// an image.
			return new UserProfileRepository() {
				@Override
				public UserProfile selectProfile(String userName) {
					return USER.equals(userName)
							? new UserProfile(userName, UserProfile.defaultProfileData("en").toBuilder().email(MAILBOX).build())
							: null;
				}

				@Override
				public List<UserProfile> selectProfileByEmail(String email) {
					return List.of();
				}

				@Override
				public byte[] selectProfileImage(String userProfileId) {
					return null;
				}

				@Override
				public boolean hasProfileImage(String userProfileId) {
					return false;
				}
			};
		}
	}

	@BeforeAll
	static void startWithADataLocation() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// The realm gives USER the Editor role and root the drararaAdmin role; root is the user
		// that deploys the model later.
		start = new Start(HttpStart.settings(webDir, REPOSITORY, "legacy key", USER + ": secret, Editor\nroot: secret, drararaAdmin\n"));
		start.startPlatformManager();
		// The domains are fetched here so the repository realm can be reached when the
		// notification server is saved.
		final var domains = HttpStart.domains();
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		edition = HttpStart.createModel("CustomerHub", DataUIFormsStartTest::customerModel);
		// The SMTP server is started here, before its port is read into the notification server's
		// properties.
		MAIL.start();
		// try-with-resources closes the work unit once persist has saved the notification server
		// and its properties.
		try (IWorkUnit wu = ((RepositoryRealm) domains.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null)).createWorkUnit("admin")) {
			final PluginNotificationServer server = new PluginNotificationServer(wu.getObjMgr());
			server.setName("Mail");
			server.setServerPluginID(EmailNotificationServer.PLUGIN_ID);
			// The model names no notification server, so the task-start mail depends on this being
			// the default one.
			server.setDefault(true);
			// Host, port and sender each become one NotificationServerProperty of the server.
			for (Map.Entry<String, String> property : Map.of(EmailNotificationServer.PARAM_HOST, "localhost", EmailNotificationServer.PARAM_PORT,
					String.valueOf(MAIL.getSmtp().getPort()), EmailNotificationServer.PARAM_FROM, "mdm@localhost").entrySet()) {
				final NotificationServerProperty serverProperty = server.addNotificationServerProperty();
				serverProperty.setName(property.getKey());
				serverProperty.setValue(property.getValue());
			}
			wu.persist();
		}
		start.startDataUI();
		// The data location must be DL_READY before rows are inserted into its tables.
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("admin", DLOC, "DLOC_DS", edition));
		// The rest of the setup, and any test that does not set its own context, runs as USER with
		// the Editor role.
		SecurityContextHolder.setContextWithUserAndRoles(USER, Set.of("Editor"));
		// The three customers are written straight into the data location's gd_customer table with
		// batch id 1; the collection views then read them back.
		HttpStart.execute(DLOC_DB, "insert into gd_customer (customer_id, b_classname, b_batchid, customer_name) values ('" + ACME
				+ "', 'Customer', 1, 'Acme'), ('" + BETA + "', 'Customer', 1, 'Beta'), ('" + GAMMA + "', 'Customer', 1, 'Gamma')");
	}

	/**
	 * Customers, which the Editor role edits; the workflow Review has one task, Edit, whose stepper
	 * shows a customer's form, and submits to the integration job.
	 */
	private static void customerModel(Model model) {
		final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		customer.addAtomicAttribute("CustomerName", model.addStringUserDefinedType("ShortText", 80));
		customer.addAtomicAttribute("Code", model.getUserDefinedType("ShortText"));
		// The enricher sets Code to the upper-cased name. For example, "acme corp" becomes "ACME
		// CORP", which the re-evaluation test asserts.
		final SemQLEnricher upperCode = customer.addSemQLEnricher("UpperCode");
		upperCode.addEnricherExpression("Code", "Upper(CustomerName)");
		customer.addForm("CustomerForm");
		customer.addCollection("CustomerList").addTableColumn("CustomerName");
		customer.getOrCreateDefaultDisplayCard();
		// Editor may read and write customers and check them out.
		final EntityPrivGrant grant = model.addModelPrivGrant("Editor").addEntityPrivGrant(customer);
		grant.setDefaultAccessType(AttributeAccessType.READ_WRITE);
		grant.setCheckoutAllowed(true);
		// An integration job over Customer, which the workflow runs when it is submitted.
		final ModelJob job = model.addModelJob();
		job.setName("INTEGRATE");
		job.setJobType(ModelJobType.INTEGRATION);
		job.addModelJobTask().setEntity(customer);
		// The Main tab holds the two fields that the stepper's form step shows.
		final FormTab main = customer.getDefaultForm().addFormTab("Main");
		main.addFormField("CustomerName");
		main.addFormField("Code");
		final Stepper stepper = customer.addStepperWithRootCollectionStep("EditCustomers");
		// The form step's enricher (the entity's) runs when a field changes: its fields are marked to re-evaluate.
		final FormStep customerStep = stepper.getRootCollectionStep().addChildFormStep("CustomerStep", main);
		// Synchronizing fills the step's enricher list before the next line marks each enricher to
		// run on a data change.
		customerStep.synchronizeFormStepEnrichers();
		customerStep.getFormStepEnrichers().forEach(enricher -> enricher.setExecutedOnDataChange(true));
		final Workflow workflow = model.addWorkflow();
		workflow.setName("Review");
		workflow.setLabel("Review");
		workflow.setOnSubmitJob(job);
		// The single task Edit is both the start task and the submit task. It is assigned to the
		// Editor role and uses the stepper above on customers.
		final WorkflowTask edit = workflow.addWorkflowTask();
		edit.setTaskType(WorkflowTaskType.AUTHORING_TASK);
		edit.setName("Edit");
		edit.setLabel("Edit");
		edit.setAssignedToRole("Editor");
		edit.setAuthoringStepper(stepper);
		edit.setTaskEntity(customer);
		workflow.setStartTask(edit, true);
		// Its assignee is told when the task starts, with the workflow's URL.
		final WorkflowTaskNotification started = edit.addWorkflowTaskNotification();
		started.setName("Started");
		started.setSubject("Task started");
		// The placeholder in the message carries the workflow's URL, whose path the mail test
		// checks in the body.
		started.setMessage("Open ${WorkflowUrl}");
		started.setIsOnTaskStart(true);
		started.setToAssignedAssignee(true);
		workflow.setSubmitTask(edit, true);
		// The default action set's edit action starts Review; startReview reaches it under the
		// name EditReview.
		final ActionSet actions = customer.addActionSet("CustomerActions");
		actions.setDefaultActionSet(true);
		actions.addEditAction(Locale.ENGLISH, workflow);
		model.addApplication(APP.nameString()).setLabel("Customers");
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		// Stops the SMTP server before the databases are dropped.
		MAIL.stop();
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	@Test
	void afterARedeployThatAddsAnAttributeTheCollectionShowsItAndTheWorkflowStepperAnswers() throws Exception {
		final HttpStart.Client alice = start.as(USER, "secret");
		// Base path of the application in the data UI's internal API.
		final String app = "/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP;
		// The collection's columns (all the table columns of its collection view).
		final String data = app + "/boviews/SEM_ENTITY_LINEAGE_Customer/GD/data?tc=all";
		// The secured application model is read (and cached) before the redeploy.
		assertTrue(alice.get(data).body().contains(ACME));

		// The edition gets a Phone attribute in the customers' collection, and is deployed again.
		HttpStart.editModel("CustomerHub", 0, model -> {
			model.getEntity("Customer").addAtomicAttribute("Phone", model.getUserDefinedType("ShortText"));
			model.getEntity("Customer").getCollection("CustomerList").addTableColumn("Phone");
		});
		// Deploys the edited edition as root. The edition key is the branch id and the edition id
		// joined by a dot, and the call must answer 204.
		final HttpResponse<String> deployed = start.as("root", "secret").post("/api/rest/app-builder/data-locations/" + DLOC + "/deploy",
				Map.of("modelName", "CustomerHub", "modelEditionKey", edition.getBranchID() + "." + edition.getEditionID()));
		assertEquals(204, deployed.statusCode(), deployed.body());
		// Polls every 500 ms for up to 120000 ms, at most about 240 passes. A pass counts only
		// once the data location is DL_READY again and gd_customer has a phone column. On each
		// such pass the phone is set on every row, and the loop stops when the collection's
		// response contains it.
		final long until = System.currentTimeMillis() + 120_000;
		boolean shown = false;
		while (!shown && System.currentTimeMillis() < until) {
			Thread.sleep(500);
			if (start.getDataLocationAdminService().getDataLocationStatus(DLOC, true) == DataLocationStatus.DL_READY && hasPhone()) {
				HttpStart.execute(DLOC_DB, "update gd_customer set phone = '555-0100'");
				shown = alice.get(data).body().contains("555-0100");
			}
		}
		// On timeout, the last collection body becomes the failure message.
		assertTrue(shown, alice.get(data).body());

		// The legacy workflow's stepper answers with the new model and its messages.
		final HttpResponse<String> edit = alice.get(stepper(startReview(ACME)));
		// The stepper of the workflow started on the first customer must answer 200 after the
		// redeploy.
		assertEquals(200, edit.statusCode(), edit.body());
		// The current level's record id must carry the first customer's id.
		assertTrue(HttpStart.json(edit).at("/currentLevelState/levelRecordId").toString().contains(ACME), edit.body());
	}

	@Test
	void aFieldMarkedToReevaluateRecomputesItsDependentField() throws Exception {
		// Starts Review on the second customer and reads its stepper, which links to data
		// re-evaluation.
		final JsonNode edit = HttpStart.json(alice().get(stepper(startReview(BETA))));
		final String reevaluate = edit.at("/_links/data-reevaluate/href").asText();
		// Posts a data-change trigger that changes CustomerName, naming that field as the one
		// changed. The response's updatedData then holds the Code the enricher derived from it.
		final HttpResponse<String> reevaluated = alice().post(reevaluate, Map.of("trigger", "DATA_CHANGE", "stepData",
				Map.of("changedData", Map.of("CustomerName", "acme corp")), "fieldNames", List.of("CustomerName")));
		assertEquals(200, reevaluated.statusCode(), reevaluated.body());
		assertEquals("ACME CORP", HttpStart.json(reevaluated).at("/updatedData/Code").asText(), reevaluated.body());
	}

	@Test
	void aWorkflowTaskStartNotificationReachesTheAssigneesMailboxWithTheWorkflowUrl() throws Exception {
		// Counting the messages already received means mails sent by other tests are skipped; the
		// new mail is the one at that index.
		final int received = MAIL.getReceivedMessages().length;
		final String workflow = startReview(GAMMA);
		// Waits up to 10000 ms for one more message than were received before.
		assertTrue(MAIL.waitForIncomingEmail(10_000, received + 1));
		final MimeMessage mail = MAIL.getReceivedMessages()[received];
		assertEquals(MAILBOX, mail.getAllRecipients()[0].toString());
		assertEquals("Task started", mail.getSubject());
		// The regular expression keeps only the text after the last slash of the workflow URI. The
		// mail body must then contain the application's legacy-workflow path ending in that
		// segment.
		assertTrue(GreenMailUtil.getBody(mail).contains("/mdm-app/" + DLOC + "/" + APP + "/legacy-workflow/" + workflow.replaceAll(".*/", "")),
				GreenMailUtil.getBody(mail));
	}

	private static HttpStart.Client alice() {
		return start.as(USER, "secret");
	}

	/** The stepper of the workflow's current task. */
	private static String stepper(String workflow) throws Exception {
		// Reads the workflow resource and returns its stepper link.
		return HttpStart.json(alice().get(workflow)).at("/_links/stepper/href").asText();
	}

	/** Starts the Review workflow on a customer (selected by its id, in the form that the customers' collection gives); the workflow's URI. */
	private static String startReview(String customer) throws Exception {
		final HttpStart.Client alice = alice();
		final String app = "/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP;
		// Takes the record id of the first customer in the collection, so at least one row must
		// exist.
		final JsonNode first = HttpStart.json(alice.get(app + "/boviews/SEM_ENTITY_LINEAGE_Customer/GD/data")).at("/elements/0/recordId");
		// The pattern matches eight hex digits, a dash and 27 more hex digits or dashes, which is
		// the 36-character length of a UUID string. Putting the requested id in its place keeps
		// the record-id shape the collection uses.
		final String selection = "{\"selectedRecordIds\": [" + first.toString().replaceAll("[0-9a-f]{8}-[0-9a-f-]{27}", customer) + "]}";
		// The check call returns the link that proceeds with the workflow for the selection.
		final HttpResponse<String> check = alice.post(app + "/boviews/SEM_ENTITY_LINEAGE_Customer/GD/legacy-workflow-actions/EditReview/check",
				selection);
		// The proceed call takes a multipart body with the boundary "part" and one JSON part named
		// payload, which holds the same selection.
		final HttpResponse<String> started = alice.send(alice.request(HttpStart.json(check).at("/_links/proceed-legacy-workflow/href").asText())
				.header("Content-Type", "multipart/form-data; boundary=part").POST(HttpRequest.BodyPublishers.ofString("--part\r\n"
						+ "Content-Disposition: form-data; name=\"payload\"\r\nContent-Type: application/json\r\n\r\n" + selection + "\r\n--part--\r\n")));
		// A started workflow answers 201, and its URI is returned from the Location header.
		assertEquals(201, started.statusCode(), started.body());
		return started.headers().firstValue("Location").orElseThrow();
	}

	private static boolean hasPhone() throws SQLException {
		// A row in information_schema.columns shows that the redeploy added the phone column to
		// gd_customer.
		return !HttpStart.rows(DLOC_DB, "select 1 from information_schema.columns where table_name = 'gd_customer' and column_name = 'phone'").isEmpty();
	}

}
