/*
 * Requires a value for the configured match threshold property and checks that it falls between
 * SemQLMatcher.MIN_THRESHOLD and SemQLMatcher.MAX_THRESHOLD, adding a message for each rule it
 * breaks.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.SemQLMatcher;

public class MatchThresholdValidator  extends AbstractPropDefValidator{
    @Override
    public ValidationReport validate(Object pObject,
            IValidationContext pValidationContext) {
        final IDomainSubject domainSubject = (IDomainSubject)pObject;
        final ValidationReport rep=new ValidationReport();
        Object value=getPropValue(domainSubject);
        // A missing value is reported through the shared null-denied message, which names the
        // property definition.
        if (MandatoryPropValidator.isPropValueNull(value)){
            rep.addMessage(MDAValidationMessage.nullPropValDenied(domainSubject, getPropDef()));
        }
        // Only a non-null value reaches checkPropRange, so a null value never produces a range
        // message on top of the null message.
        if (value != null){
            MDAValidationMessage.checkPropRange(domainSubject, getPropDef(), rep, SemQLMatcher.MIN_THRESHOLD,
                    SemQLMatcher.MAX_THRESHOLD);
        }
        return rep;
    }
}
