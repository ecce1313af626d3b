/*
 * Three retention choices: forever, no retention, or a set period.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class RetentionType {
    FOREVER,
    NO_RETENTION,
    PERIOD
}
