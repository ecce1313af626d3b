/*
 * Checks a relative width value, letting through null, multiples of 5 from 0 to 100, and 33 and
 * 66, which allows thirds; anything else adds one invalid width message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class RelativeWitdhValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object,	IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();
		if( getPropValue((IDomainSubject) object) != null){
			final int relativeWidth = (int) getPropValue((IDomainSubject) object);
			// For example 0, 45 and 66 pass; 34 fails because 34 % 5 is 4; 105 and -5 fail the
			// range check.
			if (relativeWidth < 0 || relativeWidth > 100 || (relativeWidth%5 !=0 && relativeWidth !=33 && relativeWidth !=66)) {
				report.addMessage(ModelValidationMessage.invalidRelativeWidth((IDomainSubject) object,getPropDef()));	
			}
		}
		
		return report;
	}

}
