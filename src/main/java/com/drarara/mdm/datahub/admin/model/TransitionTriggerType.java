package com.drarara.mdm.datahub.admin.model;

/**
 * This is an enumeration of Transition Trigger types
 */
public enum TransitionTriggerType {
	/**
	 * Declared alphabetically, so POST_VALIDATION has the lower ordinal.
	 */
	POST_VALIDATION,
	PRE_VALIDATION;
}
