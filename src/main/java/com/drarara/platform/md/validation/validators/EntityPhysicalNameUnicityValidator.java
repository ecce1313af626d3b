/*
 * Checks that a root entity's physical name property value does not equal the physical table name
 * of any other root entity in the same model, and reports at most one duplicate. Entities with no
 * value, in a cyclic hierarchy, or that are not the root of their hierarchy return an empty report
 * before the model is scanned.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class EntityPhysicalNameUnicityValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
		
		final Entity currentEntity = (Entity) pObject;
		final String physicalNameValue = (String) getPropValue(currentEntity);
		if (physicalNameValue == null) {
			return ValidationReport.EMPTY_REPORT;
		}
		
		// Tested before getAncestorEntity is called, so an entity in a cyclic hierarchy is never
		// walked up to its root.
		if( currentEntity.isHierarchyCyclic() ) {
			return ValidationReport.EMPTY_REPORT;
		}
		
		if( !currentEntity.getAncestorEntity().equals(currentEntity) ) {
			// We only need to check the root of the hierarchies of table
			return ValidationReport.EMPTY_REPORT;
		}
			
		final ValidationReport rep = new ValidationReport();

		for(Entity otherEntity : currentEntity.getModel().getEntities() ){
			// Child entities are skipped, so only the roots of other hierarchies are compared.
			if( otherEntity.equals(currentEntity) || otherEntity.getParentEntity() != null ) {
				continue;
			}
			final String otherEntityTableName = otherEntity.getPhysicalTableName();
			if( physicalNameValue.equals(otherEntityTableName)) {
				rep.addMessage(ModelValidationMessage.duplicateTablePhysicalName(currentEntity, physicalNameValue));
				// Stops at the first clash, so each root that shares the name gets one message
				// when it is validated.
				return rep;
			}
		}
		
		return ValidationReport.EMPTY_REPORT;
	}

}
