/*
 * Lists three retention kinds; the constants carry no data, so PERIOD holds no length itself.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class RetentionType {
    FOREVER,
    NO_RETENTION,
    PERIOD
}
