package com.drarara.platform.management.config;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Properties;

import javax.sql.DataSource;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * The logging configuration of a platform instance: a properties document kept in the repository
 * (MTA_LOGGING_CONFIG, one row per instance ID) and handed to the logging service's OSGi
 * configuration ({@value #LOGGING_PID}) when the platform runs in an OSGi framework.
 */
public class LoggingConfiguration {

	/** Persistent ID of the OSGi configuration of the logging service. */
	public static final String LOGGING_PID = "org.ops4j.pax.logging";

	/** The configuration given while none is stored. */
	static final String DEFAULT_CONFIGURATION = "# Logging configuration (properties)\nlog4j2.rootLogger.level = INFO\n";

	private final DataSource repositoryDataSource;
	private final ConfigurationHelper configurationHelper;
	private final String instanceId;

	public LoggingConfiguration(DataSource repositoryDataSource, ConfigurationHelper configurationHelper, String instanceId) {
		this.repositoryDataSource = repositoryDataSource;
		this.configurationHelper = configurationHelper;
		this.instanceId = instanceId;
	}

	/** @return the stored configuration of the instance, or the default one when none is stored */
	public String getConfigurationOrDefault() {
		try (Connection conn = repositoryDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement("select LOG_CONFIG from MTA_LOGGING_CONFIG where INSTANCE_ID = ?")) {
			stmt.setString(1, instanceId);
			try (ResultSet rs = stmt.executeQuery()) {
				final String stored = rs.next() ? rs.getString(1) : null;
				return stored == null ? DEFAULT_CONFIGURATION : stored;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the logging configuration", e);
		}
	}

	/**
	 * Stores the configuration of the instance, then hands it to the logging service.
	 *
	 * @throws IllegalArgumentException when the content is not a properties document
	 */
	public void setConfigurationAndBroadcast(String content) {
		final Properties properties = new Properties();
		try {
			properties.load(new StringReader(content));
		} catch (IOException | IllegalArgumentException e) {
			throw new IllegalArgumentException("The logging configuration is not a properties document", e);
		}
		store(content);
		apply(properties);
	}

	private void store(String content) {
		try (Connection conn = repositoryDataSource.getConnection()) {
			final boolean autoCommit = conn.getAutoCommit();
			conn.setAutoCommit(false);
			try (PreparedStatement update = conn.prepareStatement(
					"update MTA_LOGGING_CONFIG set LOG_CONFIG = ?, UPDDATE = ? where INSTANCE_ID = ?")) {
				final Timestamp now = new Timestamp(System.currentTimeMillis());
				update.setString(1, content);
				update.setTimestamp(2, now);
				update.setString(3, instanceId);
				if (update.executeUpdate() == 0) {
					try (PreparedStatement insert = conn.prepareStatement(
							"insert into MTA_LOGGING_CONFIG (INSTANCE_ID, LOG_CONFIG, UPDDATE) values (?, ?, ?)")) {
						insert.setString(1, instanceId);
						insert.setString(2, content);
						insert.setTimestamp(3, now);
						insert.executeUpdate();
					}
				}
				conn.commit();
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			} finally {
				conn.setAutoCommit(autoCommit);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot store the logging configuration", e);
		}
	}

	/** Updates the logging service's OSGi configuration; without OSGi there is none to update. */
	private void apply(Properties properties) {
		if (configurationHelper == null || configurationHelper.getOsgiManager() == null) {
			return;
		}
		final ConfigurationAdmin admin = configurationHelper.getOsgiManager().getService(ConfigurationAdmin.class);
		if (admin == null) {
			return;
		}
		try {
			final Configuration configuration = admin.getConfiguration(LOGGING_PID, null);
			final Hashtable<String, Object> values = new Hashtable<>();
			properties.stringPropertyNames().forEach(name -> values.put(name, properties.getProperty(name)));
			configuration.update(values);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot apply the logging configuration", e);
		}
	}
}
