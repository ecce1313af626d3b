/*
 * Checks that a form section's grid X coordinate lies between 1 and 12. The check runs only when
 * the section's form view can use a grid layout and the section is shown in the grid. Any other
 * object or section gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

public class FormSectionXRangeValidator extends AbstractPropDefValidator {

    private static final int MIN_VAL = 1;
    private static final int MAX_VAL = 12;

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {

        final ValidationReport report = new ValidationReport();
        if (object instanceof FormSection) {
            final FormSection formSection = (FormSection) object;
            // Both conditions must hold, so a section hidden from the grid keeps whatever X it has
            // and gets no message.
            if (formSection.getFormView().isGridLayoutUsable() && formSection.isVisibleInGrid()) {
                // The helper is handed the report and records any out-of-range message in it, so
                // nothing needs to be merged afterwards.
                MDAValidationMessage.checkPropRange(formSection, this.getPropDef(), formSection.getGridX(), report,
                        MIN_VAL, MAX_VAL);
            }
        }
        return report;
    }

}
