/*
 * Merges two independent checks into one report for a display card. The primary image value gets
 * the inherited SemQL validation when it is interpreted as SemQL. A card marked default must also
 * define a primary text expression.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class DisplayCardPrimaryImageValueValidator extends SemQLValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();
        final DisplayCard displayCard = (DisplayCard) pObject;
        if (PropertyValueInterpreter.SEMQL.equals(displayCard.getPrimaryImageValueInterpreter())) {
            // The SemQL result is appended instead of returned, so the default-card rule below
            // still runs on the same card.
            report.appendReport(super.validate(pObject, pValidationContext));
        }
        // Null and the empty string both fail, but a text made only of spaces counts as defined.
        if (displayCard.isDefault() && Strings.isNullOrEmpty(displayCard.getPrimaryTextExpression())) {
            report.addMessage(ModelValidationMessage.defaultDisplayCardMustDefinePrimaryTextExpression(displayCard));
        }
        return report;
    }
}
