package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load of the repository (MTA_INTEG_LOAD): an external load submitted through the integration services. Its
 * subclasses are the other kinds of loads; the simple name of the class is the value of the CLASSNAME column.
 */
public class IntegrationLoad extends SubmittableLoad {

	protected IntegrationLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	IntegrationLoad(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(pObjectMgr, pDataLocation);
	}

	/** Creates a RUNNING external load of the data location with the given load ID. */
	public IntegrationLoad(ObjMgr pObjectMgr, DataLocation pDataLocation, long pLoadID) {
		super(pObjectMgr, pDataLocation, pLoadID);
	}

	/** @return the kind of load, from its class. */
	public IntegrationLoadType getLoadType() {
		return IntegrationLoadType.of(getClass());
	}
}
