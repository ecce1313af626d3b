/*
 * For a user-defined type whose built-in type allows a precision, requires a precision and checks
 * it against the built-in type's maximum. If there is no built-in type, or its precision is not
 * modifiable, the report stays empty.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.UserDefinedType;

public class UDTPrecisionValidator extends AbstractPropDefValidator {

	public UDTPrecisionValidator() {

	}

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		UserDefinedType obj = (UserDefinedType) pObject;

		ValidationReport rep = new ValidationReport();

		BuiltInType builtInType = obj.getBuiltInType();

		if (builtInType != null) {
			// The two checks exclude each other, since one needs a null precision and the other a
			// non-null one, so at most one message is added. For example, a maximum of 38 with a
			// precision of 40 gives a max-value message.
			if (builtInType.isPrecisionModifiable() && obj.getPrecision() == null) {
				rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
			}
			if (builtInType.isPrecisionModifiable() && obj.getPrecision() != null && obj.getPrecision() > builtInType.getMaxPrecision()) {
				rep.addMessage(MDAValidationMessage.maxValueExceeded(obj, getPropDef(), builtInType.getMaxPrecision()));
			}
		}

		return rep;
	}

}
