/*
 * Checks the form field that a reference form field config points to. The field must use the
 * reference-field component and must belong to the same form as the config's step. Both checks are
 * skipped when no form field is set, and each can add its own message. Both messages are labelled
 * with the step path followed by the config's display name.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.platform.md.domain.model.ReferenceFormFieldConfig;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * check if the given reference is on the good form field.
 */
public class ReferenceFormFieldConfigFormFieldValidator extends AbstractRefDefValidator {


    /*
     * (non-Javadoc)
     *
     * @see com.drarara.commons.mda.validation.AbstractRefDefValidator#validate(java.lang.Object,
     * com.drarara.commons.validation.IValidationContext)
     */
    public ValidationReport validate(Object object, IValidationContext validationContext) {
        ValidationReport report = new ValidationReport();
        // The cast is unchecked, so input of any other type fails here with a ClassCastException.
        ReferenceFormFieldConfig config = (ReferenceFormFieldConfig) object;
        // The comparison is written with the registry's reference-field name first, so it calls
        // equals on that name.
        if (config.getFDNFormField() != null && !(ComponentName.referenceField()
                .equals(config.getFDNFormField().getComponentName()))) {
            final String name = config.getFormStep().getNameWithPath() + " > " + config.getDisplayName();
            report.addMessage(ModelValidationMessage.referenceFormFieldConfigShouldUseAReferenceField(config, name));
        }

        // The form is compared with the step's form, so a reference field taken from another form
        // is reported even if its component is correct.
        if (config.getFDNFormField() != null && !(config.getFormStep().getForm().equals(config.getFDNFormField().getForm()))) {
            final String name = config.getFormStep().getNameWithPath() + " > " + config.getDisplayName();
            report.addMessage(
                    ModelValidationMessage.referenceFormFieldConfigShouldUseAReferenceFieldFromSameForm(config, name));
        }

        return report;
    }
}
