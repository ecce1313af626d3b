/*
 * Choices on plugin failure: skip the records, skip the task, or fail the job.
 */
package com.drarara.platform.engine.domain;

public enum OnErrorBehavior {
    SKIP_RECORDS,
    SKIP_TASK,
    FAIL_JOB
}
