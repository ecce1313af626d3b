package com.drarara.mdm.datahub.admin.model;

/**
 * Type of a transition: following the embedded collection path
 * (EMBEDDED_COLLECTION) or the fully qualified names (FULLY_QUALIFIED)
 */
public enum TransitionType {
	/**
	 * Declared alphabetically. The ordinal implies no ranking between the two.
	 */
	EMBEDDED_COLLECTION,
	FULLY_QUALIFIED;
}
