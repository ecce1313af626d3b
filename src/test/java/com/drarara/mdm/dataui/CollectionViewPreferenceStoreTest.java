/*
 * Runs the collection view preference service against a scratch PostgreSQL database that is
 * rebuilt for each run. Class setup recreates the database and its DL_COLLECTION_PREFERENCE table,
 * and teardown drops it again. The single test wires the repository and the service to one
 * provider, so both reach the same table. It writes only through the service but checks only
 * through the repository, so every assertion sees what was stored, not what the service handed
 * back.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.domain.collection.PreferenceSettingsUpdater;
import com.drarara.mdm.dataui.domain.collection.impl.DefaultCollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewPreference;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.domain.userprefs.collection.DbCollectionViewPreferenceRepository;
import com.drarara.mdm.dataui.domain.userprefs.collection.RootBrowsingCollectionViewContext;
import com.google.common.collect.ImmutableList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Saves a user's collection view settings through the preference service into the data location's
 * DL_COLLECTION_PREFERENCE table, reads them back, and resets them.
 */
class CollectionViewPreferenceStoreTest {

	/**
	 * Recreated on every run, so a copy left behind by an interrupted run is dropped first rather
	 * than reused.
	 */
	private static final String DB = "dataui_collection_pref_test";
	/**
	 * Static so that the static lifecycle methods and the test's provider share the one pool of
	 * connections set in setup.
	 */
	private static DataSource dataSource;

	@BeforeAll
	static void createDatabase() throws Exception {
		// The drop comes before the create, so an earlier leftover cannot make the create fail;
		// WITH (FORCE) also ends any sessions still connected to it.
		admin("drop database if exists " + DB + " with (force)", "create database " + DB);
		final PGSimpleDataSource ds = new PGSimpleDataSource();
		// No password is given, so the local server on port 5432 must accept the postgres user as
		// is.
		ds.setUrl("jdbc:postgresql://localhost:5432/" + DB + "?user=postgres");
		dataSource = ds;
		// Try-with-resources closes the statement and the connection once the table exists.
		try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			// The table as the data location upgrades leave it (DataLocUpgradeTo6_0_25).
			stmt.execute("create table DL_COLLECTION_PREFERENCE (UUID varchar(36) not null primary key,"
					+ " OWNER_NAME varchar(128) not null, APPLICATION_NAME varchar(128) not null,"
					+ " COLLECTION_TYPE varchar(30) not null, COLLECTION_CONTEXT varchar(4000) not null,"
					+ " COLLECTION_DISPLAY_TYPE varchar(128), SORT_DESCRIPTOR text, DISPLAYED_COLUMNS text,"
					+ " COLUMN_SIZES text, DISPLAY_CARD_COLUMN_SIZE numeric(10), GRID_LIST_COLUMNS numeric(10),"
					+ " FORMAT_VERSION varchar(128) not null,"
					+ " constraint I1DL_COLLECTION_PREFERENCE unique (OWNER_NAME, APPLICATION_NAME, COLLECTION_TYPE, COLLECTION_CONTEXT))");
		}
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		admin("drop database if exists " + DB + " with (force)");
	}

	@Test
	void savesReadsBackAndResetsTheSettingsOfACollection() {
		// Every data location name maps to the same DataSource, and each call to
		// getTransactionManager builds a new DataSourceTransactionManager over it.
		final DataLocationDataSourceProvider dataSources = new DataLocationDataSourceProvider() {
			@Override
			public DataSource getDataSource(DataLocationName dataLocationName) {
				return dataSource;
			}

			@Override
			public PlatformTransactionManager getTransactionManager(DataLocationName dataLocationName) {
				return new DataSourceTransactionManager(dataSource);
			}
		};
		final DbCollectionViewPreferenceRepository repository = new DbCollectionViewPreferenceRepository(dataSources);
		// The service gets the same repository the test later reads from, so its writes are what
		// the assertions see.
		final DefaultCollectionViewPreferenceService service = new DefaultCollectionViewPreferenceService(dataSources, repository);
		final DataLocationName dloc = DataLocationName.valueOf("CustomerMDM");
		final ApplicationName app = ApplicationName.valueOf("CustomerApp");
		// A business object view name with the key separator in it must read back whole.
		final RootBrowsingCollectionViewContext context = RootBrowsingCollectionViewContext.builder().userName("jane")
				.dlocName(dloc).appName(app).viewType(DataAccessViewType.GD).bovName("Customers/All %").build();

		// The first update stores two settings: the displayed columns and a descending sort on
		// City.
		service.updateCollectionViewPreference(context, PreferenceSettingsUpdater.builder()
				.displayedColumns(ImmutableList.of("Name", "City"))
				.sortDescriptor(ImmutableList.of(ColumnSort.create("City", ColumnSort.SortDirection.DESC))).build());
		// A second update changes one setting and keeps the others.
		service.updateCollectionViewPreference(context, PreferenceSettingsUpdater.builder()
				.displayedColumns(ImmutableList.of("Name")).build());

		// The result is copied into a List so it can be indexed; List.copyOf throws if any element
		// is null.
		final List<CollectionViewPreference> stored = List.copyOf(repository.findCollectionViewPreferences(dloc, app, "jane"));
		assertEquals(1, stored.size());
		// Equality of the whole context checks that the user, data location, application, view
		// type and the bo view name with its '/' and '%' all came back unchanged.
		assertEquals(context, stored.get(0).getContext());
		assertEquals(List.of("Name"), stored.get(0).getSettings().getDisplayedColumns());
		// The sort was left unset by the second update, so it must still be the one from the first
		// update.
		assertEquals(List.of(ColumnSort.create("City", ColumnSort.SortDirection.DESC)),
				repository.getCollectionViewPreference(context).getSettings().getSortDescriptor());

		// Settings back to their defaults leave no row behind.
		service.updateCollectionViewPreference(context, PreferenceSettingsUpdater.builder()
				.displayedColumns(ImmutableList.of()).sortDescriptor(ImmutableList.of()).build());
		// A reset to defaults yields null from the lookup, and no row for the user is counted.
		assertNull(repository.getCollectionViewPreference(context));
		assertEquals(0, repository.countCollectionViewPreferences(dloc, app, "jane"));
	}

	/**
	 * Runs the statements in order on the postgres maintenance database, because a database cannot
	 * be dropped while a session is connected to it; the first failing statement throws and the
	 * rest are skipped.
	 */
	private static void admin(String... statements) throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			for (String sql : statements) {
				stmt.execute(sql);
			}
		}
	}
}
