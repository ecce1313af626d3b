/*
 * Two cardinality values: single record or multiple records.
 */
package com.drarara.mdm.metamodel.domain_01_004

enum class Cardinality {
    SINGLE_RECORD,

    MULTI_RECORD}
