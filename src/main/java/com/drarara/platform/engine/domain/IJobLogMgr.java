/*
 * Writes job and task logs: the create methods return a UUID that is then passed to the setters
 * for status, dates, messages, variables, progress and counters. Task logs take a parent task
 * UUID, giving the nesting that ITaskLog exposes through getParent. dispose is the last call on a
 * manager.
 */
package com.drarara.platform.engine.domain;

import java.util.Date;
import java.util.UUID;

public interface IJobLogMgr {

    public UUID createJobLog(String pPath,
                             UUID pJobInstUUID,
                             IJobParams pParams);
    public UUID createTaskLog(String pFolderPath, UUID pJoBinstUUID, UUID pTaskDefinitionUUID, UUID pParentTaskUUID);

    /**
     * Counter arguments follow the order sel, upd, ins, mrg, del, err, row, the same order the
     * tasks pass to setCounters after its first flag.
     */
    void setTaskLogCounters(UUID pTaskDefinitionUUID,
                            Long pSelCounter,
                            Long pUpdCounter,
                            Long pInsCounter,
                            Long pMrgCounter,
                            Long pDelCounter,
                            Long pErrCounter,
                            Long pRowCounter);
    void setJobLogMessage(UUID pTaskDefinitionUUID, String pMessage);
    void setJobLogVariable(UUID pJobLogUUID, String pKey, Object pVal);

    /**
     * Progress and running counters for the whole job, with counters in the same order as for a
     * task log.
     */
    void setJobLogProgress(UUID pJobInstanceUUID,
                           long pExecutiongProgress,
                           Long pSelCounter,
                           Long pUpdCounter,
                           Long pInsCounter,
                           Long pMrgCounter,
                           Long pDelCounter,
                           Long pErrCounter,
                           Long pRowCounter);

    void setTaskLogMessage(UUID pTaskInstanceUUID, String pMessage);


    void setJobLogStatus(UUID pJobLogUUID, ExecutionLogStatus pStatus);

    void setTaskLogStatus(UUID pTaskLogUUID, ExecutionLogStatus pStatus);

    void setJobLogStartDate(UUID pJobLogUUID, Date pDate);

    void setJobLogEndDate(UUID pJobLogUUID, Date pDate);


    void setTaskLogStartTask(UUID pTaskLogUUID, Date pDate, String pWho);

    void setTaskLogEndDate(UUID pTaskLogUUID, Date pDate);

    void dispose();
}
