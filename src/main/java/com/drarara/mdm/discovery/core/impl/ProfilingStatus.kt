package com.drarara.mdm.discovery.core.impl

/**
 * Profiling run states, where deletable is true only for DONE, ERROR and CANCELED runs.
 */
internal enum class ProfilingStatus(val deletable: Boolean) {
    QUEUED(false),
    IN_PROGRESS(false),
    DONE(true),
    ERROR(true),
    CANCELING(false),
    CANCELED(true)
}
