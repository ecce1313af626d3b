/*
 * Requires the bound select expression of a search parameter only when its display type is
 * VALUE_PICKER, delegating to a MandatoryPropValidator set up with this validator's metamodel and
 * property definition; every other display type returns an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.SearchDisplayType;
import com.drarara.platform.md.domain.model.SearchParameter;

/**
 * Conditionally validate the {@link SearchParameter#getBoundSelectExpression()} is set when the display type is
 * {@code VALUE_PICKER}.
 */
public class SearchParameterBoundSelectExpressionMandatoryValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final SearchParameter sp = (SearchParameter) object;
		if (sp.getDisplayType() == SearchDisplayType.VALUE_PICKER) {
			// A fresh delegate is created and initialized on each call, so it checks exactly the
			// property this validator is bound to.
			MandatoryPropValidator mandatoryPropValidator = new MandatoryPropValidator();
			mandatoryPropValidator.initialize(getMetaModel(), getPropDef());
			return mandatoryPropValidator.validate(sp, validationContext);
		} else {
			return ValidationReport.EMPTY_REPORT;
		}
	}

}
