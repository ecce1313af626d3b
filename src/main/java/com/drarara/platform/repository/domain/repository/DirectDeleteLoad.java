package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load created to delete records directly from the data UI. Stored in MTA_INTEG_LOAD with CLASSNAME DirectDeleteLoad.
 */
public class DirectDeleteLoad extends IntegrationLoad {

	protected DirectDeleteLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
}
