/*
 * Declares four startup context kinds, each name starting AUTHOR_FROM.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class StartupContextType {
    AUTHOR_FROM_NOTHING,
    AUTHOR_FROM_PARENT,
    AUTHOR_FROM_SELECTION,
    AUTHOR_FROM_SELECTION_WITH_FIXED_PARENT,
}
