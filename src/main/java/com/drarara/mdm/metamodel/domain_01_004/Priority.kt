/*
 * Four priority levels, with LOW first and CRITICAL last.
 */
package com.drarara.mdm.metamodel.domain_01_004

enum class Priority {
    LOW,

    NORMAL,

    HIGH,

    CRITICAL}
