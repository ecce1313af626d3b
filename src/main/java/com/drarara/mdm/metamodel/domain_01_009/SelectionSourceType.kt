/*
 * Declares three selection source kinds over golden or authoring data.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class SelectionSourceType {
    GOLDEN_DATA,
    GOLDEN_DATA_WITH_ERRORS,
    AUTHORING_DATA_WITH_ERRORS,
}
