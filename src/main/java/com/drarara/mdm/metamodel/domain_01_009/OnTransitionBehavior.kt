/*
 * Declares two transition behaviors, KEEP_DATA and REVERT_DATA, as enum constants.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class OnTransitionBehavior {
    KEEP_DATA,
    REVERT_DATA,
}
