/*
 * Gates the inherited recommended-not-null check on a form attribute's
 * overrideReferencedDisplayName flag. An empty report is returned when the flag is off or when the
 * object is not a form attribute.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;

/**
 * If the displayName is not set when overrideReferencedDisplayName is checked then a recommendation warning is raised.
 */
public class RecommendedFormAttrNotNullDisplayName extends RecommendedNotNullValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        if (pObject instanceof FormAttribute) {
            final FormAttribute formAttribute = (FormAttribute) pObject;
            // The same flag also gates the SemQL check of the referenced display name in
            // RefEditDisplayNameSemQLValidator, which additionally needs a referenced entity.
            if (formAttribute.isOverrideReferencedDisplayName()) {
                return super.validate(formAttribute, pValidationContext);
            }
        }
        return new ValidationReport();
    }
}
