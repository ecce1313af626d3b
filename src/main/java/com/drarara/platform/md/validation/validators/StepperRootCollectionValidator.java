/*
 * Extends the mandatory reference check for steppers: it keeps the parent's report and adds a
 * message when the stepper's root collection step has a one-to-many reference.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class StepperRootCollectionValidator extends MandatoryRefValidator{
	
	
	@Override
	public ValidationReport validate(final Object object, final IValidationContext validationContext) {
		// Starting from the parent's report keeps its mandatory-reference messages. With no root
		// collection step, only those messages are returned.
		final ValidationReport report =  super.validate(object, validationContext);
		if(object instanceof Stepper){
			final Stepper stepper = (Stepper)object;
			if(stepper.getRootCollectionStep()!=null){
				final CollectionStep rootCollectionStep = stepper.getRootCollectionStep();
				if(rootCollectionStep.getOneToManyReference()!=null){
					report.addMessage(ModelValidationMessage.stepperRootStepCantHaveReference(stepper));
				}
			}
		}
		return report;
	}
}
