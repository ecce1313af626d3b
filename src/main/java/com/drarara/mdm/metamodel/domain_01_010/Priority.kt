/*
 * Four priorities whose ordinal and natural order run from LOW to CRITICAL.
 */
package com.drarara.mdm.metamodel.domain_01_010

public enum class Priority {
    LOW,
    NORMAL,
    HIGH,
    CRITICAL,
}
