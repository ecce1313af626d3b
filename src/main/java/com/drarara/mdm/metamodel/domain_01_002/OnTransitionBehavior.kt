/*
 * Two choices for data on a transition: keep it or revert it.
 */
package com.drarara.mdm.metamodel.domain_01_002

enum class OnTransitionBehavior {
    KEEP_DATA,
    REVERT_DATA
}
