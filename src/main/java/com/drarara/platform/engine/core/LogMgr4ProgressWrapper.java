/*
 * Decorates a job log manager so that each call is delegated unchanged, while task progress is
 * also reported to a progress monitor. Creating a task log with a name sets that name as the
 * current task label, and setting a task log's status to DONE advances the monitor by one unit.
 * The monitor is wrapped in a SafeProgressMonitor once, at construction, and the base manager is
 * called directly. Job-level calls, counters and progress reach only the base manager.
 */
package com.drarara.platform.engine.core;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SafeProgressMonitor;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;

import java.util.Date;
import java.util.UUID;

public class LogMgr4ProgressWrapper implements IJobLogMgr {

	private IJobLogMgr mBaseJobLogMgr;
	private SafeProgressMonitor mProgressMonitor;
	public LogMgr4ProgressWrapper(IJobLogMgr pBaseJobLogMgr, ISemProgressMonitor pProgressMonitor) {
		this.mBaseJobLogMgr = pBaseJobLogMgr;
		// The wrapper is created once here and reused by every later call.
		this.mProgressMonitor = new SafeProgressMonitor(pProgressMonitor);
	}
	@Override
	public UUID createJobLog(String pName, UUID pJobInstanceId,
			IJobParams pStartupBindings) {
		return this.mBaseJobLogMgr.createJobLog(pName, pJobInstanceId, pStartupBindings);
	}

	@Override
	public UUID createTaskLog(String pName, UUID pTaskDefinitionId, UUID pJobLogId,
			UUID pParentGroupTaskLogID) {
		// The base manager runs first, so if it throws, the monitor label is not changed; the
		// returned id is always the base manager's.
		UUID vRet = this.mBaseJobLogMgr.createTaskLog(pName, pTaskDefinitionId, pJobLogId, pParentGroupTaskLogID);
		// A null name skips the label update but still creates the log.
		if(pName != null){
			this.mProgressMonitor.task(pName);
		}
		return vRet;
	}

	@Override
	public void setTaskLogCounters(UUID pTaskLogId, Long pSelCount, Long pUpdCount,
			Long pInsCount, Long pMrgCount, Long pDelCount, Long pErrCount, Long pRowCount) {
		this.mBaseJobLogMgr.setTaskLogCounters(pTaskLogId, pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
	}

	@Override
	public void setJobLogMessage(UUID pJobLogId, String pMessage) {
		this.mBaseJobLogMgr.setJobLogMessage(pJobLogId, pMessage);
	}

	@Override
	public void setTaskLogMessage(UUID pTaskLogId, String pMessage) {
		this.mBaseJobLogMgr.setTaskLogMessage(pTaskLogId, pMessage);
	}

	@Override
	public void setJobLogStatus(UUID pJobLogId, ExecutionLogStatus pStatus) {
		this.mBaseJobLogMgr.setJobLogStatus(pJobLogId, pStatus);

	}

	@Override
	public void setTaskLogStatus(UUID pTaskLogId, ExecutionLogStatus pStatus) {
		this.mBaseJobLogMgr.setTaskLogStatus(pTaskLogId, pStatus);
		// Only DONE advances the monitor, so after three tasks reach DONE it has received three
		// calls of worked(1); other statuses do not move it.
		if(pStatus == ExecutionLogStatus.DONE){
		this.mProgressMonitor.worked(1);
		}
	}

	@Override
	public void setJobLogStartDate(UUID pJobLogId, Date pDate) {
		this.mBaseJobLogMgr.setJobLogStartDate(pJobLogId, pDate);
	}

	@Override
	public void setJobLogEndDate(UUID pJobLogId, Date pDate) {
		this.mBaseJobLogMgr.setJobLogEndDate(pJobLogId, pDate);
	}

	@Override
	public void setTaskLogStartTask(UUID pTaskLogId, Date pDate, String taskName) {
		this.mBaseJobLogMgr.setTaskLogStartTask(pTaskLogId, pDate,taskName);
	}

	@Override
	public void setTaskLogEndDate(UUID pTaskLogId, Date pDate) {
		this.mBaseJobLogMgr.setTaskLogEndDate(pTaskLogId, pDate);
	}

	@Override
	public void dispose() {
		// Only the base manager is disposed; the progress monitor gets no call here.
		this.mBaseJobLogMgr.dispose();

	}
	@Override
	public void setJobLogProgress(UUID jobLogId, long progressionId, Long selectCount,
			Long updateCount, Long insertCount, Long mergeCount, Long deleteCount,
			Long errorCount, Long rowCount) {
		// Job-level progress goes only to the base manager and does not move the progress monitor.
		mBaseJobLogMgr.setJobLogProgress(jobLogId, progressionId, selectCount, updateCount, insertCount, mergeCount, deleteCount, errorCount, rowCount);
	}
	@Override
	public void setJobLogVariable(UUID pJobLogId, String pName, Object pValue) {
		this.mBaseJobLogMgr.setJobLogVariable(pJobLogId, pName, pValue);
	}

}
