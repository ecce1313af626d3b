/*
 * Flags a form step validation that runs on form open but not on data change. Every other
 * combination of the two flags yields an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormStepValidation;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class FormStepValidationOnDataChangeValidator extends AbstractPropDefValidator {
    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();
        // The cast is unchecked, so the validator expects only FormStepValidation objects.
        final FormStepValidation validation = (FormStepValidation) object;
        // For example, open true with data change false gives one message; open true with data
        // change true, or open false, passes.
        if (validation.isExecutedOnFormOpen() && !validation.isExecutedOnDataChange()) {
            report.addMessage(ModelValidationMessage.formStepValidationsOnFormOpenWithoutDataChange(validation));
        }
        return report;
    }
}
