package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load created by the submission of a workflow. Stored in MTA_INTEG_LOAD with CLASSNAME WorkflowSubmitLoad.
 */
public class WorkflowSubmitLoad extends IntegrationLoad {

	protected WorkflowSubmitLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
}
