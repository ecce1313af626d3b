package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobType;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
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
 * Legacy workflows as the start serves them over HTTP, on a data location of a model with one:
 * started on a record selected in the customers' collection, its task is among its user's tasks and
 * on the task board, its stepper edits the record, and the submit transition publishes it through
 * the workflow's job.
 */
class LegacyWorkflowStartTest {

	private static final String REPOSITORY = "hlegacy_repo_test";
	private static final String DLOC_DB = "hlegacy_dloc_test";
	private static final String DLOC_USER = "hlegacy_dloc_user";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");
	private static final String USER = "alice";
	private static final String ACME = "5f0d2c4e-8d3b-4a57-9a39-1c3e2b7f6a01";

	@TempDir
	static Path webDir;

	private static Start start;

	/** The start served over HTTP, with the form field components' registry that it reads. */
	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		/** An empty registry of form field components, as the model design domain reads it (no front end in the repository). */
		@Override
		protected DesignTimeComponentRegistryService designTimeComponentRegistry() {
			final String registry = "var registry = {formFieldComponentsDescriptors: [], FormFieldComponentPropertyType: {"
					+ Arrays.stream(FormFieldComponentPropertyType.values()).map(t -> t.name() + ": '" + t.name() + "'")
							.collect(Collectors.joining(", ")) + "}};";
			return new NashornDesignTimeComponentRegistryService(new ByteArrayInputStream(registry.getBytes(StandardCharsets.UTF_8)));
		}
	}

	@BeforeAll
	static void startWithADataLocation() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		start = new Start(HttpStart.settings(webDir, REPOSITORY, "legacy key", USER + ": secret, Editor\nnora: secret\n"));
		start.startPlatformManager();
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);
		final ModelEdition edition = HttpStart.createModel("CustomerHub", LegacyWorkflowStartTest::customerModel);
		start.startDataUI();
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("admin", DLOC, "DLOC_DS", edition));
		SecurityContextHolder.setContextWithUserAndRoles(USER, Set.of("Editor"));
		HttpStart.execute(DLOC_DB, "insert into gd_customer (customer_id, b_classname, b_batchid, customer_name) values ('" + ACME
				+ "', 'Customer', 1, 'Acme')");
	}

	/**
	 * Customers, which the Editor role edits; the workflow Review has one task, Edit, whose stepper
	 * shows a customer's form, and submits to the integration job.
	 */
	private static void customerModel(Model model) {
		final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		customer.addAtomicAttribute("CustomerName", model.addStringUserDefinedType("ShortText", 80));
		customer.addForm("CustomerForm");
		customer.addCollection("CustomerList").addTableColumn("CustomerName");
		customer.getOrCreateDefaultDisplayCard();
		final EntityPrivGrant grant = model.addModelPrivGrant("Editor").addEntityPrivGrant(customer);
		grant.setDefaultAccessType(AttributeAccessType.READ_WRITE);
		grant.setCheckoutAllowed(true);
		final ModelJob job = model.addModelJob();
		job.setName("INTEGRATE");
		job.setJobType(ModelJobType.INTEGRATION);
		job.addModelJobTask().setEntity(customer);
		final FormTab main = customer.getDefaultForm().addFormTab("Main");
		main.addFormField("CustomerName");
		final Stepper stepper = customer.addStepperWithRootCollectionStep("EditCustomers");
		stepper.getRootCollectionStep().addChildFormStep("CustomerStep", main);
		final Workflow workflow = model.addWorkflow();
		workflow.setName("Review");
		workflow.setLabel("Review");
		workflow.setOnSubmitJob(job);
		final WorkflowTask edit = workflow.addWorkflowTask();
		edit.setTaskType(WorkflowTaskType.AUTHORING_TASK);
		edit.setName("Edit");
		edit.setLabel("Edit");
		edit.setAssignedToRole("Editor");
		edit.setAuthoringStepper(stepper);
		edit.setTaskEntity(customer);
		workflow.setStartTask(edit, true);
		workflow.setSubmitTask(edit, true);
		final ActionSet actions = customer.addActionSet("CustomerActions");
		actions.setDefaultActionSet(true);
		actions.addEditAction(Locale.ENGLISH, workflow);
		model.addApplication(APP.nameString()).setLabel("Customers");
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	@Test
	void aUserWithoutRolesHasNoTasks() throws Exception {
		final HttpResponse<String> size = start.as("nora", "secret").get("/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP + "/my-tasks/size");
		assertEquals(200, size.statusCode(), size.body());
		assertEquals(0, HttpStart.json(size).path("value").asInt());
	}

	@Test
	void aWorkflowStartedOnASelectedCustomerShowsInMyTasksItsStepperEditsItAndSubmitPublishesIt() throws Exception {
		final HttpStart.Client alice = start.as(USER, "secret");
		final String app = "/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP;
		// The customer selected by the id that its collection gives, checked with a JSON body, then
		// the EditReview action performed from a form whose "payload" part holds the same selection.
		final JsonNode acme = HttpStart.json(alice.get(app + "/boviews/SEM_ENTITY_LINEAGE_Customer/GD/data")).at("/elements/0/recordId");
		final String selection = "{\"selectedRecordIds\": [" + acme + "]}";
		final HttpResponse<String> check = alice.post(app + "/boviews/SEM_ENTITY_LINEAGE_Customer/GD/legacy-workflow-actions/EditReview/check",
				selection);
		assertEquals(1, HttpStart.json(check).path("recordCount").asInt(), check.body());
		final HttpResponse<String> started = alice.send(alice.request(HttpStart.json(check).at("/_links/proceed-legacy-workflow/href").asText())
				.header("Content-Type", "multipart/form-data; boundary=part").POST(HttpRequest.BodyPublishers.ofString("--part\r\n"
						+ "Content-Disposition: form-data; name=\"payload\"\r\nContent-Type: application/json\r\n\r\n" + selection + "\r\n--part--\r\n")));
		assertEquals(201, started.statusCode(), started.body());
		final String workflow = started.headers().firstValue("Location").orElseThrow();

		// In my tasks, and on the task board as the item of the workflow's load.
		assertEquals(1, HttpStart.json(alice.get(app + "/my-tasks/size")).path("value").asInt());
		final JsonNode items = HttpStart.json(alice.get(HttpStart.json(alice.get(app + "/task-board"))
				.at("/_links/https:~1~1www.drarara.com~1xdm~1rels~1dataui~1details/href").asText().replaceAll("\\{.*}", "")));
		assertEquals(workflow.replaceAll(".*/", ""), items.at("/elements/0/instanceId").asText(), items.toString());
		// The items' own links, made in the task board's sub-resource, answer.
		assertEquals(200, alice.get(items.at("/_links/self/href").asText()).statusCode(), items.toString());

		// Its stepper edits the customer and finishes with the Submit transition.
		final String stepper = HttpStart.json(alice.get(workflow)).at("/_links/stepper/href").asText();
		final JsonNode edit = HttpStart.json(alice.get(stepper));
		assertEquals(acme, edit.at("/currentLevelState/levelRecordId"), edit.toString());
		final HttpResponse<String> finished = alice.post(stepper + "/actions/finish", Map.of("formData", Map.of("changedData",
				Map.of("CustomerName", "Acme Corp")), "finishTransition", edit.at("/finishActions/0/transitionName").asText(), "comment", "Renamed"));
		assertEquals(204, finished.statusCode(), finished.body());

		// The workflow's job publishes the customer.
		assertEquals(1, start.getIntegrationLoadDequeuer().dequeueAndWaitForTermination().size());
		assertEquals("Acme Corp", HttpStart.rows(DLOC_DB, "select customer_name from gd_customer where customer_id = '" + ACME + "'").get(0));
	}

}
