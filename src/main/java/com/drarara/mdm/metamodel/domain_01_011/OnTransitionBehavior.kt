/*
 * Enumerates the two choices: keep the data or revert it.
 */
package com.drarara.mdm.metamodel.domain_01_011

public enum class OnTransitionBehavior {
    KEEP_DATA,
    REVERT_DATA
}
