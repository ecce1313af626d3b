package com.drarara.platform.management.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * The engine's queues, kept in the configuration "drarara.platform.engine": one entry per queue,
 * keyed "cluster.queue", whose Boolean value tells whether a failed job suspends the queue.
 * <p>
 * The static methods use the platform's {@link ConfigurationHelper#instance() helper}; an instance
 * works through the helper it is given. A platform that runs without OSGi holds no engine
 * configuration: its changes are not kept.
 */
public final class EngineConfiguration {

	public static final String PID = "drarara.platform.engine";

	private final ConfigurationHelper configurationHelper;

	public EngineConfiguration(ConfigurationHelper pConfigurationHelper) {
		this.configurationHelper = pConfigurationHelper;
	}

	public static Dictionary<String, Object> getAllConfigurations() throws IOException {
		Configuration configuration = ConfigurationHelper.getOsgiConfiguration(PID);
		Dictionary<String, Object> properties = configuration.getProperties();
		return properties == null ? new Hashtable<>() : properties;
	}

	public static boolean isSuspendOnError(String queueFullName) throws IOException {
		return Boolean.TRUE.equals(getAllConfigurations().get(queueFullName));
	}

	/** Sets whether a failed job suspends each of the queues ("cluster.queue"). */
	public static void setSuspendOnError(boolean suspendOnError, String[] queueFullNames) throws IOException {
		update(ConfigurationHelper.instance(), properties -> {
			for (String queue : queueFullNames) {
				properties.put(queue, suspendOnError);
			}
		});
	}

	/** Removes the entries of the queues ("cluster.queue"). */
	public void remove(String[] queueFullNames) throws IOException {
		update(this.configurationHelper, properties -> {
			for (String queue : queueFullNames) {
				properties.remove(queue);
			}
		});
	}

	/** Removes the entries of all the queues of the cluster (keys "cluster.*"). */
	public void removeCluster(String clusterName) throws IOException {
		final String prefix = clusterName + ".";
		update(this.configurationHelper, properties -> {
			final List<String> keys = new ArrayList<>(Collections.list(properties.keys()));
			for (String key : keys) {
				if (key.startsWith(prefix)) {
					properties.remove(key);
				}
			}
		});
	}

	private static void update(ConfigurationHelper helper, Consumer<Dictionary<String, Object>> change)
			throws IOException {
		if (helper.getOsgiManager() == null) {
			// no OSGi configuration admin: nothing to keep
			return;
		}
		ConfigurationAdmin admin = helper.getOsgiManager().getService(ConfigurationAdmin.class);
		if (admin == null) {
			throw new IOException("No configuration admin service");
		}
		Configuration configuration = admin.getConfiguration(PID, null);
		Dictionary<String, Object> properties = configuration.getProperties();
		if (properties == null) {
			properties = new Hashtable<>();
		}
		change.accept(properties);
		configuration.update(properties);
	}
}
