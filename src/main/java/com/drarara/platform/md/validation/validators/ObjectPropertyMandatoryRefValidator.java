package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.ObjectPropertyType;

/**
 * Delegates to the "super" validator (using refdef configuration)
 * only when the object property is not of type VALUE.
 */
public class ObjectPropertyMandatoryRefValidator extends MandatoryRefValidator {


	@Override
	public ValidationReport validate(Object object,
			IValidationContext pValidationContext) {
		// VALUE properties skip the mandatory reference check. A null type fails the equals test,
		// so it still goes through the parent check.
		if (!ObjectPropertyType.VALUE.equals(((ObjectProperty)object).getType())){
			return super.validate(object, pValidationContext);
		}
		return ValidationReport.EMPTY_REPORT;
	}
}
