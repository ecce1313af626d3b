/*
 * Reports an error when a duplicates manager allows none of the three checkout display types:
 * table, list and grid.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Make sure that at least one display type is checked. 
 * 
 *
 */
public class DupsManagerMustAllowOneDisplayTypeValidator extends AbstractPropDefValidator {

    /*
    * (non-Javadoc)
    * @see
    * com.drarara.commons.mda.validation.AbstractPropDefValidator#validate(java
    * .lang.Object,
    * com.drarara.commons.validation.IValidationContext)
    */
    @Override
    public ValidationReport validate(Object object, IValidationContext pValidationContext) {
       ValidationReport report = new ValidationReport();
       
       DupsManager step = (DupsManager) object;
       // One allowed type is enough to pass, and all three being off produces exactly one message.
       if (   !step.isCheckoutDisplayTableAllowed()
    		&& !step.isCheckoutDisplayListAllowed()
    		&& !step.isCheckoutDisplayGridAllowed() ) {
    	   
    	   report.addMessage(ModelValidationMessage.dupsManagerMustAllowOneDisplayType(step));
    	   
       }
	
       return report;
    }
}
