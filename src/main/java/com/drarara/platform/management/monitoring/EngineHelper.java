package com.drarara.platform.management.monitoring;

/**
 * Names derived from an engine cluster and queue.
 */
public final class EngineHelper {

	private EngineHelper() {
	}

	/**
	 * The full queue name, "cluster.queue", under which the engine configuration and the suspended
	 * jobs are kept.
	 */
	public static String getQueueName(String clusterName, String queueName) {
		return clusterName + "." + queueName;
	}

	/**
	 * The name of the logger that a queue's job messages go to.
	 */
	public static String getEngineLoggingName(String clusterName, String queueName) {
		return "com.drarara.platform.engine." + getQueueName(clusterName, queueName);
	}
}
