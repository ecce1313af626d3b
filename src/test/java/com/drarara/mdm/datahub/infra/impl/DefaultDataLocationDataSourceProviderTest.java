/*
 * Runs the data location data source provider against a local PostgreSQL server. Before the test,
 * two fresh databases are created and the platform is started with its repository in the first. A
 * platform data source pointing at the second database is saved, and a data location naming that
 * data source is persisted. The test asks the provider for that location's data source and
 * transaction manager and checks that both reach the second database. Both databases are dropped
 * before setup and again after all tests.
 */
package com.drarara.mdm.datahub.infra.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.InvalidDataLocationNameException;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.PlaintextSecret;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * A data location of the repository, whose platform data source points at its own database, gets
 * that database's data source and one transaction manager over it; an unknown data location is refused.
 */
class DefaultDataLocationDataSourceProviderTest {

	/**
	 * The repository database and the data location's own database. Both names are concatenated
	 * straight into SQL and JDBC URLs, so they must stay plain identifiers.
	 */
	private static final String REPOSITORY = "dh_infra_repo_test";
	private static final String DLOC_DB = "dh_infra_dloc_test";

	/**
	 * Read once the platform has started, and handed to the provider through a supplier lambda in
	 * the test.
	 */
	private static MDADomainManager domains;

	@BeforeAll
	static void installRepository(@TempDir Path webDir) throws SQLException {
		// Clears leftovers from an interrupted earlier run first, because create database fails
		// when the database already exists.
		dropDatabases();
		admin("create database " + REPOSITORY);
		admin("create database " + DLOC_DB);
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + REPOSITORY);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		// Must run before the next line, which reads the domain manager from the application
		// context that starting the platform fills.
		new PlatformServer(settings).startPlatformManager();
		domains = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager();
		final DataSource repository = domains.getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource();
		// Sets the current user before the data source is saved and the work unit is opened.
		SecurityContextHolder.setContextWithUserAndRoles("alice", Set.of());
		final PlatformDataSourceName dsName = new PlatformDataSourceName("DLOC_DS");
		// Registers the data source for data location use, with a JDBC URL pointing at DLOC_DB,
		// under the name the data location refers to below.
		new PlatformDataSourceApplicationService(repository).savePlatformDataSource(new PlatformDataSource(dsName,
				"The data location database", Set.of(PlatformDataSourceUsage.DATA_LOCATION),
				new PlatformDataSourcePoolConfig(null, new MaybeSecret.NonSecret("jdbc:postgresql://localhost:5432/" + DLOC_DB),
						new MaybeSecret.NonSecret("postgres"),
						ApplicationContextImpl.instance().getSecretsManagementService().encryptSecretData(
								PlatformDataSourceSecrets.dataSourceContext(dsName), PlaintextSecret.fromString("unused")),
						30_000, 600_000, 0, 1_800_000, null, 1, 2, null, 5_000, Map.of()),
				List.of(), null, null));
		// Try-with-resources closes the work unit. Persist is called inside it, so the data
		// location is written to the repository before the test reads it.
		try (IWorkUnit wu = domains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
			final DataLocation dataLocation = new DataLocation(wu.getObjMgr());
			dataLocation.setName("CustomerHub");
			dataLocation.setLabel("Customer Hub");
			// Links the location to the data source by the same name string saved above. This is
			// what the provider must follow to reach DLOC_DB.
			dataLocation.setDataSourceName("DLOC_DS");
			dataLocation.setLocationType(DataLocationType.DEV);
			dataLocation.setStatus(DataLocationStatus.DL_READY);
			wu.persist();
		}
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		// The force option drops each database even while connections are still open, such as
		// those held by the platform's pools.
		for (String db : List.of(REPOSITORY, DLOC_DB)) {
			admin("drop database if exists " + db + " with (force)");
		}
	}

	/**
	 * Each statement opens its own connection to the postgres maintenance database, because a
	 * database cannot be dropped from a connection to itself.
	 */
	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	@Test
	void givesTheDatabaseOfTheDataLocationsPlatformDataSourceAndRefusesAnUnknownDataLocation() {
		final DefaultDataLocationDataSourceProvider provider = new DefaultDataLocationDataSourceProvider(() -> domains,
				CoreServicesLocator.instance().getPlatformDataSourceProvider());
		final DataLocationName name = DataLocationName.valueOf("CustomerHub");

		final DataSource dataSource = provider.getDataSource(name);

		// Asking the server for its current database proves that the returned data source reaches
		// DLOC_DB and not the repository.
		assertEquals(DLOC_DB, new JdbcTemplate(dataSource).queryForObject("select current_database()", String.class));
		final DataSourceTransactionManager txManager = (DataSourceTransactionManager) provider.getTransactionManager(name);
		// The transaction manager must wrap exactly the same data source instance that
		// getDataSource returned.
		assertSame(dataSource, txManager.getDataSource());
		// A second call yields the same instance, so the manager is kept per data location name
		// rather than built on each call.
		assertSame(txManager, provider.getTransactionManager(name));
		final DataLocationName unknown = DataLocationName.valueOf("Unknown");
		// The exception carries the refused name back, so the caller can report which data
		// location was unknown.
		assertEquals(unknown, assertThrows(InvalidDataLocationNameException.class, () -> provider.getDataSource(unknown))
				.getInvalidDataLocationName());
	}
}
