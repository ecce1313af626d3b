/*
 * Defines five time units, from HOURS at ordinal 0 to YEARS at ordinal 4.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class RetentionTimeUnit {
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS;
}
