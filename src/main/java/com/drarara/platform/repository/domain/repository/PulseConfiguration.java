package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.List;

/**
 * The configuration of Pulse, the loading of the platform's metrics into its warehouse
 * (MTA_PULSE_CONFIG): the schedule of the load, the job that runs it, and the data locations whose
 * metrics it loads.
 */
public class PulseConfiguration extends AbstractRepositoryObject {

	protected PulseConfiguration(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public PulseConfiguration(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		setName("Pulse");
		setScheduleActive(false);
	}

	public String getCronExpression() {
		return (String) mObjectMgr.getPropVal(this, "CronExpression");
	}

	public void setCronExpression(String pCronExpression) {
		mObjectMgr.setPropVal(this, "CronExpression", pCronExpression);
	}

	public boolean isScheduleActive() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "ScheduleActive"));
	}

	public void setScheduleActive(boolean pActive) {
		mObjectMgr.setPropVal(this, "ScheduleActive", pActive);
	}

	@SuppressWarnings("unchecked")
	public Collection<PulseJob> getPulseJob() {
		return mObjectMgr.getReferencingObjects("PulseConfigurationOwnsPulseJobs", this);
	}

	public PulseJob addPulseJob() {
		return new PulseJob(mObjectMgr, this);
	}

	/** @return the job definition of the Pulse job, null without job. */
	public JobDefinition getJobDefinition() {
		return getPulseJob().stream().map(PulseJob::getJobDefinition).filter(j -> j != null).findFirst().orElse(null);
	}

	@SuppressWarnings("unchecked")
	public Collection<DataLocationPulseConfig> getDataLocationPulseConfig() {
		return mObjectMgr.getReferencingObjects("PulseConfigurationOwnsDataLocationConfigs", this);
	}

	public DataLocationPulseConfig addDataLocationPulseConfig(DataLocation pDataLocation) {
		return new DataLocationPulseConfig(mObjectMgr, this, pDataLocation);
	}

	/** @return the names of the data locations whose metrics are loaded, sorted. */
	public List<String> getActiveDataLocationName() {
		return getDataLocationPulseConfig().stream().filter(c -> c.isActive() && c.getDataLocation() != null)
				.map(c -> c.getDataLocation().getName()).sorted().toList();
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
