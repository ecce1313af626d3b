/*
 * Checks the custom ranking property of a consolidator attribute when its consolidator is of type
 * FLC and the attribute's FLC type is CUSTOM_RANKING; every other attribute gets an empty report.
 * A null value or an empty string yields a single mandatory-value message and skips the SemQL
 * check. Any other value is handed to the inherited SemQL validation.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.FLCType;

/**
 * Validates that for FLC attribute consolidations of type CUSTOM_RANKING the
 * custom ranking property is not empty and is valid SemQL.
 */
public class ConsoAttrCustomRankingValidator extends SemQLValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        // The same object is cast twice: as a domain subject, to read the property value and build
        // the message, and as a consolidator attribute, to read its types.
        IDomainSubject obj = (IDomainSubject) pObject;
        ConsolidatorAttribute consoAttr = (ConsolidatorAttribute) pObject;

        if (consoAttr.getConsolidator().getConsolidatorType() == ConsolidatorType.FLC) {
            if (consoAttr.getFLCType() == FLCType.CUSTOM_RANKING) {
                Object value = getPropValue(obj);
                // && binds tighter than ||, so this reads as null, or a String that is empty. A
                // non-String value goes on to SemQL validation.
                if (value == null || value instanceof String && ((String) value).isEmpty()) {
                    ValidationReport rep = new ValidationReport();
                    rep.addMessage((ValidationMessage) MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
                    return rep;
                } else {
                    return super.validate(pObject, pValidationContext);
                }
            }
        }
        return new ValidationReport();
    }
}
