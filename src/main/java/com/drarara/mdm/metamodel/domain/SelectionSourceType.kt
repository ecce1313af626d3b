/*
 * Selection draws from golden data or from data with errors.
 */
package com.drarara.mdm.metamodel.domain

enum class SelectionSourceType {
    GOLDEN_DATA, GOLDEN_DATA_WITH_ERRORS, AUTHORING_DATA_WITH_ERRORS
}
