/*
 * Requires a matching behavior on entities that have no parent entity.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;

public class MatchingBehaviorValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		Entity obj = (Entity) pObject;
		ValidationReport rep = new ValidationReport();

		// Entities with a parent entity are never reported here, whatever their own matching
		// behavior. A root entity with a null behavior gets the not-null message.
		if (obj.getParentEntity() == null) {
			if (obj.getMatchingBehavior() == null) {
				rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
			}
		}

		return rep;
	}
}
