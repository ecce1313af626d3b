/*
 * Checks the custom ranking property of a consolidator when the consolidator is of type RLC and
 * its RLC type is CUSTOM_RANKING; in every other case it returns an empty report. A null value or
 * an empty string produces one mandatory-value message without any SemQL check. Any other value
 * goes to the inherited SemQL validation.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.RLCType;

/**
 * Validates that if CUSTOM_RANKING custom ranking property is not empty.
 */
public class ConsoCustomRankingValidator extends SemQLValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        Consolidator conso = (Consolidator) pObject;
        if (conso.getConsolidatorType() == ConsolidatorType.RLC) {
            if (conso.getRLCType() == RLCType.CUSTOM_RANKING) {
                Object value = getPropValue(conso);
                // Checking for emptiness first keeps a blank expression away from the SemQL
                // validation. For example, an empty string yields the null-value message instead
                // of whatever the SemQL check would report.
                if (value == null || value instanceof String && ((String) value).isEmpty()) {
                    ValidationReport rep = new ValidationReport();
                    rep.addMessage((ValidationMessage) MDAValidationMessage.nullPropValDenied(conso, getPropDef()));
                    return rep;
                } else {
                    return super.validate(pObject, pValidationContext);
                }
            }
        }
        return new ValidationReport();
    }
}
