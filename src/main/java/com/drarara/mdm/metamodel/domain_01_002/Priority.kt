/*
 * Four priority levels, declared in order from LOW up to CRITICAL.
 */
package com.drarara.mdm.metamodel.domain_01_002

enum class Priority {
    LOW,
    NORMAL,
    HIGH,
    CRITICAL
}
