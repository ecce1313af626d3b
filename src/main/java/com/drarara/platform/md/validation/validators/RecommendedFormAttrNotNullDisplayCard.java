/*
 * Runs the inherited recommended-reference check on a form attribute only when that attribute
 * overrides the referenced display card. All other objects get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;

public class RecommendedFormAttrNotNullDisplayCard extends RecommendedRefValidator {

    @Override
    public ValidationReport validate(Object pObject,
                                     IValidationContext pValidationContext) {
        if (pObject instanceof FormAttribute) {
            FormAttribute formAttribute = (FormAttribute) pObject;
            // When the attribute does not override the display card, no check runs and the result
            // is the empty report below.
            if (formAttribute.isOverrideReferencedDisplayCard())
                return super.validate(formAttribute, pValidationContext);
        }
        return new ValidationReport();
    }

}
