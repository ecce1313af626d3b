/*
 * Checks that a collection step's one-to-many reference points to the step's level entity, adding
 * one message when the reference's target entity is not equal to it.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepOneToManyRelationValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport vRet = new ValidationReport();
		CollectionStep step = (CollectionStep) pObject;
		// A step with no one-to-many reference passes; the object must be a CollectionStep or the
		// cast fails.
		if(step.getOneToManyReference() != null && !((Object) step.getOneToManyReference().getToEntity()).equals(step.getLevelEntity())) {
			vRet.addMessage(ModelValidationMessage.collectionStepReferenceEntityNotParentCollectionEntity(step));
		}
        return vRet;
	}

}
