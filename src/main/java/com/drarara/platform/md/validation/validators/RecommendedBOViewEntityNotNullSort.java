/*
 * Limits the inherited recommended-not-null check to view entities whose overrideDefaultSort flag
 * is set. Other entities and other object types get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewEntity;

/**
 * Recommended warning when sort is not defined while overrideDefaultSort is checked.
 */
public class RecommendedBOViewEntityNotNullSort extends RecommendedNotNullValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        if (pObject instanceof BOViewEntity) {
            final BOViewEntity bove = (BOViewEntity) pObject;
            // Example: with the flag off, a missing sort is accepted silently, because the
            // inherited check never runs.
            if (bove.isOverrideDefaultSort()) {
                return super.validate(bove, pValidationContext);
            }
        }
        return new ValidationReport();
    }

}
