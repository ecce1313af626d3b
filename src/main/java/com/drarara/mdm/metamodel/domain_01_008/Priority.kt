/*
 * Levels are declared lowest to highest, so ordinal comparison follows urgency.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class Priority {

    LOW,
    NORMAL,
    HIGH,
    CRITICAL
}
