package com.drarara.mdm.api.rest.platform.appbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.mdm.api.rest.errors.RestApiPlatformNotReady;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.ModelEditionResource;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.ModelFcoResource;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.RootResource;
import com.drarara.mdm.dashboard.DashboardTestSupport;
import com.drarara.mdm.infra.platform.PlatformStatusCheckJaxrsFilter;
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
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * Models and editions from the start (issue 19, job 1): 010's model controller and the app builder's
 * resources as the start's component lists create them, on a repository that the start installs on
 * PostgreSQL. Without a licence key the controller answers 503, so the models are handled by the
 * manager that the start created it with.
 */
class ModelDesignStartTest {

	private static final String DB = "model_design_start_test";

	@TempDir
	static Path webDir;

	private static Start start;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends PlatformServer {
		Start(Properties settings) {
			super(settings);
		}

		List<Object> restApi() {
			return restApiComponents();
		}

		List<Object> appBuilder() {
			return appBuilderComponents();
		}
	}

	@BeforeAll
	static void startOnRepository() throws Exception {
		DashboardTestSupport.createDatabase(DB);
		Files.writeString(webDir.resolve("users.properties"), "alice: secret, drararaAdmin\n");
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DB);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "model design key");
		settings.setProperty("users.file", webDir.resolve("users.properties").toString());
		start = new Start(settings);
		start.startPlatformManager();
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("drararaAdmin"));
		org.springframework.security.core.context.SecurityContextHolder.getContext()
				.setAuthentication(UsernamePasswordAuthenticationToken.authenticated("alice", null, List.of()));
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		SecurityContextHolder.clearContext();
		org.springframework.security.core.context.SecurityContextHolder.clearContext();
		DashboardTestSupport.dropDatabase(DB);
	}

	private static <T> T component(List<Object> components, Class<T> type) {
		return components.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}

	private static void edit(ModelEdition edition, Consumer<Model> change) {
		final ModelRealmFactory realms = (ModelRealmFactory) MDAContext.instance().getDomainManager().getRealmFactory(ModelDomain.DOMAIN_ID);
		try (IWorkUnit wu = realms.createRealm(edition).createWorkUnit("alice")) {
			change.accept(ModelRealm.getModel(wu, edition.getModelUUID()));
			wu.persist();
		}
	}

	private static ModelEdition edition(ModelEditionManager models, String name, long branch, long edition) {
		return models.getModelEdition(models.getModel(name).orElseThrow(), branch, edition).orElseThrow();
	}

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
		final List<Object> restApi = start.restApi();
		assertTrue(restApi.stream().anyMatch(PlatformStatusCheckJaxrsFilter.class::isInstance));
		final AppBuilderModelController controller = component(restApi, AppBuilderModelController.class);
		// No licence key: the controller refuses, as the mount's filter does.
		assertThrows(RestApiPlatformNotReady.class, controller::listAllModels);
		final java.lang.reflect.Field field = AppBuilderModelController.class.getDeclaredField("modelEditionManager");
		field.setAccessible(true);
		final ModelEditionManager models = (ModelEditionManager) field.get(controller);

		// An edition with two entities, exported from another model, where the customers' table name is broken.
		models.createModel("Template", "Template", null, "main", "Main", null);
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
			model.addReference(contact, customer);
		});
		final ByteArrayOutputStream xml = new ByteArrayOutputStream();
		models.exportModelEdition(template, xml);
		models.createModel("CustomerHub", "Customer hub", null, "main", "Main", null);
		final ModelEdition first = edition(models, "CustomerHub", 0, 0);
		models.importModelEdition(first, models.parseModelEdition(new ByteArrayInputStream(xml.toByteArray())));

		final ModelValidationException refused = assertThrows(ModelValidationException.class, () -> models.closeModelEdition(first, "first"));
		assertTrue(refused.getValidationReport().getMessages().stream().map(ValidationMessage::getMessageID).toList()
				.contains("InvalidPhysicalName"), refused.getValidationReport().getMessages().toString());
		assertEquals(ModelEditionStatus.OPEN, edition(models, "CustomerHub", 0, 0).getStatus());
		edit(first, model -> model.getEntity("Customer").setPhysicalTableName("CUSTOMER"));
		final ModelEdition next = models.closeModelEdition(first, "first");
		assertEquals(ModelEditionStatus.CLOSED, edition(models, "CustomerHub", 0, 0).getStatus());
		assertEquals(List.of(0L, 1L, ModelEditionStatus.OPEN), List.of(next.getBranchID(), next.getEditionID(), next.getStatus()));
		final ModelEdition branched = models.createModelBranch(edition(models, "CustomerHub", 0, 0), "fix", "Fix", null);
		final RootModel hub = models.getModel("CustomerHub").orElseThrow();
		assertEquals(2, hub.getModelBranches().size());
		assertEquals(ModelEditionStatus.OPEN, branched.getStatus());

		// Translations: the French label of the customers comes back in the next export.
		final ByteArrayOutputStream exported = new ByteArrayOutputStream();
		models.exportModelEditionTranslations(next, exported);
		final Map<String, String> bundles = unzip(exported.toByteArray());
		final Properties base = new Properties();
		base.load(new StringReader(bundles.get("translations.properties")));
		final String customerLabel = base.stringPropertyNames().stream().filter(k -> "Customer".equals(base.getProperty(k))).findFirst().orElseThrow();
		final Properties french = new Properties();
		french.setProperty(customerLabel, "Client");
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("translations_fr.properties"));
			french.store(out, null);
		}
		models.importModelEditionTranslations(next, new ByteArrayInputStream(zip.toByteArray()));
		final ByteArrayOutputStream again = new ByteArrayOutputStream();
		models.exportModelEditionTranslations(next, again);
		assertTrue(unzip(again.toByteArray()).get("translations_fr.properties").contains("=Client"));

		// The app builder lists the open edition and keeps an object in it.
		final List<Object> appBuilder = start.appBuilder();
		final ModelEditionResource editions = DashboardTestSupport.inject(component(appBuilder, ModelEditionResource.class), "model-edition");
		final List<String> listed = ((Representation) editions.getModelEditions().getEntity()).getEmbedded().get("item").stream()
				.map(item -> String.valueOf(((Representation) item).getContent())).toList();
		assertTrue(listed.stream().anyMatch(e -> e.contains("modelName=CustomerHub,") && e.contains("branchId=0, editionId=1,")
				&& e.endsWith("open=true)")), listed.toString());
		// Kotlin value classes: the resources take their underlying values from Java.
		final ModelFcoResource fcos = DashboardTestSupport.inject(component(appBuilder, ModelFcoResource.class), "model-fco");
		fcos.createFco("CustomerHub", 0L, 1L, "workflowDefinitions", new ModelFcoResource.Api.CreateFco("Approval", "WorkflowDefinition",
				new ModelObjectSerializer().serialize(ModelObjectSerializerTest.Companion.approvalWorkflow())));
		final String read = String.valueOf(((Representation) fcos.getFco("CustomerHub", 0L, 1L, "workflowDefinitions", "Approval")
				.getEntity()).getContent());
		assertTrue(read.contains("Review"), read);

		// Its SemQL editor validates expressions against the edition's customers.
		final SemQLEditorResource semql = new SemQLEditorResource(component(appBuilder, RootResource.class).getSemQLModelSupportFactory());
		assertTrue(validate(semql, "CustomerName like 'A%'").valid);
		final SemQLEditorResource.ValidationResponse bad = validate(semql, "NoSuchName = 1");
		assertFalse(bad.valid);
		assertTrue(bad.messages.stream().anyMatch(m -> m.message.contains("NoSuchName")), bad.messages.stream().map(m -> m.message).toList().toString());
	}

	private static SemQLEditorResource.ValidationResponse validate(SemQLEditorResource semql, String expression) {
		final SemQLEditorResource.EditorRequest request = new SemQLEditorResource.EditorRequest();
		request.semQL = expression;
		request.clientData = Map.of("modelName", "CustomerHub", "branchId", 0, "editionId", 1, "fcoRecordType", "WorkflowDefinition",
				"fcoRecordCollectionName", "workflowDefinitions", "fcoRecordDefinition", "{}", "semQLModel", "DATA_ACCESS",
				"semQLView", "Customer.GD");
		return semql.validate(request);
	}
}
