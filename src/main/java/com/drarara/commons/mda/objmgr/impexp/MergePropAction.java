package com.drarara.commons.mda.objmgr.impexp;

/**
 * What a merge does with a property whose source and target values differ.
 */
public enum MergePropAction {
	/** The target takes the source value. */
	OVERRIDE_TARGET,
	/** The target keeps its value. */
	KEEP_TARGET
}
