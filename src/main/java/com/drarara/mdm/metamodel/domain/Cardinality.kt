/*
 * Distinguishes whether something covers a single record or multiple records.
 */
package com.drarara.mdm.metamodel.domain

enum class Cardinality {
    SINGLE_RECORD, MULTI_RECORD
}
