/*
 * Checks that a BO entity points at the same entity that its incoming transitions start from. For
 * each transition targeting the BO entity, the from-entity of the transition's reference is
 * compared with the BO entity's entity, and every mismatch adds one message naming both entities.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;

public class BOEntityEntityValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject,
			IValidationContext pValidationContext) {

		BOEntity ent = (BOEntity) pObject;

		ValidationReport rep = new ValidationReport();
	
		Collection<BOTransition> parentTrans = ent.getTargetInBOTransitions();
		
		Entity refEntity = ent.getEntity();
		
		// When there are no incoming transitions or no entity, nothing is compared.
		if ( parentTrans != null && refEntity != null ) {
			
			for ( BOTransition boTransition : parentTrans ) {

				Reference ref = boTransition.getReference();
				
				// Transitions without a reference are skipped.
				if ( ref != null ) {
									
					// refEntity is known to be non-null here, so calling equals on it cannot
					// throw.
					if ( !refEntity.equals(ref.getFromEntity()) ) {
						
						rep.addMessage(ModelValidationMessage.bOEntityInvalidEntity(ent, ref.getFromEntity(), refEntity));
					}
					
				}

			}
			
		}
		
		return rep;
	}
}
