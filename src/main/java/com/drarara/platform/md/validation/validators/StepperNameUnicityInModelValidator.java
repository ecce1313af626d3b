/*
 * Reports a stepper whose name is also used by another stepper of any entity in the same model.
 * The search goes from the stepper to its entity, then to the model, then to every entity's
 * steppers.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.FluentIterable;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class StepperNameUnicityInModelValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		final Stepper stepper = (Stepper)pObject;
		// Names are compared with equals, so the match is case-sensitive, and equals also excludes
		// the stepper itself. One message is added however many duplicates exist, and each
		// duplicate stepper gets its own message when it is validated.
		final FluentIterable<Stepper> otherSteppersWithSameName = FluentIterable.from(stepper.getEntity().getModel().getEntities())
		.transformAndConcat(entity -> entity.getSteppers())
		.filter(s -> !s.equals(stepper) && s.getName().equals(stepper.getName()));
		if(!otherSteppersWithSameName.isEmpty()){
			report.addMessage(ModelValidationMessage.stepperNameUnicityInModel(stepper, stepper.getName()));
		}
		return report;
	}
}
