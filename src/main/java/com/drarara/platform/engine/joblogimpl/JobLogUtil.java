/*
 * Builds a simulated earlier run that stopped at a given task, and turns a failed job log into
 * readable error text. The simulation adds logs depth first and stops at the failing task, so that
 * task ends up as the deepest last log, which is where the error text looks for it. Task
 * definitions are found by UUID through a depth-first search of nested groups.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IDBDDLTaskDefinition;
import com.drarara.platform.engine.domain.IDBUpdateTaskDefinition;
import com.drarara.platform.engine.domain.IGroupTaskDefinition;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.engine.domain.ITaskDefinition;
import com.drarara.platform.engine.domain.ITaskLog;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class JobLogUtil {

	/**
	 * Returns a root log whose tasks before pFailingTask look finished, whose failing task and
	 * enclosing groups are ERROR, and whose later tasks get no log.
	 */
	public static IJobLog createFakePreviousExec(IJobDefinition pJobDefinition, ITaskDefinition pFailingTask, IJobParams params) {
		
		JobLog jobLog = new JobLog(UUID.randomUUID(), pJobDefinition, params);
		
		AbstractJobLog currentAbstractLog = jobLog;

		List<ITaskDefinition> taskList = pJobDefinition.getTaskDefinitions();
		createJobLogs(currentAbstractLog, taskList, pFailingTask);
		
		return jobLog;
	}

	/**
	 * Adds a done task log for each task up to pUpToTask, which is marked as failed.
	 * @return true once pUpToTask has been reached
	 */
	private static boolean createJobLogs(
			AbstractJobLog currentTaskLog,
			List<ITaskDefinition> pTaskList,
			ITaskDefinition pUpToTask) {
		
		for (ITaskDefinition taskDef : pTaskList) {
			TaskLog taskLog = currentTaskLog.addTaskLog(UUID.randomUUID(), taskDef);
			// The matched task gets ERROR and no dates; pUpToTask must be non-null. For tasks [A,
			// G[B, C], D] with C failing: A DONE, B DONE, C ERROR, G ERROR, D absent, progress 2.
			if (taskDef.getTaskDefUUID().equals(pUpToTask.getTaskDefUUID())) {
				taskLog.setStatus(ExecutionLogStatus.ERROR);
				// Stop
				return true;
			}
			taskLog.setStartDate(new Date());
			taskLog.setEndDate(new Date());
			
			// A group becomes ERROR only when the failing task lies inside it; otherwise it
			// becomes DONE after its children and counts toward progress like any task.
			if (taskDef instanceof IGroupTaskDefinition) {
				if (createJobLogs(taskLog, ((IGroupTaskDefinition)taskDef).getTaskDefinitions(), pUpToTask)) {
					// Stop
					taskLog.setStatus(ExecutionLogStatus.ERROR);
					return true;
				}
			}
			
			taskLog.setStatus(ExecutionLogStatus.DONE);
			currentTaskLog.getJobLog().progress();
		}
		// False means pUpToTask was not in this list, so every task here ended DONE.
		return false;
	}

	
	
	
	public static String createErrorMessageFromJobLog(IJobLog pJobLog, IJobDefinition pJobDefinition) {
		String failureMsg = pJobLog.getMessage();
		ITaskLog failingLog = findLastTaskLog(pJobLog.getTaskLog());
		
		ITaskDefinition taskDef = null;
		if (pJobDefinition != null) {
			taskDef = findTaskDefinition(pJobDefinition, failingLog.getTaskDefUUID());
		}
		
		StringBuilder message = new StringBuilder();
		message.append("Error executing Job: ").append(pJobLog.getJobName()).append("\n");
		message.append("Failed Task: ");
		StringBuilder taskPath = new StringBuilder();
		ITaskLog currentTaskLog = failingLog;
		taskPath.append(currentTaskLog.getName());
		// Walks up while the parent is a task log, prepending names, so task C inside group G
		// yields G/C.
		while (currentTaskLog.getParent() instanceof ITaskLog) {
			currentTaskLog = (ITaskLog) currentTaskLog.getParent();
			taskPath.insert(0, currentTaskLog.getName() + "/");
		}
		message.append(taskPath).append("\n");
		message.append("Message: ").append(failureMsg).append("\n");
		// SQL text is added only when a definition was given and the task is a DDL or update task.
		if (taskDef != null) {
			if (taskDef instanceof IDBDDLTaskDefinition) {
				message.append("\nDDL: ").append(((IDBDDLTaskDefinition) taskDef).getSQL());
			} else if (taskDef instanceof IDBUpdateTaskDefinition) {
				message.append("\nSQL: ").append(((IDBUpdateTaskDefinition) taskDef).getSQL());
			}
		}
		return message.toString();
	}

	// Descends through the last child log at each level to the deepest one
	private static ITaskLog findLastTaskLog(List<ITaskLog> pTaskLog) {
		// An empty list makes this index -1, so get throws IndexOutOfBoundsException.
		ITaskLog lastLog = pTaskLog.get(pTaskLog.size()-1);
		if (!lastLog.getTaskLog().isEmpty()) {
			return findLastTaskLog(lastLog.getTaskLog());
		}
		return lastLog;
	}
	
	public static ITaskDefinition findTaskDefinition(IJobDefinition pDef, UUID pTaskUUID) {
		List<ITaskDefinition> taskList = pDef.getTaskDefinitions();
		return findTaskDefs(pTaskUUID, taskList);
	}

	/**
	 * Pre-order search: each task is checked before its group's children and the first match wins;
	 * null when no UUID matches.
	 */
	static ITaskDefinition findTaskDefs(UUID pTaskUUID, List<ITaskDefinition> taskList) {
		ITaskDefinition taskDef = null;
		for (ITaskDefinition currentTask : taskList) {
			if (currentTask.getTaskDefUUID().equals(pTaskUUID)) {
				return currentTask;
			}
			if (currentTask instanceof IGroupTaskDefinition) {
				if ((taskDef = findTaskDefinition((IGroupTaskDefinition) currentTask, pTaskUUID)) != null) {
					return taskDef;
				}
			}
		}
		return null;
	}

	public static ITaskDefinition findTaskDefinition(IGroupTaskDefinition pTask, UUID pTaskUUID) {
		List<ITaskDefinition> taskList = pTask.getTaskDefinitions();
		return findTaskDefs(pTaskUUID, taskList);
	}

}
