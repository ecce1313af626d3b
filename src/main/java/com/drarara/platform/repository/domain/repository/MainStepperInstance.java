package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load of a direct authoring (stepper) instance. Stored in MTA_INTEG_LOAD with CLASSNAME MainStepperInstance.
 */
public class MainStepperInstance extends IntegrationLoad {

	protected MainStepperInstance(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
}
