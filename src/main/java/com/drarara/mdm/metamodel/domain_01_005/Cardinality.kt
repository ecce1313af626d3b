package com.drarara.mdm.metamodel.domain_01_005

/**
 * Specify how many records a task can process
 */
enum class Cardinality {
    SINGLE_RECORD,
    MULTI_RECORD
}
