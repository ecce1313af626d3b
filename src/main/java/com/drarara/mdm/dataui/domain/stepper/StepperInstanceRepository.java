package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

/**
 * Stores the state of stepper instances as it changes: the stack of levels, the step each level
 * stands on, its selection and authored record, and the parent record handle.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface StepperInstanceRepository {

	/** Stores a level just added to its instance: the root level, or a sub-level of the deepest level. */
	void addLevel(StepperInstanceLevel level);

	/** Stores the current step, the selection and the authored record of a level. */
	void updateLevel(StepperInstanceLevel level);

	/** Removes the deepest level of its instance. */
	void removeLevel(StepperInstanceLevel level);

	/** Stores the parent record handle of the instance (or its absence). */
	void updateParentRecordHandle(StepperInstance stepperInstance);
}
