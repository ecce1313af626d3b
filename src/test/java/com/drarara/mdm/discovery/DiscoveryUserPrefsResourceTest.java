/*
 * Checks the user preferences resource end to end against a real database. Each test creates a
 * fresh database with the discovery tables and drops it afterwards. Every request builds a new
 * resource bound to one user, so stored preferences carry over between requests only through the
 * database. Preferences are parsed from JSON with the REST payload mapper, saved with a POST and
 * read back with a GET, both for the user who saved and for one who saved nothing.
 */
package com.drarara.mdm.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drarara.mdm.discovery.core.domain.DiscoveryUserPrefs;
import com.drarara.mdm.discovery.core.impl.DefaultDiscoveryUserPrefsRepository;
import com.drarara.mdm.discovery.restapi.jackson.RestApiObjectMappersFactory;
import com.drarara.mdm.discovery.restapi.resources.DiscoveryUserPrefsResource;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * GET/POST user-prefs: each user reads back what they stored, and nothing stored gives the defaults.
 */
class DiscoveryUserPrefsResourceTest {

	private static final String DB = "webparts_discovery_prefs";

	/**
	 * This is the same payload mapper the REST layer uses, so the JSON below is read into
	 * preferences just as a request body would be.
	 */
	private final ObjectMapper mapper = new RestApiObjectMappersFactory().createPayloadsObjectMapper();

	private DataSource repository;

	@BeforeEach
	void setUp() throws Exception {
		repository = DiscoveryTestDatabase.create(DB);
		DiscoveryTestDatabase.createDiscoveryTables(repository);
	}

	@AfterEach
	void tearDown() throws Exception {
		DiscoveryTestDatabase.drop(DB);
	}

	/**
	 * Builds a new resource and transaction manager on each call, with a security context naming
	 * the given user, so no resource instance is shared between requests.
	 */
	private DiscoveryUserPrefsResource resourceFor(String user) throws Exception {
		return JaxRsRequest.of(new DiscoveryUserPrefsResource(new DataSourceTransactionManager(repository),
				new DefaultDiscoveryUserPrefsRepository(repository)), user);
	}

	@Test
	void storesPreferencesPerUser() throws Exception {
		// With nothing stored yet, the read gives default preferences whose data source list
		// settings are null.
		assertNull(((DiscoveryUserPrefs) resourceFor("alice").getUserPrefs().getContent()).getDataSourceList());

		final String table = "{\"dataSourceList\":{\"viewMode\":\"TABLE\",\"sort\":[{\"column\":\"name\",\"direction\":\"DESC\"}]}}";
		// A 204 status means the save succeeded and there is no body to return.
		assertEquals(204, resourceFor("alice").postUserPrefs(mapper.readValue(table, DiscoveryUserPrefs.class)).getStatus());
		// A second save replaces the first.
		final String list = "{\"dataSourceList\":{\"viewMode\":\"LIST\",\"displayedColumns\":[\"name\",\"creator\"]}}";
		assertEquals(204, resourceFor("alice").postUserPrefs(mapper.readValue(list, DiscoveryUserPrefs.class)).getStatus());

		// The first save's sort no longer appears here, so a save replaces the list settings
		// instead of merging into them.
		final DiscoveryUserPrefs alice = (DiscoveryUserPrefs) resourceFor("alice").getUserPrefs().getContent();
		assertEquals(DiscoveryUserPrefs.DataSourceList.ViewMode.LIST, alice.getDataSourceList().getViewMode());
		assertEquals("[name, creator]", alice.getDataSourceList().getDisplayedColumns().toString());
		assertNull(alice.getDataSourceList().getSort());
		// The other user saved nothing and still gets the null default, unaffected by the first
		// user's saves.
		assertNull(((DiscoveryUserPrefs) resourceFor("bob").getUserPrefs().getContent()).getDataSourceList());
	}
}
