/*
 * Enumerates three selection source kinds, ordered by declaration for ordinal.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class SelectionSourceType {
    GOLDEN_DATA,
    GOLDEN_DATA_WITH_ERRORS,
    AUTHORING_DATA_WITH_ERRORS
}
