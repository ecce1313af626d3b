/*
 * Reports an error when an entity has at least one duplicates manager but its entity type does not
 * support duplicates.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Make sure duplicates manager are not defined when the entity's type does not support duplicates. 
 * 
 * 
 *
 */
public class DupsManagerOnEntityValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

		final Entity entity = (Entity)pObject;
		final ValidationReport report = new ValidationReport();

		// The entity type is checked only when managers exist, so an entity with none always
		// passes.
		if (entity.getDupsManagers().size()>0){
			final EntityType entityType = entity.getEntityType();
			if (!entityType.isDupsSupported()) {
				report.addMessage(ModelValidationMessage.duplicatesAreNotSupportedForThatEntityType(entity));
			}
		}
		return report;
	}

}
