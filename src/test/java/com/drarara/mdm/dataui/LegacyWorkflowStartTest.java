package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.NashornDesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.md.core.metadata.FakeNextGenModelValidationService;
import com.drarara.platform.md.core.metadata.ModelDomainMetadata;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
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
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.sql.DataSource;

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
		dropDatabases();
		admin("create database " + REPOSITORY);
		admin("create role " + DLOC_USER + " login");
		admin("create database " + DLOC_DB + " owner " + DLOC_USER);
		Files.writeString(webDir.resolve("users.properties"), USER + ": secret, Editor\n");
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("configuration.dir", webDir.resolve("configuration").toString());
		settings.setProperty("users.file", webDir.resolve("users.properties").toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + REPOSITORY);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "legacy key");
		start = new Start(settings);
		start.startPlatformManager();
		final var domains = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager();
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		final PlatformDataSourceName dataSource = new PlatformDataSourceName("DLOC_DS");
		new PlatformDataSourceApplicationService(repository()).savePlatformDataSource(new PlatformDataSource(dataSource, null,
				Set.of(PlatformDataSourceUsage.DATA_LOCATION), new PlatformDataSourcePoolConfig(null,
						new com.drarara.platform.secrets.MaybeSecret.NonSecret("jdbc:postgresql://localhost:5432/" + DLOC_DB),
						new com.drarara.platform.secrets.MaybeSecret.NonSecret(DLOC_USER), null, 30_000, 600_000, 0, 1_800_000, null, 1, 4, null,
						5_000, Map.of()), List.of(), null, null));
		final ModelEdition edition = new ModelEditionMgr(domains, null, null, null, new FakeNextGenModelValidationService(), null)
				.createRootModelEdition("CustomerHub", "CustomerHub", null, "main", "Main", null, "admin");
		try (IWorkUnit wu = new ModelRealmFactory(repository(), new ModelDomainMetadata(),
				(RepositoryRealm) domains.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null)).createRealm(edition).createWorkUnit("admin")) {
			customerModel(ModelRealm.getModel(wu, edition.getModelUUID()));
			wu.persist();
		}
		start.startDataUI();
		assertEquals(DataLocationStatus.DL_READY, start.getDataLocationAdminService().createDataLocation(UserAuth.drararaAdmin("admin"), DLOC,
				DataLocationConfig.builder().dataSourceName(dataSource.toString()).dataLocationLabel("Customers")
						.dataLocationDescription("Customer hub").dataLocationType(DataLocationType.DEV).build(),
				edition.getModelEditionId()).get(2, TimeUnit.MINUTES));
		SecurityContextHolder.setContextWithUserAndRoles(USER, Set.of("Editor"));
		try (Statement stmt = dataLocation().createStatement()) {
			stmt.execute("insert into gd_customer (customer_id, b_classname, b_batchid, customer_name) values ('" + ACME
					+ "', 'Customer', 1, 'Acme')");
		}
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
		try (ResultSet rs = dataLocation().createStatement().executeQuery("select customer_name from gd_customer where customer_id = '" + ACME + "'")) {
			rs.next();
			assertEquals("Acme Corp", rs.getString(1));
		}
	}

	private static Connection dataLocation() throws SQLException {
		return DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DLOC_DB + "?user=postgres");
	}

	private static DataSource repository() {
		return ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager().getRealmFactory(RepositoryDomain.DOMAIN_ID)
				.getDataSource();
	}

}
