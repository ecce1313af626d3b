/*
 * Reports a conflict for each model edition variable whose name equals the search parameter's bind
 * variable name. The variables come from the model reached through the parameter's search form and
 * its entity.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validate {@link SearchParameter#getBindVariableName()} does not conflict with the name of a model edition variable.
 */
public class SearchParameterNameNotConflictingValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		SearchParameter searchParameter = (SearchParameter) pObject;

		ValidationReport report = new ValidationReport();

		for (ModelEditionVariable mev : searchParameter.getSearchForm().getEntity().getModel().getModelEditionVariables()) {
			// Comparison is exact and case-sensitive through String.equals; every matching
			// variable adds its own message, so duplicate names give several messages.
			if (mev.getName().equals(searchParameter.getBindVariableName())) {
				report.addMessage(ModelValidationMessage.searchParamConflictsWithModelEditionVariable(searchParameter, mev));
			}
		}

		return report;
	}
}
