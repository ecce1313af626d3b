/*
 * Applies the inherited mandatory-property check to a consolidator attribute when its consolidator
 * is of type FLC. For any other consolidator type it returns an empty report without calling the
 * parent. The consolidator's type is read directly, so the attribute is expected to have a
 * consolidator.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;

/**
 * Validates mandatory properties for consolidator attributes belonging to the consolidator type FLC.
 */
public class ConsoAttributeMandatoryPropCustomValidator extends MandatoryPropValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        IDomainSubject obj = (IDomainSubject) pObject;

        // Attributes of other consolidator types are exempt, so a missing property on them is
        // never reported by this validator.
        Consolidator consolidator = ((ConsolidatorAttribute) obj).getConsolidator();

        if (consolidator.getConsolidatorType() == ConsolidatorType.FLC) {
            return super.validate(pObject, pValidationContext);
        } else {
            return new ValidationReport();
        }
    }
}
