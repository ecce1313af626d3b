/*
 * Drives the data UI's record endpoints end to end over HTTP, as a reader would reach them,
 * against a data location built once for the whole class. Setup creates the repository and data
 * location databases, starts the server behind the licence check, and builds a model with two bo
 * views: customers with their contacts as children, and fuzzy-matched suppliers with their
 * products and a hierarchy. It then creates the data location and writes three customers and two
 * contacts straight into the golden tables. Every test starts from a bo view and follows the links
 * in each JSON answer, through the helpers ok and href. The server, the databases, the rows loaded
 * and the saved hierarchy preference all persist across the tests.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AttributeAccessType;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.NavigationMode;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.product.HttpStart;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A bo view's records as the start serves them, set up as {@link DataUIStartTest}'s data location:
 * customers with their contacts (a bo view of the customers with their contacts as children) and
 * suppliers (a bo view with a hierarchy and their basic products), matched on their name and loaded through the data hub's loads. The
 * records are reached over HTTP, behind the licence check, following the links that the answers give.
 */
class DataRecordStartTest {

	/**
	 * The repository database, the data location's database and that database's owner; all three
	 * are created in setup and dropped in teardown.
	 */
	private static final String REPOSITORY = "record_repo_test";
	private static final String DLOC_DB = "record_dloc_test";
	private static final String DLOC_USER = "record_dloc_user";
	private static final DataLocationName DLOC = DataLocationName.valueOf("RecordHubUI");
	private static final ApplicationName APP = ApplicationName.valueOf("RecordApp");
	/**
	 * Every endpoint path starts from the application's base path under the internal data UI API.
	 */
	private static final String APP_PATH = "/api/internal-dataui/dlocs/" + DLOC + "/apps/" + APP;
	/**
	 * The GD view of each bo view; the page, record and preference links are read from these
	 * representations.
	 */
	private static final String CUSTOMERS_PATH = APP_PATH + "/boviews/Customers/GD";
	private static final String CONTACTS_PATH = APP_PATH + "/boviews/Contacts/GD";
	private static final String SUPPLIERS_PATH = APP_PATH + "/boviews/Suppliers/GD";

	@TempDir
	static Path webDir;

	private static HttpStart start;

	@BeforeAll
	static void startWithADataLocation() throws Exception {
		HttpStart.createDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
		// The last argument defines the users as "name: password, roles": alice holds
		// CustomerReader, the role the application requires, and loader holds drararaAdmin to run
		// the loads.
		start = new HttpStart(HttpStart.settings(webDir, REPOSITORY, "data record key", "alice: secret, CustomerReader\nloader: secret, drararaAdmin\n"));
		// Behind the licence check, as the platform manager is once a licence key is valid (the loads
		// answer and run only then); no key is made.
		start.readyBehindTheLicenceCheck();
		// Saving the data source and creating the model happen under an admin security context on
		// this thread.
		SecurityContextHolder.setContextWithUserAndRoles("admin", Set.of());
		HttpStart.saveDataLocationDataSource("DLOC_DS", DLOC_DB, DLOC_USER);

		final ModelEdition edition = HttpStart.createModel("RecordHub", model -> {
			final UserDefinedType shortText = model.addStringUserDefinedType("ShortText", 80);
			final Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
			customer.addAtomicAttribute("CustomerName", shortText);
			final Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
			contact.addAtomicAttribute("Email", shortText);
			final Reference contacts = model.addReference(contact, customer);
			model.addPublisher("CRM", "CRM");
			// Suppliers are fuzzy matched; with the SameName rule, two loads of the same source
			// record resolve to one golden record, which the golden-value test relies on.
			final Entity supplier = model.addFuzzyMatchedEntity("Supplier", IdGenerationType.UUID);
			supplier.addStringAttribute("SupplierName", 80);
			final Entity product = model.addBasicEntityUuidGeneratedId("Product");
			product.addAtomicAttribute("ProductName", shortText);
			final Reference products = model.addReference(product, supplier);
			supplier.createSemQLMatcher().addSemQLMatchRule("SameName").setCondition("Record1.SupplierName = Record2.SupplierName");
			// INTEGRATE_ALL lists only the suppliers, and the load helper submits to this job.
			model.addModelJob("INTEGRATE_ALL", List.of(supplier));
			// Each of the four entities is paired with the one attribute it shows in its form, its
			// list column and its display card.
			final Map<Entity, String> fields = Map.of(customer, "CustomerName", contact, "Email", supplier, "SupplierName", product,
					"ProductName");
			final ModelPrivGrant readers = model.addModelPrivGrant("CustomerReader");
			// Each entity gets the same UI setup and a READ grant under CustomerReader, so alice
			// can read all four of them.
			for (Entity entity : List.of(customer, contact, supplier, product)) {
				entity.addForm(entity.getName() + "Form");
				entity.getDefaultForm().addFormTab("Main").addFormField(fields.get(entity));
				entity.addCollection(entity.getName() + "List").addTableColumn(fields.get(entity));
				entity.addDisplayCard().setPrimaryTextExpression(fields.get(entity));
				final EntityPrivGrant grant = readers.addEntityPrivGrant(entity);
				grant.setDefaultAccessType(AttributeAccessType.READ);
			}
			final Application app = model.addApplication(APP.nameString());
			app.setLabel("Records");
			app.setRequiredRoleName("CustomerReader");
			// The customers with their contacts as children; the suppliers with a hierarchy and their products (basic).
			final BusinessObjectView customers = customer.addBusinessObjectView("Customers");
			final BOViewEntity contactEo = customers.addEntity("Contact", contact);
			contactEo.setForm(contact.getDefaultForm());
			contactEo.setCollection(contact.getDefaultCollection());
			// The transition through the contacts reference makes contacts children of a customer,
			// which is what the child-data-count and child-data-page links serve.
			customers.getRootBOViewEntity().addTransition("Contacts", contacts, contactEo);
			customers.addDefaultBrowseAction(app);
			// The contacts, whose customer opens in a popup form with the customer's contacts.
			final com.drarara.platform.md.domain.model.Form popup = customer.addForm("CustomerPopup");
			final com.drarara.platform.md.domain.model.FormTab popupTab = popup.addFormTab("Main");
			popupTab.addFormField("CustomerName");
			popupTab.addFormCollection("CustomerContacts", contacts.getFromRoleName(), contact, contact.getDefaultCollection());
			// FDN_Customer is added to the first tab of the contact's default form, and the
			// navigation config below hooks onto that field.
			final com.drarara.platform.md.domain.model.FormField customerField = contact.getDefaultForm().getFormTabs().iterator().next()
					.addFormField("FDN_Customer");
			final BusinessObjectView contactsView = contact.addBusinessObjectView("Contacts");
			final ReferenceAttributeNavigationConfig toCustomer = contactsView.getRootBOViewEntity().addReferenceAttributeNavigationConfig();
			toCustomer.setFormField(customerField);
			// The customer field opens as a modal form, using the popup, rather than navigating
			// away.
			toCustomer.setNavigationMode(NavigationMode.MODAL_FORM);
			toCustomer.setForm(popup);
			contactsView.addDefaultBrowseAction(app);
			final BusinessObjectView suppliers = supplier.addBusinessObjectView("Suppliers");
			// Enabling the hierarchy view is what gives the suppliers' view its hierarchy-pref
			// link.
			suppliers.setEnableHierarchyView(true);
			final BOViewEntity productEo = suppliers.addEntity("Product", product);
			productEo.setForm(product.getDefaultForm());
			productEo.setCollection(product.getDefaultCollection());
			suppliers.getRootBOViewEntity().addTransition("Products", products, productEo);
			suppliers.addDefaultBrowseAction(app);
		});
		// The data UI starts only after the model exists, and the data location is created only
		// after that.
		start.startDataUI();
		// The golden tables exist only once the data location is ready, so the inserts below must
		// follow this.
		assertEquals(DataLocationStatus.DL_READY, start.createDataLocation("admin", DLOC, "DLOC_DS", edition));
		// Acme has a fixed id so that both contacts can point to it through f_customer; Alpha and
		// Globex get generated ids and have no contacts. The filter CustomerName like 'A%'
		// therefore matches Acme and Alpha but not Globex.
		HttpStart.execute(DLOC_DB, "insert into gd_customer (customer_id, b_classname, b_batchid, customer_name) values "
				+ "('00000000-0000-0000-0000-00000000000a', 'Customer', 1, 'Acme'), (gen_random_uuid(), 'Customer', 1, 'Alpha'), "
				+ "(gen_random_uuid(), 'Customer', 1, 'Globex')",
				"insert into gd_contact (contact_id, b_classname, b_batchid, email, f_customer) values "
						+ "(gen_random_uuid(), 'Contact', 1, 'jane@acme.example', '00000000-0000-0000-0000-00000000000a'), "
						+ "(gen_random_uuid(), 'Contact', 1, 'john@acme.example', '00000000-0000-0000-0000-00000000000a')");
	}

	@AfterAll
	static void dropDatabases() throws Exception {
		// start is still null if setup failed before it was assigned; the databases are dropped
		// either way.
		if (start != null) {
			start.stop();
		}
		HttpStart.dropDatabases(REPOSITORY, DLOC_DB, DLOC_USER);
	}

	@Test
	void aRecordOpenedFromAPageLeadsToTheNextRecordInThePagesFilterAndTheLastHasNoNext() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String aCustomers = URLEncoder.encode("{\"filterType\":\"semql\",\"semqlCondition\":\"CustomerName like 'A%'\"}",
				StandardCharsets.UTF_8);
		// Follows the bo view's data link, then adds tc=all and the URL-encoded SemQL filter as q.
		final JsonNode page = ok(alice.get(href(ok(alice.get(CUSTOMERS_PATH)), "data") + "?tc=all&q=" + aCustomers));
		final List<String> names = page.at("/elements").findValuesAsText("CustomerName");
		assertEquals(Set.of("Acme", "Alpha"), Set.copyOf(names), page.toString());
		// The first data-record link of the page; the test expects it to open the record listed
		// first in the page.
		final JsonNode first = ok(alice.get(page.at("/_links/data-record/0/href").asText()));
		assertEquals(names.get(0), first.at("/dataMap/CustomerName").asText(), first.toString());
		final JsonNode next = ok(alice.get(href(first, "next")));
		assertEquals(names.get(1), next.at("/dataMap/CustomerName").asText(), next.toString());
		// Globex follows in the collection, but not in the page's filter.
		assertFalse(next.get("_links").has("next"), next.toString());
		// prev from the second record goes back to the first; the recordId nodes are compared
		// whole.
		assertEquals(first.get("recordId"), ok(alice.get(href(next, "prev"))).get("recordId"));
	}

	@Test
	void theNextPageOfAFilteredPageKeepsTheFilter() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String aCustomers = URLEncoder.encode("{\"filterType\":\"semql\",\"semqlCondition\":\"CustomerName like 'A%'\"}",
				StandardCharsets.UTF_8);
		// limit=1 splits the two matching customers over two pages, so the second page is reached
		// only through the first page's next link.
		final JsonNode first = ok(alice.get(href(ok(alice.get(CUSTOMERS_PATH)), "data") + "?tc=all&limit=1&q=" + aCustomers));
		final JsonNode second = ok(alice.get(href(first, "next")));
		final List<String> names = new java.util.ArrayList<>(first.at("/elements").findValuesAsText("CustomerName"));
		names.addAll(second.at("/elements").findValuesAsText("CustomerName"));
		// Sorted before comparing, because the order across the two pages is not asserted.
		assertEquals(List.of("Acme", "Alpha"), names.stream().sorted().toList(), second.toString());
		// Globex follows in the collection, but not in the filter.
		assertFalse(second.get("_links").has("next"), second.toString());
	}

	@Test
	void anUnknownRecordIsNotFound() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode page = ok(alice.get(href(ok(alice.get(CUSTOMERS_PATH)), "data")));
		final String record = page.at("/_links/data-record/0/href").asText();
		// The page gives Acme-style ids as an object holding CustomerID with a "$$uuid$$:" prefix;
		// stripping the prefix leaves the bare UUID, which must appear in the record's link.
		final String id = page.at("/elements/0/recordId/CustomerID").asText().replace("$$uuid$$:", "");
		assertTrue(record.contains(id), record);
		// Swapping in a UUID that no row has gives a link to a record that does not exist.
		final HttpResponse<String> unknown = alice.get(record.replace(id, "00000000-0000-0000-0000-0000000000ff"));
		assertEquals(404, unknown.statusCode(), unknown.body());
	}

	@Test
	void aParentsChildrenArePagedAndCountedAndAChildIsOpenedWithItsParentId() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode browsing = ok(alice.get(CUSTOMERS_PATH));
		// The boview-detail link is a template; its {recordId} is filled with the URL-encoded JSON
		// of Acme's id.
		final String acme = href(browsing, "boview-detail").replace("{recordId}", URLEncoder.encode(acmeId(alice), StandardCharsets.UTF_8));
		final JsonNode customer = ok(alice.get(acme));
		assertEquals("Acme", customer.at("/dataMap/CustomerName").asText(), customer.toString());
		// Acme has exactly the two contacts inserted in setup.
		assertEquals(2, ok(alice.get(href(customer, "child-data-count"))).get("count").asInt());
		// The child page link already carries a query string, so tc is appended with '&'.
		final JsonNode children = ok(alice.get(href(customer, "child-data-page") + "&tc=all"));
		final List<String> emails = children.at("/elements").findValuesAsText("Email");
		assertEquals(Set.of("jane@acme.example", "john@acme.example"), Set.copyOf(emails), children.toString());
		final String childLink = children.at("/_links/data-record/0/href").asText();
		// A child's record link names its parent, so next and prev stay within that parent's
		// children.
		assertTrue(childLink.contains("parentId="), childLink);
		final JsonNode child = ok(alice.get(childLink));
		assertEquals(emails.get(0), child.at("/dataMap/Email").asText(), child.toString());
		// next from the first child opens the second, in the order the child page listed them.
		assertEquals(emails.get(1), ok(alice.get(href(child, "next"))).at("/dataMap/Email").asText());
	}

	@Test
	void aContactsCustomerOpensInAReferencePopupWithItsContacts() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode page = ok(alice.get(href(ok(alice.get(CONTACTS_PATH)), "data")));
		final JsonNode contact = ok(alice.get(page.at("/_links/data-record/0/href").asText()));
		// The reference-popup-data-record template takes the customer's id, filled here with
		// Acme's.
		final JsonNode customer = ok(alice.get(href(contact, "reference-popup-data-record")
				.replace("{recordId}", URLEncoder.encode(acmeId(alice), StandardCharsets.UTF_8))));
		assertEquals("Acme", customer.at("/dataMap/CustomerName").asText(), customer.toString());
		final JsonNode contacts = ok(alice.get(href(customer, "reference-popup-data-page")));
		assertEquals(Set.of("jane@acme.example", "john@acme.example"), Set.copyOf(contacts.at("/elements").findValuesAsText("Email")),
				contacts.toString());
		assertEquals(2, ok(alice.get(href(customer, "reference-popup-data-count"))).get("count").asInt());
	}

	/** Acme's record id, as the customers' page gives it. */
	private static String acmeId(HttpStart.Client alice) throws Exception {
		final String acme = URLEncoder.encode("{\"filterType\":\"semql\",\"semqlCondition\":\"CustomerName = 'Acme'\"}", StandardCharsets.UTF_8);
		// Returns the JSON text of the recordId node, object braces included, not its string
		// value; callers URL-encode it into a template.
		return ok(alice.get(href(ok(alice.get(CUSTOMERS_PATH)), "data") + "?q=" + acme)).at("/elements/0/recordId").toString();
	}

	@Test
	void aHierarchyPreferenceIsSavedAndReadBackForTheSameUser() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		final String pref = href(ok(alice.get(SUPPLIERS_PATH)), "hierarchy-pref");
		// A user with no saved preference gets a sash position of 300.
		assertEquals(300, ok(alice.get(pref)).get("sashPosition").asInt());
		// The PUT body is the map serialized by the client; a 200 answer means the preference was
		// saved.
		assertEquals(200, alice.put(pref, Map.of("hierarchyVisible", true, "sashPosition", 420)).statusCode());
		final JsonNode saved = ok(alice.get(pref));
		assertEquals(420, saved.get("sashPosition").asInt(), saved.toString());
		assertTrue(saved.get("hierarchyVisible").asBoolean(), saved.toString());
	}

	@Test
	void anApplicationWhoseHierarchyBoViewHasATransitionToABasicEntityOpensWithItsHierarchyOnEachView() throws Exception {
		final HttpStart.Client alice = start.as("alice", "secret");
		// boview-root is a template taking both the bo view name and the view type.
		final String boView = href(ok(alice.get(APP_PATH)), "boview-root").replace("{bovName}", "Suppliers");
		// The master suppliers' view has no products (a basic entity has no master view), the golden one has.
		for (String viewType : List.of("MD", "GD")) {
			// Both the MD and the GD view of the suppliers must answer their hierarchy preference
			// with a sash position.
			final JsonNode pref = ok(alice.get(href(ok(alice.get(boView.replace("{viewType}", viewType))), "hierarchy-pref")));
			assertTrue(pref.has("sashPosition"), pref.toString());
		}
	}

	@Test
	void aFieldsGoldenValueAfterTwoLoadsChangedIt() throws Exception {
		// Both loads send the same source record s1 of CRM, so the second renames the supplier
		// rather than adding one.
		load("Initech");
		load("Initrode");
		final HttpStart.Client alice = start.as("alice", "secret");
		final JsonNode page = ok(alice.get(href(ok(alice.get(SUPPLIERS_PATH)), "data") + "?tc=all"));
		final JsonNode supplier = ok(alice.get(page.at("/_links/data-record/0/href").asText()));
		final JsonNode value = ok(alice.get(href(supplier, "field-golden-value").replace("{fieldName}", "SupplierName")));
		// The golden value follows the latest load.
		assertEquals("Initrode", value.at("/dataMap/SupplierName").asText(), value.toString());
		// The timeline lists the two loads' source records of the golden record, the latest first.
		final JsonNode timeline = ok(alice.get(href(supplier, "field-timeline").replace("{fieldName}", "SupplierName")));
		assertEquals(List.of("Initrode", "Initech"), timeline.at("/events").findValuesAsText("SupplierName"), timeline.toString());
		// Both timeline events come from the same source record.
		assertEquals(List.of("s1", "s1"), timeline.at("/events").findValuesAsText("sourceId"), timeline.toString());
	}

	/** A load of the supplier s1 of CRM named so, run to its end. */
	private static void load(String supplierName) throws Exception {
		final HttpStart.Client loader = start.as("loader", "secret");
		// The payload maps an entity name to its source records; runLoad runs the submitted load,
		// and its answer must report DONE.
		final JsonNode load = loader.runLoad(DLOC, loader.submitLoad(DLOC, "INTEGRATE_ALL", "CRM",
				Map.of("Supplier", List.of(Map.of("SourceID", "s1", "SupplierName", supplierName)))));
		assertEquals("DONE", load.path("loadStatus").asText(), load.toString());
	}

	/** The body of a response that answers 200. */
	private static JsonNode ok(HttpResponse<String> response) {
		// The failure message carries the URI and the body so that a wrong status can be traced.
		assertEquals(200, response.statusCode(), response.uri() + " " + response.body());
		return HttpStart.json(response);
	}

	/** A representation's link of a relation (the first one), without the variables of its query template. */
	private static String href(JsonNode representation, String rel) {
		// findValue takes the first href under the relation, whether it holds one link or an array
		// of them; the regex then strips a trailing query template, so a link such as
		// ".../data{?q,limit}" becomes ".../data".
		return representation.at("/_links/" + rel).findValue("href").asText().replaceAll("\\{[?&].*}$", "");
	}
}
