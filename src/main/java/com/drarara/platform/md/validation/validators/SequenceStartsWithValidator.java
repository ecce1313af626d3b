/*
 * Checks the sequence start value of a primary key attribute. Only when the attribute's ID
 * generator type is SEQUENCE must the property lie between 1 and Integer.MAX_VALUE; any other
 * generator type yields an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.IDGeneratorType;
import com.drarara.platform.md.domain.model.PKAttribute;

public class SequenceStartsWithValidator extends AbstractPropDefValidator {

	public SequenceStartsWithValidator() {

	}

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		PKAttribute obj = (PKAttribute) pObject;
		ValidationReport rep = new ValidationReport();

		if (obj.getIDGeneratorType() == IDGeneratorType.SEQUENCE) {
			// With a lower bound of 1, a start value of 0 or a negative value is reported.
			MDAValidationMessage.checkPropRange(obj, getPropDef(), rep, 1, Integer.MAX_VALUE);
		}

		return rep;
	}

}
