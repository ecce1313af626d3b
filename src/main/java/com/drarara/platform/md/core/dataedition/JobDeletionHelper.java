/*
 * Removes job definitions from the repository, together with their job instances and each
 * instance's job logs, through the work unit's object manager. Everything to remove is collected
 * first. Removal then goes bottom up: logs, then instances, then definitions.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class JobDeletionHelper {

	private JobDeletionHelper() {
		super();
	}
	
	public static void deleteJobDefinitions(IWorkUnit pWorkUnit, Collection<JobDefinition> pJobDefinitions){
		// The loops below iterate this copy instead of pJobDefinitions itself.
		List<JobDefinition> jobDefsToREmove = new ArrayList<>();
		jobDefsToREmove.addAll(pJobDefinitions);
		List<JobInstance> jobInstancesToRemove = new ArrayList<>();
		List<JobLog> jobLogsToRemove = new ArrayList<>();
		for (JobDefinition jobDef : jobDefsToREmove) {
			for (JobInstance jobInstance : jobDef.getJobInstances()) {
				jobInstancesToRemove.add(jobInstance);
				for (JobLog jobLog : jobInstance.getJobLogs()) {
					jobLogsToRemove.add(jobLog);
				}
			}
		}
		// Children are removed before their parents, so no log outlives its instance and no
		// instance outlives its definition during the removal.
		for (JobLog jobLog : jobLogsToRemove) {
			pWorkUnit.getObjMgr().removeObject(jobLog);
		}
		for (JobInstance jobInstance : jobInstancesToRemove) {
			pWorkUnit.getObjMgr().removeObject(jobInstance);
		}
		for (JobDefinition jobDef : jobDefsToREmove) {
			pWorkUnit.getObjMgr().removeObject(jobDef);
		}
	}
}
