/*
 * Checks that `LogicalModelFactory.buildModel` carries a data hub model's entity collection views,
 * forms, duplicate managers and enrichers, and its applications, into the logical `ModelImpl`.
 * Each test starts from `customerHub`, a one-entity source, and attaches the admin objects under
 * test. It builds through `build`, then reads the mapped objects back by name. The helpers
 * `allCustomers`, `customerForm`, `field` and `action` list children out of position order and
 * link each child to its parent object. The assertions on order and nesting therefore show that
 * the mapping sorts children by position and rebuilds the tree from those links.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.NashornDesignTimeComponentRegistryService;
import com.drarara.mdm.datahub.admin.model.AbstractAppAction;
import com.drarara.mdm.datahub.admin.model.Application;
import com.drarara.mdm.datahub.admin.model.BuiltInType;
import com.drarara.mdm.datahub.admin.model.CollectionView;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.DatabaseType;
import com.drarara.mdm.datahub.admin.model.DisplayCard;
import com.drarara.mdm.datahub.admin.model.DocumentationConfig;
import com.drarara.mdm.datahub.admin.model.DupsManager;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.EntityType;
import com.drarara.mdm.datahub.admin.model.FolderAction;
import com.drarara.mdm.datahub.admin.model.Form;
import com.drarara.mdm.datahub.admin.model.FormField;
import com.drarara.mdm.datahub.admin.model.FormSection2;
import com.drarara.mdm.datahub.admin.model.FormTab;
import com.drarara.mdm.datahub.admin.model.GlobalSearchAction;
import com.drarara.mdm.datahub.admin.model.GlobalSearchConfig;
import com.drarara.mdm.datahub.admin.model.IdGenerationType;
import com.drarara.mdm.datahub.admin.model.IdSurvivorshipRule;
import com.drarara.mdm.datahub.admin.model.ModelConfiguration;
import com.drarara.mdm.datahub.admin.model.NavigationConfig;
import com.drarara.mdm.datahub.admin.model.NavigationGroup;
import com.drarara.mdm.datahub.admin.model.NavigationItem;
import com.drarara.mdm.datahub.admin.model.PKAttribute;
import com.drarara.mdm.datahub.admin.model.PluginEnricher;
import com.drarara.mdm.datahub.admin.model.PluginEnricherInput;
import com.drarara.mdm.datahub.admin.model.QualifiedName;
import com.drarara.mdm.datahub.admin.model.TableColumn;
import com.drarara.mdm.datahub.admin.model.UrlAction;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.DefaultNavigationGroup;
import com.drarara.mdm.runtime.model.logical.FormElement;
import com.drarara.mdm.runtime.model.logical.FormSection;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * A data hub model deployment maps the entities' collection views, forms and duplicate managers
 * and the model's applications into the logical model instead of refusing them.
 */
class DataHubModelMappingTest {

	@Test
	void mapsTheCollectionViewsOfTheEntitiesWithTheirTableColumns() {
		final DataHubModel source = customerHub();
		// Index 0 is Customer, the source's only entity; the view must be attached before `build`,
		// which reads the source as it stands.
		source.getEntities().get(0).setCollections(List.of(allCustomers()));

		final ModelImpl model = build(source);

		// `getDefaultCollection` finds this view because `allCustomers` marks it as the default.
		final com.drarara.mdm.runtime.model.logical.CollectionView mapped = model.getEntity("Customer").getDefaultCollection();
		assertNotNull(mapped);
		assertEquals("AllCustomers", mapped.getName());
		// Class has position 1 and Identifier position 2, although Identifier comes first in the
		// source list, so this order shows the columns sorted by `posInParent`.
		assertEquals(List.of("Class", "Identifier"),
				mapped.getTableInfo().getTableColumns().stream().map(c -> c.getName()).toList());
	}

	/**
	 * The default collection view, whose table columns come in reverse position order.
	 */
	private static CollectionView allCustomers() {
		final CollectionView view = new CollectionView();
		// The assertions expect the last segment of each qualified name here as the mapped name,
		// for example AllCustomers.
		view.setQualifiedName(new QualifiedName("CustomerHub.Customer.AllCustomers"));
		view.setDefaultValue(true);
		final TableColumn second = new TableColumn();
		second.setQualifiedName(new QualifiedName("CustomerHub.Customer.AllCustomers.Identifier"));
		second.setPosInParent(2);
		second.setComponentName("text");
		second.setValue("CustomerID");
		final TableColumn first = new TableColumn();
		first.setQualifiedName(new QualifiedName("CustomerHub.Customer.AllCustomers.Class"));
		first.setPosInParent(1);
		first.setComponentName("text");
		first.setValue("ClassName");
		// The columns are listed second before first, so an order kept from the list would read
		// Identifier, Class and fail the expected Class, Identifier.
		view.setTableColumns(List.of(second, first));
		return view;
	}

	@Test
	void mapsTheFormsOfTheEntitiesWithTheirTabsSectionsAndFields() {
		final DataHubModel source = customerHub();
		source.getEntities().get(0).setForms(List.of(customerForm()));

		final ModelImpl model = build(source);

		// Found as the default form because `customerForm` sets its default flag.
		final com.drarara.mdm.runtime.model.logical.Form mapped = model.getEntity("Customer").getDefaultForm();
		assertEquals("CustomerForm", mapped.getName());
		final List<FormElement> tabElements = mapped.getFormTab("General").getChildElements();
		// The tab holds exactly two elements: the Identifier field at position 1 and the Details
		// section at position 2.
		assertEquals(2, tabElements.size());
		// The field comes first because its position 1 is lower than the section's 2; positions
		// compare only among children of the same container.
		assertEquals("Identifier", ((com.drarara.mdm.runtime.model.logical.FormField) tabElements.get(0)).getName());
		// Class sits at position 1 inside the section, not in the tab, so it appears only among
		// the section's children.
		assertEquals(List.of("Class"), ((FormSection) tabElements.get(1)).getChildElements().stream()
				.map(e -> ((com.drarara.mdm.runtime.model.logical.FormField) e).getName()).toList());
	}

	/**
	 * A duplicate manager of a fuzzy matched entity that names no job runs the entity's duplicates
	 * management job, which the mapping builds; it shows the tab of the entity's form.
	 */
	@Test
	void mapsTheDuplicateManagersOfTheEntitiesWithTheirFormTabAndJob() {
		final DataHubModel source = customerHub();
		final Entity customer = source.getEntities().get(0);
		// The entity is switched from basic to fuzzy matched for this test alone, and its primary
		// key is given a golden ID generation type to go with it.
		customer.setEntityType(EntityType.FUZZY_MATCHED);
		customer.getPkAttributes().get(0).setFuzzyMatchedEntityGoldenIdGenerationType(IdGenerationType.UUID);
		// Only a qualified name is set on the ID survivorship rule, CustomerIdRule.
		final IdSurvivorshipRule idRule = new IdSurvivorshipRule();
		idRule.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerIdRule"));
		customer.setSurvivorshipRules(List.of(idRule));
		final DisplayCard card = new DisplayCard();
		card.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerCard"));
		// The display card is marked as the default, as the view and form are.
		card.setDefaultValue(true);
		customer.setDisplayCards(List.of(card));
		final CollectionView view = allCustomers();
		customer.setCollections(List.of(view));
		final Form form = customerForm();
		customer.setForms(List.of(form));
		final DupsManager dupsManager = new DupsManager();
		dupsManager.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerDuplicates"));
		dupsManager.setCollectionView(view);
		dupsManager.setDisplayCard(card);
		// Index 1 is the General tab, because `customerForm` lists the Details section first and
		// the tab second; reordering that list would make this cast fail.
		dupsManager.setFormTab((FormTab) form.getFormContainers().get(1));
		customer.setDupsManagers(List.of(dupsManager));

		final ModelImpl model = build(source);

		// The manager is looked up by the last segment of its qualified name.
		final com.drarara.mdm.runtime.model.logical.DupsManager mapped = model.getEntity("Customer").getDupsManager("CustomerDuplicates");
		assertEquals("CustomerForm", mapped.getFormName());
		assertEquals("General", mapped.getFormTab().getName());
		assertEquals(IModelJob.dupsMgmtJobName("Customer"), mapped.getOnFinishJob().getName());
		// The checkout configuration's collection view is the AllCustomers view given to the
		// manager.
		assertEquals("AllCustomers", mapped.getCheckoutConfig().collectionView().getName());
	}

	/**
	 * The application's actions come in one flat list naming their parent folders: the root folder
	 * holds a folder, which holds a URL action, and the global search, the default action; a
	 * navigation group shows the URL action.
	 */
	@Test
	void mapsTheApplicationsOfTheModelWithTheirFoldersOfActionsAndNavigation() {
		final DataHubModel source = customerHub();
		final Application application = new Application();
		application.setQualifiedName(new QualifiedName("CustomerHub.CustomerApp"));
		// Root has no parent folder, which makes it the application's root folder; the other
		// actions reach it through their parent links.
		final FolderAction root = action(new FolderAction(), "Root", 1, null);
		// Reports has position 2 and Search position 1 under Root, so Search is expected first.
		final FolderAction reports = action(new FolderAction(), "Reports", 2, root);
		final UrlAction report = action(new UrlAction(), "MonthlyReport", 1, reports);
		report.setUrl("https://reports.example/monthly");
		final GlobalSearchAction search = action(new GlobalSearchAction(), "Search", 1, root);
		// The actions are listed leaf first and root last, so the mapping must build the folder
		// tree from the parent links rather than from list order.
		application.setAbstractAppActions(List.of(report, reports, search, root));
		application.setDefaultAction(search);
		final NavigationItem item = new NavigationItem();
		// The navigation item refers to the same `UrlAction` object that sits inside Reports.
		item.setAppAction(report);
		final NavigationGroup group = new NavigationGroup();
		group.setQualifiedName(new QualifiedName("CustomerHub.CustomerApp.Shortcuts"));
		group.setNavigationItems(List.of(item));
		final NavigationConfig navigation = new NavigationConfig();
		navigation.setNavigationGroups(List.of(group));
		application.setNavigationConfig(navigation);
		// Default-constructed documentation and global search configurations are set; no assertion
		// reads them.
		application.setDocumentationConfig(new DocumentationConfig());
		application.setGlobalSearchConfig(new GlobalSearchConfig());
		source.setApplications(List.of(application));

		final ModelImpl model = build(source);

		final IApplication mapped = model.getApplication("CustomerApp");
		assertEquals("Search", mapped.getDefaultAction().name());
		// The root's children, ordered by position: Search (1), then Reports (2).
		assertEquals(List.of("Search", "Reports"), mapped.getRootFolderAction().childActions().stream().map(AppAction::name).toList());
		final com.drarara.mdm.runtime.model.logical.FolderAction mappedReports =
				(com.drarara.mdm.runtime.model.logical.FolderAction) mapped.getRootFolderAction().childActions().get(1);
		// The folder path joins the folder names from the root down with a slash: Root, then
		// Reports.
		assertEquals("Root/Reports", mappedReports.folderPath());
		assertEquals("MonthlyReport", mappedReports.childActions().get(0).name());
		// The navigation group's items equal Reports' children, a list holding only the mapped
		// MonthlyReport action, so the item resolves to that mapped action.
		assertEquals(mappedReports.childActions(), ((DefaultNavigationGroup) mapped.getNavigationGroups().get(0)).items());
	}

	/**
	 * A fuzzy lookup enricher that declares only its load ID input gets the other fixed inputs, and
	 * its load ID input is bound to the load ID.
	 */
	@Test
	void mapsAFuzzyLookupEnricherWithItsFixedInputs() {
		final DataHubModel source = customerHub();
		final PluginEnricher lookup = new PluginEnricher();
		lookup.setQualifiedName(new QualifiedName("CustomerHub.Customer.LookupCustomer"));
		// The plugin ID selects the fuzzy lookup plug-in whose fixed inputs the assertion expects.
		lookup.setPluginId("Pcom.drarara.engine.plugins.classification.fuzzylookup");
		final PluginEnricherInput loadId = new PluginEnricherInput();
		loadId.setInputName("IN_LOAD_ID");
		// The declared expression CustomerID is expected to be replaced, since the assertion binds
		// `IN_LOAD_ID` to `:V_LOADID` instead.
		loadId.setExpression("CustomerID");
		lookup.setPluginInputs(List.of(loadId));
		source.getEntities().get(0).setEnrichers(List.of(lookup));

		final ModelImpl model = build(source);

		final IPluginEnricher mapped = (IPluginEnricher) model.getEntity("Customer").getEnricher("LookupCustomer");
		// Five inputs in all: the declared load ID input, rebound, plus four added ones. Username,
		// user roles and data location are bound to `:V_` variables, and the view type to the
		// expression ViewType.
		assertEquals(Map.of("IN_USERNAME", ":V_USERNAME", "IN_USER_ROLES", ":V_USER_ROLES", "IN_DATA_LOCATION", ":V_DATALOCATION",
				"IN_VIEW_TYPE", "ViewType", "IN_LOAD_ID", ":V_LOADID"),
				mapped.getInputs().stream().collect(Collectors.toMap(IPluginInput::getInputName, IPluginInput::getExpression)));
	}

	/**
	 * Generic in the action's own type, so callers keep the subclass, for example `UrlAction` for
	 * `setUrl`; every action is named under CustomerHub.CustomerApp.
	 */
	private static <A extends AbstractAppAction> A action(A action, String name, int position, FolderAction parent) {
		action.setQualifiedName(new QualifiedName("CustomerHub.CustomerApp." + name));
		action.setPosInFolder(position);
		action.setParentFolder(parent);
		return action;
	}

	/**
	 * A form whose tab holds a section and a field, in their positions; the section holds the other
	 * field. The form's elements come in flat lists naming their parent container.
	 */
	private static Form customerForm() {
		final Form form = new Form();
		form.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerForm"));
		form.setDefaultValue(true);
		final FormTab tab = new FormTab();
		tab.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerForm.General"));
		// The tab is at position 0 at the form's top level, and the section at position 2 inside
		// the tab.
		tab.setPosInParent(0);
		final FormSection2 section = new FormSection2();
		section.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerForm.Details"));
		section.setPosInParent(2);
		section.setParentFormContainer(tab);
		// Section first, tab second: the duplicate manager test takes the tab at index 1 of this
		// list.
		form.setFormContainers(List.of(section, tab));
		// Both fields have position 1, which is allowed because they sit in different containers,
		// Class in the section and Identifier in the tab.
		form.setFormFields(List.of(field("Class", "ClassName", 1, section), field("Identifier", "CustomerID", 1, tab)));
		return form;
	}

	private static FormField field(String name, String value, int position, com.drarara.mdm.datahub.admin.model.AbstractFormContainer parent) {
		final FormField field = new FormField();
		// Field names are qualified under the form itself, whatever their parent container.
		field.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerForm." + name));
		field.setComponentName("text");
		field.setValue(value);
		field.setPosInParent(position);
		field.setParentFormContainer(parent);
		return field;
	}

	/**
	 * A model with one entity, Customer, that has only its primary key.
	 */
	private static DataHubModel customerHub() {
		final DataHubModel source = new DataHubModel();
		source.setQualifiedName(new QualifiedName("CustomerHub"));
		final ModelConfiguration configuration = new ModelConfiguration();
		// A database type is set on the model configuration so that the model can be built.
		configuration.setType(DatabaseType.POSTGRESQL);
		source.setModelConfiguration(configuration);
		final Entity customer = new Entity();
		customer.setQualifiedName(new QualifiedName("CustomerHub.Customer"));
		customer.setPhysicalTableName("CUSTOMER");
		// Basic by default; the duplicate manager test switches the entity to fuzzy matched after
		// this.
		customer.setEntityType(EntityType.BASIC);
		final PKAttribute id = new PKAttribute();
		id.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerID"));
		id.setPhysicalColName("CUSTOMER_ID");
		// The primary key is a UUID attribute with UUID ID generation.
		id.setAbstractAtomicType(BuiltInType.UUID);
		id.setIdGenerationType(IdGenerationType.UUID);
		customer.setPkAttributes(List.of(id));
		source.setEntities(List.of(customer));
		return source;
	}

	/**
	 * The component registry is fed an in-memory script. It declares no form field component
	 * descriptors and maps each `FormFieldComponentPropertyType` constant name to itself as a
	 * string, for example `X: 'X'` for a constant X. Each build gets a fresh random UUID, and the
	 * factory's second argument is null.
	 */
	private static ModelImpl build(DataHubModel source) {
		return new LogicalModelFactory(new NashornDesignTimeComponentRegistryService(new ByteArrayInputStream(
				("var registry = {formFieldComponentsDescriptors: [], FormFieldComponentPropertyType: {" + Arrays.stream(
						FormFieldComponentPropertyType.values()).map(t -> t.name() + ": '" + t.name() + "'").collect(Collectors.joining(", "))
						+ "}};").getBytes(StandardCharsets.UTF_8))),
				null).buildModel(source, UUID.randomUUID(), 0, 1);
	}
}
