/*
 * Read-only attributes that the platform MBean server publishes for a refine run: running counts,
 * latest group ids (null before any group), per-phase durations in milliseconds and the current
 * phase.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine

interface IntegrationJobRefineStatsRecorderMXBean {

    val readGroupsCount: Int
    val readMiRecordsCount: Int
    val readDuRecordsCount: Int
    val latestReadGroupId: Long?

    val refinedGroupCount: Int
    val latestRefineGroupId: Long?

    val miUpdatesCount: Int


    val refineGroupDurationMillis: Long
    val readGroupsDurationMillis: Long
    val miUpdatesDurationMillis: Long

    val currentStatus: Status

    enum class Status {
        READ,
        REFINE,
        UPDATE,
        OTHER
    }
}
