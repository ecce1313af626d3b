package com.drarara.platform.management.config;

import java.util.Dictionary;

/**
 * Reads and removes the purge schedule of a data branch in the purge scheduler's OSGi
 * configuration (drarara.platform.scheduler.purge), where each data branch has three entries
 * keyed {@code <prefix><data location name>.<data branch ID>}: its cron expression, whether the
 * schedule is active and whether the purge removes the repository's logs as well.
 */
public final class PurgeSchedulerConfigurationHelper {

	public static final String CRON_PREFIX = "purgedl.cron.";
	public static final String ACTIVE_PREFIX = "purgedl.active.";
	public static final String PURGE_REPOSITORY_PREFIX = "purgedl.repo.";

	private PurgeSchedulerConfigurationHelper() {
	}

	private static String key(String pPrefix, String pDataLocationName, long pDataBranchID) {
		return pPrefix + pDataLocationName + "." + pDataBranchID;
	}

	/** @return whether the schedule is active, null when the configuration does not say. */
	public static Boolean isActive(String pDataLocationName, long pDataBranchID, Dictionary<String, ?> pConfig) {
		final Object value = pConfig.get(key(ACTIVE_PREFIX, pDataLocationName, pDataBranchID));
		return value == null ? null : Boolean.valueOf(value.toString());
	}

	public static boolean isPurgeRepositoryLogs(String pDataLocationName, long pDataBranchID, Dictionary<String, ?> pConfig) {
		final Object value = pConfig.get(key(PURGE_REPOSITORY_PREFIX, pDataLocationName, pDataBranchID));
		return value != null && Boolean.parseBoolean(value.toString());
	}

	/** @return the cron expression of the schedule, null when there is none. */
	public static String getCronSyntax(String pDataLocationName, long pDataBranchID, Dictionary<String, ?> pConfig) {
		final Object value = pConfig.get(key(CRON_PREFIX, pDataLocationName, pDataBranchID));
		return value == null ? null : value.toString();
	}

	/** Removes the three entries of the data branch from the configuration's properties. */
	public static void removeConfiguration(String pDataLocationName, long pDataBranchID, Dictionary<String, ?> pConfig) {
		for (String prefix : new String[] { CRON_PREFIX, ACTIVE_PREFIX, PURGE_REPOSITORY_PREFIX }) {
			pConfig.remove(key(prefix, pDataLocationName, pDataBranchID));
		}
	}
}
