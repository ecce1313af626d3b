/*
 * Rejects a primary key attribute whose id generation type is unset by adding the standard
 * null-denied message for the configured property.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.PKAttribute;

public class IdGenerationTypeValidator  extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        PKAttribute obj = (PKAttribute) pObject;

        ValidationReport rep = new ValidationReport();
        // Any non-null type passes, including SEMQL and SEQUENCE, whose settings
        // IdExpressionValidator and IdSequenceStartsWithValidator check.
        if(obj.getIdGenerationType() == null) {
            rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, getPropDef()));
        }
        return rep;
    }

}
