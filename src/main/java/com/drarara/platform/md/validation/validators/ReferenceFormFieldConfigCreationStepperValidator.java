/*
 * Applies the inherited mandatory-reference check to a reference form field config only when
 * reference creation is enabled. Otherwise, or for any other object, the result is an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;

public class ReferenceFormFieldConfigCreationStepperValidator extends MandatoryRefValidator {
    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {

        ValidationReport report = new ValidationReport();
        if (object instanceof ReferenceFormFieldConfig) {
            ReferenceFormFieldConfig config = (ReferenceFormFieldConfig) object;
            // The superclass report replaces the empty one and is returned unchanged.
            if (config.isEnableCreateReference()) report = super.validate(object, validationContext);
        }

        return report;
    }
}
