/*
 * Reports a SQL function whose qualified name equals, ignoring case, that of another SQL function
 * in the same model. Functions with no name text are skipped.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class SqlFunctionUniqueNameValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {

		final ValidationReport report = new ValidationReport();

		final SqlFunction currentFunction = (SqlFunction) pObject;
		final String name = currentFunction.getName();

		if (StringUtils.hasText(name)) {
			for (final SqlFunction function : currentFunction.getModel().getSqlFunctions()) {
				// Excludes the function being validated from its own comparison.
				if (!function.equals(pObject)) {
					// Names that differ only in letter case clash. Each clashing function adds one
					// more message for the current function.
					if (function.getQualifiedName().equalsIgnoreCase(currentFunction.getQualifiedName())) {
						report.addMessage(ModelValidationMessage.duplicateFunctionQName(currentFunction));
					}

				}
			}
		}
		return report;
	}

}
