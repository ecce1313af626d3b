/*
 * Checks the entity referenced by a duplicates workflow: the reference must be set, and the entity
 * must not be of type ID_MATCHED.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class DupsWorkflowEntityValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		 
		 DupsWorkflow dupsWflow = (DupsWorkflow)pObject; 
		 ValidationReport rep = new ValidationReport();
		 // The referenced value comes from the reference definition this validator is bound to,
		 // and is cast to an Entity.
		 Entity referencedEntity = (Entity)getReferencedValue(dupsWflow);
		 // A missing entity is reported as a denied null reference, and then no type check is
		 // made.
		 if ( referencedEntity == null ) {
			 rep.addMessage(MDAValidationMessage.nullRefToDenied(dupsWflow, getRefDef()));
		 } else {
			 if ( referencedEntity!=null 
					   && referencedEntity.getEntityType()==EntityType.ID_MATCHED ) {
				// UDPK entity cannot be referenced 
				rep.addMessage(ModelValidationMessage.dupsWorkflowCannotReferenceUDPKEntity(dupsWflow, referencedEntity));   
			 } 	
		 	 
		 }
		
		 return rep;
	}

}
