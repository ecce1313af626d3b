/*
 * Limits the inherited recommended-not-null check to view entities that override their display
 * name, so a missing value only draws a recommendation when the override flag is set.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewEntity;

/**
 * Validates that the displayName property is not null.
 */
public class RecommendedBOViewEntityNotNullDisplayName extends RecommendedNotNullValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        if (pObject instanceof BOViewEntity) {
            final BOViewEntity bove = (BOViewEntity) pObject;
            // Without the override flag, or for any object that is not a BOViewEntity, an empty
            // report is returned.
            if (bove.isOverrideDisplayName()) {
                return super.validate(bove, pValidationContext);
            }
        }
        return new ValidationReport();
    }
}
