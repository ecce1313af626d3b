/*
 * For primary key attributes generated by a sequence, checks that the configured property lies
 * between 1 and Integer.MAX_VALUE, and lets checkPropRange add any message to the report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.PKAttribute;

public class IdSequenceStartsWithValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        PKAttribute obj = (PKAttribute) pObject;

        ValidationReport rep = new ValidationReport();
        // Other generation types skip the range check, so a value of 0 is accepted unless the type
        // is SEQUENCE.
        if(obj.getIdGenerationType() == IdGenerationType.SEQUENCE) {
            MDAValidationMessage.checkPropRange(obj, getPropDef(), rep, 1, Integer.MAX_VALUE);
        }
        return rep;
    }

}
