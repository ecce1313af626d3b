/*
 * Units are declared from smallest to largest, so ordinal order matches duration.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class RetentionTimeUnit {

    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS
}
