/*
 * Declared from lowest to highest, so ordinal and compareTo follow that rank.
 */
package com.drarara.mdm.metamodel.domain_01_011

public enum class Priority {
    LOW,
    NORMAL,
    HIGH,
    CRITICAL
}
