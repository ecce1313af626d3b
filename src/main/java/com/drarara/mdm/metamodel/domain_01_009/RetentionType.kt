/*
 * Declares three retention types: FOREVER, NO_RETENTION and PERIOD.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class RetentionType {
    FOREVER,
    NO_RETENTION,
    PERIOD,
}
