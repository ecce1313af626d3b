package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load created to confirm duplicates directly from the data UI. Stored in MTA_INTEG_LOAD with CLASSNAME DirectDupsConfirmLoad.
 */
public class DirectDupsConfirmLoad extends IntegrationLoad {

	protected DirectDupsConfirmLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
}
