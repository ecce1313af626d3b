package com.drarara.mdm.runtime.model.logical;

/**
 * What a plug-in enricher or validator does when it fails on records.
 */
public enum OnErrorBehavior {
	SKIP_RECORDS,
	SKIP_TASK,
	FAIL_JOB
}
