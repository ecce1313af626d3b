/*
 * Starts a platform on a freshly created database and checks model editions end to end. The tests
 * call the ModelEditionManager directly, the one read by reflection out of the start's model
 * controller, and also drive the app builder over HTTP with HAL requests. All tests share the
 * static start and the user that the class set-up puts into both security holders, so that set-up
 * must run before any of them. Each test creates its models under its own names, so they do not
 * collide in the shared repository. Model content is changed through edit, which opens a work unit
 * on an edition, while createApproval posts a workflow definition over HTTP.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.RootResource;
import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.metamodel.ModelObjectSerializerTest;
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer;
import com.drarara.platform.language.semql.restapi.SemQLEditorResource;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.ModelValidationException;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * Models and editions from the start: the public REST API's model controller
 * and the app builder's resources as the start serves them, on a repository that the start installs on
 * PostgreSQL, served over HTTP behind the licence check; the models are mostly handled by the manager
 * that the start created the model controller with.
 */
class ModelDesignStartTest {

	/**
	 * Name of the database that is created before all tests and dropped after them; the settings
	 * also point the start at it.
	 */
	private static final String DB = "model_design_start_test";
	/** The app builder's link relations' prefix, as a JSON pointer names it. */
	private static final String REL = "https:~1~1www.drarara.com~1xdm~1rels~1";
	/**
	 * One mapper shared by the helpers to write request bodies; its default settings are enough
	 * for the plain maps and strings sent here.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Static so that JUnit fills it once per class, before the set-up passes it to the start's
	 * settings as the web directory.
	 */
	@TempDir
	static Path webDir;

	/**
	 * Set by the class set-up and shared by every test and helper; it is null until then.
	 */
	private static Start start;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		/**
		 * Gives the REST API component list that component searches, so the test can find the
		 * model controller in it.
		 */
		List<Object> restApi() {
			return restApiComponents();
		}

		/**
		 * Gives the app builder component list, where the first test finds the root resource that
		 * feeds the SemQL editor.
		 */
		List<Object> appBuilder() {
			return appBuilderComponents();
		}
	}

	/**
	 * Creates the database, builds settings with one account holding the admin role, and starts
	 * the platform manager. It then puts that user into both the platform's and Spring's security
	 * holders, so the test thread's direct calls on the manager and on work units run as that
	 * user.
	 */
	@BeforeAll
	static void startOnRepository() throws Exception {
		DashboardTestSupport.createDatabase(DB);
		start = new Start(HttpStart.settings(webDir, DB, "model design key", "alice: secret, drararaAdmin\n"));
		start.startPlatformManager();
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("drararaAdmin"));
		// The Spring token is authenticated with an empty authority list; the roles come from the
		// platform holder that was set just before.
		org.springframework.security.core.context.SecurityContextHolder.getContext()
				.setAuthentication(UsernamePasswordAuthenticationToken.authenticated("alice", null, List.of()));
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		// Clears both holders before dropping the database, so the thread carries no user into
		// later test classes.
		SecurityContextHolder.clearContext();
		org.springframework.security.core.context.SecurityContextHolder.clearContext();
		DashboardTestSupport.dropDatabase(DB);
	}

	/**
	 * Returns the first component, in list order, that is an instance of the type; throws
	 * NoSuchElementException when none is.
	 */
	private static <T> T component(List<Object> components, Class<T> type) {
		return components.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}

	/**
	 * Opens a work unit as the admin account on the edition's model realm, hands the edition's
	 * model to the change, and persists. If the change throws, persist is skipped while the try
	 * block still closes the work unit, so no part of the change is saved.
	 */
	private static void edit(ModelEdition edition, Consumer<Model> change) {
		final ModelRealmFactory realms = (ModelRealmFactory) MDAContext.instance().getDomainManager().getRealmFactory(ModelDomain.DOMAIN_ID);
		try (IWorkUnit wu = realms.createRealm(edition).createWorkUnit("alice")) {
			change.accept(ModelRealm.getModel(wu, edition.getModelUUID()));
			wu.persist();
		}
	}

	/** The manager that the start created the model controller with. */
	private static ModelEditionManager models() throws ReflectiveOperationException {
		// The field is private; setAccessible lets the test read the manager the controller
		// already uses instead of building a second one.
		final java.lang.reflect.Field field = AppBuilderModelController.class.getDeclaredField("modelEditionManager");
		field.setAccessible(true);
		return (ModelEditionManager) field.get(component(start.restApi(), AppBuilderModelController.class));
	}

	/**
	 * Looks up the root model by name, then its edition by branch and edition number; a miss at
	 * either step throws. For example, ("CustomerHub", 0, 1) gives the edition that closing 0.0
	 * opened.
	 */
	private static ModelEdition edition(ModelEditionManager models, String name, long branch, long edition) {
		return models.getModelEdition(models.getModel(name).orElseThrow(), branch, edition).orElseThrow();
	}

	/**
	 * Maps each entry name to that entry's whole content, read as UTF-8. A repeated name keeps the
	 * last entry's text, and an empty archive gives an empty map.
	 */
	private static Map<String, String> unzip(byte[] zip) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			final Map<String, String> entries = new java.util.HashMap<>();
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			return entries;
		}
	}

	@Test
	void modelEditionsValidateCloseBranchAndTranslateThenTheAppBuilderEditsTheOpenOne() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final ModelEditionManager models = models();

		// An edition with two entities, exported from another model, where the customers' table name is broken.
		models.createModel("Template", "Template", null, "main", "Main", null);
		// Creating a model gives it edition 0.0 on the main branch, which is the edition edited
		// and exported here.
		final ModelEdition template = edition(models, "Template", 0, 0);
		edit(template, model -> {
			final UserDefinedType shortText = model.addStringUserDefinedType("ShortText", 80);
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", shortText);
			customer.addDisplayCard().setPrimaryTextExpression("CustomerName");
			customer.setPhysicalTableName("1-CUSTOMER");
			final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
			contact.addAtomicAttribute("Email", shortText);
			contact.addDisplayCard().setPrimaryTextExpression("Email");
			// The contact gets a reference to the customer, so the exported edition carries a
			// relationship as well as the two entities.
			model.addReference(contact, customer);
		});
		final ByteArrayOutputStream xml = new ByteArrayOutputStream();
		// The export is written to a byte buffer, then parsed and imported into the new model's
		// edition 0.0, so the broken table name comes along.
		models.exportModelEdition(template, xml);
		models.createModel("CustomerHub", "Customer hub", null, "main", "Main", null);
		final ModelEdition first = edition(models, "CustomerHub", 0, 0);
		models.importModelEdition(first, models.parseModelEdition(new ByteArrayInputStream(xml.toByteArray())));

		// Closing with the broken name must throw, and its validation report must hold an
		// InvalidPhysicalName message; if the assertion fails, it prints all the messages.
		final ModelValidationException refused = assertThrows(ModelValidationException.class, () -> models.closeModelEdition(first, "first"));
		assertTrue(refused.getValidationReport().getMessages().stream().map(ValidationMessage::getMessageID).toList()
				.contains("InvalidPhysicalName"), refused.getValidationReport().getMessages().toString());
		// A refused close leaves the edition open, which is why it can still be edited in the next
		// step.
		assertEquals(ModelEditionStatus.OPEN, edition(models, "CustomerHub", 0, 0).getStatus());
		edit(first, model -> model.getEntity("Customer").setPhysicalTableName("CUSTOMER"));
		// Once the name is mended, closing succeeds: 0.0 becomes closed, and the returned edition
		// is 0.1 on the same branch, open.
		final ModelEdition next = models.closeModelEdition(first, "first");
		assertEquals(ModelEditionStatus.CLOSED, edition(models, "CustomerHub", 0, 0).getStatus());
		assertEquals(List.of(0L, 1L, ModelEditionStatus.OPEN), List.of(next.getBranchID(), next.getEditionID(), next.getStatus()));
		// A branch is created from the closed 0.0; the root model then has two branches, main and
		// fix, and the new branch's edition is open.
		final ModelEdition branched = models.createModelBranch(edition(models, "CustomerHub", 0, 0), "fix", "Fix", null);
		final RootModel hub = models.getModel("CustomerHub").orElseThrow();
		assertEquals(2, hub.getModelBranches().size());
		assertEquals(ModelEditionStatus.OPEN, branched.getStatus());

		// Translations: the French label of the customers comes back in the next export.
		final ByteArrayOutputStream exported = new ByteArrayOutputStream();
		// Translations are exported from the open 0.1 as a zip whose base bundle is
		// translations.properties; the key whose value is Customer is the customers' label.
		models.exportModelEditionTranslations(next, exported);
		final Map<String, String> bundles = unzip(exported.toByteArray());
		final Properties base = new Properties();
		base.load(new StringReader(bundles.get("translations.properties")));
		// findFirst picks one key if several labels read Customer, and orElseThrow fails the test
		// if none does.
		final String customerLabel = base.stringPropertyNames().stream().filter(k -> "Customer".equals(base.getProperty(k))).findFirst().orElseThrow();
		final Properties french = new Properties();
		french.setProperty(customerLabel, "Client");
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The try block closes the zip stream before toByteArray, which writes the archive's
		// central directory; without it the import would get incomplete bytes.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("translations_fr.properties"));
			// Properties.store writes the pair as key=Client, the form that the check after the
			// re-export looks for.
			french.store(out, null);
		}
		models.importModelEditionTranslations(next, new ByteArrayInputStream(zip.toByteArray()));
		final ByteArrayOutputStream again = new ByteArrayOutputStream();
		models.exportModelEditionTranslations(next, again);
		// The re-export now holds a French bundle with the imported value, which shows the import
		// was kept on 0.1.
		assertTrue(unzip(again.toByteArray()).get("translations_fr.properties").contains("=Client"));

		// The app builder lists the open edition and keeps an object in it.
		final JsonNode listed = HttpStart.json(hal(alice, "GET", "/api/app-builder/model-edition", null));
		assertTrue(StreamSupport.stream(listed.at("/_embedded/item").spliterator(), false).anyMatch(e -> e.at("/modelName").asText().equals("CustomerHub")
				&& e.at("/branchId").asLong() == 0 && e.at("/editionId").asLong() == 1 && e.at("/open").asBoolean()), listed.toString());
		// The approval workflow is posted to edition 0.1 with the admin role, then read back
		// through its self link; its definition text names the Review step.
		final JsonNode approval = createApproval(alice, "CustomerHub", 1, "drararaAdmin");
		final String read = HttpStart.json(hal(alice, "GET", approval.at("/_links/self/href").asText(), null)).at("/definition").asText();
		assertTrue(read.contains("Review"), read);

		// Its SemQL editor validates expressions against the edition's customers.
		final SemQLEditorResource semql = new SemQLEditorResource(component(start.appBuilder(), RootResource.class).getSemQLModelSupportFactory());
		// validate points the editor at CustomerHub 0.1 and the customers' view, so CustomerName
		// resolves and NoSuchName does not; the failing case must name the unknown attribute in
		// one of its messages.
		assertTrue(validate(semql, "CustomerName like 'A%'").valid);
		final SemQLEditorResource.ValidationResponse bad = validate(semql, "NoSuchName = 1");
		assertFalse(bad.valid);
		assertTrue(bad.messages.stream().anyMatch(m -> m.message.contains("NoSuchName")), bad.messages.stream().map(m -> m.message).toList().toString());
	}

	/** An edition with customers and contacts, the customers' application and stepper, and the approval workflow, whose review requires a role. */
	private static JsonNode approvalsModel(HttpStart.Client alice, String name, String role) throws Exception {
		final ModelEditionManager models = models();
		models.createModel(name, name, null, "main", "Main", null);
		edit(edition(models, name, 0, 0), model -> {
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", model.addStringUserDefinedType("ShortText", 80));
			customer.addDisplayCard().setPrimaryTextExpression("CustomerName");
			// The collection is added before the stepper, so the stepper's root collection step
			// has a collection to show, unlike in the stepper test below.
			customer.addCollection("CustomerList").addTableColumn("CustomerName");
			customer.addStepperWithRootCollectionStep("EditCustomer");
			// getOrCreateDefaultDisplayCard gives the contacts a display card without setting its
			// primary text.
			model.addBasicEntityUuidGeneratedId("Contact").getOrCreateDefaultDisplayCard();
			model.addApplication("CustomerApp");
		});
		return createApproval(alice, name, 0, role);
	}

	/** The app builder's resources answer HAL. */
	private static HttpResponse<String> hal(HttpStart.Client alice, String method, String pathOrUri, String body) throws Exception {
		// setHeader replaces any Accept header the client's builder already set, while header adds
		// Content-Type; a null body sends no body, as the GET and validate calls need.
		return alice.send(alice.request(pathOrUri).setHeader("Accept", "application/hal+json").header("Content-Type", "application/json")
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)));
	}

	private static JsonNode createApproval(HttpStart.Client alice, String model, long edition, String role) throws Exception {
		// Posts to branch 0 and the given edition. The serialized definition has its null
		// assigneeRequiredRole replaced by a reference to the role. The replace matches only that
		// exact compact text, so if the serializer wrote it any other way the role would stay
		// null.
		final HttpResponse<String> created = hal(alice, "POST", "/api/app-builder/model-fco/" + model + "/0/" + edition + "/workflowDefinitions",
				JSON.writeValueAsString(Map.of("key", "Approval", "type", "WorkflowDefinition",
						"definition", new ModelObjectSerializer().serialize(ModelObjectSerializerTest.Companion.approvalWorkflow())
								.replace("\"assigneeRequiredRole\":null", "\"assigneeRequiredRole\":{\"ref\":[\"" + role + "\"]}"))));
		// Returns the created object's HAL JSON, whose self link, definition and revision the
		// tests reuse.
		return HttpStart.json(created);
	}

	/** The review's role is none of the platform's: the edition's validation reports it; with a platform role it closes. */
	@Test
	void anEditionWithAWorkflowDefinitionReportsAUserTaskWithoutAKnownRoleAndClosesOnceMended() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode approval = approvalsModel(alice, "Approvals", "approver");
		// Validates the still open 0.0 over HTTP; the report's content is the list of issues, here
		// exactly one, at the Review step's assigneeRequiredRole.
		final JsonNode issues = HttpStart.json(hal(alice, "POST", "/api/app-builder/model-edition/Approvals/0/0/validate", null)).get("content");
		assertEquals(1, issues.size(), issues.toString());
		assertEquals(List.of("//workflowDefinitions[Approval].steps[Review]", "assigneeRequiredRole"),
				List.of(issues.at("/0/objectPath").asText(), issues.at("/0/fieldName").asText()));

		// The review is given a role of the platform.
		final String mended = approval.get("definition").asText().replace("{\"ref\":[\"approver\"]}", "{\"ref\":[\"drararaAdmin\"]}");
		// The PATCH sends back the revision read at creation together with the mended definition,
		// and it must answer 200.
		assertEquals(200, hal(alice, "PATCH", approval.at("/_links/self/href").asText(),
				JSON.writeValueAsString(Map.of("revision", approval.get("revision").asLong(), "definition", mended))).statusCode());
		// With a known role the edition validates with no issues, and the public REST API's close
		// answers 303 and leaves 0.0 closed.
		assertEquals(0, HttpStart.json(hal(alice, "POST", "/api/app-builder/model-edition/Approvals/0/0/validate", null)).get("content").size());
		assertEquals(303, alice.post("/api/rest/app-builder/models/Approvals/editions/0.0/close", Map.of("description", "first")).statusCode());
		assertEquals(ModelEditionStatus.CLOSED, edition(models(), "Approvals", 0, 0).getStatus());
	}

	@Test
	void aWorkflowDefinitionsComputedValuesAreTheModelsEntityNames() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode approval = approvalsModel(alice, "Requests", "drararaAdmin");
		// The async values link is taken from the HAL links under the app builder's relation
		// prefix; valueKeys maps an object path, empty here for the definition's root, to the keys
		// asked for.
		final JsonNode values = HttpStart.json(hal(alice, "POST", approval.at("/_links/" + REL + "model-fco-async-values/href").asText(),
				JSON.writeValueAsString(Map.of("definition", approval.get("definition").asText(), "valueKeys", Map.of("", List.of("AeTJA"))))));
		// The values answered for the key are the model's two entity names, each in a value field.
		assertEquals(Set.of("Customer", "Contact"), StreamSupport.stream(values.at("/values//AeTJA").spliterator(), false)
				.map(keyLabel -> keyLabel.get("value").asText()).collect(Collectors.toSet()), values.toString());
	}

	/** A stepper added to an entity that has no collection yet: its root step allows the grid but has no collection view; closing the edition reports it instead of failing. */
	@Test
	void anEditionWithAStepperOnAnEntityWithoutCollectionIsValidated() throws Exception {
		final ModelEditionManager models = models();
		models.createModel("Steppers", "Steppers", null, "main", "Main", null);
		final ModelEdition edition = edition(models, "Steppers", 0, 0);
		edit(edition, model -> {
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", model.addStringUserDefinedType("ShortText", 80));
			customer.addDisplayCard().setPrimaryTextExpression("CustomerName");
			customer.addStepperWithRootCollectionStep("EditCustomer");
		});
		// The close throws a ModelValidationException whose report has errors, and 0.0 stays open.
		final ModelValidationException refused = assertThrows(ModelValidationException.class, () -> models.closeModelEdition(edition, "first"));
		assertTrue(refused.getValidationReport().hasErrors(), refused.getValidationReport().getMessages().toString());
		assertEquals(ModelEditionStatus.OPEN, edition(models, "Steppers", 0, 0).getStatus());
	}

	/**
	 * Sends the expression with client data that fixes the edition to CustomerHub 0.1, so it only
	 * works after the first test has closed 0.0 and opened that edition; the semQLView entry names
	 * the customers' view used here.
	 */
	private static SemQLEditorResource.ValidationResponse validate(SemQLEditorResource semql, String expression) {
		final SemQLEditorResource.EditorRequest request = new SemQLEditorResource.EditorRequest();
		request.semQL = expression;
		request.clientData = Map.of("modelName", "CustomerHub", "branchId", 0, "editionId", 1, "fcoRecordType", "WorkflowDefinition",
				"fcoRecordCollectionName", "workflowDefinitions", "fcoRecordDefinition", "{}", "semQLModel", "DATA_ACCESS",
				"semQLView", "Customer.GD");
		return semql.validate(request);
	}
}
