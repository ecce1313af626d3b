/*
 * Runs the inherited SemQL validation on a display card's avatar image value only when that value
 * is interpreted as SemQL. Otherwise it returns a new, empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;

public class DisplayCardAvatarImageValueValidator extends SemQLValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final DisplayCard displayCard = (DisplayCard) pObject;
        // Calling equals on the constant means a card with no interpreter simply fails this test.
        if (PropertyValueInterpreter.SEMQL.equals(displayCard.getAvatarImageValueInterpreter())) {
            return super.validate(pObject, pValidationContext);
        } else {
            return new ValidationReport();
        }
    }
}
