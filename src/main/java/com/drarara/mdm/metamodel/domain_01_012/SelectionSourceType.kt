/*
 * Three selection sources: golden data, with or without errors, or authoring data with errors.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class SelectionSourceType {
    GOLDEN_DATA,
    GOLDEN_DATA_WITH_ERRORS,
    AUTHORING_DATA_WITH_ERRORS
}
