/*
 * Checks that a form section's grid Y coordinate is at least one, using the same gate as the X
 * check: only sections visible in a grid-capable form view are tested. Other objects get an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormSection;

public class FormSectionYGreaterEqualsToOneValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {

        final ValidationReport report = new ValidationReport();
        if (object instanceof FormSection) {
            final FormSection formSection = (FormSection) object;
            if (formSection.getFormView().isGridLayoutUsable()
                    && formSection.isVisibleInGrid()) {
                // The helper records its message straight into report. Unlike X, no upper limit of
                // 12 applies to Y.
                MDAValidationMessage.checkPropGreaterEqualsOne(formSection, this.getPropDef(), formSection.getGridY(),
                        report);
            }
        }
        return report;
    }

}
