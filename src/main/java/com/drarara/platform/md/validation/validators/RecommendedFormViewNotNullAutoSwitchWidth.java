/*
 * Runs the inherited recommended-not-null check on a form view only while its auto layout switch
 * is on. With the switch off, or for any other object type, an empty report is returned.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormView;

/**
 * Recommends a non-null value for the property when the auto layout switch is enabled.
 */
public class RecommendedFormViewNotNullAutoSwitchWidth extends RecommendedNotNullValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        if (pObject instanceof FormView) {
            final FormView formView = (FormView) pObject;
            // Example: with the switch off, a null value draws no recommendation at all.
            if (formView.isAutoLayoutSwitch()) {
                return super.validate(formView, pValidationContext);
            }
        }
        return new ValidationReport();
    }
}
