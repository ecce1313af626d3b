/*
 * Accepts a null value or a value of at least one for the configured integer property, and
 * delegates both the test and any message to checkPropNullOrGreaterEqualsOne.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

public class NullOrStrictlyPositiveIntegerValidator extends AbstractPropDefValidator {


    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {
        ValidationReport report=new ValidationReport();
        // The value is cast to Integer before the check, so a property that holds another type
        // fails with a ClassCastException.
        MDAValidationMessage.checkPropNullOrGreaterEqualsOne((IDomainSubject)object, getPropDef(), (Integer)getPropValue((IDomainSubject)object), report);
        return report;
    }
}
