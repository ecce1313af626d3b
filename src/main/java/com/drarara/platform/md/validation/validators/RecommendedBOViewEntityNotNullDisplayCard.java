/*
 * Runs the inherited recommended-reference check on a business object view entity only when its
 * display card is set. Any other object, and any entity without a display card, gets an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewEntity;

public class RecommendedBOViewEntityNotNullDisplayCard extends RecommendedRefValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        if (pObject instanceof BOViewEntity) {
            BOViewEntity bove = (BOViewEntity) pObject;
            // Only entities that have a display card are handed to the superclass check.
            if (bove.getDisplayCard() != null) return super.validate(bove, pValidationContext);
        }
        return new ValidationReport();
    }
}
