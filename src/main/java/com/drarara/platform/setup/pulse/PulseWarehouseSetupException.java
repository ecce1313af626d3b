/*
 * Unchecked exception for a failed Pulse warehouse setup job. The job-log constructor builds its
 * message from the log and job definition and keeps the log for getJobLog, while the message-only
 * constructor leaves the log null.
 */
package com.drarara.platform.setup.pulse;

import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.joblogimpl.JobLogUtil;

import java.text.MessageFormat;

public class PulseWarehouseSetupException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private IJobLog jobLog;

	public PulseWarehouseSetupException(final IJobLog jobLog,
			final IJobDefinition jobDefinition) {
		super(buildMessage(jobLog, jobDefinition));
		this.jobLog = jobLog;
	}
	
	public PulseWarehouseSetupException(final String message) {
		super(message);
	}

	private static String buildMessage(final IJobLog jobLog,
			final IJobDefinition jobDefinition) {
		// The error text is passed as an argument rather than as part of the pattern, so quotes or
		// braces in it are not interpreted by MessageFormat.
		return MessageFormat.format(
				"Pulse Warehouse setup failed:\n {0} ", //$NON-NLS-1$
				JobLogUtil.createErrorMessageFromJobLog(jobLog, jobDefinition));
	}

	public IJobLog getJobLog() {
		return this.jobLog;
	}
}
