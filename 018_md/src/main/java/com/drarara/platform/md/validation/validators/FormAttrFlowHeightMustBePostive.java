/*
 * Requires a form attribute's flow height to be at least one, but only when its form view can use
 * flow layout; other objects and views whose flow layout is not usable yield an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;

public class FormAttrFlowHeightMustBePostive extends AbstractPropDefValidator {
    
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        ValidationReport report = new ValidationReport();
        
        if (pObject instanceof FormAttribute ) {
            FormAttribute formAttribute = (FormAttribute) pObject;
            if (formAttribute.getFormSection().getFormView().isFlowLayoutUsable()) {
                // The validator's own property definition is passed along, so any message refers
                // to the configured property.
                MDAValidationMessage.checkPropGreaterEqualsOne(formAttribute, getPropDef(), formAttribute.getFlowHeight(), report);
            }
        }
        return report;
    }

    
}
