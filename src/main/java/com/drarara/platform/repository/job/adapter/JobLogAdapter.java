/*
 * The constructor copies everything out of the stored JobLog once: the definition UUID and name, a
 * JobParams built from the stored parameters, and a BaseLog tree built recursively from the
 * ordered child task logs. Status, dates, counters, message, name, progress and task logs all come
 * from the root BaseLog, while the definition UUID, job name, parameters and log manager are held
 * by the adapter itself. The root's job log UUID is the stored log's own internal ID, and every
 * node of the tree shares it.
 */
package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.engine.domain.ITaskLog;
import com.drarara.platform.engine.joblogimpl.JobParams;
import com.drarara.platform.repository.domain.repository.AbstractTaskLog;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.TaskLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Presents a stored job log to the execution engine, as the previous execution log of a restarted
 * job: its status, counters and progress, the parameters it ran with and its task logs. The values
 * are read when the adapter is built.
 */
public class JobLogAdapter implements IJobLog {

	/**
	 * Not read by any method here; it is only handed back by getJobLogMgr.
	 */
	private final IJobLogMgr mJobLogMgr;
	private final UUID mJobDefUUID;
	private final String mJobName;
	private final JobParams mJobParams;
	private final BaseLog mLog;

	public JobLogAdapter(JobLog pJobLog, IJobLogMgr pJobLogMgr) {
		mJobLogMgr = pJobLogMgr;
		// When no job definition is linked, the definition ID kept on the log is used instead, and
		// the name below falls back to the log's own name the same way.
		mJobDefUUID = pJobLog.getJobDefinition() == null ? pJobLog.getTaskDefinitionID()
				: pJobLog.getJobDefinition().getInternalID();
		mJobName = pJobLog.getJobDefinition() == null ? pJobLog.getName() : pJobLog.getJobDefinition().getName();
		// Names are gathered first because JobParams takes its full name set at construction; the
		// LinkedHashSet keeps the stored order and holds a repeated name once.
		final Set<String> names = new LinkedHashSet<>();
		for (JobLogParam param : pJobLog.getJobLogParams()) {
			names.add(param.getParamName());
		}
		mJobParams = new JobParams(names);
		for (JobLogParam param : pJobLog.getJobLogParams()) {
			// A parameter with no type keeps its raw stored value; otherwise its type converts
			// that value.
			mJobParams.setParamValue(param.getParamName(), param.getParamType() == null ? param.getParamValue()
					: param.getParamType().convertToObject(param.getParamValue()));
		}
		final Long progress = pJobLog.getExecutionProgress();
		// A null stored progress becomes 0, and the root passes a null parent.
		mLog = new BaseLog(pJobLog, pJobLog.getInternalID(), null, progress == null ? 0L : progress);
	}

	/** @return the log manager of the run that restarts this log. */
	public IJobLogMgr getJobLogMgr() {
		return mJobLogMgr;
	}

	@Override
	public UUID getJobDefUUID() {
		return mJobDefUUID;
	}

	@Override
	public String getJobName() {
		return mJobName;
	}

	@Override
	public IJobParams getJobParams() {
		return mJobParams;
	}

	@Override
	public UUID getJobLogUUID() {
		return mLog.getJobLogUUID();
	}

	@Override
	public ExecutionLogStatus getStatus() {
		return mLog.getStatus();
	}

	@Override
	public Date getStartDate() {
		return mLog.getStartDate();
	}

	@Override
	public Date getEndDate() {
		return mLog.getEndDate();
	}

	@Override
	public Long getRowCount() {
		return mLog.getRowCount();
	}

	@Override
	public Long getSelCount() {
		return mLog.getSelCount();
	}

	@Override
	public Long getUpdCount() {
		return mLog.getUpdCount();
	}

	@Override
	public Long getInsCount() {
		return mLog.getInsCount();
	}

	@Override
	public Long getMrgCount() {
		return mLog.getMrgCount();
	}

	@Override
	public Long getDelCount() {
		return mLog.getDelCount();
	}

	@Override
	public Long getErrCount() {
		return mLog.getErrCount();
	}

	@Override
	public String getMessage() {
		return mLog.getMessage();
	}

	@Override
	public List<ITaskLog> getTaskLog() {
		return mLog.getTaskLog();
	}

	@Override
	public String getName() {
		return mLog.getName();
	}

	@Override
	public long getExecutionProgress() {
		return mLog.getExecutionProgress();
	}

	/** The values of a stored job or task log, with the logs of the tasks under it. */
	private static class BaseLog implements ITaskLog {
		private final UUID mJobLogUUID;
		private final UUID mTaskLogUUID;
		private final UUID mTaskDefUUID;
		/**
		 * Null for the root; each child holds the BaseLog that built it.
		 */
		private final IBaseLog mParent;
		private final ExecutionLogStatus mStatus;
		private final Date mStartDate;
		private final Date mEndDate;
		private final Long mRow, mSel, mUpd, mIns, mMrg, mDel, mErr;
		private final String mMessage;
		private final String mName;
		/**
		 * The job's progress, copied unchanged into every node rather than measured per task.
		 */
		private final long mProgress;
		private final List<ITaskLog> mTaskLogs = new ArrayList<>();

		BaseLog(AbstractTaskLog pLog, UUID pJobLogUUID, IBaseLog pParent, long pProgress) {
			mJobLogUUID = pJobLogUUID;
			mTaskLogUUID = pLog.getInternalID();
			mTaskDefUUID = pLog.getTaskDefinitionID();
			mParent = pParent;
			// Mapped by constant name, so a stored status whose name is absent from
			// ExecutionLogStatus makes valueOf throw IllegalArgumentException; a null status stays
			// null.
			mStatus = pLog.getStatus() == null ? null : ExecutionLogStatus.valueOf(pLog.getStatus().name());
			mStartDate = pLog.getStartDate();
			mEndDate = pLog.getEndDate();
			mRow = pLog.getRowCount();
			mSel = pLog.getSelectCount();
			mUpd = pLog.getUpdateCount();
			mIns = pLog.getInsertCount();
			mMrg = pLog.getMergeCount();
			mDel = pLog.getDeleteCount();
			mErr = pLog.getErrorCount();
			mMessage = pLog.getMessage();
			mName = pLog.getName();
			mProgress = pProgress;
			// Runs after every field is set, so children receive a complete parent; the recursion
			// passes the same job log UUID and progress down each level, in the stored child
			// order.
			for (TaskLog child : pLog.getOrderedChildTaskLogs()) {
				mTaskLogs.add(new BaseLog(child, pJobLogUUID, this, pProgress));
			}
		}

		@Override
		public UUID getJobLogUUID() {
			return mJobLogUUID;
		}

		@Override
		public ExecutionLogStatus getStatus() {
			return mStatus;
		}

		@Override
		public Date getStartDate() {
			return mStartDate;
		}

		@Override
		public Date getEndDate() {
			return mEndDate;
		}

		@Override
		public Long getRowCount() {
			return mRow;
		}

		@Override
		public Long getSelCount() {
			return mSel;
		}

		@Override
		public Long getUpdCount() {
			return mUpd;
		}

		@Override
		public Long getInsCount() {
			return mIns;
		}

		@Override
		public Long getMrgCount() {
			return mMrg;
		}

		@Override
		public Long getDelCount() {
			return mDel;
		}

		@Override
		public Long getErrCount() {
			return mErr;
		}

		@Override
		public String getMessage() {
			return mMessage;
		}

		@Override
		public List<ITaskLog> getTaskLog() {
			// Returns the list itself, not a copy.
			return mTaskLogs;
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public long getExecutionProgress() {
			return mProgress;
		}

		/**
		 * The stored log's own internal ID; for the root it equals the job log UUID.
		 */
		@Override
		public UUID getTaskLogUUID() {
			return mTaskLogUUID;
		}

		@Override
		public UUID getTaskDefUUID() {
			return mTaskDefUUID;
		}

		@Override
		public String getTaskName() {
			// Same value as getName, since a task log keeps a single name.
			return mName;
		}

		@Override
		public IBaseLog getParent() {
			return mParent;
		}
	}
}
