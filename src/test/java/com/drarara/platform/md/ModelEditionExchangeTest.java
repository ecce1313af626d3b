/*
 * Runs against a PostgreSQL database on the local server that installRepository drops, recreates
 * and starts the platform on, with a temporary web folder. The domain manager, model realm
 * factory, next-gen model access service and import service are kept in static fields shared by
 * every test. Each test creates its own root model with newModel, which fills the first edition in
 * one work unit and persists it. Results are then read back through fresh work units (inModel,
 * editionStatus), so assertions see stored state. dropDatabase removes the database after the last
 * test.
 */
package com.drarara.platform.md;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.appbuilder.backend.adapter.persistence.DefaultFcoRepository;
import com.drarara.mdm.appbuilder.backend.services.InternalModelAccessService;
import com.drarara.mdm.appbuilder.backend.services.ModelAccessServiceImpl;
import com.drarara.mdm.appbuilder.backend.services.ModelReferenceResolver;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer;
import com.drarara.mdm.platform.roles.DefaultPlatformRoleProvider;
import com.drarara.mdm.platform.security.DefaultPlatformAuthorizationsProvider;
import com.drarara.mdm.platform.translation.PreparedImport;
import com.drarara.mdm.runtime.model.ext.DefaultExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.physical.impl.DefaultPhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.semql.impl.TemplateSemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IRetentionPolicy;
import com.drarara.platform.idm.service.role.RepositoryPlatformRoleQueryService;
import com.drarara.platform.md.core.metadata.FakeNextGenModelValidationService;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelValidationException;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.md.core.modeledition.TranslationExportOptions;
import com.drarara.platform.md.core.modeledition.TranslationImportOptions;
import com.drarara.platform.md.core.modeledition.impexp.ExportModelDocumentationOptions;
import com.drarara.platform.md.core.modeledition.impexp.ExportModelDocumentationService;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionImportService;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.setup.GlobalVersions;
import com.drarara.platform.setup.PlatformManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Model editions leaving and entering the design repository on an own PostgreSQL database, through
 * the services that the public REST API's ModelEditionManager builds: the XML export and import into another
 * model, the translation bundles round trip, the HTML documentation, and closing an edition after the
 * validators (model design domain with the real ModelValidationContextFactory).
 */
class ModelEditionExchangeTest {

	/**
	 * Used both in the JDBC URL and in the drop and create statements.
	 */
	private static final String DATABASE = "md_exchange_test";
	/**
	 * Administrator authorisation passed to the export and import calls of importService.
	 */
	private static final UserAuth ADMIN = UserAuth.drararaAdmin("alice");

	private static MDADomainManager domains;
	private static ModelRealmFactory modelRealms;
	private static NextGenModelAccessService nextGenModels;
	private static ModelEditionImportService importService;

	@BeforeAll
	static void installRepository(@TempDir Path webDir) throws SQLException {
		// Dropped with force first, so a database left over from an interrupted run does not make
		// the create fail, even if connections to it remain open.
		admin("drop database if exists " + DATABASE + " with (force)");
		admin("create database " + DATABASE);
		final Properties settings = new Properties();
		// The web folder is JUnit's temporary directory for the whole class.
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DATABASE);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		// Starting the platform manager sets up the singleton that
		// ApplicationContextImpl.instance() returns, which the lines below read the domains from,
		// so they must come after this call.
		final PlatformManager platformManager = new PlatformServer(settings).startPlatformManager();
		domains = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager();
		// The repository realm is needed only to build the role query service.
		final RepositoryRealm repositoryRealm = (RepositoryRealm) domains.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null);
		final DataSource dataSource = domains.getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource();
		// The model design domain as the start creates it, with its validation contexts.
		modelRealms = (ModelRealmFactory) domains.getRealmFactory(ModelDomain.DOMAIN_ID);
		final RepositoryPlatformRoleQueryService roles = new RepositoryPlatformRoleQueryService(repositoryRealm);
		// Next-gen models are stored through the repository's own data source, using a transaction
		// manager, an FCO repository and a serializer on it; references are resolved with the role
		// query service and the domain configuration.
		nextGenModels = new ModelAccessServiceImpl(
				new InternalModelAccessService(new DataSourceTransactionManager(dataSource), new DefaultFcoRepository(dataSource),
						new ModelObjectSerializer()),
				new ModelReferenceResolver(roles, ApplicationContextImpl.instance().getMdaDomainConfiguration()));
		// ModelEditionManager passes RuntimeAPIVersion.getVersion() first, which reads an OSGi bundle manifest that a
		// class folder does not have; the import checks the repository version, the second one.
		final Version version = Version.parseVersion(GlobalVersions.buildVersion());
		importService = new ModelEditionImportService(domains.getRealm(RepositoryRealm.REALM_ID), modelRealms, version, version,
				new DefaultPlatformAuthorizationsProvider(new DefaultPlatformRoleProvider(roles), platformManager), nextGenModels);
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		// Dropped with force, so connections still held by the platform do not block the drop.
		admin("drop database if exists " + DATABASE + " with (force)");
	}

	private static void admin(String sql) throws SQLException {
		// Connects to the postgres database rather than the test database, since PostgreSQL cannot
		// drop or create a database over a connection to that same database.
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	private static ModelEditionMgr editions() {
		// A new manager on each call, built on the shared domains and next-gen access service,
		// with FakeNextGenModelValidationService and nulls for the remaining arguments.
		return new ModelEditionMgr(domains, null, null, nextGenModels, new FakeNextGenModelValidationService(), null);
	}

	/** A new root model whose first edition gets the content that the given step adds. */
	private static ModelEdition newModel(String name, Consumer<Model> content) {
		// The model's name is passed twice, together with main and Main and the same user name
		// that the work units below use.
		final ModelEdition edition = editions().createRootModelEdition(name, name, null, "main", "Main", null, "alice");
		// The realm is created for this edition, so the model read in the work unit is that
		// edition's; persist runs inside the try, so the content is written before the work unit
		// closes.
		try (IWorkUnit wu = modelRealms.createRealm(edition).createWorkUnit("alice")) {
			content.accept(ModelRealm.getModel(wu, edition.getModelUUID()));
			wu.persist();
		}
		return edition;
	}

	/**
	 * Content shared by several tests: one string type of length 80 used by the attributes of both
	 * entities, a reference between Contact and Customer, and an application labelled Customers,
	 * which the translation test finds by that value.
	 */
	private static void customersAndContacts(Model model) {
		final UserDefinedType shortText = model.addStringUserDefinedType("ShortText", 80);
		final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		customer.addAtomicAttribute("CustomerName", shortText);
		final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
		contact.addAtomicAttribute("Email", shortText);
		model.addReference(contact, customer);
		final Application app = model.addApplication("CustomerApp");
		app.setLabel("Customers");
	}

	/**
	 * Reads through a new work unit on the edition's realm and returns only the value the function
	 * derives, so no model object is used after the work unit closes.
	 */
	private static <T> T inModel(ModelEdition edition, java.util.function.Function<Model, T> read) {
		try (IWorkUnit wu = modelRealms.createRealm(edition).createWorkUnit("alice")) {
			return read.apply(ModelRealm.getModel(wu, edition.getModelUUID()));
		}
	}

	/**
	 * Maps each entry name in the zip to its content decoded as UTF-8; if a name appears twice,
	 * the later entry's text wins.
	 */
	private static Map<String, String> unzip(byte[] zip) throws IOException {
		final Map<String, String> entries = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return entries;
	}

	@Test
	void closingRefusesABrokenEditionWithBothValidatorsMessages() {
		// The Customer entity loses its declared primary-key attribute and gets a table name that
		// starts with a digit and holds a hyphen, the same two faults ModelValidationTest checks
		// directly.
		final ModelEdition edition = newModel("BrokenHub", model -> {
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			ObjMgrUtil.getObjMgrHack(model).removeObject(customer.getDeclaredPKAttribute());
			customer.setPhysicalTableName("1-CUSTOMER");
		});

		// Closing validates first, and a refused close throws ModelValidationException carrying
		// the validation report.
		final ModelValidationException refused = assertThrows(ModelValidationException.class,
				() -> editions().validateCloseAndCreateNewModelEdition(edition.getIDValue(), "alice", "next"));

		final Set<String> ids = refused.getValidationReport().getMessages().stream().map(ValidationMessage::getMessageID)
				.collect(Collectors.toSet());
		// containsAll lets other validators add messages of their own; on failure, the assertion
		// prints the full set of IDs.
		assertTrue(ids.containsAll(Set.of("Entity_BaseEntityMustHavePK", "InvalidPhysicalName")), ids.toString());
		// The status is read back from the repository: a refused close leaves the edition open.
		assertEquals(ModelEditionStatus.OPEN, editionStatus(edition));
	}

	@Test
	void closingASoundEditionOpensTheNextOne() {
		final ModelEdition edition = newModel("SoundHub", model -> {
			customersAndContacts(model);
			// Beyond the shared content, each entity gets a display card whose primary text is its
			// own attribute.
			model.getEntity("Customer").addDisplayCard().setPrimaryTextExpression("CustomerName");
			model.getEntity("Contact").addDisplayCard().setPrimaryTextExpression("Email");
		});

		// The message supplier runs only if the close throws; it then validates the edition again
		// and lists each message ID with its English text.
		final ModelEdition next = assertDoesNotThrow(
				() -> editions().validateCloseAndCreateNewModelEdition(edition.getIDValue(), "alice", "next"),
				() -> "refused: " + reportOf(edition));

		// Both editions are read back from the repository: the old one is closed, and the new one
		// is open, belongs to the same model, has a higher edition ID and carries the two entities
		// over.
		assertEquals(ModelEditionStatus.CLOSED, editionStatus(edition));
		assertEquals(ModelEditionStatus.OPEN, editionStatus(next));
		assertEquals(edition.getModelUUID(), next.getModelUUID());
		assertTrue(next.getEditionID() > edition.getEditionID());
		assertEquals(Set.of("Customer", "Contact"),
				inModel(next, m -> m.getEntities().stream().map(Entity::getName).collect(Collectors.toSet())));
	}

	/**
	 * Validates without closing, and renders each message as its ID followed by its English text.
	 */
	private static String reportOf(ModelEdition edition) {
		return editions().validateModelEdition(edition).getMessages().stream()
				.map(m -> m.getMessageID() + " " + m.getMessage(Locale.ENGLISH)).toList().toString();
	}

	private static ModelEditionStatus editionStatus(ModelEdition edition) {
		// A fresh repository work unit looks the edition up by ID, so the status is the stored one
		// rather than the one held by the caller's object.
		try (IWorkUnit wu = domains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice", null)) {
			return ((ModelEdition) wu.getObjectByID(ModelEdition.class, edition.getIDValue())).getStatus();
		}
	}

	@Test
	void exportedEditionImportsIntoAnotherModelWithTheSameContent() {
		final ModelEdition source = newModel("CustomerHub", ModelEditionExchangeTest::customersAndContacts);
		final ByteArrayOutputStream xml = new ByteArrayOutputStream();
		// The whole source edition is exported into memory as UTF-8 XML.
		importService.exportModelEdition(source.getIDValue(), xml, "UTF-8", ADMIN);

		// The target model starts empty, so everything it holds afterwards comes from the import.
		final ModelEdition target = newModel("CustomerHubCopy", model -> { });
		// The XML is parsed into an import source, which then replaces the target edition's
		// content.
		importService.importReplaceModel(target.getIDValue(),
				importService.parseModelEditionImportSource(new ByteArrayInputStream(xml.toByteArray())), ADMIN);

		assertEquals(Set.of("Customer", "Contact"),
				inModel(target, m -> m.getEntities().stream().map(Entity::getName).collect(Collectors.toSet())));
		// The attribute's type name shows that the user-defined type came across along with the
		// entities.
		assertEquals("ShortText", inModel(target,
				m -> m.getEntity("Contact").getAtomicAttribute("Email").getAbstractAtomicType().getName()));
		// The application is found by name, and its label must survive the round trip.
		assertEquals("Customers", inModel(target, m -> m.getApplications().stream()
				.filter(app -> "CustomerApp".equals(app.getName())).findFirst().orElseThrow().getLabel()));
		// The copy has objects of its own, not the source's.
		assertFalse(inModel(source, m -> m.getEntity("Customer").getInternalID())
				.equals(inModel(target, m -> m.getEntity("Customer").getInternalID())));
	}

	@Test
	void translatedBundleComesBackInTheNextExport() throws IOException {
		final ModelEdition edition = newModel("TranslatedHub", ModelEditionExchangeTest::customersAndContacts);
		// The service is bound to this edition; a second service is created later to read back
		// what the import stored.
		final TranslationBundlesService service = editions().createTranslationBundlesService(edition.getIDValue(), "alice");
		final ByteArrayOutputStream exported = new ByteArrayOutputStream();
		// Exporting French gives a zip that holds both the base bundle translations.properties and
		// the French bundle translations_fr.properties.
		service.exportTranslationBundles(List.of(Locale.FRENCH), exported, new TranslationExportOptions());
		final Map<String, String> files = unzip(exported.toByteArray());
		final Properties base = new Properties();
		base.load(new StringReader(files.get("translations.properties")));
		// The application label's key is found by its value, Customers, in the base bundle, so the
		// test does not depend on how keys are named; orElseThrow fails the test if no value
		// matches.
		final String appLabelKey = base.stringPropertyNames().stream().filter(k -> "Customers".equals(base.getProperty(k)))
				.findFirst().orElseThrow();

		final Properties french = new Properties();
		french.load(new StringReader(files.get("translations_fr.properties")));
		// Only this key is changed; every other line of the exported French file is stored back as
		// it was.
		french.setProperty(appLabelKey, "Clients");
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The upload zip holds only the French file; closing the ZipOutputStream at the end of the
		// try finishes the archive before its bytes are read.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("translations_fr.properties"));
			french.store(out, null);
		}
		final PreparedImport prepared = service.prepareImportFromZip(new ByteArrayInputStream(zip.toByteArray()));
		final TranslationImportOptions options = new TranslationImportOptions();
		// Every locale found in the upload is imported, which here is only French.
		options.setLocalesToImport(prepared.getAvailableLocales());
		service.importTranslationBundles(prepared, options);

		// A new service on the same edition reads the stored bundles: French is no longer new, has
		// no new keys, and exports the changed label.
		final TranslationBundlesService reread = editions().createTranslationBundlesService(edition.getIDValue(), "alice");
		assertFalse(reread.getBundleStats(Locale.FRENCH).isNew());
		assertEquals(0, reread.getBundleStats(Locale.FRENCH).getNewKeysCount());
		final ByteArrayOutputStream again = new ByteArrayOutputStream();
		reread.exportTranslationBundles(List.of(Locale.FRENCH), again, new TranslationExportOptions());
		final Properties frenchAgain = new Properties();
		frenchAgain.load(new StringReader(unzip(again.toByteArray()).get("translations_fr.properties")));
		assertEquals("Clients", frenchAgain.getProperty(appLabelKey));
	}

	@Test
	void documentationDescribesEntitiesApplicationsAndTables() throws IOException {
		final ModelEdition edition = newModel("DocumentedHub", ModelEditionExchangeTest::customersAndContacts);
		// One template registry is shared by the data access, physical and SemQL factories that
		// the runtime models provider receives together.
		final TemplateMetadataRegistryFactory registry = new TemplateMetadataRegistryFactory();
		final DefaultDataAccessModelFactory dataAccess = new DefaultDataAccessModelFactory(registry);
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The documentation is written while the work unit is open, because the service is given
		// the live design model read from it.
		try (IWorkUnit wu = modelRealms.createRealm(edition).createWorkUnit("alice")) {
			final Model model = ModelRealm.getModel(wu, edition.getModelUUID());
			// A FULL logical build of this edition, combined with the physical, data-access and
			// SemQL factories, gives the documentation the runtime models, including physical
			// tables.
			final DefaultExtendedRuntimeModelsProvider runtimeModels = new DefaultExtendedRuntimeModelsProvider(
					LogicalModelFactory.completeFactory(null, null, nextGenModels).buildModel(model, LogicalModelFactory.BuildType.FULL,
							edition.getBranchID(), edition.getEditionID()),
					registry, dataAccess, new DefaultPhysicalModelFactory(registry), new TemplateSemQLModelFactory(registry, dataAccess));
			// Both message bundles are looked up by name through the class loader of Model.
			final ClassLoader loader = Model.class.getClassLoader();
			new ExportModelDocumentationService(edition.getModelEditionId(), model,
					new LocalizationSupport("com.drarara.platform.md.metadata.mda.res.MetaModelBundle", loader),
					new LocalizationSupport("com.drarara.platform.md.metadata.mda.res.UIMetaModelBundle", loader), runtimeModels)
					.exportModelDocumentation(zip, new ExportModelDocumentationOptions(), true);
		}

		final Map<String, String> files = unzip(zip.toByteArray());
		// Each check prints the page on failure; the physical page is expected to show the
		// attribute CustomerName as the column CUSTOMER_NAME.
		assertTrue(files.get("LogicalModel.html").contains("CustomerName"), files.get("LogicalModel.html"));
		assertTrue(files.get("Applications.html").contains("CustomerApp"), files.get("Applications.html"));
		assertTrue(files.get("Physical.html").contains("CUSTOMER_NAME"), files.get("Physical.html"));
		// Style sheet and image resources are expected in the zip beside the HTML pages.
		assertTrue(files.containsKey("mdl/material.min.css"));
		assertTrue(files.containsKey("images/FormStep.gif"));
	}

	@Test
	void anEntityRetentionKeepsItsDescriptionAndLeavesThePolicysOwn() {
		final ModelEdition edition = newModel("RetainedHub", model -> {
			customersAndContacts(model);
			// The policy's description and the Customer retention's description differ, so the
			// test can tell apart which one the built model keeps where.
			model.getRetentionPolicy().setDescription("Keep five years");
			model.getRetentionPolicy().addEntityRetention(model.getEntity("Customer")).setDescription("Customers stay longer");
		});

		// The logical model is built inside inModel, and only its retention policy is returned.
		final IRetentionPolicy policy = inModel(edition, model -> LogicalModelFactory.completeFactory(null, null, nextGenModels)
				.buildModel(model, LogicalModelFactory.BuildType.FULL, edition.getBranchID(), edition.getEditionID()).getRetentionPolicy());
		assertEquals("Keep five years", policy.getDescription());
		// The first entity retention is the Customer one, the only one added.
		assertEquals("Customers stay longer", policy.getEntityRetentions().get(0).getDescription());
	}
}
