package com.drarara.platform.management.config;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.service.cm.Configuration;

/**
 * The engine's queues, kept in the configuration "drarara.platform.engine": one entry per queue,
 * keyed "cluster.queue", whose Boolean value tells whether a failed job suspends the queue.
 */
public final class EngineConfiguration {

	public static final String PID = "drarara.platform.engine";

	private EngineConfiguration() {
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
		Configuration configuration = ConfigurationHelper.getOsgiConfiguration(PID);
		Dictionary<String, Object> properties = configuration.getProperties();
		if (properties == null) {
			properties = new Hashtable<>();
		}
		for (String queue : queueFullNames) {
			properties.put(queue, suspendOnError);
		}
		configuration.update(properties);
	}
}
