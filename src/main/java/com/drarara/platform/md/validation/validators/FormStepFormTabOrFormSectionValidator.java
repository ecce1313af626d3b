/*
 * Checks a form step's container reference: the step needs a form tab or a form section, and that
 * container's form must belong to the step's level entity. Non-FormStep objects pass with an empty
 * report, and at most one message is added per step.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class FormStepFormTabOrFormSectionValidator extends AbstractRefDefValidator {
    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();
        if (object instanceof FormStep) {
            final FormStep step = (FormStep) object;
            if (step.getFormTab() == null && step.getFormSection() == null) {
                report.addMessage(ModelValidationMessage.formStepMustHaveFormTabOrSection(step, step.getNameWithPath()));
            } else {
                // When both are set, the form tab wins and the section is not checked at all.
                final AbstractFormContainer container = step.getFormTab() != null ? step.getFormTab() : step.getFormSection();
                // For example, a tab on a form of entity A attached to a step whose level entity
                // is B gives a message naming the container, A and B.
                if (!container.getForm().getEntity().equals(step.getLevelEntity())) {
                    report.addMessage(ModelValidationMessage.formStepHasInvalidFormTabOrSection(step, step.getNameWithPath(), container.getDisplayName(),
                            container.getForm().getEntity().getName(), step.getLevelEntity().getName()));
                }
            }
        }
        return report;
    }
}
