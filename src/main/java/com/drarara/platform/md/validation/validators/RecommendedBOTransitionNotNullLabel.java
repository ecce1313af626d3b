/*
 * Runs the inherited recommended-not-null check on a business object transition only when it uses
 * a custom label. Transitions without a custom label, and objects of any other type, get an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOTransition;

public class RecommendedBOTransitionNotNullLabel extends RecommendedNotNullValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        // An object that is not a BOTransition is not treated as an error; it falls through to the
        // empty report.
        if (pObject instanceof BOTransition) {
            final BOTransition bot = (BOTransition) pObject;
            if (bot.isUseCustomLabel()) {
                return super.validate(bot, pValidationContext);
            }
        }
        return new ValidationReport();
    }

}
