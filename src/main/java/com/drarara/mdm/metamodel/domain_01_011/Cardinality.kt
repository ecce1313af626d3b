/*
 * Two-constant enum separating single-record from multi-record cardinality.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class Cardinality {
    SINGLE_RECORD,
    MULTI_RECORD
}
