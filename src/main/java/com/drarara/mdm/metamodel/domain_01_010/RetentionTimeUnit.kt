/*
 * Five time units whose ordinal and natural order run from HOURS to YEARS.
 */
package com.drarara.mdm.metamodel.domain_01_010

public enum class RetentionTimeUnit {
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS,
}
