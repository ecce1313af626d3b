/*
 * Requires a sort expression on a duplicates manager whose checkout custom sort is enabled, and
 * reports an error message when it is absent.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Duplicate Manager Checkout - Custom Sort expression validator.
 * when the Custom Sort is enable the Sort expression is required.
 *
 */
public class DupsManagerCheckoutSortExpressionValidator extends AbstractPropDefValidator {

    public DupsManagerCheckoutSortExpressionValidator() {
    }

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
       
       // Objects that are not a DupsManager get an empty report instead of an exception.
       if (object instanceof DupsManager) {
    	   DupsManager dupsMgr = (DupsManager)object;
    	   
    	   // With custom sort disabled, the expression is not checked at all, so a blank value is
    	   // accepted.
    	   if (dupsMgr.isCheckoutCustomSortEnabled()) {
    		   String sortExpr = dupsMgr.getCheckoutSortExpression();
    		   // Trimming makes a whitespace-only expression such as "  " count as missing, the
    		   // same as null or "".
    		   if ( sortExpr == null || sortExpr.trim().isEmpty()) {
    			   report.addMessage(ModelValidationMessage.dupsManagerCheckoutSortExpressionMandatoryValidator(dupsMgr, dupsMgr.getName()));
    		   }
    	   }   
       }
	
       return report;
    }
}
