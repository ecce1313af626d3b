/*
 * Requires a search type configuration whose search type is CUSTOM_FORM to reference a custom
 * form; any other search type is not checked.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.SearchType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class AbstractSearchTypeConfigCustomFormValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// The cast is unconditional, so this validator must only be given AbstractSearchTypeConfig
		// objects.
		AbstractSearchTypeConfig config = (AbstractSearchTypeConfig) pObject;
		if (config.getSearchType().equals(SearchType.CUSTOM_FORM) && config.getCustomForm() == null) {
			report.addMessage(ModelValidationMessage.abstractSearchTypeConfigMustHaveCustomForm(config));
		}
		return report;
	}

}
