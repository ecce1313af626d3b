/*
 * Requires an LOV type's length to be set and, when it is set, to fall within 1 to 128.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.LOVType;

public class LOVLengthValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		LOVType obj = (LOVType) pObject;
		ValidationReport rep = new ValidationReport();

		// A null length gets the not-null message and skips the range check.
		if (obj.getLength() == null) {
			rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
		} else {
			final int maxLength = 128;
			// Unlike the form-section checks, this checkPropRange overload takes no explicit value
			// argument, only the object and the property definition.
			MDAValidationMessage.checkPropRange(obj, getPropDef(), rep, 1 , maxLength);
		}
		
		return rep;
	}
	

}
