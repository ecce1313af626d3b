/*
 * Lists retention time units in ascending size, hours through years.
 */
package com.drarara.mdm.metamodel.domain

enum class RetentionTimeUnit {
    HOURS, DAYS, WEEKS, MONTHS, YEARS
}
