/*
 * Requires an authoring action that does master authoring to use a stepper and not a workflow.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAuthoringAction;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ActionAvailableForMasterDataValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();

		final AbstractAuthoringAction action = (AbstractAuthoringAction) pObject;
		if (action.isDoingMasterAuthoring()) {
			// At most one message is added: the workflow case is reported first. The
			// missing-stepper check runs only when the workflow-or-stepper reference is not a
			// Workflow. Actions without master authoring give an empty report.
			if (action.getWorkflowOrStepper() instanceof Workflow) {
				report.addMessage(ModelValidationMessage.actionAvailableForMasterUsesWorkflowInsteadOfStepper(action));
			}
			else if (action.getStepper() == null){
				report.addMessage(ModelValidationMessage.actionAvailableForMasterMustHaveStepper(action));
			}
		}
		return report;
	}

}
