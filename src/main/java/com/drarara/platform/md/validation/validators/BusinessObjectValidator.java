/*
 * Reports each entity that the business object lists as unreachable, one message per entity, and
 * returns an empty report when there are none.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validates that a BO does not contain un-reachable Entities.
 */
public class BusinessObjectValidator extends AbstractRefDefValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        BusinessObject obj = (BusinessObject) pObject;

        ValidationReport rep = new ValidationReport();

        // A report message will be generated for every unreachable entity
        for (BOEntity unreachableEO : obj.getUnreachableBOEntities()) {
            rep.addMessage(ModelValidationMessage.boContainsUnreachableEOs(obj, unreachableEO));
        }

        return rep;
    }

}
