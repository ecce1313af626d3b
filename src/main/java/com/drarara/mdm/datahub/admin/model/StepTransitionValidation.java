/*
 * Adds to the inherited validation settings the behavior applied on step exit.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * Validation types for a transition
 */
public class StepTransitionValidation extends AbstractValidationConfiguration {
	/**
	 * SKIP until set; the setter stores whatever value it is given.
	 */
	protected ValidationBehavior onStepExit = ValidationBehavior.SKIP;

	@NotNull
	public ValidationBehavior getOnStepExit() {
		return onStepExit;
	}

	public void setOnStepExit(@Nonnull ValidationBehavior onStepExit) {
		this.onStepExit = onStepExit;
	}
}
