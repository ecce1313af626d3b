/*
 * Cardinality is either a single record or multiple records.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class Cardinality {

    SINGLE_RECORD,
    MULTI_RECORD
}
