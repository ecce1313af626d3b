package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

import java.util.regex.Pattern;

/**
 * Requires a database object name to be upper case, start with a letter and hold only letters,
 * digits and underscores, within the length of its type. A null name is left to the mandatory
 * validators.
 */
public class DBObjectNameValidator extends AbstractPropDefValidator {

	private static final Pattern DB_NAME = Pattern.compile("[A-Z][A-Z0-9_]*");

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		Object value = getPropValue(pObject);
		if (value instanceof String name) {
			if (!DB_NAME.matcher(name).matches()) {
				report.addMessage(MDAValidationMessage.invalidPhysicalName(pObject, getPropDef(), name));
			} else if (getPropDef().getLength() > 0 && name.length() > getPropDef().getLength()) {
				report.addMessage(MDAValidationMessage.maxLengthExceeded(pObject, getPropDef(), getPropDef().getLength()));
			}
		}
		return report;
	}
}
