package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load created to manage duplicates directly from the data UI. Stored in MTA_INTEG_LOAD with CLASSNAME DirectDupsManagementLoad.
 */
public class DirectDupsManagementLoad extends IntegrationLoad {

	protected DirectDupsManagementLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
}
