/*
 * Checks that a collection step which creates children through the many-to-many picker has a
 * default many-to-many display type, and that this default is among the many-to-many display types
 * the step allows. Objects that are not collection steps, and steps without the picker, get an
 * empty report; any other step gets at most one message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepManyToManyDisplayTypeValidator extends  AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport vRet = new ValidationReport();
		if(pObject instanceof CollectionStep) {
			final CollectionStep step = (CollectionStep) pObject;
			if(step.isCreateChildUsingManyToManyPicker()) {
				// A missing default yields one message and skips the allowed-type check.
				if(step.getManyToManyDefaultDisplayType()==null) {
					vRet.addMessage(ModelValidationMessage.collectionStepManyToManyDefaultDisplayTypeMustBeNonNull(step, step.getNameWithPath()));
				} else {
					// Each case reads only its matching allowed flag; for example a default of
					// LIST with the list flag false adds the not-allowed message, whatever the
					// grid and table flags say.
					switch (step.getManyToManyDefaultDisplayType()) {
					case GRID:
						if(!step.isManyToManyDisplayGridAllowed()) {
							vRet.addMessage(ModelValidationMessage.collectionStepManyToManyDefaultDisplayTypeMustBeAllowed(step, step.getNameWithPath()));
						}
						break;
					case LIST:
						if(!step.isManyToManyDisplayListAllowed()) {
							vRet.addMessage(ModelValidationMessage.collectionStepManyToManyDefaultDisplayTypeMustBeAllowed(step, step.getNameWithPath()));
						}
						break;
					case TABLE:
						if(!step.isManyToManyDisplayTableAllowed()) {
							vRet.addMessage(ModelValidationMessage.collectionStepManyToManyDefaultDisplayTypeMustBeAllowed(step, step.getNameWithPath()));
						}
						break;
					}
				}
			}
		}
        return vRet;
		
	}

}
