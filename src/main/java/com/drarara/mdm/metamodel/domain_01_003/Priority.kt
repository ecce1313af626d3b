/*
 * Declares four priority levels from LOW to CRITICAL; ordinal order follows this declaration
 * order.
 */
package com.drarara.mdm.metamodel.domain_01_003

enum class Priority {
    LOW,
    NORMAL,
    HIGH,
    CRITICAL
}
