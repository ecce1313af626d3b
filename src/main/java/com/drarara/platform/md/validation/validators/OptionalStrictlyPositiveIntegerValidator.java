/*
 * Checks an optional integer property: a null value leaves the report empty, and any other value
 * must be at least one.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

public class OptionalStrictlyPositiveIntegerValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object object, final IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();
		// Test non required
		if(getPropValue((IDomainSubject) object) !=null){
			// The value must be an Integer; any other type fails the cast instead of producing a
			// message.
			MDAValidationMessage.checkPropGreaterEqualsOne((IDomainSubject) object, getPropDef(), (Integer) getPropValue((IDomainSubject) object), report ); // NOSONAR
		}
		return report;
	}

}
