/*
 * Priority levels in declared order, so ordinal runs LOW=0 to CRITICAL=3.
 */
package com.drarara.mdm.metamodel.domain_01_007

enum class Priority {
    LOW,
    NORMAL,
    HIGH,
    CRITICAL
}
