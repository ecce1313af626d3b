/*
 * Gives each test a fresh PostgreSQL database. The constructor drops any database of that name,
 * creates it and starts a PlatformServer whose repository points at it, and close drops it again.
 * storeEmailServer then writes an e-mail notification server into that repository through the
 * platform's application context, so it must be called only after construction. Administrative
 * statements go to the postgres database as user postgres on localhost:5432.
 */
package com.drarara.engine.plugins;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.notifications.secret.NotificationServerSecretContextFactory;
import com.drarara.notifications.server.email.EmailNotificationServer;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.secrets.PlaintextSecret;
import com.drarara.platform.secrets.SecretsManagementService;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

/**
 * A repository that the start installs on a test's own PostgreSQL database, with the e-mail
 * notification servers that the e-mail enrichers read from it.
 */
public class NotificationRepositorySupport implements AutoCloseable {

	/**
	 * The name appears in the repository URL and in every create and drop statement, so it must be
	 * a valid unquoted database name.
	 */
	private final String database;

	public NotificationRepositorySupport(String database) throws Exception {
		this.database = database;
		// with (force) ends sessions still open on the database so they do not block the drop.
		admin("drop database if exists " + database + " with (force)");
		admin("create database " + database);
		final Properties settings = new Properties();
		// A new temporary directory named after the database serves as web.dir.
		settings.setProperty("web.dir", Files.createTempDirectory(database).toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + database);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "test master key");
		// storeEmailServer reads ApplicationContextImpl.instance() afterwards, so this start must
		// come first.
		new PlatformServer(settings).startPlatformManager();
	}

	/**
	 * Stores an e-mail notification server sending to localhost:port as user/password (the password
	 * stored as a secret).
	 */
	public void storeEmailServer(String name, boolean isDefault, int port, String user, String password) {
		// The password is encrypted under the e-mail plug-in's secret context, and only the
		// encrypted text is stored as a property value.
		final SecretsManagementService secrets = ApplicationContextImpl.instance().getSecretsManagementService();
		// The work unit is opened as admin on the repository realm and closed by
		// try-with-resources; the server and its properties are saved only when persist runs.
		try (IWorkUnit wu = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager()
				.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("admin")) {
			final PluginNotificationServer server = new PluginNotificationServer(wu.getObjMgr());
			server.setName(name);
			server.setServerPluginID(EmailNotificationServer.PLUGIN_ID);
			server.setDefault(isDefault);
			// Each map entry becomes one server property, and the sender address is derived from
			// the server name.
			final Map<String, String> properties = Map.of(EmailNotificationServer.PARAM_HOST, "localhost",
					EmailNotificationServer.PARAM_PORT, String.valueOf(port), EmailNotificationServer.PARAM_USER, user,
					EmailNotificationServer.PARAM_PASSWORD,
					secrets.encryptSecretData(NotificationServerSecretContextFactory.getSecretContext(EmailNotificationServer.PLUGIN_ID),
							PlaintextSecret.fromString(password)).toString(),
					EmailNotificationServer.PARAM_FROM, name + "@example.com");
			properties.forEach((propName, value) -> {
				final NotificationServerProperty property = server.addNotificationServerProperty();
				property.setName(propName);
				property.setValue(value);
			});
			wu.persist();
		}
	}

	/**
	 * Each statement uses its own connection to the postgres database, because PostgreSQL cannot
	 * drop or create a database while connected to that same database.
	 */
	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	@Override
	public void close() throws SQLException {
		admin("drop database if exists " + database + " with (force)");
	}
}
