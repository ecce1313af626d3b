/*
 * For a user-defined type whose built-in type allows a length, requires a length within that
 * built-in type's minimum and maximum. If there is no built-in type, or its length is not
 * modifiable, nothing is checked.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.UserDefinedType;

public class UDTLengthValidator extends AbstractPropDefValidator {

	public UDTLengthValidator() {

	}

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		UserDefinedType obj = (UserDefinedType) pObject;
		ValidationReport rep = new ValidationReport();

		BuiltInType builtInType = obj.getBuiltInType();
		if (builtInType != null && builtInType.isLengthModifiable()) {
			// A missing length is reported as a denied null instead of being passed to the range
			// check. For example, with a minimum of 1, a maximum of 4000 and a length of 0, a
			// range message is added.
			if (obj.getLength() == null) {
				rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
			} else {
				MDAValidationMessage.checkPropRange(obj, getPropDef(), rep, builtInType.getMinLength(), builtInType.getMaxLength());
			}
		}

		return rep;
	}

}
