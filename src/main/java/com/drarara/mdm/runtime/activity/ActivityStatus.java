package com.drarara.mdm.runtime.activity;

/**
 * Status of a legacy workflow activity, stored by name: running until its workflow is submitted
 * (finished) or canceled.
 */
public enum ActivityStatus {
	RUNNING,
	FINISHED,
	CANCELED
}
