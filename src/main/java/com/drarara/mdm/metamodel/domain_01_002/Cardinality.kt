/*
 * Two-valued cardinality choice, either a single record or multiple records.
 */
package com.drarara.mdm.metamodel.domain_01_002

enum class Cardinality {
    SINGLE_RECORD,
    MULTI_RECORD
}
