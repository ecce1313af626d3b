/*
 * Requires each entity it is given to have a consolidator. It adds one message when
 * getConsolidator returns null and returns an empty report otherwise.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validates that an entity has a consolidator.
 */
public class ConsolidatorRefValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        Entity entity = (Entity) pObject;
        ValidationReport report = new ValidationReport();
        // Any non-null consolidator passes, whatever its type or contents.
        if (entity.getConsolidator() == null) {
            report.addMessage(ModelValidationMessage.entityMustHaveAConsolidator(entity));
        }

        return report;
    }

}
