/*
 * Checks the scale property of a search parameter against its atomic type. When the type allows a
 * modifiable scale, the value must fall in a range taken from AttributeScaleValidator. Otherwise
 * it must equal the type's fixed scale. A parameter with no atomic type gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.SearchParameter;

public class SearchParameterScaleValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		SearchParameter sp = (SearchParameter) pObject;
		ValidationReport rep = new ValidationReport();

		AbstractAtomicType type = sp.getAbstractAtomicType();

		if (type != null) {
			if (type.isScaleModifiable()) {
				// The range depends on the target database type of the model that owns the search
				// form's entity. The upper bound also depends on the parameter's own precision.
				DatabaseType dbType = sp.getSearchForm().getEntity().getModel().getTargetDatabaseType();
				MDAValidationMessage.checkPropRange(sp, getPropDef(), rep, AttributeScaleValidator.getMinScale(dbType),
						AttributeScaleValidator.getMaxScale(dbType, sp.getPrecision()));
			} else {
				MDAValidationMessage.checkPropValue(sp, getPropDef(), rep, type.getScale());
			}
		}

		return rep;
	}
}
