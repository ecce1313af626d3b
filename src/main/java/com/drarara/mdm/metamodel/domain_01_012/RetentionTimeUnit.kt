/*
 * Lists five time units, declared from hours up to years.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class RetentionTimeUnit {
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS
}
