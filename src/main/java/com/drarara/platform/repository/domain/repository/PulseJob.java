/*
 * Keeps a Pulse job's owning configuration, its job definition and its queue name as references
 * and properties in the object manager, not as fields. The package-visible constructor registers
 * the new object and then links it to its configuration, which getOwner returns.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The job that loads the Pulse warehouse (MTA_PULSE_JOB): its job definition and the engine
 * queue it runs in.
 */
public class PulseJob extends AbstractRepositoryObject {

	protected PulseJob(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	PulseJob(ObjMgr pObjectMgr, PulseConfiguration pConfiguration) {
		super(true, pObjectMgr);
		// Registers the object before setting its owning reference, so the manager already knows
		// the object that the reference is set on.
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "PulseConfigurationOwnsPulseJobs", pConfiguration);
	}

	public PulseConfiguration getPulseConfiguration() {
		return mObjectMgr.getReferencedObject("PulseConfigurationOwnsPulseJobs", this);
	}

	public JobDefinition getJobDefinition() {
		return mObjectMgr.getReferencedObject("PulseJobReferencesJobDefinition", this);
	}

	public void setJobDefinition(JobDefinition pJobDefinition) {
		mObjectMgr.setReference(this, "PulseJobReferencesJobDefinition", pJobDefinition);
	}

	public String getQueueName() {
		return (String) mObjectMgr.getPropVal(this, "QueueName");
	}

	public void setQueueName(String pQueueName) {
		mObjectMgr.setPropVal(this, "QueueName", pQueueName);
	}

	@Override
	public IDomainSubject getOwner() {
		// The owner is the configuration set in the constructor, so owner and configuration are
		// the same object.
		return getPulseConfiguration();
	}
}
