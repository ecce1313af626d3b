/*
 * Requires a strictly positive duration on retention policies of type PERIOD. Policies of any
 * other type are not checked and get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.RetentionType;

public class RetentionPolicyDurationValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        final RetentionPolicy policy = (RetentionPolicy) pObject;
        final ValidationReport rep = new ValidationReport();
        if (RetentionType.PERIOD.equals(policy.getType())) {
            // Null, zero and negative values all fail. For example, a duration of 0 reports the
            // must-be-positive message, while a duration of 1 passes.
            if (policy.getDuration() == null || policy.getDuration() <= 0) {
                rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
            }
        }
        return rep;
    }

}
