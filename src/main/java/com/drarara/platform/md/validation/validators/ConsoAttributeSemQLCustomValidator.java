/*
 * Delegates to the inherited SemQL expression validation for a consolidator attribute when its
 * consolidator is of type FLC, and returns an empty report for any other consolidator type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;

/**
 * Validates SemQL expressions for consolidator attributes belonging to the
 * consolidator type FLC.
 */
public class ConsoAttributeSemQLCustomValidator extends SemQLValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        ConsolidatorAttribute consoAttr = (ConsolidatorAttribute) pObject;
        Consolidator consolidator = consoAttr.getConsolidator();
        // Unlike the custom ranking variant, no FLC type is checked and an empty value is not
        // reported here; whatever the parent does with the value applies.
        if (consolidator.getConsolidatorType() == ConsolidatorType.FLC) {
            return super.validate(pObject, pValidationContext);
        } else {
            return new ValidationReport();
        }
    }
}
