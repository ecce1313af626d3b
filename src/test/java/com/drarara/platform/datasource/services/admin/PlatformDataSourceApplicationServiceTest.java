/*
 * Starts the platform once over a fresh PostgreSQL database so that the repository gets installed,
 * then drives the data source application service against it. Before each test, alice is signed in
 * and the stored set is replaced with an empty list, so every test starts with no data sources.
 * Each definition connects to the local postgres database and stores its password and an
 * ApplicationName connection property as encrypted secrets. The provider test reads the property
 * back from a live connection to show it was decrypted and applied. The tests cover reading back
 * and listing, revision and audit on update, and a delete that removes nothing when a name is
 * missing.
 */
package com.drarara.platform.datasource.services.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.DefaultPlatformDataSourceProvider;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.PlaintextSecret;
import com.drarara.platform.secrets.SecretsManagementService;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Platform data sources stored in a repository that the start installs on PostgreSQL, and served
 * from there by the data source provider.
 */
class PlatformDataSourceApplicationServiceTest {

	/**
	 * Dropping with force ends any open sessions, so the drop succeeds before the create and after
	 * the last test.
	 */
	private static final String DATABASE = "platform_datasources_test";

	/**
	 * It encrypts the definitions' secrets and also decrypts them in the provider, so both sides
	 * use one key.
	 */
	private static final SecretsManagementService SECRETS = new DefaultSecretsManagementService("test master key");

	private static PlatformDataSourceApplicationService service;

	@BeforeAll
	static void installRepository(@TempDir Path webDir) throws SQLException {
		admin("drop database if exists " + DATABASE + " with (force)");
		admin("create database " + DATABASE);
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + DATABASE);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		new PlatformServer(settings).startPlatformManager();
		// The service gets its own plain data source for the repository, separate from the
		// platform start.
		final PGSimpleDataSource repository = new PGSimpleDataSource();
		repository.setUrl("jdbc:postgresql://localhost:5432/" + DATABASE + "?user=postgres");
		service = new PlatformDataSourceApplicationService(repository);
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		admin("drop database if exists " + DATABASE + " with (force)");
	}

	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	@BeforeEach
	void signIn() {
		// The signed-in user appears in the audit fields, and the empty replacement clears what
		// earlier tests saved, since the database lasts for the whole class.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		service.replacePlatformDataSources(List.of());
	}

	/**
	 * Builds a definition whose password is encrypted under the data source's own context, with
	 * the ApplicationName property kept as an encrypted secret. Replicas are empty, and auditing
	 * and revision are null, as for a new definition.
	 */
	private static PlatformDataSource definition(String name, String applicationName, PlatformDataSourceUsage... usages) {
		final PlatformDataSourceName dsName = new PlatformDataSourceName(name);
		return new PlatformDataSource(dsName, "The " + name + " database", Set.of(usages), new PlatformDataSourcePoolConfig(
				null, new MaybeSecret.NonSecret("jdbc:postgresql://localhost:5432/postgres"), new MaybeSecret.NonSecret("postgres"),
				SECRETS.encryptSecretData(PlatformDataSourceSecrets.dataSourceContext(dsName), PlaintextSecret.fromString("unused")),
				30_000, 600_000, 0, 1_800_000, null, 1, 2, null, 5_000,
				Map.of("ApplicationName", new MaybeSecret.ActualSecret(SECRETS.encryptSecretData(
						PlatformDataSourceSecrets.dataSourceContext(dsName), PlaintextSecret.fromString(applicationName))))),
				List.of(), null, null);
	}

	@Test
	void storedDataSourcesAreReadBackAndServedByTheProvider() throws Exception {
		final PlatformDataSource warehouse = definition("WAREHOUSE", "from-repository", PlatformDataSourceUsage.DASHBOARD,
				PlatformDataSourceUsage.DATA_LOCATION);
		service.savePlatformDataSource(warehouse);
		service.savePlatformDataSource(definition("CRM", "crm", PlatformDataSourceUsage.DASHBOARD));

		final PlatformDataSource stored = service.platformDataSource(new PlatformDataSourceName("WAREHOUSE"));
		assertEquals(warehouse.getPrimaryPoolConfig(), stored.getPrimaryPoolConfig());
		assertEquals(warehouse.getAllowedUsages(), stored.getAllowedUsages());
		assertEquals("The WAREHOUSE database", stored.getDescription());
		// The first save gives revision 1 and records the signed-in user as creator.
		assertEquals(1L, stored.getRevisionId());
		assertEquals("alice", stored.getAuditingInfo().getCreatedBy());

		// The provider takes its definitions from the service's listing method and decrypts pool
		// secrets with the same SECRETS.
		final DefaultPlatformDataSourceProvider provider = new DefaultPlatformDataSourceProvider(service::platformDataSources, SECRETS);
		try (Connection conn = provider.getDataSource(PlatformDataSourceUsage.DATA_LOCATION, new PlatformDataSourceName("WAREHOUSE"))
				.getConnection(); ResultSet rs = conn.createStatement().executeQuery("select current_setting('application_name')")) {
			rs.next();
			assertEquals("from-repository", rs.getString(1));
		}
		// Both sources allow DASHBOARD, and they come back in name order: CRM, then WAREHOUSE.
		assertEquals(List.of(new PlatformDataSourceName("CRM"), new PlatformDataSourceName("WAREHOUSE")),
				provider.getAvailablePlatformDataSources(PlatformDataSourceUsage.DASHBOARD));
	}

	@Test
	void anUpdateKeepsTheCreationAndIncreasesTheRevision() {
		service.savePlatformDataSource(definition("CRM", "crm", PlatformDataSourceUsage.DASHBOARD));
		// Switching to bob before the update lets the audit show a last modifier other than the
		// creator.
		SecurityContextHolder.setContextWithUserAndRoles("bob", Set.of());
		final PlatformDataSource stored = service.platformDataSource(new PlatformDataSourceName("CRM"));

		// The update passes back the stored audit info and revision id; afterwards the revision is
		// 2 and the creator is still alice.
		service.savePlatformDataSource(new PlatformDataSource(stored.getName(), null, Set.of(), stored.getPrimaryPoolConfig(),
				List.of(new PlatformDataSource.Replica("DR", stored.getPrimaryPoolConfig())), stored.getAuditingInfo(),
				stored.getRevisionId()));

		final PlatformDataSource updated = service.platformDataSource(new PlatformDataSourceName("CRM"));
		assertNull(updated.getDescription());
		assertEquals(Set.of(), updated.getAllowedUsages());
		assertEquals(List.of(new PlatformDataSource.Replica("DR", stored.getPrimaryPoolConfig())), updated.getReplicas());
		assertEquals(2L, updated.getRevisionId());
		assertEquals("alice", updated.getAuditingInfo().getCreatedBy());
		assertEquals("bob", updated.getAuditingInfo().getLastModifiedBy());
	}

	@Test
	void deletingAMissingNameDeletesNothing() {
		service.savePlatformDataSource(definition("CRM", "crm", PlatformDataSourceUsage.DASHBOARD));

		// Only ERP is missing, so the exception names just ERP and CRM is still stored: nothing
		// was deleted.
		final PlatformDataSourceApplicationService.PlatformDataSourceNotFoundException e = assertThrows(
				PlatformDataSourceApplicationService.PlatformDataSourceNotFoundException.class,
				() -> service.deletePlatformDataSources(Set.of(new PlatformDataSourceName("CRM"), new PlatformDataSourceName("ERP"))));

		assertEquals(Set.of(new PlatformDataSourceName("ERP")), e.getNames());
		assertEquals(1, service.platformDataSources().size());
		// Looking up a single missing name throws the same exception type.
		assertThrows(PlatformDataSourceApplicationService.PlatformDataSourceNotFoundException.class,
				() -> service.platformDataSource(new PlatformDataSourceName("ERP")));
	}
}
