package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;

/**
 * Validator for {@link Entity} Type property, 
 * which only makes it mandatory for entity that are not in hierarchy
 */
public class EntityTypeValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		Entity obj = (Entity) pObject;
		
		final ValidationReport rep = new ValidationReport();
		// Only root entities need an entity type. An entity with a parent passes whether or not
		// its type is set.
		if(obj.getParentEntity() == null
				&& obj.getEntityType() == null) {
			rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
		}
		
		return rep;
	}

}
