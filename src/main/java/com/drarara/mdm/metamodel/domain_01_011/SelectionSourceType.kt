/*
 * Lists three selection sources; valueOf throws IllegalArgumentException for any other name.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class SelectionSourceType {
    GOLDEN_DATA,
    GOLDEN_DATA_WITH_ERRORS,
    AUTHORING_DATA_WITH_ERRORS
}
