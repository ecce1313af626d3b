/*
 * Reports tabs of the same form that share the validated tab's position in its parent. Each such
 * other tab adds a duplicate-position message attached to it.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormTab;

public class FormTabPositionValidator extends SemQLValidator {
    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();
        // super.validate is not called, so only the position check runs and no SemQL validation
        // takes place.
        final FormTab formTab = (FormTab) object;
        formTab.getForm().getFormTabs().forEach(t -> {
            if (!formTab.equals(t) && t.getPosInParent() == formTab.getPosInParent()) {
                report.addMessage(MDAValidationMessage.duplicatePosition(t, this.getPropDef(), t.getPosInParent()));
                return;
            }
        });
        return report;
    }
}
