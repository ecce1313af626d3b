/*
 * Lists four startup context types, each an AUTHOR_FROM_ variant.
 */
package com.drarara.mdm.metamodel.domain_01_007

enum class StartupContextType {
    AUTHOR_FROM_NOTHING,
    AUTHOR_FROM_PARENT,
    AUTHOR_FROM_SELECTION,
    AUTHOR_FROM_SELECTION_WITH_FIXED_PARENT
}
