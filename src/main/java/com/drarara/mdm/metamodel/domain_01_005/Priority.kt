package com.drarara.mdm.metamodel.domain_01_005

/**
 * Indicates the priority of the task.
 */
enum class Priority {
    /**
     * Listed from least to most urgent, so ordinal and compareTo follow urgency.
     */
    LOW,
    NORMAL,
    HIGH,
    CRITICAL
}
