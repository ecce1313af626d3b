/*
 * What happens to data on a transition: it is either kept or reverted.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class OnTransitionBehavior {

    KEEP_DATA,
    REVERT_DATA
}
