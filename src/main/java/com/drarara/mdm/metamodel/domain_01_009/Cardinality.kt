/*
 * Declares two cardinalities, SINGLE_RECORD and MULTI_RECORD, as enum constants.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class Cardinality {
    SINGLE_RECORD,
    MULTI_RECORD,
}
