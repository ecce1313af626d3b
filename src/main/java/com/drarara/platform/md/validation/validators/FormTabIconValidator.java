/*
 * Requires an icon URL on a form tab displayed as ICON or ICON_LABEL; a null or empty URL adds one
 * message. Other display modes and non-FormTab objects give an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.FormTabDisplay;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class FormTabIconValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {

        final ValidationReport report = new ValidationReport();
        if (object instanceof FormTab) {
            final FormTab formTab = (FormTab) object;
            // equals is called on the display value itself, so a tab with a null display mode
            // throws here.
            if (formTab.getDisplayFormTabAs().equals(FormTabDisplay.ICON)
                    || formTab.getDisplayFormTabAs().equals(FormTabDisplay.ICON_LABEL)) {
                // Null and "" are treated alike, but a string of spaces is not empty and passes.
                if (Strings.isNullOrEmpty(formTab.getIconUrl())) {
                    report.addMessage(ModelValidationMessage.formTabMustDefineIconOnDisplayFormTabAsIcon(formTab));
                }
            }
        }
        return report;
    }

}
