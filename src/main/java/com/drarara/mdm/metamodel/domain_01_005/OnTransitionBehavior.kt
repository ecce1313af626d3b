package com.drarara.mdm.metamodel.domain_01_005

/**
 * Defines what to do with the data when re-opening a closed workflow.
 */
enum class OnTransitionBehavior {
    KEEP_DATA,
    REVERT_DATA
}
