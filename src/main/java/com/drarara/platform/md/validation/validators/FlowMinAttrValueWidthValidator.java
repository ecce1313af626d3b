/*
 * Reports a form view whose minimum flow attribute value width exceeds its maximum, and the
 * message cites the maximum; other objects get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormView;

public class FlowMinAttrValueWidthValidator extends AbstractPropDefValidator {
    

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        ValidationReport report = new ValidationReport();
        
        if (pObject instanceof FormView ) {
            FormView formView = (FormView) pObject;
            // Equal minimum and maximum pass. Example: minimum 300 with maximum 200 fails, and the
            // message carries 200.
            if (formView.getFlowMinAttributeValueWidth() > formView.getFlowMaxAttributeValueWidth()) {
               report.addMessage(MDAValidationMessage.minHigherThanMax(formView, getPropDef(), formView.getFlowMaxAttributeValueWidth())); 
            }
        }
        
        return report;
    }

}
