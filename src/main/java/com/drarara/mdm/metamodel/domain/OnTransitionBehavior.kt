/*
 * On a transition, data is either kept or reverted.
 */
package com.drarara.mdm.metamodel.domain

enum class OnTransitionBehavior {
    KEEP_DATA, REVERT_DATA
}
