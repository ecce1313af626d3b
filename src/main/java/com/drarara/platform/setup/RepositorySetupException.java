package com.drarara.platform.setup;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.ITaskLog;

/**
 * A repository install or upgrade that cannot start or whose job did not end DONE.
 */
public class RepositorySetupException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RepositorySetupException(String pMessage) {
        super(pMessage);
    }

    /**
     * The message names the job, its status and the messages of the logs that ended in error.
     */
    public RepositorySetupException(IJobLog pJobLog, IJobDefinition pJobDefinition) {
        super("Job " + pJobDefinition.getName() + " ended with status " + pJobLog.getStatus() + errorMessages(pJobLog));
    }

    private static String errorMessages(IBaseLog pLog) {
        StringBuilder messages = new StringBuilder();
        if (pLog.getStatus() == ExecutionLogStatus.ERROR && pLog.getMessage() != null) {
            messages.append("\n").append(pLog.getName()).append(": ").append(pLog.getMessage());
        }
        if (pLog.getTaskLog() != null) {
            for (ITaskLog taskLog : pLog.getTaskLog()) {
                messages.append(errorMessages(taskLog));
            }
        }
        return messages.toString();
    }
}
