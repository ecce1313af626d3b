/*
 * Four startup contexts, each a different way to begin authoring.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class StartupContextType {

    AUTHOR_FROM_NOTHING,
    AUTHOR_FROM_PARENT,
    AUTHOR_FROM_SELECTION,
    AUTHOR_FROM_SELECTION_WITH_FIXED_PARENT
}
