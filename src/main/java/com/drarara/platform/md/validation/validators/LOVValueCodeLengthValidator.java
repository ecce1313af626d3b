/*
 * Checks an LOV value's code: it must be set, and it may not be longer than the length declared on
 * its LOV type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.LOVValue;

public class LOVValueCodeLengthValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		LOVValue obj = (LOVValue) pObject;
		ValidationReport rep = new ValidationReport();

		if (obj.getCode() == null) {
			rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
		} else {
			// When the LOV type has no length, any code length is accepted. For example, with
			// length 3 the code "ABCD" has 4 characters and is reported, while "ABC" passes.
			if (obj.getLOV().getLength() != null && obj.getCode().length() > obj.getLOV().getLength().intValue()) {
				rep.addMessage(MDAValidationMessage.maxLengthExceeded(obj, getPropDef(), obj.getLOV().getLength()));
			}
		}

		return rep;
	}

}
