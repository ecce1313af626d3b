/*
 * Warning counterpart of MandatoryPropValidator: it uses that class's null-or-blank test and adds
 * the recommended-not-null message, the one MandatoryPropValidator itself adds when its
 * use-warning flag is set.
 */
package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Warns about a property that is null or a blank string.
 */
public class RecommendedNotNullValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// A whitespace-only string such as "  " counts as missing, just like null; zero or an
		// empty collection is not a String, so it passes.
		if (MandatoryPropValidator.isPropValueNull(getPropValue(pObject))) {
			report.addMessage(MDAValidationMessage.recommendedNotNullPropVal(pObject, getPropDef()));
		}
		return report;
	}
}
