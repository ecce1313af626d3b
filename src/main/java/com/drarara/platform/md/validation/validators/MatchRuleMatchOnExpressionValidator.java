/*
 * Validates a SemQL match rule's match-on expression only when the rule uses match on. A present
 * expression goes through the inherited SemQL validation; a null one gets a single null-denied
 * message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.SemQLMatchRule;

public class MatchRuleMatchOnExpressionValidator extends SemQLValidator {

    @Override
    public ValidationReport validate(Object pObject,
            IValidationContext pValidationContext) {
        final SemQLMatchRule matchRule=(SemQLMatchRule) pObject;
        // Rules that do not use match on pass with an empty report, even when an expression is
        // set.
        if (!matchRule.isUsingMatchOn()){
            return new ValidationReport();
        }
        // The expression is read directly from the rule to choose the branch.
        if (!MandatoryPropValidator.isPropValueNull(matchRule.getMatchOnExpression())){
            return super.validate(pObject, pValidationContext);
        }
        else{
            return new ValidationReport(MDAValidationMessage.nullPropValDenied(matchRule, getPropDef()));
        }
    }
}
