/*
 * Applies the inherited SemQL check to a form attribute only when the attribute overrides the
 * referenced display name and also has a referenced entity.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;

public class RefEditDisplayNameSemQLValidator extends SemQLValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        if (pObject instanceof FormAttribute) {
            final FormAttribute attr = (FormAttribute) pObject;

            // Both conditions are needed: an override without a referenced entity, or any object
            // that is not a form attribute, returns an empty report.
            if (attr.isOverrideReferencedDisplayName() && attr.getReferencedEntity() != null) {
                return super.validate(pObject, pValidationContext);
            }
        }
        return new ValidationReport();
    }

}
