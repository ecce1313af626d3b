/*
 * Distinguishes single-record from multi-record cardinality using two enum constants.
 */
package com.drarara.mdm.metamodel.domain_01_007

enum class Cardinality {
    SINGLE_RECORD,
    MULTI_RECORD
}
