package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Reports an object that holds the reference without referencing anything, or that is the target
 * side of the reference and is referenced by nothing.
 */
public class MandatoryRefValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (isFromSide(pObject)) {
			if (getReferencedValue(pObject) == null) {
				report.addMessage(MDAValidationMessage.nullRefFromDenied(pObject, getRefDef()));
			}
		} else if (getReferencingValues(pObject).isEmpty()) {
			report.addMessage(MDAValidationMessage.nullRefToDenied(pObject, getRefDef()));
		}
		return report;
	}
}
