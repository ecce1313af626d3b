/*
 * Wraps one job row of a data location as a repository object whose values and links are all read
 * and written through the shared object manager under string keys. The package constructor
 * registers the object and ties it to its data location, which getOwner then reports. It links to
 * a job definition and a deployment history, gathers the run logs of that definition's instances,
 * and finds the continuous loads and integration batches that point back at it.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A job deployed for a data location (MTA_DATA_LOC_JOB): its role and the job definition it runs.
 */
public class DataLocationJob extends AbstractRepositoryObject {

	/**
	 * Only hands its arguments to the superclass; unlike the constructor below, it registers
	 * nothing and sets no data location.
	 */
	protected DataLocationJob(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Registers the new object, then sets the same owning link that getDataLocation reads and
	 * getOwner returns.
	 */
	DataLocationJob(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataLocationOwnsJobs", pDataLocation);
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationOwnsJobs", this);
	}

	public JobType getJobType() {
		return (JobType) mObjectMgr.getPropVal(this, "JobType");
	}

	public void setJobType(JobType pJobType) {
		mObjectMgr.setPropVal(this, "JobType", pJobType);
	}

	public String getQueueName() {
		return (String) mObjectMgr.getPropVal(this, "QueueName");
	}

	public void setQueueName(String pQueueName) {
		mObjectMgr.setPropVal(this, "QueueName", pQueueName);
	}

	public JobDefinition getJobDefinition() {
		return mObjectMgr.getReferencedObject("DataLocationJobReferencesJobDefinition", this);
	}

	public void setJobDefinition(JobDefinition pJobDefinition) {
		mObjectMgr.setReference(this, "DataLocationJobReferencesJobDefinition", pJobDefinition);
	}

	public DeploymentHistory getDeploymentHistory() {
		return mObjectMgr.getReferencedObject("DataLocationJobReferencesDeploymentHistory", this);
	}

	public void setDeploymentHistory(DeploymentHistory pDeploymentHistory) {
		mObjectMgr.setReference(this, "DataLocationJobReferencesDeploymentHistory", pDeploymentHistory);
	}

	/** @return the logs of the runs of the job's definition, the latest first. */
	public List<JobLog> getLatestJobLogs() {
		// Without a definition the result is an unmodifiable empty list; otherwise it is a new
		// mutable list.
		if (getJobDefinition() == null) {
			return List.of();
		}
		final List<JobLog> logs = new ArrayList<>();
		for (JobInstance instance : getJobDefinition().getJobInstances()) {
			logs.addAll(instance.getJobLogs());
		}
		// Sorts only after every instance's logs are gathered, so the order spans all instances
		// rather than each one separately.
		logs.sort(JobInstance.LATEST_FIRST);
		return logs;
	}

	/** @return the continuous loads that submit their data to this job. */
	@SuppressWarnings("unchecked")
	public Collection<ContinuousLoad> getContinuousLoads() {
		return mObjectMgr.getReferencingObjects("ContinuousLoadReferencesDataLocationJob", this);
	}

	/** @return the batches that submitted loads to this job. */
	@SuppressWarnings("unchecked")
	public Collection<IntegrationBatch> getIntegrationBatches() {
		return mObjectMgr.getReferencingObjects("IntegrationBatchReferencesDataLocationJob", this);
	}

	@Override
	public IDomainSubject getOwner() {
		return getDataLocation();
	}
}
