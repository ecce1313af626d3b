/*
 * Flags a data entry task when combining its native and custom enrichment or validation
 * configuration leaves entries to remove. It computes the task's enrichment and validation
 * configurations with the workflow helper classes. It then asks each helper which configuration
 * entries would have to be removed for the task, and adds one message if either list is non-empty.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.util.wflow.TempDETaskEnrichment;
import com.drarara.platform.md.util.wflow.TempDETaskValidation;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Verify that duplicates between native enrichment/validations and
 * custom enrichment/validations are correctly handled.
 */

public class DETaskEnrichmentAndValidationValidator extends AbstractRefDefValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        DETask task = (DETask) pObject;

        ValidationReport report = new ValidationReport();

        // The || short-circuits, so the validation configuration is not computed once the
        // enrichment check has found entries to remove. Either way, at most one message is added.
        if (!TempDETaskEnrichment.getConfigurationToRemove(TempDETaskEnrichment.computeTaskEnrichment(task), task).isEmpty()
                || !TempDETaskValidation.getConfigurationToRemove(TempDETaskValidation.computeTaskValidation(task), task).isEmpty()) {
            report.addMessage(ModelValidationMessage.invalidWorkflowEnricherAndValidatorConfig(task));
        }

        return report;
    }
}
