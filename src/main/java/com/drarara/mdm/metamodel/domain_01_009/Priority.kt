/*
 * Declares four priorities, with ordinal and compareTo following declaration order, LOW first.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class Priority {
    LOW,
    NORMAL,
    HIGH,
    CRITICAL,
}
