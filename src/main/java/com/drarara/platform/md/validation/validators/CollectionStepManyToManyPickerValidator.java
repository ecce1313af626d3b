/*
 * Runs the inherited mandatory-reference check only for collection steps that create children
 * through the many-to-many picker; any other object, or a step without the picker, gets an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;

public class CollectionStepManyToManyPickerValidator extends MandatoryRefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport vRet = new ValidationReport();
		if(pObject instanceof CollectionStep) {
			CollectionStep step = (CollectionStep) pObject;
			if(step.isCreateChildUsingManyToManyPicker()) {
				vRet = super.validate(pObject, pValidationContext);
			}
		}
        return vRet;
	}

}
