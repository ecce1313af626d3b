/*
 * Reports two conflicts on a collection step that uses the many-to-many picker: it must not also
 * skip to child creation on parent create, and its collection entity must not have manually
 * assigned IDs. Both checks run independently, so one step can receive two messages.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class CollectionStepManyToManyRelationValidator extends  AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport vRet = new ValidationReport();
		// The object must be a CollectionStep; any other type fails this cast.
		CollectionStep step = (CollectionStep) pObject;


		if(step.isCreateChildUsingManyToManyPicker() && step.isSkipToChildCreationOnParentCreate()) {
			vRet.addMessage(ModelValidationMessage.collectionStepCreateWithManyPickerAndSkipToChildAreMutualExclusive(step));
		}

		if(step.isCreateChildUsingManyToManyPicker() && step.getCollectionEntity().isIDManual()) {
			vRet.addMessage(ModelValidationMessage.collectionStepCreateWithManyPickerNotSupported(step));
		}

        return vRet;

	}

}
