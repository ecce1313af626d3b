/*
 * Starts the platform on freshly created databases, deploys a customer model to one data location,
 * and checks the model documentation and the application's collections under different roles. The
 * @BeforeAll method creates the databases, starts the platform manager, builds the model in
 * createModel's callback, starts the data UI and creates the data location, in that order. Every
 * test shares that single static start. Most tests call the documentation controllers directly
 * through Start.docResource, with the caller and roles set in SecurityContextHolder; the first
 * test goes over HTTP as a realm user instead. @AfterEach clears the security context, and
 * @AfterAll drops the databases.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.doc.NotFoundInApplicationDocModel;
import com.drarara.mdm.dataui.restapi.doc.Api;
import com.drarara.mdm.dataui.restapi.doc.DocRootController;
import com.drarara.mdm.dataui.restapi.doc.EntityController;
import com.drarara.mdm.dataui.restapi.doc.LovController;
import com.drarara.mdm.dataui.restapi.doc.ModelDiagramController;
import com.drarara.mdm.dataui.restapi.doc.ReferenceController;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data UI's model documentation as the start serves it, on a deployed model of customers (with a
 * list of values of statuses) and their contacts, drawn on one diagram of the application, and notes that
 * have no form.
 */
class DataUIDocStartTest {

	/**
	 * The repository, data location and user names given to createDatabases are the same ones
	 * handed to dropDatabases, so every run removes what it created.
	 */
	private static final String REPOSITORY = "hdoc_start_repo_test";
	private static final String DLOC_DB = "hdoc_start_dloc_test";
	private static final String DLOC_USER = "hdoc_start_dloc_user";
	/**
	 * DLOC and APP name the data location and application in every URL and controller call below.
	 */
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHubDoc");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");

	@TempDir
	static Path webDir;

	private static Start start;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends HttpStart {
		Start(Properties settings) {
			super(settings);
		}

		<T> T docResource(Class<T> type) {
			// Returns the first documentation resource that is an instance of the requested class.
			// If none matches, orElseThrow raises NoSuchElementException, so a missing controller
			// fails the test instead of yielding null.
			return type.cast(dataUIDocResources().stream().filter(type::isInstance).findFirst().orElseThrow());
		}
	}

	@BeforeAll
	static void startWithADataLocation() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// The realm text declares one user with a password and the CustomerReader role; the HTTP
		// test logs in with that user.
		start = new Start(HttpStart.settings(webDir, REPOSITORY, "data ui doc key", "alice: secret, CustomerReader\n"));
		start.startPlatformManager();
		// The data source, the model and the data location are saved under this admin context,
		// which has no roles.
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);

		final ModelEdition edition = HttpStart.createModel("CustomerHub", model -> {
			// The list of values has two codes, but the documentation test expects three: a
			// "<null>" entry comes ahead of ACT and INA.
			final LOVType statuses = model.addLOVType("CustomerStatus");
			statuses.addLOVValue("ACT", "Active");
			statuses.addLOVValue("INA", "Inactive");
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("Status", statuses);
			final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
			contact.addAtomicAttribute("Email", model.addStringUserDefinedType("ShortText", 80));
			// Contact refers to Customer; the documentation finds this reference under the name
			// CustomerHasContact.
			final Reference reference = model.addReference(contact, customer);
			// Notes have a list and a card but no form.
			final Entity note = model.addBasicEntityUuidGeneratedId("Note");
			note.addStringAttribute("Text", 80);
			// The notes' list and card, with no form, let the HTTP test check that an entity
			// lacking a form still browses.
			note.addCollection("NoteList").addTableColumn("Text");
			note.getOrCreateDefaultDisplayCard();
			for (Entity entity : List.of(customer, contact)) {
				entity.addForm(entity.getName() + "Form");
				// Customer's list shows Status and Contact's list shows Email.
				entity.addCollection(entity.getName() + "List").addTableColumn(entity == customer ? "Status" : "Email");
				entity.getOrCreateDefaultDisplayCard();
			}
			final ModelDiagram diagram = model.addModelDiagram();
			diagram.setName("Overview");
			// The diagram's only link draws the reference from the Contact shape to the Customer
			// shape.
			final ReferenceLink link = diagram.addReferenceLink();
			link.setReference(reference);
			link.setFromShape(shape(diagram, contact, 0));
			link.setToShape(shape(diagram, customer, 300));
			// CustomerReader may read customers and notes but is denied contacts. That denial is
			// why the reader test sees neither Contact nor the reference on the diagram.
			final ModelPrivGrant readers = model.addModelPrivGrant("CustomerReader");
			readers.addEntityPrivGrant(customer).setDefaultAccessType(AttributeAccessType.READ);
			readers.addEntityPrivGrant(contact).setDefaultAccessType(AttributeAccessType.DENIED);
			readers.addEntityPrivGrant(note).setDefaultAccessType(AttributeAccessType.READ);
			// A data admin role, which the admin test uses to see every entity, the list of
			// values, the reference and the whole diagram.
			model.addModelPrivGrant("CustomerAdmin").setDataAdminRole(true);
			final Application app = model.addApplication(APP.nameString());
			app.setRequiredRoleName("CustomerReader");
			// Putting the diagram in the application's documentation is what makes "Overview"
			// appear among the Customer entity's diagrams.
			final DocumentationConfigDiagram docDiagram = app.getDocumentationConfig().addDocumentationConfigDiagram();
			docDiagram.setModelDiagram(diagram);
			docDiagram.setPosition(1);
		});
		start.startDataUI();
		// The data location must report DL_READY before any test runs.
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("admin", DLOC, "DLOC_DS", edition));
	}

	/**
	 * Both shapes sit at y 10 and are 200 by 198. With x at 0 and 300, Contact spans 0 to 200 and
	 * Customer spans 300 to 500, leaving a 100 gap.
	 */
	private static EntityShape shape(ModelDiagram diagram, Entity entity, int x) {
		final EntityShape shape = diagram.addEntityShape();
		shape.setEntity(entity);
		shape.setX(x);
		shape.setY(10);
		shape.setWidth(200);
		shape.setHeight(198);
		return shape;
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	/**
	 * Clears the roles set by a test so they do not carry into the next one.
	 */
	@AfterEach
	void clearUser() {
		SecurityContextHolder.clearContext();
	}

	@Test
	void theApplicationWithAnEntityWithoutAFormOpensAndItsCollectionsBrowse() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// The application resource is read as the CustomerReader user over HTTP.
		final var app = alice.get("/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP);
		assertEquals(200, app.statusCode(), app.body());
		// Without a global search configuration, the application does not open on the global search.
		assertTrue(HttpStart.json(app).path("defaultAction").path("actionType").isMissingNode(), app.body());
		// The link is a URI template. Below, bovName and viewType are filled in, and any
		// placeholder still in braces is removed with a regular expression, so the URL carries no
		// template syntax.
		final String boViews = HttpStart.json(app).at("/_links/boview-root/href").asText();
		for (String entity : List.of("Note", "Customer")) {
			// Each entity's browse view is named SEM_ENTITY_LINEAGE_ followed by the entity name,
			// here shown in the GD view type.
			final var root = alice.get(boViews.replace("{bovName}", "SEM_ENTITY_LINEAGE_" + entity).replace("{viewType}", "GD").replaceAll("\\{[^}]*\\}", ""));
			assertEquals(200, root.statusCode(), root.body());
			// The data link is also a template and is stripped the same way. The test asks only
			// for an elements field, which holds even when no records exist.
			final var page = alice.get(HttpStart.json(root).at("/_links/data/href").asText().replaceAll("\\{[^}]*\\}", ""));
			assertEquals(200, page.statusCode(), page.body());
			assertTrue(HttpStart.json(page).has("elements"), page.body());
		}
	}

	@Test
	void anAdminReadsTheRootAnEntityAListOfValuesAReferenceAndTheDiagram() {
		// An admin holding the CustomerAdmin role reads every documentation resource directly
		// through the controllers.
		SecurityContextHolder.setContextWithUserAndRoles("carol", Set.of("CustomerAdmin"));
		final Api.Root root = (Api.Root) start.docResource(DocRootController.class).root(DLOC, APP).getContent();
		assertEquals("Model.CustomerHub.Label", root.getModelLabel().getKey());

		final Api.Entity customer = (Api.Entity) start.docResource(EntityController.class).getEntity(DLOC, APP, EntityName.valueOf("Customer"))
				.getContent();
		final Api.Entity.Attribute status = customer.getAttributes().stream().filter(a -> a.getName().equals("Status")).findFirst().orElseThrow();
		// The Status attribute's data type documents the list of values by name.
		assertEquals("CustomerStatus", ((Api.Entity.Attribute.DataType.LOV) status.getDataType()).getName());
		assertEquals(Set.of("Overview"), customer.getDiagrams().keySet());

		final Api.Lov lov = (Api.Lov) start.docResource(LovController.class).getLov(DLOC, APP, "CustomerStatus").getContent();
		assertEquals(List.of("<null>", "ACT", "INA"), lov.getValues().stream().map(Api.Lov.Value::getCode).collect(Collectors.toList()));
		// The list of values reports the attribute that uses it, formatted here as
		// entity.attribute.
		assertEquals(List.of("Customer.Status"), lov.getAttributes().stream().map(a -> a.getEntityName() + "." + a.getAttributeName())
				.collect(Collectors.toList()));

		final Api.Reference reference = (Api.Reference) start.docResource(ReferenceController.class).getReference(DLOC, APP, "CustomerHasContact")
				.getContent();
		// Referencing and referenced entities follow the argument order of addReference(contact,
		// customer).
		assertEquals(List.of("Contact", "Customer"), List.of(reference.getReferencingEntityName(), reference.getReferencedEntityName()));

		final Api.ModelDiagram diagram = (Api.ModelDiagram) start.docResource(ModelDiagramController.class).getDiagram(DLOC, APP, "Overview")
				.getContent();
		assertEquals(Set.of("Contact", "Customer"), diagram.getEntities().keySet());
		// The link is compared with equals against a value holding the from and to entity names.
		assertEquals(new Api.ModelDiagram.ReferenceLink("Contact", "Customer"), diagram.getReferenceLinks().get("CustomerHasContact"));
	}

	@Test
	void aReaderOfTheCustomersOnlySeesNeitherTheContactsNorTheirReference() {
		// With only CustomerReader, Contact is denied. The diagram therefore keeps just Customer
		// and drops the link, and a direct lookup of the reference throws
		// NotFoundInApplicationDocModel instead of returning an empty result.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("CustomerReader"));
		final Api.ModelDiagram diagram = (Api.ModelDiagram) start.docResource(ModelDiagramController.class).getDiagram(DLOC, APP, "Overview")
				.getContent();
		assertEquals(Set.of("Customer"), diagram.getEntities().keySet());
		assertEquals(Map.of(), diagram.getReferenceLinks());
		assertThrows(NotFoundInApplicationDocModel.class,
				() -> start.docResource(ReferenceController.class).getReference(DLOC, APP, "CustomerHasContact"));
	}
}
