/*
 * Report that records nothing: setters and counter updates are discarded, most getters return
 * null, and the object is its own base log. Callers can keep calling report methods without
 * checking the report for null, but must accept null values from its getters.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.ITaskLog;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class NullExecutionReport implements IExecutionReport,IBaseLog {
	
	@Override
	public ExecutionLogStatus getStatus() {
		// The status stays STARTING whatever setStatus received, so a later check never sees ERROR
		// or DONE here.
		return ExecutionLogStatus.STARTING;
	}

	@Override
	public void setStatus(final ExecutionLogStatus pStatus) {
		// Do Nothing

	}

	@Override
	public void setStartTime(final long pBeginTime) {
		// Do Nothing 
	}

	@Override
	public void setEndTime(final long pEndTime) {
		// Do Nothing 
	}

	@Override
	public void setMessage(final String pMessage) {
		// Do Nothing
	}

	@Override
	public IBaseLog getBaseLog() {
		// Being its own base log lets callers unwrap getBaseLog with no separate log object.
		return this;
	}


	@Override
	public UUID getJobLogUUID() {
		return null;
	}

	@Override
	public Date getStartDate() {
		return null;
	}

	@Override
	public Date getEndDate() {
		return null;
	}

	@Override
	public Long getRowCount() {
		return null;
	}

	@Override
	public Long getSelCount() {
		return null;
	}

	@Override
	public Long getUpdCount() {
		return null;
	}

	@Override
	public Long getInsCount() {
		return null;
	}

	@Override
	public Long getMrgCount() {
		return null;
	}

	@Override
	public Long getDelCount() {
		return null;
	}

	@Override
	public Long getErrCount() {
		return null;
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public List<ITaskLog> getTaskLog() {
		return null;
	}

	@Override
	public void setCounters(final boolean pEndOfExecution, final Long pSelCount, final Long pUpdCount, final Long pInsCount, final Long pMrgCount,
			final Long pDelCount, final Long pErrCount, final Long pRowCount) {
		//DO Nothing
	}

	@Override
	public void addCounters(final Long pSelCount, final Long pUpdCount, final Long pInsCount, final Long pMrgCount, final Long pDelCount,
			final Long pErrCount, final Long pRowCount) {
		//Do Nothing
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public IExecutionReport createChildExecutionReport(final String pTaskDefName, final UUID pTaskDefUUID) {
		// Every child report is this same instance, so a whole task tree under it collapses into
		// one sink.
		return this;
	}

	@Override
	public void errorOccured() {
		//DO Nothing
	}

	@Override
	public long getExecutionProgress() {
		// A constant -1, since nothing here tracks progress.
		return -1;
	}

}
