/*
 * Records, per data location, whether a Pulse configuration is active for it, storing the flag and
 * both links through the object manager; the Pulse configuration, not the data location, is its
 * owner.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Whether Pulse loads the metrics of a data location (MTA_DLOC_PULSE_CONFIG).
 */
public class DataLocationPulseConfig extends AbstractRepositoryObject {

	protected DataLocationPulseConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	DataLocationPulseConfig(ObjMgr pObjectMgr, PulseConfiguration pConfiguration, DataLocation pDataLocation) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "PulseConfigurationOwnsDataLocationConfigs", pConfiguration);
		mObjectMgr.setReference(this, "DataLocationPulseConfigReferencesDataLocation", pDataLocation);
		// New configs start inactive, so the flag is stored as false rather than left unset.
		setActive(false);
	}

	public PulseConfiguration getPulseConfiguration() {
		return mObjectMgr.getReferencedObject("PulseConfigurationOwnsDataLocationConfigs", this);
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationPulseConfigReferencesDataLocation", this);
	}

	public boolean isActive() {
		// An unset or non-Boolean stored value reads as false.
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "Active"));
	}

	public void setActive(boolean pActive) {
		mObjectMgr.setPropVal(this, "Active", pActive);
	}

	@Override
	public IDomainSubject getOwner() {
		return getPulseConfiguration();
	}
}
