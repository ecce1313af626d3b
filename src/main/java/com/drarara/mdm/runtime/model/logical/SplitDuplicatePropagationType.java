package com.drarara.mdm.runtime.model.logical;

/**
 * Lists how splitting duplicates propagates: either not at all, or by resetting matching.
 */
public enum SplitDuplicatePropagationType {
	NONE, RESET_MATCHING
}
