/*
 * Requires a unit on retention policies of type PERIOD and reports a null-value message against
 * the validated property when it is missing; policies of other types get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.RetentionType;

public class RetentionPolicyUnitValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        final RetentionPolicy policy = (RetentionPolicy) pObject;
        final ValidationReport rep = new ValidationReport();
        // The type is compared through PERIOD.equals, so a policy with a null type counts as
        // non-PERIOD and is not checked.
        if (RetentionType.PERIOD.equals(policy.getType())) {
            if (policy.getUnit() == null) {
                rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
            }
        }
        return rep;
    }

}
