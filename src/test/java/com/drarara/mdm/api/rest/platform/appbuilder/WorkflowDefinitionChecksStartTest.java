/*
 * Starts a platform on a fresh database as ModelDesignStartTest does, builds a model with
 * customers and a procedure, and posts an approval workflow that each test changes. It then asks
 * the app builder to validate edition 0.0 or to compute choice lists. workflow builds the model
 * and does the post; automations and twoSingleRecordOutputs are changes applied to the definition
 * JSON before it is posted; issues and reported read the validation report. Each test uses its own
 * model name, so the models share the database without clashing.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.metamodel.ModelObjectSerializerTest;
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * The checks and choice lists of a workflow definition's automations and startup context, through
 * the app builder's REST API as the start serves it (the set-up of {@link ModelDesignStartTest}).
 */
class WorkflowDefinitionChecksStartTest {

	/**
	 * Database that is created before all tests and dropped after them.
	 */
	private static final String DB = "workflow_definition_checks";
	/**
	 * The relation prefix as a JSON pointer, where ~1 stands for a slash; it is used to find the
	 * async values link.
	 */
	private static final String REL = "https:~1~1www.drarara.com~1xdm~1rels~1";
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Static so that JUnit sets it before the class set-up passes it to the settings as the web
	 * directory.
	 */
	@TempDir
	static Path webDir;

	private static Start start;

	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		/**
		 * Exposes the REST API components, where models finds the model controller.
		 */
		List<Object> restApi() {
			return restApiComponents();
		}
	}

	/**
	 * Creates the database, starts the platform manager with one admin account, and puts that user
	 * into both security holders for the test thread's direct calls.
	 */
	@BeforeAll
	static void startOnRepository() throws Exception {
		DashboardTestSupport.createDatabase(DB);
		start = new Start(HttpStart.settings(webDir, DB, "workflow checks key", "alice: secret, drararaAdmin\n"));
		start.startPlatformManager();
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("drararaAdmin"));
		org.springframework.security.core.context.SecurityContextHolder.getContext()
				.setAuthentication(UsernamePasswordAuthenticationToken.authenticated("alice", null, List.of()));
	}

	/**
	 * Clears both holders, then drops the database.
	 */
	@AfterAll
	static void dropDatabase() throws Exception {
		SecurityContextHolder.clearContext();
		org.springframework.security.core.context.SecurityContextHolder.clearContext();
		DashboardTestSupport.dropDatabase(DB);
	}

	/** The manager that the start created the model controller with. */
	private static ModelEditionManager models() throws ReflectiveOperationException {
		// Takes the first model controller in the REST API list and reads its private manager
		// field by reflection.
		final Object controller = start.restApi().stream().filter(AppBuilderModelController.class::isInstance).findFirst().orElseThrow();
		final java.lang.reflect.Field field = AppBuilderModelController.class.getDeclaredField("modelEditionManager");
		field.setAccessible(true);
		return (ModelEditionManager) field.get(controller);
	}

	private static HttpResponse<String> hal(HttpStart.Client alice, String method, String pathOrUri, String body) throws Exception {
		// Asks for HAL and sends JSON; a null body sends no body.
		return alice.send(alice.request(pathOrUri).setHeader("Accept", "application/hal+json").header("Content-Type", "application/json")
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)));
	}

	/**
	 * An edition with customers (whose delete is not enabled), their application and stepper, and a database procedure
	 * PURGE_CUSTOMERS without arguments; its approval workflow, with a single-record root entity, changed by the given change.
	 */
	private static JsonNode workflow(HttpStart.Client alice, String name, Consumer<ObjectNode> change) throws Exception {
		final ModelEditionManager models = models();
		models.createModel(name, name, null, "main", "Main", null);
		// Creating the model gives it edition 0.0, the edition that is edited and posted to here.
		final ModelEdition edition = models.getModelEdition(models.getModel(name).orElseThrow(), 0, 0).orElseThrow();
		final ModelRealmFactory realms = (ModelRealmFactory) MDAContext.instance().getDomainManager().getRealmFactory(ModelDomain.DOMAIN_ID);
		// All model changes are made in one work unit as the admin account and persisted before
		// the workflow is posted, so the post sees the customers and the procedure.
		try (IWorkUnit wu = realms.createRealm(edition).createWorkUnit("alice")) {
			final var model = ModelRealm.getModel(wu, edition.getModelUUID());
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", model.addStringUserDefinedType("ShortText", 80));
			customer.addDisplayCard().setPrimaryTextExpression("CustomerName");
			customer.addCollection("CustomerList").addTableColumn("CustomerName");
			customer.addStepperWithRootCollectionStep("EditCustomer");
			// Delete is disabled on the customers, which the DELETE automation step then goes
			// against.
			customer.setEnableDelete(false);
			model.addApplication("CustomerApp");
			final SqlFunction purge = model.addSqlFunction();
			purge.setName("PURGE_CUSTOMERS");
			purge.setProcedure(true);
			// The procedure gets one mandatory argument, P_DAYS; the call in automations never
			// sets it and passes P_NOPE instead.
			purge.addFunctionArgument("P_DAYS").setMandatory(true);
			wu.persist();
		}
		// The shared approval workflow is serialized, its null role is replaced by a reference to
		// the admin role, and the text is parsed back into a tree so the changes can edit it.
		final ObjectNode definition = (ObjectNode) JSON.readTree(new ModelObjectSerializer().serialize(ModelObjectSerializerTest.Companion.approvalWorkflow())
				.replace("\"assigneeRequiredRole\":null", "\"assigneeRequiredRole\":{\"ref\":[\"drararaAdmin\"]}"));
		((ObjectNode) definition.at("/rootEntities/0")).put("cardinality", "SINGLE_RECORD");
		// The first root entity is already single-record when the change runs, which the job
		// completion check relies on.
		change.accept(definition);
		// Posts to branch 0, edition 0, with the edited tree written back as a JSON string inside
		// the body, and returns the created object's JSON.
		return HttpStart.json(hal(alice, "POST", "/api/app-builder/model-fco/" + name + "/0/0/workflowDefinitions",
				JSON.writeValueAsString(Map.of("key", "Approval", "type", "WorkflowDefinition", "definition", JSON.writeValueAsString(definition)))));
	}

	/** A DELETE automation on the customers and a call of PURGE_CUSTOMERS with an argument it does not have. */
	private static void automations(ObjectNode definition) {
		// Appends two steps to the definition's steps array, which must exist and be an array.
		final ArrayNode steps = (ArrayNode) definition.get("steps");
		// A DELETE step named Purge on Customer, with a literal author expression.
		steps.addObject().put("x-type", "Automation").put("name", "Purge").put("type", "DELETE").put("deleteAuthorExpression", "'alice'")
				.putObject("rootEntity").putArray("ref").add("Customer");
		final ObjectNode call = steps.addObject().put("x-type", "Automation").put("name", "Call").put("type", "CALL_DATABASE_PROCEDURE")
				.put("databaseProcedureName", "PURGE_CUSTOMERS");
		// The call passes one argument, P_NOPE, which the procedure does not have, and leaves out
		// P_DAYS.
		call.putArray("databaseProcedureArguments").addObject().put("name", "P_NOPE").put("expression", "1");
	}

	/** The start event starts on a job's completion, with two outputs of the single-record customers. */
	private static void twoSingleRecordOutputs(ObjectNode definition) {
		// Finds the step named Start and takes its startupContext; throws if there is no such
		// step.
		final ObjectNode startup = StreamSupport.stream(definition.get("steps").spliterator(), false)
				.filter(s -> "Start".equals(s.path("name").asText())).findFirst().map(s -> (ObjectNode) s.get("startupContext")).orElseThrow();
		// The start runs on a job's completion and is initiated as the admin account.
		startup.put("contextType", "START_ON_JOB_COMPLETION").put("initiatedAs", "alice");
		// putArray replaces any outputs already there; both outputs, First and Second, read
		// Customer.
		final ArrayNode outputs = startup.putArray("dataRecordOutputs");
		for (String output : List.of("First", "Second")) {
			outputs.addObject().put("name", output).putObject("rootEntity").putArray("ref").add("Customer");
		}
	}

	private static JsonNode issues(HttpStart.Client alice, String model) throws Exception {
		// Validates edition 0.0 over HTTP and returns the content array of issues.
		return HttpStart.json(hal(alice, "POST", "/api/app-builder/model-edition/" + model + "/0/0/validate", null)).get("content");
	}

	private static boolean reported(JsonNode issues, String step, String field, String constraint) {
		// An issue matches when its object path contains steps[step], its field name equals the
		// given one, and its JSON text holds the constraint anywhere. For example, step Call,
		// field databaseProcedureArguments and constraint AllDatabaseProcedureArgumentsMustExist
		// match an issue at a path containing steps[Call] that names that constraint.
		return StreamSupport.stream(issues.spliterator(), false).anyMatch(i -> i.path("objectPath").asText().contains("steps[" + step + "]")
				&& field.equals(i.path("fieldName").asText()) && i.toString().contains(constraint));
	}

	@Test
	void aDeleteOnAnEntityWithoutDeleteAndAnUnknownProcedureArgumentAreReported() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		workflow(alice, "Purges", WorkflowDefinitionChecksStartTest::automations);
		final JsonNode issues = issues(alice, "Purges");
		// Three issues are expected: the delete on an entity without delete, the unknown argument,
		// and the argument left out.
		assertTrue(reported(issues, "Purge", "rootEntity", "RootEntityMustHaveDeleteEnabled"), issues.toString());
		assertTrue(reported(issues, "Call", "databaseProcedureArguments", "AllDatabaseProcedureArgumentsMustExist"), issues.toString());
		assertTrue(reported(issues, "Call", "databaseProcedureArguments", "AllDatabaseProcedureArgumentsMustBeDefined"), issues.toString());
	}

	@Test
	void aJobCompletionStartWithTwoSingleRecordOutputsIsReported() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		workflow(alice, "Loads", WorkflowDefinitionChecksStartTest::twoSingleRecordOutputs);
		final JsonNode issues = issues(alice, "Loads");
		// Two outputs on the single-record customers break the at-most-one rule for a start on job
		// completion.
		assertTrue(reported(issues, "Start", "dataRecordOutputs", "AtMostOneDataRecordOutputWithSingleRecordCardinalityRootEntity"), issues.toString());
	}

	@Test
	void anAutomationsAndAStartupContextsComputedValuesAnswer() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// Both changes are applied, so the Call step and the startup context both exist for the
		// values request.
		final JsonNode approval = workflow(alice, "Calls", definition -> {
			automations(definition);
			twoSingleRecordOutputs(definition);
		});
		// valueKeys maps each object path to the keys asked for there: two for the Call step and
		// one for the Start step's startup context.
		final JsonNode values = HttpStart.json(hal(alice, "POST", approval.at("/_links/" + REL + "model-fco-async-values/href").asText(),
				JSON.writeValueAsString(Map.of("definition", approval.get("definition").asText(), "valueKeys",
						Map.of("steps[Call]", List.of("AeTJA", "OGyoZ"), "steps[Start].startupContext", List.of("AeTJA"))))));
		// The workflow metadata names are labelled with texts, not with their keys.
		assertEquals(List.of("Initiator name", "Description", "Priority", "Due date", "Start comment", "Next task assignee"),
				StreamSupport.stream(values.at("/values/steps[Call]/AeTJA").spliterator(), false).map(k -> k.get("label").asText()).toList(),
				values.toString());
		// The Call step's second key answers with the procedure's name, and the startup context's
		// key answers with the one entity, Customer.
		assertEquals(Set.of("PURGE_CUSTOMERS"), keys(values.at("/values/steps[Call]/OGyoZ")), values.toString());
		assertEquals(Set.of("Customer"), keys(values.at("/values/steps[Start].startupContext/AeTJA")), values.toString());
	}

	private static Set<String> keys(JsonNode keyLabels) {
		// Collects each entry's value field; a missing node gives an empty set, so a missing path
		// fails the equality check instead of throwing.
		return StreamSupport.stream(keyLabels.spliterator(), false).map(k -> k.get("value").asText()).collect(Collectors.toSet());
	}
}
