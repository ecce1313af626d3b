package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.NashornDesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowEvent;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.authoring.LegacyWorkflowController;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController.BoViewContext;
import com.drarara.mdm.dataui.restapi.browsing.ItemProcessingActionController.ActionPerformParams;
import com.drarara.mdm.dataui.restapi.authoring.StepperActionPayload;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.dataui.restapi.mytasks.MyTasksSizeResource;
import com.drarara.mdm.dataui.restapi.taskboard.Api;
import com.drarara.mdm.dataui.restapi.taskboard.TaskBoardResource;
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
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.SecurityContext;
import jakarta.ws.rs.core.UriBuilder;
import jakarta.ws.rs.core.UriInfo;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Legacy workflows as the start runs them, on a data location of a model with one: started on a
 * record of the customers' collection, its task is among its user's tasks and on the task board, its stepper edits the
 * record, and the submit transition publishes it through the workflow's job.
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
	private static List<Object> dataUI;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends PlatformServer {
		Start(Properties settings) {
			super(settings);
		}

		List<Object> dataUI() {
			return dataUIComponents();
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
		dataUI = start.dataUI();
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
	@SuppressWarnings("unchecked")
	void aWorkflowStartedOnACollectionRecordEditsItInItsTaskAndPublishesItOnSubmit() throws Exception {
		// Started by the customers' collection's EditReview action on the selected record.
		final ActionPerformParams selection = new ActionPerformParams();
		final Field selected = ActionPerformParams.class.getDeclaredField("selectedRecordIds");
		selected.setAccessible(true);
		selected.set(selection, List.of(RecordID.forGoldenEntity("CustomerID", java.util.UUID.fromString(ACME))));
		final URI started = inject((BrowsingRootController) dataUI.stream().filter(BrowsingRootController.class::isInstance).findFirst().orElseThrow())
				.getLegacyWorkflowActionController(new BoViewContext(DLOC, APP, "SEM_ENTITY_LINEAGE_Customer", DataAccessViewType.GD), "EditReview", null, null)
				.perform(selection).getLocation();
		final LegacyWorkflowId workflow = LegacyWorkflowId.create(DLOC, APP, LoadId.valueOf(started.getPath().replaceAll(".*/", "")));

		final MyTasksSizeResource myTasks = inject((MyTasksSizeResource) dataUI.stream().filter(MyTasksSizeResource.class::isInstance).findFirst()
				.orElseThrow());
		assertEquals(1L, ((Number) ((Map<?, ?>) myTasks.myTasksSize().getContent()).get("value")).longValue());
		final TaskBoardResource board = inject(start.taskBoardResource(start.getDirectDupsManagementProcessor()));
		assertEquals(List.of("Review.Edit"), ((Map<?, Collection<Api.TaskDescriptor>>) board.taskBoard().getContent()).get("IN_PROGRESS").stream()
				.map(Api.TaskDescriptor::getTaskName).toList());

		final LegacyWorkflowController workflows = inject((LegacyWorkflowController) dataUI.stream()
				.filter(LegacyWorkflowController.class::isInstance).findFirst().orElseThrow());
		workflows.getStepperController(new ApplicationContext(DLOC, APP), new LoadContext(workflow.loadId()))
				.doFinishStepper(StepperActionPayload.builder().formData(AuthoringFormChangedData.create(DataMap.create("CustomerName", "Acme Corp")))
						.finishTransition("Submit").comment("Renamed").build());

		assertEquals(List.of(LegacyWorkflowEvent.Type.TASK_START, LegacyWorkflowEvent.Type.TASK_FINISH, LegacyWorkflowEvent.Type.WORKFLOW_SUBMIT),
				start.getLegacyWorkflowProcessor().getWorkflow(workflow).events().stream().map(LegacyWorkflowEvent::type).toList());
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

	/** Sets what JAX-RS injects into a resource: the request's URI, its user, application and the resource context that injects sub-resources. */
	private static <T> T inject(T resource) throws IllegalAccessException {
		final UriInfo uri = proxy(UriInfo.class, (method, args) -> switch (method) {
			case "getBaseUri" -> URI.create("http://localhost/api/internal-dataui/");
			case "getBaseUriBuilder" -> UriBuilder.fromUri("http://localhost/api/internal-dataui/");
			case "getPath" -> "dlocs/" + DLOC + "/apps/" + APP + "/legacy-workflows";
			case "getMatchedURIs", "getMatchedResources" -> List.of();
			default -> null;
		});
		final SecurityContext user = proxy(SecurityContext.class, (method, args) -> method.equals("getUserPrincipal") ? (Principal) () -> USER : null);
		final ResourceContext resources = proxy(ResourceContext.class, (method, args) -> {
			try {
				return inject(args[0]);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		for (Class<?> type = resource.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				final Object value = field.getType() == UriInfo.class ? uri : field.getType() == SecurityContext.class ? user
						: field.getType() == ResourceContext.class ? resources : field.getType() == ApplicationContext.class ? new ApplicationContext(DLOC, APP)
						: null;
				if (value != null) {
					field.setAccessible(true);
					field.set(resource, value);
				}
			}
		}
		return resource;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> answers.apply(method.getName(), args));
	}
}
