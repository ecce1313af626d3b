package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Reports a property that is null or a blank string.
 */
public class MandatoryPropValidator extends AbstractPropDefValidator {

	private boolean mUseWarning;

	/** @param pUseWarning true to report a warning instead of an error */
	public void setUseWarning(boolean pUseWarning) {
		mUseWarning = pUseWarning;
	}

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (isPropValueNull(getPropValue(pObject))) {
			report.addMessage(mUseWarning ? MDAValidationMessage.recommendedNotNullPropVal(pObject, getPropDef())
					: MDAValidationMessage.nullPropValDenied(pObject, getPropDef()));
		}
		return report;
	}

	/** @return true for null and for a blank string. */
	public static boolean isPropValueNull(Object pValue) {
		return pValue == null || (pValue instanceof String text && text.isBlank());
	}
}
