/*
 * Reports an integer property whose value is below one, using the shared greater-or-equal-one
 * helper, into a new report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

public class StrictlyPositiveIntegerValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final ValidationReport validationReport = new ValidationReport();
		
		// The property value is cast to Integer, so a non-Integer value throws ClassCastException;
		// how a null value is treated rests with the helper.
		MDAValidationMessage.checkPropGreaterEqualsOne((IDomainSubject) object, getPropDef(), (Integer) getPropValue((IDomainSubject) object), validationReport);
		
		return validationReport;
	}

}
