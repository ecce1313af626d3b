/*
 * Makes the validated property mandatory only when a collection step uses a custom collection
 * label, by delegating to the inherited mandatory-property check.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;

public class CollectionStepCustomCollectionLabelValidator extends MandatoryPropValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		ValidationReport report = new ValidationReport();
		if (object instanceof CollectionStep) {
			CollectionStep step = (CollectionStep) object;
			// When the flag is off, or the object is not a step, the report stays empty, so an
			// unset label passes.
			if (step.isUseCustomCollectionLabel()) {
				report = super.validate(object, validationContext);
			}
		}
		return report;
	}

}
