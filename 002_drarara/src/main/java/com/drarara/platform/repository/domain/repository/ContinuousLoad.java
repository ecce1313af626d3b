package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A continuous load: a load kept open that submits its data at regular intervals. Stored in MTA_INTEG_LOAD with CLASSNAME ContinuousLoad.
 */
public class ContinuousLoad extends IntegrationLoad {

	protected ContinuousLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
}
