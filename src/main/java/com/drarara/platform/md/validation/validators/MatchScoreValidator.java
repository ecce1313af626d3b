/*
 * Requires a value for the configured match score property and checks that it lies between
 * SemQLMatchRule.MIN_MATCH_SCORE and SemQLMatchRule.MAX_MATCH_SCORE, collecting both kinds of
 * message in one report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.SemQLMatchRule;

public class MatchScoreValidator extends AbstractPropDefValidator{
    @Override
    public ValidationReport validate(Object pObject,
            IValidationContext pValidationContext) {
        final IDomainSubject domainSubject = (IDomainSubject)pObject ;
        final ValidationReport rep=new ValidationReport();
        Object value=getPropValue(domainSubject);
        // A value that isPropValueNull treats as null gets the null-denied message.
        if (MandatoryPropValidator.isPropValueNull(value)){
            rep.addMessage(MDAValidationMessage.nullPropValDenied(domainSubject, getPropDef()));
        }
        // The range check uses a plain Java null test instead of isPropValueNull, so a Java null
        // gets only the null message and a non-null value is always range checked.
        if (value != null) {
            MDAValidationMessage.checkPropRange(domainSubject, getPropDef(), rep, SemQLMatchRule.MIN_MATCH_SCORE,
                    SemQLMatchRule.MAX_MATCH_SCORE);
        }
        return rep;
    }
}
