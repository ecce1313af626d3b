package com.drarara.platform.management.monitoring;

import java.util.UUID;

/**
 * What monitoring may do with the jobs of an engine: suspend a running job, and restart or skip
 * the job suspended on error in a queue ("cluster.queue" full name).
 */
public interface IJobCallbackAction {

	void resumeJob(String queueFullName, boolean restart);

	boolean suspendJob(UUID jobInstanceId);

	UUID getSuspendedJobLogId(String queueFullName);

	boolean isSuspended(String queueFullName);
}
