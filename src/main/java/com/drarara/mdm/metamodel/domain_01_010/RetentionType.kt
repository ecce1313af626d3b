/*
 * Three retention choices: FOREVER, NO_RETENTION, or PERIOD, in that order.
 */
package com.drarara.mdm.metamodel.domain_01_010

public enum class RetentionType {
    FOREVER,
    NO_RETENTION,
    PERIOD,
}
