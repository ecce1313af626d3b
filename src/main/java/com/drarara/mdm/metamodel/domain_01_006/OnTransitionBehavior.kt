/*
 * Chooses whether data is kept or reverted on a transition.
 */
package com.drarara.mdm.metamodel.domain_01_006

public enum class OnTransitionBehavior {
	KEEP_DATA,
	REVERT_DATA,
}
