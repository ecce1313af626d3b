/*
 * Reads a domain subject's string property through the validator's property definition and
 * collects every problem into one report instead of stopping at the first. A missing value yields
 * only the null message. A present value runs three independent checks that can all fire on the
 * same name.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.naming.ReservedNames;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;

/**
 * Validates the property that defines the physical object name.
 * <p>
 * Validations:
 * <ul>
 * <li>Not null or empty</li>
 * <li>Syntax and length</li>
 * <li>Not a reserved word of DBs</li>
 * </ul>
 */
public class PhysicalObjectNameValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object pObject,
            IValidationContext pValidationContext) {

        IDomainSubject obj = (IDomainSubject) pObject;
        ValidationReport rep = new ValidationReport();

        // Check null
        String nameValue = (String) getPropValue(obj);
        // An empty string counts as null, so it gets a single message and the length, syntax and
        // reserved-word checks are skipped for it.
        if (nameValue == null || nameValue.length() == 0) {
            rep.addMessage((ValidationMessage) MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
        } else {
            // Check length
            if (nameValue.length() > 25) {
                // The limit is counted in chars: a 26-character name gets this message and a
                // 25-character one does not; 25 is also passed so the message can state the
                // maximum.
                rep.addMessage((ValidationMessage) MDAValidationMessage.maxLengthExceeded(obj, getPropDef(), 25));
            }
            // The checks are not exclusive: a 30-character name with illegal characters gets both
            // the length and the syntax message.
            if (!NameUtil.isValidPhysicalObjectName(nameValue)) {
                rep.addMessage((ValidationMessage) MDAValidationMessage.invalidPhysicalName(obj, getPropDef(), nameValue));
            }
            // The reserved-word lookup runs even when the syntax check failed, so one name can
            // collect three messages.
            if (ReservedNames.isReservedDBName(nameValue)) {
                rep.addMessage((ValidationMessage) MDAValidationMessage.reservedPhysicalName(obj, getPropDef(), nameValue));
            }
        }

        return rep;
    }

}
