/*
 * Lists two cardinalities: a constant is either SINGLE_RECORD or MULTI_RECORD.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class Cardinality {
    SINGLE_RECORD,
    MULTI_RECORD
}
