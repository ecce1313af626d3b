/*
 * Validates one object against its reference definition by asking the base class for the objects
 * that reference it, and adds a null-reference-to message to a fresh report when that collection
 * is empty.
 */
package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Reports an object that owns no child through the ownership.
 */
public class MandatoryChildrenRefValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// Unlike MandatoryRefValidator there is no isFromSide test, so this emptiness check runs
		// whichever side the object is on.
		if (getReferencingValues(pObject).isEmpty()) {
			report.addMessage(MDAValidationMessage.nullRefToDenied(pObject, getRefDef()));
		}
		return report;
	}
}
