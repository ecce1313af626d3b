/*
 * Job-level log adding definition identifier, job name and parameters to base fields.
 */
package com.drarara.platform.engine.domain;

import java.util.UUID;

public interface IJobLog extends IBaseLog {
    public UUID getJobDefUUID();
    public String getJobName();
    public IJobParams getJobParams();

}
