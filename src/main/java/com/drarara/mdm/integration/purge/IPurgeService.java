package com.drarara.mdm.integration.purge;

import com.google.auto.value.AutoValue;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;

import java.util.Collection;
import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Purge operations for job logs, data location content, deployment history and stale running jobs.
 */
public interface IPurgeService {

	/**
	 * Counts of removed rows, one per kind of object. Every count must be set before build(), or
	 * the AutoValue builder throws IllegalStateException.
	 */
	@AutoValue
	static abstract class PurgeResult {
		abstract public long numberOfJobInstances();

		abstract public long numberOfDataLocJobs();

		abstract public long numberOfPulseLoadJobs();

		abstract public long numberOfJobDefinitions();

		abstract public long numberOfJobLogs();

		abstract public long numberOfRecords();

		public static Builder builder() {
			return new AutoValue_IPurgeService_PurgeResult.Builder();
		}

		@AutoValue.Builder
		abstract public static class Builder {
			abstract public Builder numberOfJobInstances(long n);

			abstract public Builder numberOfDataLocJobs(long n);

			abstract public Builder numberOfPulseLoadJobs(long n);

			abstract public Builder numberOfJobDefinitions(long n);

			abstract public Builder numberOfJobLogs(long n);

			abstract public Builder numberOfRecords(long n);

			abstract public PurgeResult build();
		}
	}

	/**
	 * Purge data located in logging tables for selected job logs
	 * 
	 * @param jobLogUuids the job log UUIDs
	 * @return The number of records removed from the logging tables
	 */
	PurgeResult purgeJobLogs(final Set<UUID> jobLogUuids);

	/**
	 * Purge data located in logging tables for job logs matching the filter
	 * 
	 * @param filter the job log filter
	 * @return The number of records removed from the logging tables
	 */
	PurgeResult purgeJobLogs(IJobLogFilter filter);

	/**
	 * Purges the data loaded in a Data Location if no jobs are pending or running in
	 * this DataLocation
	 * 
	 * @param dataLocationName The data location name
	 * @param purgeRepo The purge-repository option, passed to the purge job as its V_PURGE_REPO parameter
	 * @return The number of records purged
	 */
	long purgeDataLocation(DataLocationName dataLocationName, boolean purgeRepo);

	/**
	 * Deletes history elements for the given deployment date.
	 * 
	 * @param dataLocationName The data location name
	 * @param deploymentDate The deployment date
	 * @return The number of records removed from the repository tables
	 */
	default long purgeDeploymentHistory(final DataLocationName dataLocationName, final Date deploymentDate) {
		// A single date is purged as a range whose start and end are both that date.
		return purgeDeploymentHistory(dataLocationName, deploymentDate, deploymentDate);
	}

	/**
	 * Deletes history elements between the start date and the end date included.
	 * 
	 * @param dataLocationName The data location name
	 * @param fromDate The start date
	 * @param toDate Optional (can be null) end date
	 * @return The number of records removed from the repository tables
	 */
	long purgeDeploymentHistory(DataLocationName dataLocationName, Date fromDate, Date toDate);

	/**
	 * Removes deployments and deployments history elements for the given UUIDs
	 */
	Optional<Long> purgeDeploymentHistoryIdentifiedBy(final Collection<IDValue> deploymentIds);

	/**
	 * Removes deployments and deployments history elements, including the deployments themselves
	 * @param deploymentHistoryEntries History of deployments to purge
	 */
	default Optional<Long> purgeDeploymentHistory(final Collection<DeploymentHistory> deploymentHistoryEntries) {
		// Also removes the deployments themselves, not only their history elements.
		return purgeDeploymentHistory(deploymentHistoryEntries, true);
	}
	
	/**
	 * Removes deployments and deployments history elements
	 * @param deploymentHistoryEntries History of deployments to purge
	 * @param purgeDeployments Whether to remove the deployments themselves
	 */
	Optional<Long> purgeDeploymentHistory(final Collection<DeploymentHistory> deploymentHistoryEntries,
	                                      final boolean purgeDeployments);

	/**
	 * Processes jobs left in a stale RUNNING status
	 */
	void processStaleJobs();

}
