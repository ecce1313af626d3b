package com.drarara.mdm.metamodel.domain_01_005

/**
 * Defines what is the startup context for a data authoring task associated to this transition.
 */
enum class StartupContextType {
    AUTHOR_FROM_NOTHING,
    AUTHOR_FROM_PARENT,
    AUTHOR_FROM_SELECTION,
    AUTHOR_FROM_SELECTION_WITH_FIXED_PARENT
}
