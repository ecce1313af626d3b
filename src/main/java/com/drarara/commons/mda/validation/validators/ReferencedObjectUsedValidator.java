/*
 * Checks only objects on the target side of the reference and adds a not-used warning when the
 * base class finds nothing referencing them; from side objects always pass.
 */
package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Warns about an object that no object references through the reference.
 */
public class ReferencedObjectUsedValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// Example: a target that three objects reference gets an empty report; one that no object
		// references gets one message.
		if (!isFromSide(pObject) && getReferencingValues(pObject).isEmpty()) {
			report.addMessage(MDAValidationMessage.referencedObjectNotUsed(pObject, getRefDef()));
		}
		return report;
	}
}
