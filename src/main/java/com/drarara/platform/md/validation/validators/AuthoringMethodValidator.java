/*
 * Requires every authoring action to have a workflow or stepper. When it is a workflow that names
 * a primary managed entity, that entity must equal the entity of the action's action set.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAuthoringAction;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validation on action must have an authoring method - stepper or workflow
 */
public class AuthoringMethodValidator extends AbstractRefDefValidator{
	
	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();
		if (object instanceof AbstractAuthoringAction){
			AbstractAuthoringAction action = (AbstractAuthoringAction) object;
			if (action.getWorkflowOrStepper() == null){
				report.addMessage(ModelValidationMessage.authoringActionMustHaveAuthoringMethod(action, action.getName()));
			}
			// A null authoring method is already reported above and fails this instanceof, so the
			// entity check runs only for an existing workflow.
			if(action.getWorkflowOrStepper() instanceof Workflow){
			final Workflow workflow = action.getWorkflow();	
			if(workflow.getPrimaryEntityManaged()!=null && !action.getActionSet().getEntity().equals(workflow.getPrimaryEntityManaged()) ){
				report.addMessage(ModelValidationMessage.actionEntityAndWorkflowEntityMustMatch(action));
			}

			}

		}
		return report;
	}

}
