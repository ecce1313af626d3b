/*
 * Forwards execution notifications to a progress monitor as task labels made of the task
 * definition name or job name, a slash, and the message.
 */
package com.drarara.platform.engine.core;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.engine.core.impl.product.AbstractExecutionMonitor;
import com.drarara.platform.engine.domain.IBaseLog;

public class ExecutionProgressMonitorAdapter extends AbstractExecutionMonitor {
	private ISemProgressMonitor mMonitor;
	public ExecutionProgressMonitorAdapter(ISemProgressMonitor pMonitor,
			int pLevel) {
		// The level goes to AbstractExecutionMonitor, which decides when doNotify is called.
		super(pLevel);
		this.mMonitor = pMonitor;
	}
	@Override
	protected void doNotify(IRuntimeTask<?> pTask, IBaseLog pLog, String pMessage) {
		// For a task named load and the message started, the monitor receives load/started.
		this.mMonitor.task(pTask.getTaskDefinition().getName() + "/" + pMessage);
	}
	@Override
	protected void doNotify(IRuntimeJob job, String message) {
		this.mMonitor.task(job.getName() + "/" + message);
	}

}
