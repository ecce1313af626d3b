/*
 * Holds a retention rule that defaults to FOREVER; duration and timeUnit only matter when the type
 * is PERIOD.
 */
package com.drarara.mdm.runtime.model.logical.workflow

data class RetentionPolicy(val retentionType: RetentionType = RetentionType.FOREVER,
                           val duration: Int? = null,
                           val timeUnit: RetentionTimeUnit? = null) {

    enum class RetentionType { FOREVER, NO_RETENTION, PERIOD }

    enum class RetentionTimeUnit { HOURS, DAYS, MONTHS, WEEKS, YEARS }

    override fun toString(): String {
        // Prints duration and unit only for PERIOD when they are non-null, e.g.
        // RetentionPolicy(PERIOD, 30, DAYS).
        return "${this.javaClass.simpleName}(${retentionType}${if (retentionType == RetentionType.PERIOD && duration != null) ", " + duration else ""}${if (retentionType == RetentionType.PERIOD && timeUnit != null) ", " + timeUnit else ""})"
    }
}
