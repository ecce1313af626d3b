/*
 * Builds a one-entity Customer model in memory and turns it into an application model through
 * BridgeV3ApplicationModelProvider, using a real data-access model factory and parser. Reflection
 * proxies answer the remaining collaborators. The same provider is then wrapped by
 * SecurityFilteredAppModelProvider and queried once per role set. The role set is taken from the
 * thread's security context, which each step sets before its call and which is cleared after the
 * test.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dataaccess.error.ErrorMessageLookupService;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.action.BrowseAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.impl.BridgeV3ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.impl.security.SecurityFilteredAppModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationItem;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageBundleLoader;
import com.drarara.mdm.dataui.infra.i18n.MessageBundleRegistry;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DefaultDataAccessParserFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.factory.DefaultFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.AbstractNavigationGroup;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.CollectionView;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.DefaultNavigationGroup;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.DocumentationConfig;
import com.drarara.mdm.runtime.model.logical.FolderAction;
import com.drarara.mdm.runtime.model.logical.Form;
import com.drarara.mdm.runtime.model.logical.FormTab;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.ImageAlign;
import com.drarara.mdm.runtime.model.logical.ImageMode;
import com.drarara.mdm.runtime.model.logical.TableColumn;
import com.drarara.mdm.runtime.model.logical.TableInfo;
import com.drarara.mdm.runtime.model.logical.impl.ApplicationImpl;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOViewEntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.BusinessObjectViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.GlobalSearchConfigImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The application model of a small deployed model, built by the
 * BridgeV3ApplicationModelFactory through its provider and filtered for a user's roles by the
 * SecurityFilteredAppModelProvider: a Customers business object view browsed from
 * the navigation, its form with the fields of the designed tab, and a second view that only the
 * Admin role may open. The data model and authorization services are recording stand-ins.
 */
class ApplicationModelTest {

	/**
	 * These are the data location and application names passed to both providers. APP also names
	 * the application added to the model, so the lookup finds it.
	 */
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");

	@AfterEach
	void clearSecurityContext() {
		// Clearing here stops the user and roles set during the test from carrying over to later
		// tests on the same thread.
		SecurityContextHolder.clearContext();
	}

	@Test
	void theApplicationShowsTheCustomersFormAndHidesWhatTheRoleMayNotSee() {
		final ModelImpl model = customerModel();
		final TemplateMetadataRegistryFactory registry = new TemplateMetadataRegistryFactory();
		// The data-access model and the parser both come from this one registry-backed factory, so
		// they describe the same model the provider is given.
		final DefaultDataAccessModelFactory dataAccessModels = new DefaultDataAccessModelFactory(registry);
		final IDataAccessModel dataAccessModel = dataAccessModels.createDataAccessModel(model);
		final FunctionProviderFactory functions = new DefaultFunctionProviderFactory(new BuiltinFunctionProviderFactory(
				new GroovyEvaluatorService(getClass().getClassLoader(), null, GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED)));
		final IDataAccessParser parser = new DefaultDataAccessParserFactory(dataAccessModels, functions).createDataAccessParser(model);
		final DashboardDomainService dashboards = stub(DashboardDomainService.class, Map.of());

		// Any data location resolves to this model and reports it as loaded. Any other method of
		// this proxy answers false or null.
		final DataLocationLogicalModelProvider logicalModels = stub(DataLocationLogicalModelProvider.class,
				Map.of("getLogicalModel", args -> model, "isLogicalModelLoaded", args -> true));
		// The data location arguments are ignored: the lambdas return the prebuilt data-access
		// model and parser, and the two-argument consumer does nothing. The message bundle
		// registry reports every bundle as present.
		final BridgeV3ApplicationModelProvider provider = new BridgeV3ApplicationModelProvider(logicalModels, dloc -> dataAccessModel,
				functions, dataModelService(), stub(MessageBundleLoader.class, Map.of("getRegistry",
						args -> stub(MessageBundleRegistry.class, Map.of("containsMessageBundle", a -> true)))),
				stub(DesignTimeComponentRegistryService.class, Map.of()), dloc -> parser, (dloc, load) -> { },
				dashboards, stub(ErrorMessageLookupService.class, Map.of()));

		final ApplicationModel appModel = provider.getApplicationModel(DLOC, APP);
		// Item names come out in the order of the navigation group's items, which is the order of
		// the actions list in customerModel.
		assertEquals(List.of("BrowseCustomers", "BrowseAdminCustomers"), itemBoViews(appModel));
		final FormView customerForm = appModel.getBoViewByName("Customers").getVariantOn(DataAccessViewType.GD)
				.getRootEntityObject().getFormView();
		assertEquals(Set.of("Name", "Revenue"), customerForm.getFormFieldNames());
		// The field's expression reads back exactly as written, because getAtomicValueSource wraps
		// its string argument unchanged.
		assertEquals("Revenue", customerForm.getFormFieldByName("Revenue").getSemQLExpression());

		// Revenue is readable by the Finance role only, the admin view needs the Admin role.
		final DataModelAuthorizationService authorizations = stub(DataModelAuthorizationService.class, Map.of(
				"isReadAuthorized", args -> true,
				"isReadAuthorizedSemqlValueExpression", args -> !args[0].toString().contains("Revenue")
						|| ((Set<?>) args[2]).contains("Finance"),
				"isReadAuthorizedSemqlCondition", args -> true,
				"isReadAuthorizedMultiRecordsExpression", args -> true,
				"getExportAuthorizedCondition", args -> FilterCondition.TRUE,
				"getEditAuthorizedCondition", args -> FilterCondition.TRUE));
		// The secured provider delegates to the unfiltered provider built above. In the
		// value-expression check, args[0] is the expression and args[2] is the role set. Any
		// expression mentioning Revenue passes only when Finance is among the roles.
		final SecurityFilteredAppModelProvider secured = new SecurityFilteredAppModelProvider(provider, logicalModels, authorizations,
				dashboards);

		// With only Reader, AdminCustomers is dropped because it requires Admin, and its
		// navigation item goes with it. The Revenue field fails the Finance check, leaving Name
		// alone on the form.
		SecurityContextHolder.setContextWithUserAndRoles("bob", Set.of("Reader"));
		final ApplicationModel readerModel = secured.getApplicationModel(DLOC, APP);
		assertEquals(List.of("BrowseCustomers"), itemBoViews(readerModel));
		assertFalse(readerModel.hasBoView("AdminCustomers"));
		assertEquals(Set.of("Name"), readerModel.getBoViewByName("Customers").getVariantOn(DataAccessViewType.GD)
				.getRootEntityObject().getFormView().getFormFieldNames());

		// Finance and Admin together pass both checks, so the admin view and the Revenue field
		// both return.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("Finance", "Admin"));
		final ApplicationModel financeModel = secured.getApplicationModel(DLOC, APP);
		assertTrue(financeModel.hasBoView("AdminCustomers"));
		assertEquals(Set.of("Name", "Revenue"), financeModel.getBoViewByName("Customers").getVariantOn(DataAccessViewType.GD)
				.getRootEntityObject().getFormView().getFormFieldNames());
	}

	/**
	 * All groups' items are flattened in order. Each action is cast to BrowseAction, so any other
	 * kind of navigation action would throw ClassCastException; here every item is a browse
	 * action.
	 */
	private static List<String> itemBoViews(ApplicationModel model) {
		return model.getNavigationConfig().getGroups().stream()
				.flatMap(group -> group.getItems().stream())
				.map(NavigationItem::getAction)
				.map(action -> ((BrowseAction) action).getName())
				.collect(Collectors.toList());
	}

	/** Customer(CustomerID, Name, Revenue), one form tab, two business object views and an application browsing both. */
	private static ModelImpl customerModel() {
		final ModelImpl model = new ModelImpl("CustomerModel", new ModelIDImpl(UUID.randomUUID(), 0, 1), DBType.POSTGRESQL);
		final EntityImpl customer = new EntityImpl(model, "Customer", "CUSTOMER", EntityType.BASIC, false, null);
		customer.addDeclaredAttribute(new PKAttributeImpl(customer, "CustomerID", "CUSTOMER_ID", IdGenerationDescriptor.manual(),
				null, 128, null, null, LogicalDataType.STRING, null));
		// Name and Revenue are both string attributes of length 80, with physical names that are
		// upper-case copies of the logical names.
		for (String name : List.of("Name", "Revenue")) {
			final AtomicAttributeImpl attribute = new AtomicAttributeImpl(customer, name, name.toUpperCase());
			attribute.setLogicalDataType(LogicalDataType.STRING);
			attribute.setLength(80);
			customer.addDeclaredAttribute(attribute);
		}
		final List<IEntity> entities = ImmutableList.of(customer);
		model.setEntities(entities, entities);
		customer.setSuperEntity(null);
		customer.setSubEntities(new ArrayList<>());
		customer.setUniqueKeys(new ArrayList<>());
		customer.setCheckConstraints(new ArrayList<>());
		customer.setPluginValidators(new ArrayList<>());
		customer.setEnrichers(new ArrayList<>());

		final DisplayCard card = DisplayCard.builder(customer, "CustomerCard").primaryTextExpression("Name").build();
		customer.addDisplayCard(card, true);
		// The column is scoped under Customer.CustomerList, matching the collection it is added to
		// below.
		final TableColumn nameColumn = TableColumn.create("Customer.CustomerList", "Name");
		nameColumn.valueExpression("Name");
		final CollectionView collection = CollectionView.builder(customer.getUniqueName(), "CustomerList")
				.tableInfo(TableInfo.builder().tableColumns(nameColumn).build())
				.build();
		customer.addCollection(collection, true);
		// The tab's two fields are the form field names the test expects before any filtering.
		final Form form = customer.addForm("CustomerForm", true);
		final FormTab tab = form.addFormTab("Main");
		tab.addChildFormField("Name").valueExpression("Name");
		tab.addChildFormField("Revenue").valueExpression("Revenue");

		// Both views share the same form, collection and card. The only difference is that
		// AdminCustomers requires the Admin role.
		final BusinessObjectViewImpl customers = boView(customer, "Customers", form, collection, card);
		final BusinessObjectViewImpl adminCustomers = boView(customer, "AdminCustomers", form, collection, card);
		adminCustomers.setRequiredRoleName("Admin");

		final ApplicationImpl application = model.addApplication(APP.nameString(), ApplicationSortStrategy.LABEL, DashboardScope.APPLICATION, true);
		// The same actions serve as the root folder's children and as the navigation group's
		// items.
		final ImmutableList<AppAction> actions = ImmutableList.of(browse("BrowseCustomers", customers), browse("BrowseAdminCustomers", adminCustomers));
		application.initApplicationActions(FolderAction.builder().applicationName(APP.nameString()).name("Root")
				.imageAlign(ImageAlign.MIDDLE_CENTER).imageMode(ImageMode.values()[0]).useCustomLabel(false).folderPath("Root")
				.childActions(actions).build(), "BrowseCustomers");
		application.setNavigationGroups(ImmutableList.<AbstractNavigationGroup>of(DefaultNavigationGroup.builder()
				.uniqueName(APP.nameString() + ".Main").name("Main").labelVisible(false).dividerVisible(false).items(actions).build()));
		application.setGlobalSearchConfig(new GlobalSearchConfigImpl(false, true));
		application.setAvatarImageUrl("images://avatar.svg");
		application.setCoverImageUrl("images://cover.svg");
		application.setLogoUrl("images://logo.svg");
		application.setFavIcon("images://favicon.svg");
		application.setDocumentationConfig(DocumentationConfig.builder(APP.nameString()).documentation("Customers").modelDiagramMap(Map.of()).build());
		return model;
	}

	/**
	 * Adds the view to the entity and gives it a root entity using the shared form, collection and
	 * card, with the record count set to ON_DEMAND. Table display and the built-in text search are
	 * enabled on the root, and the view is made visible.
	 */
	private static BusinessObjectViewImpl boView(EntityImpl customer, String name, Form form, CollectionView collection, DisplayCard card) {
		final BusinessObjectViewImpl boView = customer.addBOView(name, "images://customers.svg");
		final BOViewEntityImpl root = boView.addBOViewEntity("Customer", form, collection, DisplayRecordCount.ON_DEMAND, card, true,
				false, null, Map.of(), customer, Map.of(), null, card);
		root.setTableAllowed(true);
		root.addBuiltInTextSearchConfig(true);
		boView.setRootBOViewEntity(root);
		boView.setVisible(true);
		return boView;
	}

	private static BrowseBusinessViewAction browse(String name, BusinessObjectViewImpl boView) {
		return BrowseBusinessViewAction.builder().applicationName(APP.nameString()).name(name)
				.imageAlign(ImageAlign.MIDDLE_CENTER).imageMode(ImageMode.values()[0]).useCustomLabel(false)
				.businessView(boView).searchOnOpen(false).viewType(BrowseBusinessViewAction.ViewType.GD)
				.overrideBusinessViewLabel(false).overrideBusinessViewRootLabel(false).overrideBusinessViewRootPluralLabel(false)
				.recordsCountBadgeVisible(false).build();
	}

	/** Expressions are read as they are written; every attribute can be written. */
	private static DataModelService dataModelService() {
		// Every record ID resolves to the CustomerID expression. Atomic and boolean value sources
		// wrap the passed string unchanged.
		final DataModelService.DataModelValueSourceService valueSources = stub(DataModelService.DataModelValueSourceService.class, Map.of(
				"getRecordIdValueSource", args -> RecordIDValueSource.from("CustomerID", AtomicValueSource.fromStringExpression("CustomerID")),
				"getAtomicValueSource", args -> AtomicValueSource.fromStringExpression((String) args[0]),
				"createBooleanValueSourceFromCondition", args -> AtomicValueSource.fromBooleanExpression((String) args[0])));
		// Sort criteria are always empty, and every attribute reports as writable.
		final DataModelService.DataModelExpressionService expressions = stub(DataModelService.DataModelExpressionService.class, Map.of(
				"getSortCriteria", args -> SortCriteria.EMPTY_SORT_CRITERIA,
				"isWritableAttribute", args -> true));
		final DataModelService.DataModelEntityService entities = stub(DataModelService.DataModelEntityService.class, Map.of());
		// Each facet accessor ignores its arguments and returns the same facet object.
		return stub(DataModelService.class, Map.of("forValueSource", args -> valueSources, "forExpression", args -> expressions,
				"forEntity", args -> entities));
	}

	/** A stand-in answering the named methods; any other method answers false or null. */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, Map<String, Function<Object[], Object>> answers) {
		// ImmutableMap.copyOf rejects null keys and values, so a null answer fails when the proxy
		// is created rather than when it is called.
		final ImmutableMap<String, Function<Object[], Object>> copy = ImmutableMap.copyOf(answers);
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (copy.containsKey(method.getName())) {
				return copy.get(method.getName()).apply(args);
			}
			// Named answers are checked first, so an entry for toString would take precedence over
			// this default.
			if (method.getName().equals("toString")) {
				return type.getSimpleName();
			}
			// For a method returning primitive boolean, the proxy must return a boxed Boolean,
			// because a proxy returning null for a primitive return type throws
			// NullPointerException; every other return type gets null.
			return method.getReturnType() == boolean.class ? false : null;
		});
	}
}
