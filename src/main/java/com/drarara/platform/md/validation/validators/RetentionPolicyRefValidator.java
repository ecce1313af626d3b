/*
 * Adds a model-level message when a model has no retention policy set, and returns an empty report
 * otherwise.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Every model must have a retention policy.
 */
public class RetentionPolicyRefValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        final Model object = (Model) pObject;
        final ValidationReport report = new ValidationReport();
        // Only presence is checked here; the policy's duration and unit are validated by the
        // retention policy validators.
        if (object.getRetentionPolicy() == null) {
            report.addMessage(ModelValidationMessage.modelMustHaveARetentionPolicy(object));
        }
        return report;
    }

}
