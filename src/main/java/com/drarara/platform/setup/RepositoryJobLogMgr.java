package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Logs an upgrade script job into the MTA_REPOSITORY status row: UPGRADING with the index of the
 * next task to run as progress after each top-level task, READY without progress when the job is
 * done, ERROR_UPGRADING when it fails. The recorded progress lets a later upgrade resume the script.
 */
class RepositoryJobLogMgr extends InMemoryJobLogMgr {

    private final RepositorySetupInfoDAO mDAO;
    private final Version mToVersion;
    private final String mUserName;
    private final Set<UUID> mTopLevelTaskLogs = new HashSet<>();
    private int mNextStep;

    RepositoryJobLogMgr(RepositorySetupInfoDAO pDAO, Version pToVersion, String pUserName, int pStartFromStep) {
        mDAO = pDAO;
        mToVersion = pToVersion;
        mUserName = pUserName;
        mNextStep = pStartFromStep;
    }

    @Override
    public UUID createTaskLog(String pTaskDefinitionName, UUID pTaskDefinitionId, UUID pJobLogId, UUID pParentGroupTaskLogID) {
        UUID taskLogId = super.createTaskLog(pTaskDefinitionName, pTaskDefinitionId, pJobLogId, pParentGroupTaskLogID);
        if (pParentGroupTaskLogID == null) {
            mTopLevelTaskLogs.add(taskLogId);
        }
        return taskLogId;
    }

    @Override
    public void setJobLogStatus(UUID pJobLogId, ExecutionLogStatus pStatus) {
        if (pStatus == ExecutionLogStatus.RUNNING) {
            mDAO.updateStatus(RepositorySetupInfo.RepositoryStatus.UPGRADING, mToVersion, mNextStep, mUserName);
        } else if (pStatus.isSuccessful()) {
            mDAO.updateStatus(RepositorySetupInfo.RepositoryStatus.READY, mToVersion, null, mUserName);
        } else if (pStatus.isFailed()) {
            mDAO.updateStatus(RepositorySetupInfo.RepositoryStatus.ERROR_UPGRADING, mToVersion, mNextStep, mUserName);
        }
    }

    @Override
    public void setTaskLogStatus(UUID pTaskLogId, ExecutionLogStatus pStatus) {
        if (mTopLevelTaskLogs.contains(pTaskLogId) && pStatus.isSuccessful()) {
            mNextStep++;
            mDAO.updateStatus(RepositorySetupInfo.RepositoryStatus.UPGRADING, mToVersion, mNextStep, mUserName);
        }
    }
}
