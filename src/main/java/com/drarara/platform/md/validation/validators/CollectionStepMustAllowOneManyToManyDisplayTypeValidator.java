/*
 * Requires a collection step that creates children through the many-to-many picker to allow at
 * least one many-to-many display type among grid, list and table; other objects and steps without
 * the picker get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepMustAllowOneManyToManyDisplayTypeValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport vRet = new ValidationReport();
		if(pObject instanceof CollectionStep) {
			final CollectionStep step = (CollectionStep) pObject;
			if(step.isCreateChildUsingManyToManyPicker()) {
				// A message is added only when all three flags are false.
				if (!step.isManyToManyDisplayGridAllowed() && !step.isManyToManyDisplayListAllowed()
						&& !step.isManyToManyDisplayTableAllowed()) {
					vRet.addMessage(ModelValidationMessage.collectionStepMustAllowOneManyToManyDisplayType(step, step.getNameWithPath()));
				}
			}
		}
        return vRet;
	}

}
