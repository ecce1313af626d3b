/*
 * Orders three levels, low to high, declared in ascending order.
 */
package com.drarara.mdm.metamodel.domain

enum class Level {
    LOW, MEDIUM, HIGH
}
