/*
 * Validates a physical prefix string read through the property definition, in the same way as
 * physical object names but with the length limit taken from ModelNamingRules and no reserved-word
 * check. All problems found go into one report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.util.ModelNamingRules;

/**
 * Validates the property that defines the physical prefix.
 * <p>
 * Validations:
 * <ul>
 * <li>Not null or empty</li>
 * <li>Syntax and length</li>
 * </ul>
 */
public class PhysicalPrefixValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object pObject,
            IValidationContext pValidationContext) {

        IDomainSubject obj = (IDomainSubject) pObject;
        ValidationReport rep = new ValidationReport();

        // Check null
        String nameValue = (String) getPropValue(obj);
        // Null and empty count as one case, reported once, after which no other check runs.
        if (nameValue == null || nameValue.length() == 0) {
            rep.addMessage(MDAValidationMessage.nullPropValDenied(obj,
                    getPropDef()));
        } else {
            // Check length
            if (nameValue.length() > ModelNamingRules.MAX_PHYSICAL_PREFIX_LENGTH) {
                // The limit constant is also passed to the message so it can state the allowed
                // maximum.
                rep.addMessage(MDAValidationMessage.maxLengthExceeded(obj,
                        getPropDef(), ModelNamingRules.MAX_PHYSICAL_PREFIX_LENGTH));
            }
            // The syntax rule is the same NameUtil check used for object names, and it runs even
            // when the length check already failed, so one prefix can get two messages.
            if (!NameUtil.isValidPhysicalObjectName(nameValue)) {
                rep.addMessage(MDAValidationMessage.invalidPhysicalName(obj,
                        getPropDef(), nameValue));
            }
        }

        return rep;
    }

}
