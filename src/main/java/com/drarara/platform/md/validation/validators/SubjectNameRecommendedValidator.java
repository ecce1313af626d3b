package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullChildrenRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;

/**
 * A recommended not null validation on an {@link Entity}, skipped for entities
 * that have a parent entity.
 */
public class SubjectNameRecommendedValidator extends RecommendedNotNullChildrenRefValidator {

    public SubjectNameRecommendedValidator() {
        super();
    }

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        Entity obj = (Entity) pObject;

        // Entities with a parent entity always get an empty report. The recommended not-null check
        // applies only to entities without a parent.
        if (obj.getParentEntity() != null) {
            return ValidationReport.EMPTY_REPORT;
        }

        return super.validate(pObject, pValidationContext);
    }
}
