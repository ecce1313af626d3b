/*
 * Checks a search parameter's length against its atomic type. A type whose length can be modified
 * bounds the value between its min and max length, while a fixed-length type requires the value to
 * equal its length. With no atomic type set, nothing is checked and the report stays empty.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.SearchParameter;

/**
 * Validate the SearchParameter.length
 */
public class SearchParameterLengthValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		SearchParameter searchParam = (SearchParameter) pObject;

		ValidationReport rep = new ValidationReport();

		AbstractAtomicType type = searchParam.getAbstractAtomicType();
		if (type != null) {
			if (type.isLengthModifiable()) {
				MDAValidationMessage.checkPropRange(searchParam, getPropDef(), rep,
						type.getMinLength(), type.getMaxLength());
			} else {
				MDAValidationMessage.checkPropValue(searchParam, getPropDef(), rep, type.getLength());
			}
		}

		return rep;
	}
}
