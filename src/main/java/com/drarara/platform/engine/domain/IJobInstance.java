/*
 * Binds a job definition to parameter values, with its own identifier and latest execution log.
 */
package com.drarara.platform.engine.domain;

import java.util.UUID;

public interface IJobInstance {

    public IJobDefinition getJobDefinition();

    public IJobParams getJobParams();

    public UUID getJobInstUUID();

    public IJobLog getLastExecutionLog();
}
