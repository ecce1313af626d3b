package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Iterator;

/**
 * Validator that checks that the entity used by a job task has attributes other than its PK attribute
 */
public class DisplayNameRecommendedValidator extends AbstractRefDefValidator {

	/**
	 * Warns when the entity referenced by a job task has no attribute other than its PK attribute.
	 */
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ModelJobTask jobTask = (ModelJobTask) pObject;

		final Entity usedEntity = (Entity) getReferencedValue(jobTask);

		if(usedEntity == null){
			// No referenced entity means nothing to check, so there is no message here.
			return ValidationReport.EMPTY_REPORT;
		}
		
		boolean hasSomeAttributes = false;
		// Check that the entity has some attributes
		Iterator<AbstractAttribute<?>> iterator = usedEntity.getAllAttributes().iterator();
		// The loop stops at the first non-PK attribute; an entity with no attributes at all also
		// gets the warning.
		while (!hasSomeAttributes && iterator.hasNext()) {
			final AbstractAttribute<?> attr = iterator.next();
			hasSomeAttributes = !(attr instanceof PKAttribute);
		}
		
		/* The entity does not have any attribute other than its PK attribute
		 * => generate a warning
		 */
		if(!hasSomeAttributes){
			return new ValidationReport(ModelValidationMessage.entityWithoutAttributesCannotBeIntegrated(jobTask, usedEntity));
		}

		return ValidationReport.EMPTY_REPORT;
	}

}
