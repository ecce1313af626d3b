/*
 * Two propagation modes, NONE and RESET_MATCHING, with no other value.
 */
package com.drarara.mdm.datahub.admin.model;

public enum SplitDuplicatePropagationType {
	NONE,
	RESET_MATCHING
}
