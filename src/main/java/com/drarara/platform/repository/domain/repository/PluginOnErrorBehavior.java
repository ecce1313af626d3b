package com.drarara.platform.repository.domain.repository;

/**
 * What a plug-in task does when the plug-in fails on a record after its retries: fail the job,
 * skip the failing records, or skip the rest of the task.
 */
public enum PluginOnErrorBehavior {
	FAIL_JOB,
	SKIP_RECORDS,
	SKIP_TASK
}
