/*
 * Adds to the inherited validation settings the behavior applied when the stepper finishes,
 * defaulting to SKIP.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * Validation types for a stepper
 */
public class StepperFinishValidation extends AbstractValidationConfiguration {
	protected ValidationBehavior onStepperFinish = ValidationBehavior.SKIP;

	@NotNull
	public ValidationBehavior getOnStepperFinish() {
		return onStepperFinish;
	}

	public void setOnStepperFinish(@Nonnull ValidationBehavior onStepperFinish) {
		this.onStepperFinish = onStepperFinish;
	}
	
	
}
