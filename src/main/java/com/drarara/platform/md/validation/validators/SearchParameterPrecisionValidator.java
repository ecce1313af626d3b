/*
 * Checks a search parameter's precision against its atomic type. A type with modifiable precision
 * bounds the value between its min and max precision, while any other type requires the value to
 * equal its fixed precision. A parameter without an atomic type gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.SearchParameter;

/**
 * Validate the SearchParameter.precision
 */
public class SearchParameterPrecisionValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		SearchParameter sp = (SearchParameter) pObject;

		ValidationReport rep = new ValidationReport();

		AbstractAtomicType type = sp.getAbstractAtomicType();
		if (type != null) {
			if (type.isPrecisionModifiable()) {
				MDAValidationMessage.checkPropRange(sp, getPropDef(), rep,
						type.getMinPrecision(), type.getMaxPrecision());
			} else {
				MDAValidationMessage.checkPropValue(sp, getPropDef(), rep, type.getPrecision());
			}
		}

		return rep;
	}
}
