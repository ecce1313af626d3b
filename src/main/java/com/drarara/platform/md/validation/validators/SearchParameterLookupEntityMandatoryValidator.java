/*
 * Requires the lookup entity reference of a search parameter only for the VALUE_PICKER display
 * type, delegating to a MandatoryRefValidator built for this validator's metamodel and reference
 * definition; other display types return an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.SearchDisplayType;
import com.drarara.platform.md.domain.model.SearchParameter;

/**
 * Conditionally validate the {@link SearchParameter#getLookupEntity()} is not null.
 *
 */
public class SearchParameterLookupEntityMandatoryValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final SearchParameter sp = (SearchParameter) object;
		if (sp.getDisplayType() == SearchDisplayType.VALUE_PICKER) {
			MandatoryRefValidator mandatoryRefValidator = new MandatoryRefValidator();
			// The delegate is initialized with getRefDef, matching the reference-based base class,
			// and is recreated on each call.
			mandatoryRefValidator.initialize(getMetaModel(), getRefDef());
			return mandatoryRefValidator.validate(sp, validationContext);
		} else {
			return ValidationReport.EMPTY_REPORT;
		}
	}

}
