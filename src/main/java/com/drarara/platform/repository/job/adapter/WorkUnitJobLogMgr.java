package com.drarara.platform.repository.job.adapter;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.JobLogStatus;
import com.drarara.platform.repository.domain.repository.TaskLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records the engine's job and task logs as repository objects (MTA_JOB_LOG) through a work unit
 * that it owns and closes on {@link #dispose()}. A job log references the job instance whose UUID
 * the engine passes. When job logs are not managed no log is stored (the returned UUIDs are only
 * identifiers); when task logs are not managed only the job logs are stored. Each change of a
 * stored job log, and each start and status of a stored task log, is persisted at once.
 */
public class WorkUnitJobLogMgr implements IJobLogMgr {

	/** The work unit in which the logs are stored. */
	protected final IWorkUnit mWorkUnit;

	/** Whether job logs are stored. */
	protected final boolean logJobs;

	/** Whether task logs are stored (only with job logs). */
	protected final boolean logTasks;

	/** The logs created by this manager, by their UUID. */
	private final Map<UUID, AbstractTaskLog> mLogs = new HashMap<>();

	/** A manager that logs the jobs and their tasks in the work unit. */
	public WorkUnitJobLogMgr(IWorkUnit pWorkUnit) {
		this(pWorkUnit, true, true);
	}

	public WorkUnitJobLogMgr(IWorkUnit pWorkUnit, boolean pLogJobs, boolean pLogTasks) {
		mWorkUnit = pWorkUnit;
		logJobs = pLogJobs;
		logTasks = pLogJobs && pLogTasks;
	}

	/** @return the object of the work unit with that internal ID, or null for a null ID. */
	protected <T> T getObjectBySimpleID(Class<T> pClass, UUID pInternalID) {
		if (pInternalID == null) {
			return null;
		}
		return mWorkUnit.getObjectByID(pClass,
				mWorkUnit.getMetadataProvider().getMetaModel().buildSimpleIDValue(pClass, pInternalID));
	}

	protected void persistWorkUnit() {
		mWorkUnit.persist();
	}

	private AbstractTaskLog log(UUID pLogId) {
		return pLogId == null ? null : mLogs.get(pLogId);
	}

	@Override
	public UUID createJobLog(String pName, UUID pJobInstanceId, IJobParams pStartupBindings) {
		if (!logJobs) {
			return UUID.randomUUID();
		}
		final JobInstance instance = getObjectBySimpleID(JobInstance.class, pJobInstanceId);
		final JobLog log = new JobLog(mWorkUnit.getObjMgr(), instance);
		log.setName(pName);
		if (instance != null && instance.getJobDefinition() != null) {
			log.setTaskDefinitionID(instance.getJobDefinition().getInternalID());
		}
		log.setExecutionProgress(0L);
		if (pStartupBindings != null) {
			for (String name : pStartupBindings.getSupportedParamNames()) {
				log.addJobLogParam(name, pStartupBindings.getParamValue(name));
			}
		}
		mLogs.put(log.getInternalID(), log);
		persistWorkUnit();
		return log.getInternalID();
	}

	@Override
	public UUID createTaskLog(String pName, UUID pTaskDefinitionId, UUID pJobLogId, UUID pParentTaskLogId) {
		final AbstractTaskLog jobLog = log(pJobLogId);
		if (!logTasks || !(jobLog instanceof JobLog)) {
			return UUID.randomUUID();
		}
		final AbstractTaskLog parent = log(pParentTaskLogId);
		final TaskLog log = new TaskLog(mWorkUnit.getObjMgr(), (JobLog) jobLog,
				parent instanceof TaskLog ? (TaskLog) parent : null);
		log.setName(pName);
		log.setTaskDefinitionID(pTaskDefinitionId);
		mLogs.put(log.getInternalID(), log);
		return log.getInternalID();
	}

	@Override
	public void setTaskLogCounters(UUID pTaskLogId, Long pSelCounter, Long pUpdCounter, Long pInsCounter,
			Long pMrgCounter, Long pDelCounter, Long pErrCounter, Long pRowCounter) {
		final AbstractTaskLog log = log(pTaskLogId);
		if (log != null) {
			log.setCounters(pSelCounter, pUpdCounter, pInsCounter, pMrgCounter, pDelCounter, pErrCounter, pRowCounter);
		}
	}

	@Override
	public void setJobLogMessage(UUID pJobLogId, String pMessage) {
		final AbstractTaskLog log = log(pJobLogId);
		if (log != null) {
			log.setMessage(pMessage);
			persistWorkUnit();
		}
	}

	/** Records a variable set while the job runs as a parameter of its log. */
	@Override
	public void setJobLogVariable(UUID pJobLogId, String pKey, Object pVal) {
		final AbstractTaskLog log = log(pJobLogId);
		if (log instanceof JobLog) {
			for (JobLogParam param : ((JobLog) log).getJobLogParams()) {
				if (param.getParamName().equals(pKey)) {
					mWorkUnit.getObjMgr().removeObject(param);
				}
			}
			((JobLog) log).addJobLogParam(pKey, pVal);
			persistWorkUnit();
		}
	}

	@Override
	public void setJobLogProgress(UUID pJobLogId, long pExecutionProgress, Long pSelCounter, Long pUpdCounter,
			Long pInsCounter, Long pMrgCounter, Long pDelCounter, Long pErrCounter, Long pRowCounter) {
		final AbstractTaskLog log = log(pJobLogId);
		if (log instanceof JobLog) {
			((JobLog) log).setExecutionProgress(pExecutionProgress);
			log.setCounters(pSelCounter, pUpdCounter, pInsCounter, pMrgCounter, pDelCounter, pErrCounter, pRowCounter);
			persistWorkUnit();
		}
	}

	@Override
	public void setTaskLogMessage(UUID pTaskLogId, String pMessage) {
		final AbstractTaskLog log = log(pTaskLogId);
		if (log != null) {
			log.setMessage(pMessage);
		}
	}

	@Override
	public void setJobLogStatus(UUID pJobLogId, ExecutionLogStatus pStatus) {
		final AbstractTaskLog log = log(pJobLogId);
		if (log != null) {
			log.setStatus(JobLogStatus.valueOf(pStatus.name()));
			persistWorkUnit();
		}
	}

	@Override
	public void setTaskLogStatus(UUID pTaskLogId, ExecutionLogStatus pStatus) {
		final AbstractTaskLog log = log(pTaskLogId);
		if (log != null) {
			log.setStatus(JobLogStatus.valueOf(pStatus.name()));
			persistWorkUnit();
		}
	}

	@Override
	public void setJobLogStartDate(UUID pJobLogId, Date pDate) {
		final AbstractTaskLog log = log(pJobLogId);
		if (log != null) {
			log.setStartDate(pDate);
			persistWorkUnit();
		}
	}

	@Override
	public void setJobLogEndDate(UUID pJobLogId, Date pDate) {
		final AbstractTaskLog log = log(pJobLogId);
		if (log != null) {
			log.setEndDate(pDate);
			persistWorkUnit();
		}
	}

	@Override
	public void setTaskLogStartTask(UUID pTaskLogId, Date pDate, String pWho) {
		final AbstractTaskLog log = log(pTaskLogId);
		if (log != null) {
			log.setStartDate(pDate);
			log.setStatus(JobLogStatus.RUNNING);
			persistWorkUnit();
		}
	}

	@Override
	public void setTaskLogEndDate(UUID pTaskLogId, Date pDate) {
		final AbstractTaskLog log = log(pTaskLogId);
		if (log != null) {
			log.setEndDate(pDate);
		}
	}

	/** Closes the work unit of the logs. */
	@Override
	public void dispose() {
		mWorkUnit.close();
	}
}
