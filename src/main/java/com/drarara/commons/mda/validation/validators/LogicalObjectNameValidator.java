package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

import java.util.regex.Pattern;

/**
 * Requires a logical name to start with a letter and hold only letters, digits and underscores,
 * within the length of its type. A null name is left to the mandatory validators.
 */
public class LogicalObjectNameValidator extends AbstractPropDefValidator {

	private static final Pattern LOGICAL_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		validateLogicalName(pObject, getPropDef(), (String) getPropValue(pObject), report);
		return report;
	}

	/** @return true when the name is null or valid; otherwise reports why in the report. */
	public static boolean validateLogicalName(Object pSubject, PropDef pPropDef, String pName, ValidationReport pReport) {
		if (pName == null) {
			return true;
		}
		if (!LOGICAL_NAME.matcher(pName).matches()) {
			pReport.addMessage(MDAValidationMessage.invalidLogicalName(pSubject, pPropDef, pName));
			return false;
		}
		if (pPropDef.getLength() > 0 && pName.length() > pPropDef.getLength()) {
			pReport.addMessage(MDAValidationMessage.maxLengthExceeded(pSubject, pPropDef, pPropDef.getLength()));
			return false;
		}
		return true;
	}
}
