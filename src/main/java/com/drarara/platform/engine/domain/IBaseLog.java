/*
 * Read view shared by job and task logs: identity, status, dates, message, progress, one count per
 * kind of SQL effect, and nested task logs, which JobLogUtils walks recursively.
 */
package com.drarara.platform.engine.domain;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public interface IBaseLog {
    public UUID getJobLogUUID();
    public ExecutionLogStatus getStatus();
    public Date getStartDate();
    public Date getEndDate();
    public Long getRowCount();
    public Long getSelCount();
    public Long getUpdCount();
    public Long getInsCount();
    public Long getMrgCount();
    public Long getDelCount();
    public Long getErrCount();
    public String getMessage();
    public List<ITaskLog> getTaskLog();
    public String getName();
    public long getExecutionProgress();
}
