/*
 * Checks the ID generator type of a primary-key attribute. The type must be set, and it may not be
 * manual when the owning entity uses fuzzy matching.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.IDGeneratorType;
import com.drarara.platform.md.domain.model.MatchingBehavior;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class IDGeneratorTypeValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		PKAttribute obj = (PKAttribute) pObject;
		ValidationReport rep = new ValidationReport();

		// At most one message is added, and the fuzzy-matching rule is tested only once a type is
		// present.
		if (obj.getIDGeneratorType() == null) {
			rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
		} else if (obj.getEntity().getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING && obj.getIDGeneratorType() == IDGeneratorType.MANUAL) {
			rep.addMessage(ModelValidationMessage.manualIDDefinitionNotSupportedInFuzzyMatching(obj, getPropDef()));
		}

		return rep;
	}
}
