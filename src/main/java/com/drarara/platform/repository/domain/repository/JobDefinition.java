package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A job definition stored in the repository (MTA_JOB_DEF), run by the engine: its tasks, in their
 * order, and its parameters.
 */
public class JobDefinition extends AbstractRepositoryObject {

	protected JobDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public JobDefinition(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getQueueName() {
		return (String) mObjectMgr.getPropVal(this, "QueueName");
	}

	public void setQueueName(String pQueueName) {
		mObjectMgr.setPropVal(this, "QueueName", pQueueName);
	}

	/** @return the tasks the job holds directly, in their order. */
	@SuppressWarnings("unchecked")
	public List<AbstractTaskDefinition> getAbstractTaskDefinitions() {
		return AbstractTaskDefinition.ordered((Collection<AbstractTaskDefinition>) mObjectMgr
				.getReferencingObjects("JobDefinitionOwnsTaskDefinitions", this));
	}

	/** Removes a task of the job, at any depth, with the tasks it holds. */
	public void removeAbstractTaskDefinition(AbstractTaskDefinition pTask) {
		if (pTask.getJobDefinition() == this) {
			mObjectMgr.removeObject(pTask);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<JobParam> getJobParams() {
		return mObjectMgr.getReferencingObjects("JobDefinitionOwnsJobParams", this);
	}

	/** @return the parameter of that name, or null. */
	public JobParam getJobParam(String pName) {
		for (JobParam param : getJobParams()) {
			if (param.getName().equals(pName)) {
				return param;
			}
		}
		return null;
	}

	public JobParam addJobParam(String pName, JobParamType pType, Object pDefaultValue) {
		final JobParam param = new JobParam(mObjectMgr, this);
		param.setName(pName);
		param.setParamType(pType);
		param.setDefaultValue(pDefaultValue);
		return param;
	}

	public Set<String> getJobParamsName() {
		final Set<String> names = new LinkedHashSet<>();
		for (JobParam param : getJobParams()) {
			names.add(param.getName());
		}
		return names;
	}

	/** @return the instances created to run the job. */
	@SuppressWarnings("unchecked")
	public Collection<JobInstance> getJobInstances() {
		return mObjectMgr.getReferencingObjects("JobInstanceReferencesJobDefinition", this);
	}

	/** @return the data location job that runs the definition, null when none does. */
	@SuppressWarnings("unchecked")
	public DataLocationJob getDataLocationJob() {
		final Collection<DataLocationJob> jobs = mObjectMgr.getReferencingObjects("DataLocationJobReferencesJobDefinition", this);
		return jobs.isEmpty() ? null : jobs.iterator().next();
	}

	/** @return whether no data location job and no Pulse job runs the definition. */
	public boolean withoutParent() {
		return getDataLocationJob() == null
				&& mObjectMgr.getReferencingObjects("PulseJobReferencesJobDefinition", this).isEmpty();
	}

	public UUID getJobDefUUID() {
		return getInternalID();
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
