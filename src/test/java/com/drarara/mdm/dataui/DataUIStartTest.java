/*
 * Integration tests that build one whole platform start and check its data UI against it. The
 * @BeforeAll hook creates the databases, deploys a customers model, starts the data UI, creates
 * the data location and inserts three golden customers: Acme, Alpha and Globex. Every test shares
 * this start, and none of them removes the rows, batches or filters it adds. Most tests act as a
 * user over HTTP, following the links each answer returns through ok and href. The rest set a
 * security context themselves and call the served resource objects directly, using served and
 * withField to fill the fields that JAX-RS would inject.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.api.rest.errors.RestApiPlatformNotReady;
import com.drarara.mdm.api.rest.platform.probe.ProbeController;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormTab;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchValue;
import com.drarara.mdm.dataui.domain.filters.PickerValueList;
import com.drarara.mdm.dataui.domain.filters.SemqlSearchFilter;
import com.drarara.mdm.dataui.domain.filters.criteria.EvalOp;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriterion;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController;
import com.drarara.mdm.dataui.restapi.graph.GraphContext;
import com.drarara.mdm.dataui.restapi.graph.GraphController;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphNodeName;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController.AppliedFiltersParams;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController.BoViewContext;
import com.drarara.mdm.dataui.restapi.browsing.TableColumns;
import com.drarara.mdm.dataui.restapi.filtering.CreatePickerValueListPayload;
import com.drarara.mdm.dataui.restapi.filtering.CriterionValueListParams;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.SearchDisplayType;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.fasterxml.jackson.databind.JsonNode;

import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data UI as the start creates it, on a repository that the start installs and a data location
 * that the start's admin service creates in its own PostgreSQL database, with a model edition holding
 * customers, their contacts and a customers application that needs a role of the model, with a view of
 * the customers searched by a form that picks a customer's name. The applications, their browsing and
 * saved filters are reached over HTTP, behind the licence check, by following the links they answer.
 */
class DataUIStartTest {

	/**
	 * Names of the repository database, the data location database and its user, created in the
	 * setup hook and dropped after all tests.
	 */
	private static final String REPOSITORY = "hbrowse_dataui_repo_test";
	private static final String DLOC_DB = "hbrowse_dataui_dloc_test";
	private static final String DLOC_USER = "hbrowse_dataui_dloc_user";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHubUI");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");
	/**
	 * Golden-data context of the Customer entity; the data model test derives the Contact context
	 * from it with withEntity.
	 */
	private static final DataAccessContext CUSTOMERS = DataAccessContext.getContext(DLOC, EntityName.valueOf("Customer"), DataAccessViewType.GD);
	private static final String CUSTOMER_VIEW = "SEM_ENTITY_LINEAGE_Customer";
	/**
	 * Browsing context on the customers lineage view in GD, matching BROWSING_PATH below, used by
	 * the tests that call the controller directly.
	 */
	private static final BoViewContext CUSTOMERS_GD = new BoViewContext(DLOC, APP, CUSTOMER_VIEW, DataAccessViewType.GD);
	/**
	 * Built from the string forms of the data location and application names, so every HTTP path
	 * below depends on how those names print.
	 */
	private static final String APP_PATH = "/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP;
	private static final String BROWSING_PATH = APP_PATH + "/boviews/" + CUSTOMER_VIEW + "/GD";

	/**
	 * A static TempDir is created once for the class and shared by every test; it is handed to the
	 * start's settings.
	 */
	@TempDir
	static Path webDir;

	/**
	 * Built once in the setup hook and reused by every test, so state one test leaves in its
	 * databases is seen by the others.
	 */
	private static Start start;
	/** The data UI's resources as the start serves them. */
	private static List<Object> dataUI;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends HttpStart {
		/**
		 * Passes the settings unchanged to HttpStart; the subclass exists only for the two
		 * accessors below.
		 */
		Start(Properties settings) {
			super(settings);
		}

		/**
		 * Exposes the protected REST API components so the probe test can pick the ProbeController
		 * out of them.
		 */
		List<Object> restApi() {
			return restApiComponents();
		}

		/**
		 * Exposes the data UI components; served looks up controllers in this list, captured once
		 * the data UI has started.
		 */
		List<Object> dataUI() {
			return dataUIComponents();
		}
	}

	@BeforeAll
	static void startWithADataLocation() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// alice and carol hold CustomerReader, the role the application requires, so they can open
		// it; bob holds only Others and is answered 404.
		start = new Start(HttpStart.settings(webDir, REPOSITORY, "data ui key",
				"alice: secret, CustomerReader\nbob: secret, Others\ncarol: secret, CustomerReader\n"));
		start.startPlatformManager();
		// Admin context under which the data source, model and data location are created; the
		// first clearUser call removes it.
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);

		final ModelEdition edition = HttpStart.createModel("CustomerHub", model -> {
			final UserDefinedType shortText = model.addStringUserDefinedType("ShortText", 80);
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", shortText);
			final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
			contact.addAtomicAttribute("Email", shortText);
			model.addReference(contact, customer);
			// For each entity, adds a form, a list with one column, a check constraint that the
			// same attribute is not null, and a default display card. For Customer these are
			// CustomerForm, CustomerList with CustomerName, and CustomerCheck.
			for (Entity entity : List.of(customer, contact)) {
				entity.addForm(entity.getName() + "Form");
				entity.addCollection(entity.getName() + "List").addTableColumn(entity == customer ? "CustomerName" : "Email");
				entity.addCheckConstraint(entity.getName() + "Check").setCondition((entity == customer ? "CustomerName" : "Email") + " is not null");
				entity.getOrCreateDefaultDisplayCard();
			}
			// CustomerReader may read and export both entities; the export test and the browsing
			// answer's export link rely on this grant.
			final ModelPrivGrant readers = model.addModelPrivGrant("CustomerReader");
			for (Entity entity : List.of(customer, contact)) {
				final EntityPrivGrant grant = readers.addEntityPrivGrant(entity);
				grant.setDefaultAccessType(AttributeAccessType.READ);
				grant.setExportAllowed(true);
			}
			final Application app = model.addApplication(APP.nameString());
			app.setLabel("Customers");
			app.setRequiredRoleName("CustomerReader");
			// Customers browsed with a search form that picks a name among the customers' names.
			final SearchForm byName = customer.addSearchForm("ByName");
			// The placeholder SEARCH_PARAM_NAME is the field name that the value picker test
			// passes as searchFieldName.
			byName.setSemQLCondition("CustomerName = :SEARCH_PARAM_NAME");
			final SearchParameter name = byName.addSearchParameter("Name", true);
			name.setAbstractAtomicType(shortText.getBuiltInType());
			name.setDisplayType(SearchDisplayType.VALUE_PICKER);
			// The picker looks its values up in Customer itself, binding and showing CustomerName.
			// Because setUseDistinct is on, a name held by several customers is listed once.
			name.setLookupEntity(customer);
			name.setBoundSelectExpression("CustomerName");
			name.setPrimaryTextExpression("CustomerName");
			name.setUseDistinct(true);
			final BusinessObjectView customers = customer.addBusinessObjectView("Customers");
			// Enables every search configuration of the view's root entity, so its search form can
			// be used when browsing.
			customers.getRootBOViewEntity().getBusinessEntitySearchConfigs().forEach(config -> config.setEnabled(true));
			customers.addDefaultBrowseAction(app);
		});
		start.startDataUI();
		dataUI = start.dataUI();
		// Setup fails here unless the data location comes up ready; it is created only after the
		// data UI has started.
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("admin", DLOC, "DLOC_DS", edition));
		// Three golden customers, two of them starting with A. The filter, picker and export tests
		// expect Acme and Alpha, the full page expects 3 rows, and the limit=2 page expects a next
		// link.
		HttpStart.execute(DLOC_DB, "insert into gd_customer (customer_id, b_classname, b_batchid, customer_name) values "
				+ "(gen_random_uuid(), 'Customer', 1, 'Acme'), (gen_random_uuid(), 'Customer', 1, 'Alpha'), "
				+ "(gen_random_uuid(), 'Customer', 1, 'Globex')");
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		// Drops the same three names created in the setup hook.
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	@AfterEach
	void clearUser() {
		// Runs after every test, so each direct-call test must set its own user and roles first.
		SecurityContextHolder.clearContext();
	}

	@Test
	void aUserWithTheApplicationsRoleBrowsesItsCustomersAndFollowsTheNavigationDrawersLinks() throws Exception {
		// The application model is read in-process, so the user is set directly rather than
		// through HTTP credentials.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("CustomerReader"));
		final ApplicationModel model = start.getApplicationModelProvider().getApplicationModel(DLOC, APP);
		// A customer with errors shows its error details, with the message of each error.
		final FormTab errors = model.getBoViewByName(CUSTOMER_VIEW).getVariantOn(DataAccessViewType.SAWE)
				.getRootEntityObject().getFormView().getFormTabs().stream().filter(tab -> tab.getName().equals("ErrorDetails")).findFirst()
				.orElseThrow();
		// The ErrorDetails tab's first child must be a collection; otherwise the cast fails before
		// the ErrorMessage column is checked.
		assertTrue(((FormCollection) errors.getChildren().get(0)).getCollectionView().getTableInfo().getTableColumns().stream()
				.anyMatch(column -> column.getName().equals("ErrorMessage")));

		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode app = ok(alice.get(APP_PATH));
		assertTrue(app.get("_links").has("boview-root") && app.get("_links").has("model-doc"), app.toString());
		// The drawer's links (its own and the count of my tasks) answer, followed as they are.
		final JsonNode drawer = ok(alice.get(href(app, "navigation-drawer")));
		// Its built-in actions are labelled from the bundle (they read !AppAction_..._Label!).
		assertTrue(drawer.toString().contains("\"My Tasks\"") && !drawer.toString().contains("!AppAction_"), drawer.toString());
		// findValuesAsText collects every href at any depth under the drawer's _links, whether a
		// relation holds one link or an array.
		final List<String> drawerLinks = drawer.get("_links").findValuesAsText("href");
		assertTrue(drawerLinks.stream().anyMatch(link -> link.endsWith("/my-tasks/size")), drawerLinks.toString());
		// Each drawer link must answer 200, checked by ok, exactly as the answer gives it.
		for (String link : drawerLinks) {
			ok(alice.get(link));
		}
		final JsonNode browsing = ok(alice.get(BROWSING_PATH));
		assertTrue(browsing.get("_links").has("export"), browsing.toString());
		// With limit=2 over the three customers, the page holds two rows and links to the next
		// page.
		final JsonNode firstPage = ok(alice.get(href(browsing, "data") + "?tc=all&limit=2"));
		assertEquals(2, firstPage.at("/elements").size(), firstPage.toString());
		assertTrue(firstPage.get("_links").has("next"), firstPage.toString());
	}

	@Test
	void theErrorDetailsOfEachEntitysRejectedRecordTellItsOwnConstraintsMessage() throws Exception {
		// One load and batch, both numbered 7, shared by the rejected records of both entities.
		HttpStart.execute(DLOC_DB, "insert into dl_batch (b_loadid, b_batchid) values (7, 7)");
		final HttpStart.Client alice = start.as("alice", "secret");
		for (String entity : List.of("Customer", "Contact")) {
			// Inserts one rejected source record per entity with ERROR status, then one error row
			// for its check constraint built by selecting from the source table. For Customer the
			// constraint is CustomerCheck, the name the model gave it.
			HttpStart.execute(DLOC_DB, "insert into sa_" + entity + " (b_loadid, " + entity + "_id, b_classname, b_error_status) values (7, gen_random_uuid(), '"
					+ entity + "', 'ERROR')", "insert into ae_" + entity + " (b_loadid, b_batchid, " + entity + "_id, b_classname, b_constraintname,"
					+ " b_constrainttype) select 7, 7, " + entity + "_id, b_classname, '" + entity + "Check', 'CHECK' from sa_" + entity);
			final String path = APP_PATH + "/boviews/SEM_ENTITY_LINEAGE_" + entity + "/SAWE/";
			// The only rejected record is the first element. Its recordId is sent as its JSON
			// text, URL-encoded, as the details' parentId.
			final JsonNode rejected = ok(alice.get(path + "data?tc=all")).at("/elements/0");
			final JsonNode details = ok(alice.get(path + "eos/" + entity + "/collections/ErrorDetails/data?tc=all&parentId="
					+ java.net.URLEncoder.encode(rejected.get("recordId").toString(), StandardCharsets.UTF_8)));
			// For Customer the expected message is "Check constraint Customer Check failed", and
			// for Contact "Check constraint Contact Check failed".
			assertEquals("Check constraint " + entity + " Check failed", details.at("/elements/0/dataMap/ErrorMessage").asText(), details.toString());

			// With a second error, the list's Errors column (a SemQL lookup of the record's errors) reads both, in order.
			HttpStart.execute(DLOC_DB, "insert into ae_" + entity + " (b_loadid, b_batchid, " + entity + "_id, b_classname, b_constraintname,"
					+ " b_constrainttype) select 7, 7, " + entity + "_id, b_classname, '" + entity + "Address', 'MANDATORY' from sa_" + entity);
			final JsonNode column = ok(alice.get(APP_PATH + "/boviews/SEM_ENTITY_LINEAGE_" + entity + "/SAWE"))
					.at("/collectionView/tableDescriptor/tableColumns/1");
			assertEquals("Errors", column.path("name").asText(), column.toString());
			// The Errors column's value is read from the data map under the property key that the
			// column descriptor names.
			final String lookup = column.at("/componentConfig/properties/value/propertyKey").asText();
			// For Customer this reads "CustomerAddress: MANDATORY, CustomerCheck: CHECK".
			final String errors = entity + "Address: MANDATORY, " + entity + "Check: CHECK";
			assertEquals(errors, ok(alice.get(path + "data?tc=all")).at("/elements/0/dataMap").get(lookup).asText());
		}
	}

	@Test
	void aFolderOfTheDrawerOpensByTheFolderDetailTemplateWithItsPathEncodedAndByItsSelfLink() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode app = ok(alice.get(APP_PATH));
		// The drawer's folder (Root/Entities), its path's slash encoded as the template's expansion does.
		final String path = ok(alice.get(href(app, "navigation-drawer"))).findValue("folderPath").asText();
		// href strips only a trailing {?…} template, so the {folderPath} variable is filled here
		// by hand. URLEncoder turns the path's slash into %2F.
		final JsonNode folder = ok(alice.get(href(app, "folder-detail").replace("{folderPath}", java.net.URLEncoder.encode(path, StandardCharsets.UTF_8))));
		// The self link ending in Root%2FEntities shows the path is Root/Entities and that the
		// server keeps it encoded.
		assertTrue(href(folder, "self").endsWith("/folders/Root%2FEntities"), folder.toString());
		// The folder answered through the template and the one answered through its self link must
		// both show the path and the two items in this order.
		for (JsonNode opened : List.of(folder, ok(alice.get(href(folder, "self"))))) {
			assertEquals(path, opened.get("path").asText(), opened.toString());
			assertEquals(List.of("Customers", "Contacts"), opened.get("items").findValuesAsText("primaryText"), opened.toString());
		}
	}

	@Test
	void aUserWithoutTheApplicationsRoleIsAnsweredNotFound() throws Exception {
		// The sent request is expected to be answered not found with a vnd.error body.
		final HttpResponse<String> refused = start.as("bob", "secret").get(APP_PATH);
		assertEquals(404, refused.statusCode(), refused.body());
		assertTrue(refused.headers().firstValue("Content-Type").orElseThrow().contains("vnd.error"), refused.body());
	}

	@Test
	void aCollectionPageAndTheGraphFetchedAcceptingAnyTypeAnswerJson() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final HttpResponse<String> page = alice.send(alice.request(href(ok(alice.get(BROWSING_PATH)), "data") + "?tc=all").setHeader("Accept", "*/*"));
		assertEquals(3, ok(page).at("/elements").size(), page.body());
		// The graph's resource declares no type that it produces.
		final HttpResponse<String> graph = alice.send(alice.request(APP_PATH + "/graph/Default/meta").setHeader("Accept", "*/*"));
		assertTrue(ok(graph).get("_links").has("graph-data"), graph.body());
		// Even without a declared produced type, the graph metadata must be answered as JSON.
		assertTrue(graph.headers().firstValue("Content-Type").orElseThrow().startsWith("application/json"));
	}

	@Test
	void theDataModelServiceReadsTheDeployedModel() {
		final DataModelService dataModel = start.getDataUIDataModelService();
		final DataAccessContext contacts = CUSTOMERS.withEntity(EntityName.valueOf("Contact"));
		assertTrue(dataModel.forEntity().isBasic(DLOC, EntityName.valueOf("Customer")));
		// Customer's record ID has a single expression, CustomerID.
		assertEquals(Set.of("CustomerID"), dataModel.forValueSource().getRecordIdValueSource(CUSTOMERS).getIDExpressions().asSet());
		// Contact's reference named Customer resolves back to the Customer golden context, and its
		// foreign ID expression is FID_Customer.
		assertEquals(CUSTOMERS, dataModel.forExpression().getReferencedContext(contacts, "Customer"));
		assertEquals(Set.of("FID_Customer"), dataModel.forValueSource().getForeignIdValueSource("Customer", contacts).getIdExpressions().asSet());
		// "CustomerName DESC" must yield a descending criterion on CustomerName alone.
		assertEquals(List.of("CustomerName"), dataModel.forExpression().getSortCriteria(CUSTOMERS, "CustomerName DESC").stream()
				.filter(criterion -> !criterion.isAscending()).map(SortCriteria.Criterion::getExpression).collect(Collectors.toList()));
	}

	@Test
	void aSavedFilterIsSharedSelectedAndAppliedAndABadConditionIsReported() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode browsing = ok(alice.get(BROWSING_PATH));
		// The new filter keeps names starting with A; it is created unshared and answered 201 with
		// a Location header.
		final HttpResponse<String> created = alice.post(href(browsing, "owned-filters"), Map.of("filterName", "A customers",
				"filterDefinition", Map.of("filterType", "semql", "semqlCondition", "CustomerName like 'A%'")));
		assertEquals(201, created.statusCode(), created.body());
		// The Location leads to the filter.
		final JsonNode filter = ok(alice.get(created.headers().firstValue("Location").orElseThrow()));
		assertEquals("A customers", filter.get("filterName").asText(), filter.toString());
		final String id = filter.get("filterId").asText();
		// Names are sorted before comparing, since the data request asks for no order.
		assertEquals(List.of("Acme", "Alpha"), ok(alice.get(href(browsing, "data") + "?tc=all&filterId=" + id)).at("/elements")
				.findValuesAsText("CustomerName").stream().sorted().collect(Collectors.toList()));
		// Sharing the filter afterwards is what makes it visible to carol below.
		assertEquals(200, alice.patch(href(filter, "self"), "{\"shared\":true}").statusCode());

		final HttpStart.Client carol = start.as("carol", "secret");
		// The shared-filters link (there even when nothing is selected) leads to the filters that carol may select.
		final String selected = href(browsing, "selected-filters");
		// Requires that the shared filters seen by carol are exactly alice's filter.
		assertEquals(List.of(id), ok(carol.get(href(ok(carol.get(selected)), "shared-filters"))).at("/_embedded").findValuesAsText("filterId"));
		// The filterId is posted as the JsonNode from alice's filter, which serialises as its
		// value.
		assertEquals(201, carol.post(selected, Map.of("filterId", filter.get("filterId"))).statusCode());
		assertEquals(List.of(id), ok(carol.get(selected)).at("/_embedded").findValuesAsText("filterId"));

		final String validator = href(browsing, "condition-validation");
		// The validator answers 200 for a bad condition too, telling the two cases apart by status
		// OK or KO.
		assertEquals("OK", ok(alice.post(validator, Map.of("semql", "CustomerName like 'A%'"))).findValue("status").asText());
		assertEquals("KO", ok(alice.post(validator, Map.of("semql", "NoSuchAttribute = 1"))).findValue("status").asText());
	}

	@Test
	void aFilterCreatedSharedIsOfferedToTheOtherUsers() throws Exception {
		final HttpStart.Client carol = start.as("carol", "secret");
		final JsonNode browsing = ok(carol.get(BROWSING_PATH));
		// Created shared in the same request, without a later patch.
		final HttpResponse<String> created = carol.post(href(browsing, "owned-filters"), Map.of("filterName", "Carol's customers",
				"filterDefinition", Map.of("filterType", "semql", "semqlCondition", "CustomerName like 'C%'"), "shared", true));
		assertEquals(201, created.statusCode(), created.body());
		final String id = ok(carol.get(created.headers().firstValue("Location").orElseThrow())).get("filterId").asText();
		final HttpStart.Client alice = start.as("alice", "secret");
		// Uses contains rather than equality, since other shared filters may already exist.
		assertTrue(ok(alice.get(href(ok(alice.get(href(browsing, "selected-filters"))), "shared-filters"))).at("/_embedded")
				.findValuesAsText("filterId").contains(id));
	}

	@Test
	void aValuePickerAndTheAdvancedSearchListTheCustomersNames() throws Exception {
		// Direct controller calls go through no HTTP authentication, so alice's roles are set
		// here.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("CustomerReader"));
		final BrowsingRootController browsing = served(BrowsingRootController.class);
		// The locator returns the controller that the served proxy hands back unchanged; it runs
		// on the Customers view with the ByName form.
		final PickerValueList picked = (PickerValueList) browsing.getValuePickerValueListProviderController(new BoViewContext(DLOC, APP,
				"Customers", DataAccessViewType.GD)).createPickerValueList(CreatePickerValueListPayload.builder().searchText("a%")
						.searchFormName("ByName").searchFieldName("SEARCH_PARAM_NAME").bindings(Map.of()).build()).getContent();
		// With the pattern "a%", the test expects both Acme and Alpha, compared after sorting.
		assertEquals(List.of("Acme", "Alpha"), picked.getValues().stream().map(value -> value.get("CustomerName")).sorted()
				.collect(Collectors.toList()));

		final CriterionValueListParams params = new CriterionValueListParams();
		params.setSearchText("a%");
		// A criterion on CustomerName equal to Acme is passed along, and the list is still
		// expected to hold Acme and Alpha.
		params.setCriteria(FilterCriteria.from(List.of(FilterCriterion.builder().semqlExpression("CustomerName").evalOp(EvalOp.EQUALS)
				.value("Acme").build())));
		// The value list's content is a SimpleContent; its "content" property holds the
		// AdvancedSearchValue list.
		final Object values = property(browsing.getAdvancedSearchCriterionValueListController(CUSTOMERS_GD, params).getValueList()
				.getContent(), "content");
		assertEquals(List.of("Acme", "Alpha"), ((List<?>) values).stream().map(value -> ((AdvancedSearchValue) value).getValue())
				.sorted().collect(Collectors.toList()));
	}

	@Test
	void theCustomersThatAFilterKeepsAreExportedAsCsvAndExcel() throws Exception {
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("CustomerReader"));
		final BrowsingRootController browsing = served(BrowsingRootController.class);
		// Only a SemQL filter is applied; the other two filter arguments are null.
		final AppliedFiltersParams aCustomers = new AppliedFiltersParams(SemqlSearchFilter.create("CustomerName like 'A%'"), null, null);

		final ByteArrayOutputStream csv = new ByteArrayOutputStream();
		((StreamingOutput) browsing.exportRootData(CUSTOMERS_GD, aCustomers, ExportConfig.ExportFormat.CSV).getEntity()).write(csv);
		final String text = csv.toString(StandardCharsets.UTF_8);
		assertTrue(text.contains("Acme") && text.contains("Alpha") && !text.contains("Globex"), text);

		final ByteArrayOutputStream excel = new ByteArrayOutputStream();
		((StreamingOutput) browsing.exportRootData(CUSTOMERS_GD, aCustomers, ExportConfig.ExportFormat.XLSX).getEntity()).write(excel);
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(excel.toByteArray()))) {
			final List<String> names = new java.util.ArrayList<>();
			// Every cell of the first sheet is collected as text, headers included, so the check
			// only needs the names to appear.
			workbook.getSheetAt(0).forEach(row -> row.forEach(cell -> names.add(cell.toString())));
			assertTrue(names.contains("Acme") && names.contains("Alpha") && !names.contains("Globex"), names.toString());
		}
	}

	@Test
	void aCustomersGraphIsServed() throws Exception {
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of("CustomerReader"));
		// Reads Acme's record ID from the first row of a root page filtered to that one name, with
		// all columns; the last two arguments are 0 and 1.
		final RecordID acme = ((DataPage<?>) served(BrowsingRootController.class).getRootDataPage(CUSTOMERS_GD,
				new AppliedFiltersParams(SemqlSearchFilter.create("CustomerName = 'Acme'"), null, null), allColumns(), 0, 1).getContent())
				.getElements().stream().map(row -> ((DataRow) row).recordID()).findFirst().orElseThrow();

		// The graph context is built by hand and set into the controller's graphContext field, in
		// place of what JAX-RS would inject.
		final GraphContext graph = new GraphContext();
		graph.setDataLocationName(DLOC);
		graph.setApplicationName(APP);
		graph.setGraphName("Default");
		final GraphController graphs = withField(served(GraphController.class), "graphContext", graph);
		assertTrue(graphs.getData(GraphNodeName.valueOf("Customer"), DataAccessViewType.GD, acme).getContent() != null);
	}

	@Test
	void theProbesAnswerFromTheStartAndRefuseTheDataLocationWithoutALicence() {
		// The probe controller is taken from the REST API components rather than the data UI ones.
		final ProbeController probes = (ProbeController) start.restApi().stream().filter(ProbeController.class::isInstance).findFirst()
				.orElseThrow();
		// The started probe answers 204 with no body, while the data location probe throws instead
		// of answering.
		assertEquals(Response.Status.NO_CONTENT.getStatusCode(), probes.probeStarted().getStatus());
		assertThrows(RestApiPlatformNotReady.class, () -> probes.probeDataLocationAPI(DLOC));
	}

	/** The resource that the start serves; its sub-resource locators return the resource that they create, as JAX-RS injects it. */
	private static <T> T served(Class<T> type) throws ReflectiveOperationException {
		// Takes the first data UI component of the requested type; orElseThrow fails if the start
		// serves none.
		final T resource = type.cast(dataUI.stream().filter(type::isInstance).findFirst().orElseThrow());
		// Only classes that declare a resourceContext field get the proxy. Each proxied call
		// answers its first argument, so initResource returns the resource it is given, already
		// built by the locator.
		return Arrays.stream(type.getDeclaredFields()).noneMatch(field -> field.getName().equals("resourceContext")) ? resource
				: withField(resource, "resourceContext", Proxy.newProxyInstance(ResourceContext.class.getClassLoader(),
						new Class<?>[] { ResourceContext.class }, (proxy, method, args) -> args[0]));
	}

	/** Sets the context that JAX-RS injects into the resource's field for the request's path. */
	private static <T> T withField(T resource, String name, Object value) throws ReflectiveOperationException {
		// getDeclaredField looks only at the runtime class, so an inherited field is not found and
		// NoSuchFieldException is thrown.
		final Field field = resource.getClass().getDeclaredField(name);
		// Needed because the injected fields are not public.
		field.setAccessible(true);
		field.set(resource, value);
		return resource;
	}

	/** The body of a response that answers 200. */
	private static JsonNode ok(HttpResponse<String> response) {
		// On any status other than 200, the failure message shows the request URI and the body.
		assertEquals(200, response.statusCode(), response.uri() + " " + response.body());
		return HttpStart.json(response);
	}

	/** A representation's link of a relation (the first one), without the variables of its template. */
	private static String href(JsonNode representation, String rel) {
		// Takes the first href under the relation, whether it holds one link or an array. For
		// example, ".../data{?tc,limit}" becomes ".../data". A missing relation gives no href and
		// fails with a NullPointerException.
		return representation.at("/_links/" + rel).findValue("href").asText().replaceAll("\\{\\?.*}$", "");
	}

	private static TableColumns allColumns() {
		// The single column name "all" matches the tc=all that the HTTP tests send.
		final TableColumns columns = new TableColumns();
		columns.setColumnNames(List.of("all"));
		return columns;
	}

	private static Object property(Object simpleContent, String name) {
		// Fails with ClassCastException unless the content is a SimpleContent; a missing property
		// gives null.
		return ((com.drarara.mdm.dataui.restapi.core.SimpleContent) simpleContent).getProperties().get(name);
	}
}
