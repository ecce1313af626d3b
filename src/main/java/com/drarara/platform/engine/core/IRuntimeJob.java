/*
 * Executable job with a name and a definition, run against an execution context while writing to a
 * report and a job log.
 */
package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;

/**
 * Executable job
 *
 */
public interface IRuntimeJob {

    public String getName();

    public void execute(IExecutionContext context, IExecutionReport report, IJobLog jobLog);

    public IJobDefinition getJobDefinition();
}
