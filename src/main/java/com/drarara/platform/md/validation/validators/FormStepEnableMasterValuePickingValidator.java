/*
 * Rejects a form step that enables master value picking when its stepper's entity is not MultiPub.
 * That case adds one message; every other step gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class FormStepEnableMasterValuePickingValidator extends AbstractPropDefValidator {
    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();
        // The cast is unconditional, so this validator may only be bound to FormStep objects;
        // anything else throws ClassCastException.
        final FormStep step = (FormStep) object;
        if (step.isEnableMasterValuePicking() && !step.getStepper().getEntity().isMultiPub()) {
            report.addMessage(ModelValidationMessage.formStepEnableMasterValuePickingOnlyForMultipub(step));
        }
        return report;
    }
}
