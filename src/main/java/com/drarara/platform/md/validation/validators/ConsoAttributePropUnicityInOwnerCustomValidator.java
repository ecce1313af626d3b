/*
 * Runs the inherited check that a property value is unique within its owner, for consolidator
 * attributes whose consolidator is of type FLC. It returns an empty report for other consolidator
 * types. The consolidator is read directly from the attribute, so the attribute is expected to
 * have one.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.validators.PropUnicityInOwnerValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;

/**
 * Validates property unicity for consolidator attributes belonging to the
 * consolidator type FLC.
 */
public class ConsoAttributePropUnicityInOwnerCustomValidator extends PropUnicityInOwnerValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        IDomainSubject obj = (IDomainSubject) pObject;

        Consolidator consolidator = ((ConsolidatorAttribute) obj).getConsolidator();
        // Because of this gate, attributes of a non-FLC consolidator may share property values
        // without any unicity message.
        if (consolidator.getConsolidatorType() == ConsolidatorType.FLC) {
            return super.validate(pObject, pValidationContext);
        } else {
            return new ValidationReport();
        }
    }
}
