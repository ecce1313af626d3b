package com.drarara.mdm.dataui.domain.dups;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository;

/**
 * Stores direct dups stepper instances. Instances are created for a given load, read back by id,
 * and removed by id.
 */
public interface DupsStepperInstanceRepository extends StepperInstanceRepository {

	/**
	 * Create a new direct dups instance
	 * 
	 * @param dataLocationName
	 * @param applicationName
	 * @param loadId
	 * @param def
	 * @return the created instance
	 */
	DupsStepperInstance createDirectDupsStepperInstance(DataLocationName dataLocationName,
			ApplicationName applicationName, LoadId loadId, DupsManagerDefinition def);

	/**
	 * The definition is supplied by the caller alongside the id.
	 */
	DupsStepperInstance getDirectDupsStepperInstance(StepperInstanceId id, DupsManagerDefinition def);

	void removeDupsStepperInstance(StepperInstanceId id);

}
