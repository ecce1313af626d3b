/*
 * Requires a non-blank sort expression on a BOView entity only when the entity overrides the
 * default sort; without the override, the expression is not looked at.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Check that sort expression is filled if it is defined specifically for a boviewentity.
 */
public class BOViewEntitySortExpressionValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();	
		
		 if (object instanceof BOViewEntity) {
      	BOViewEntity bove  = (BOViewEntity) object;

          if (bove.isOverrideDefaultSort()) {
          	
          	final String sortExpression = bove.getSortExpression();
          	    // Trimming makes text of only spaces count as missing, which is stricter than the
          	    // Strings.isNullOrEmpty checks in the other validators here.
          	    if ( sortExpression== null || sortExpression.trim().isEmpty() ){
          	    	report.addMessage(ModelValidationMessage.boViewEntitySortExpressionMandatoryValidator(bove, bove.getName())); 
          	    }
              
          }
      }
	        	
		return report;
	}

}
