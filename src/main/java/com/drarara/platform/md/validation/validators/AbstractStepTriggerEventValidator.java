/*
 * Checks that a step trigger's event type is allowed for the kind of step that owns it and for the
 * kind of trigger. Each allowed combination is answered by a flag method on the event type. Form
 * steps use a single flag. Collection steps use four flags, one for each pairing of root or
 * non-root step with enricher or procedure trigger. Objects that are not triggers give an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.StepTriggerType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class AbstractStepTriggerEventValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		if (pObject instanceof AbstractStepTrigger) {
			AbstractStepTrigger trigger = (AbstractStepTrigger) pObject;
			AbstractStep ownerStep = trigger.getAbstractStep();
			StepTriggerType type = trigger.getEvent();

			// For form steps the trigger kind does not matter; only the form-step flag is
			// consulted.
			if (ownerStep instanceof FormStep && !type.isApplicableForFormStep()) {
				report.addMessage(ModelValidationMessage.stepTriggerTypeNotAllowedOnThisTrigger(trigger));
			}
			else if (ownerStep instanceof CollectionStep) {
				// A root collection step has its own flags, separate from nested collection steps,
				// because the allowed events differ between the two.
				if (ownerStep.isRoot()) {
					if (trigger instanceof StepEnricherTrigger && !type.isApplicableForRootCollectionStepOnStepEnricherTrigger()) {
						report.addMessage(ModelValidationMessage.stepTriggerTypeNotAllowedOnThisTrigger(trigger));
					}
					else if (trigger instanceof StepProcedureTrigger && !type.isApplicableForRootCollectionStepOnStepProdecureTrigger()) {
						report.addMessage(ModelValidationMessage.stepTriggerTypeNotAllowedOnThisTrigger(trigger));
					}
				}
				else {
					// Triggers that are neither enricher nor procedure triggers are not checked on
					// collection steps. The branches exclude each other, so at most one message is
					// added.
					if (trigger instanceof StepEnricherTrigger && !type.isApplicableForCollectionStepOnStepEnricherTrigger()) {
						report.addMessage(ModelValidationMessage.stepTriggerTypeNotAllowedOnThisTrigger(trigger));
					}
					else if (trigger instanceof StepProcedureTrigger && !type.isApplicableForCollectionStepOnStepProdecureTrigger()) {
						report.addMessage(ModelValidationMessage.stepTriggerTypeNotAllowedOnThisTrigger(trigger));
					}
				}
			}
		}


		return report;
	}

}
