/*
 * Lists two transition behaviors, keeping the data or reverting it.
 */
package com.drarara.mdm.metamodel.domain_01_007

enum class OnTransitionBehavior {
    KEEP_DATA,
    REVERT_DATA
}
