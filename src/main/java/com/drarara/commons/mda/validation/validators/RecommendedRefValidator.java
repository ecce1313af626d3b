/*
 * Checks only the from side of the reference and warns when the object references nothing; an
 * object on the target side that nothing references produces no message here.
 */
package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Warns about an object that holds the reference without referencing anything.
 */
public class RecommendedRefValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// The isFromSide test comes first, so getReferencedValue is only called for from side
		// objects and target side objects always pass.
		if (isFromSide(pObject) && getReferencedValue(pObject) == null) {
			report.addMessage(MDAValidationMessage.recommendedNotNullRefFrom(pObject, getRefDef()));
		}
		return report;
	}
}
