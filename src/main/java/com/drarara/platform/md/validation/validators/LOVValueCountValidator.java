/*
 * Reports an LOV type that has more than MAX_VALUES_COUNT values referring to it. The values are
 * collected with getReferencingValues from the ref-definition base class.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;

public class LOVValueCountValidator extends AbstractRefDefValidator {

	public static final int MAX_VALUES_COUNT = 1000;

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final LOVType obj = (LOVType) pObject;
		final ValidationReport rep = new ValidationReport();

		final Collection<LOVValue> values = getReferencingValues(obj);

		// The test is strict: exactly 1000 values pass, and 1001 are reported.
		if (values.size() > MAX_VALUES_COUNT) {
			rep.addMessage(ModelValidationMessage.lovValuesCountExceedMaxValue(obj));
		}
		return rep;
	}
}
