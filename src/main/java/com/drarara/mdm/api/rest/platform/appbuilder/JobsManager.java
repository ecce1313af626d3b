/*
 * Purges a data location's job logs by expanding one request into a purge-service call for every
 * pair of name pattern and owner pattern, then summing the job instances each call reports.
 * Request sets left null fall back to all job types, all statuses, and a single null pattern for
 * names and owners.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.appbuilder.requests.PurgeJobs;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.mdm.integration.purge.DataLocJobLogFilter;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.JobType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Purges the job logs of a data location through the purge service.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class JobsManager {
    private static final Logger logger = LoggerFactory.getLogger(JobsManager.class);

    /**
     * The null value is handed to the filter builder as the pattern when a request gives no names
     * or owners.
     */
    @Nullable
    private static final String ALL = null;

    /**
     * A HashSet is used because Guava's ImmutableSet rejects null elements.
     */
    private static final Set<String> SET_OF_ALL = new HashSet<>(Collections.singletonList(ALL));

    private final IPurgeService purgeService;

    JobsManager(IPurgeService purgeService) {
        this.purgeService = Preconditions.checkNotNull(purgeService);
    }

    long purge(DataLocation dataLocation, PurgeJobs purgeJobs) {
        // Only a null set falls back to its default; an empty name or owner set is kept, which
        // means no purge calls and a result of 0.
        Set<JobType> jobTypes = defaultTo(purgeJobs.jobTypes(), ImmutableSet.copyOf(JobType.values()));
        Set<JobLogStatus> jobStatus = defaultTo(purgeJobs.jobStatus(), ImmutableSet.copyOf(JobLogStatus.values()));
        Set<String> jobNamePatterns = defaultTo(purgeJobs.jobNames(), SET_OF_ALL);
        Set<String> jobOwnerPatterns = defaultTo(purgeJobs.jobOwners(), SET_OF_ALL);

        long nbJobPurged = 0;

        // Two name patterns and three owner patterns give six purge calls, all with the same
        // types, statuses and period.
        for (String namePattern : jobNamePatterns) {
            for (String ownerPattern : jobOwnerPatterns) {
                IPurgeService.PurgeResult purgeResult = purgeService.purgeJobLogs(
                    DataLocJobLogFilter.builder()
                        .dataLocationName(dataLocation.getDataLocationName())
                        .jobTypes(jobTypes)
                        .statusSet(jobStatus)
                        .jobNamePattern(namePattern)
                        .jobOwnerPattern(ownerPattern)
                        .period(purgeJobs.period())
                        .build()
                );

                // The total is the sum of what each call reports.
                nbJobPurged += purgeResult.numberOfJobInstances();
            }
        }

        return nbJobPurged;
    }

    /**
     * Returns defaultSet only for null input; an empty set is returned as given.
     */
    private <T> Set<T> defaultTo(@Nullable Set<T> input, Set<T> defaultSet) {
        return input == null ? defaultSet : input;
    }
}
