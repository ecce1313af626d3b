package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load of a legacy human workflow instance. Stored in MTA_INTEG_LOAD with CLASSNAME WorkflowInstance.
 */
public class WorkflowInstance extends IntegrationLoad {

	protected WorkflowInstance(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
}
