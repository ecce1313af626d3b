/*
 * Ranks four priorities from LOW to CRITICAL in ascending declaration order.
 */
package com.drarara.mdm.metamodel.domain

enum class Priority {
    LOW, NORMAL, HIGH, CRITICAL
}
