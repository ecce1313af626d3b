/*
 * Declares five retention time units, HOURS through YEARS, in declaration order.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class RetentionTimeUnit {
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS,
}
