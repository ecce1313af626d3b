/*
 * Checks that DefaultPlatformDataSourceProvider builds pools from definitions returned by a
 * supplier lambda, allows each name only for the usages it declares, lists names per usage, and
 * closes the pool of a definition that vanishes from the supplier. definition() encrypts each JDBC
 * URL with the same secrets service later handed to the provider, so the provider can only open
 * connections by decrypting under the data source's own context. The tests need a local PostgreSQL
 * server.
 */
package com.drarara.platform.datasource.services.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceSecrets;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.PlaintextSecret;
import com.drarara.platform.secrets.SecretsManagementService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import com.zaxxer.hikari.HikariDataSource;
import org.junit.jupiter.api.Test;

/**
 * Platform data sources resolved by name and usage, with their secrets, on PostgreSQL.
 */
class DefaultPlatformDataSourceProviderTest {

	/**
	 * One instance both encrypts URLs in definition() and is passed to every provider, so
	 * encryption and decryption share one master key.
	 */
	private final SecretsManagementService secrets = new DefaultSecretsManagementService("test master key");

	private PlatformDataSource definition(String name, Set<PlatformDataSourceUsage> usages) {
		final PlatformDataSourceName dsName = new PlatformDataSourceName(name);
		// The URL is encrypted with the context derived from this definition's name, so each
		// definition carries its own encrypted URL.
		final MaybeSecret url = new MaybeSecret.ActualSecret(secrets.encryptSecretData(
				PlatformDataSourceSecrets.dataSourceContext(dsName),
				PlaintextSecret.fromString("jdbc:postgresql://localhost:5432/postgres")));
		// The only extra connection property is ApplicationName, which the first test reads back
		// from the server to prove the pool applies per-definition properties.
		return new PlatformDataSource(dsName, null, usages, new PlatformDataSourcePoolConfig(null, url,
				new MaybeSecret.NonSecret("postgres"), null, 30_000, 600_000, 0, 1_800_000, null, 1, 2, null, 5_000,
				Map.of("ApplicationName", new MaybeSecret.NonSecret("provider-test"))), List.of(), null, null);
	}

	@Test
	void resolvesDataSourcesByNameForTheirAllowedUsages() throws Exception {
		// WAREHOUSE allows two usages, CRM only DASHBOARD and ENRICH only the plug-in usage, which
		// gives each assertion below a distinct case.
		final DefaultPlatformDataSourceProvider provider = new DefaultPlatformDataSourceProvider(() -> List.of(
				definition("WAREHOUSE", Set.of(PlatformDataSourceUsage.DASHBOARD, PlatformDataSourceUsage.DATA_LOCATION)),
				definition("CRM", Set.of(PlatformDataSourceUsage.DASHBOARD)),
				definition("ENRICH", Set.of(PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN))), secrets);

		final DataSource dataSource = provider.getDataSource(PlatformDataSourceUsage.DATA_LOCATION,
				new PlatformDataSourceName("WAREHOUSE"));
		// Opening a real connection proves the encrypted URL was decrypted; application_name then
		// comes back as "provider-test".
		try (Connection conn = dataSource.getConnection();
				ResultSet rs = conn.createStatement().executeQuery("select current_setting('application_name')")) {
			// next() moves onto the single result row; getString would fail before it.
			rs.next();
			assertEquals("provider-test", rs.getString(1));
		}
		// DASHBOARD matches CRM and WAREHOUSE but not ENRICH, and the expected order is by name
		// although the supplier lists WAREHOUSE first.
		assertEquals(List.of(new PlatformDataSourceName("CRM"), new PlatformDataSourceName("WAREHOUSE")),
				provider.getAvailablePlatformDataSources(PlatformDataSourceUsage.DASHBOARD));
		// CRM exists but lacks DATA_LOCATION, so this is the not-allowed case rather than the
		// unknown-name case.
		assertThrows(PlatformDataSourceNotAllowedForUsageException.class, () -> provider
				.getDataSource(PlatformDataSourceUsage.DATA_LOCATION, new PlatformDataSourceName("CRM")));
		assertThrows(NoSuchPlatformDataSourceException.class, () -> provider
				.getDataSource(PlatformDataSourceUsage.DASHBOARD, new PlatformDataSourceName("MISSING")));
	}

	@Test
	void aDeletedDataSourcesPoolIsClosedOnTheNextRequest() {
		// A mutable store behind the supplier; List.copyOf hands the provider a fresh snapshot on
		// each call, so later removals become visible to it.
		final List<PlatformDataSource> stored = new ArrayList<>(List.of(
				definition("WAREHOUSE", Set.of(PlatformDataSourceUsage.DASHBOARD)),
				definition("CRM", Set.of(PlatformDataSourceUsage.DASHBOARD))));
		final DefaultPlatformDataSourceProvider provider = new DefaultPlatformDataSourceProvider(() -> List.copyOf(stored), secrets);
		// Cast to HikariDataSource so the test can ask whether the pool was closed.
		final HikariDataSource crm = (HikariDataSource) provider.getDataSource(PlatformDataSourceUsage.DASHBOARD, new PlatformDataSourceName("CRM"));

		stored.removeIf(ds -> ds.getName().equals(new PlatformDataSourceName("CRM")));
		// Requesting a different name is what makes the provider re-read the definitions and close
		// the pool of the removed CRM.
		final HikariDataSource warehouse = (HikariDataSource) provider.getDataSource(PlatformDataSourceUsage.DASHBOARD,
				new PlatformDataSourceName("WAREHOUSE"));
		assertTrue(crm.isClosed());
		assertFalse(warehouse.isClosed());
		// The surviving pool is closed here so its connections do not outlive the test.
		warehouse.close();
	}

	@Test
	void rejectsInvalidNames() {
		// The spaces and semicolon make the name invalid when it is constructed, before any
		// provider is involved.
		assertThrows(PlatformDataSourceName.InvalidDataSourceNameException.class,
				() -> new PlatformDataSourceName("no spaces; allowed"));
	}
}
