/*
 * Requires a step to be enabled on parent create, parent edit or both. A step enabled on neither
 * gets one message naming its path, and non-step objects get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class StepOnParentCreateOrEditValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();
		if (object instanceof AbstractStep) {
			final AbstractStep step = (AbstractStep) object;

			// Only the case where both flags are false is reported. Create only, edit only, or
			// both all pass.
			if (!step.isEnabledOnParentCreate() && !step.isEnabledOnParentEdit()) {
				report.addMessage(ModelValidationMessage.stepOnParentCreateOrEdit(step, step.getNameWithPath()));
			}
		}
		return report;
	}

}
