/*
 * Assembles a direct-authoring definition from a logical stepper by delegating to three factories
 * for the stepper definition, the finish validations and the stepper triggers. The integration job
 * is named after the stepper's on-finish job, which is therefore required.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.runtime.model.logical.Stepper;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
class DirectAuthoringDefinitionFactory {
	private final StepperDefinitionFactory stepperDefinitionFactory;
	private final ValidationFactory validationFactory;
	private final StepperTriggerFactory stepperTriggerFactory;

	DirectAuthoringDefinitionFactory(StepperDefinitionFactory stepperDefinitionFactory,
																	 ValidationFactory validationFactory,
																	 StepperTriggerFactory stepperTriggerFactory) {
		this.stepperDefinitionFactory = Preconditions.checkNotNull(stepperDefinitionFactory);
		this.validationFactory = Preconditions.checkNotNull(validationFactory);
		this.stepperTriggerFactory = stepperTriggerFactory;
	}

	/**
	 * Both null checks run before any factory is called; the authored record type reaches the
	 * stepper and validation factories but not the trigger factory.
	 */
	DirectAuthoringDefinition createAuthoringDefinition(Stepper logicalStepper,
																											AuthoredRecordType authoredRecordType) {
		Preconditions.checkNotNull(logicalStepper);
		Preconditions.checkNotNull(logicalStepper.getOnFinishJob());

		return DirectAuthoringDefinition.builder()
				.stepperDefinition(this.stepperDefinitionFactory.createStepperDefinition(logicalStepper, authoredRecordType))
				.finishValidations(this.validationFactory.createValidationsForStepperFinish(logicalStepper.getValidations(), authoredRecordType))
				.stepperTriggers(this.stepperTriggerFactory.createStepperTriggers(logicalStepper.getTriggers()))
				.integrationJobName(IntegrationJobName.valueOf(logicalStepper.getOnFinishJob().getName()))
				.build();
	}
}
