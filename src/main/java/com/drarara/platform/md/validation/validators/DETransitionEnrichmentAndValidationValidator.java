/*
 * Applies the same check as the task variant to a data entry transition. The helper classes
 * compute the transition's enrichment and validation configurations, and each helper reports the
 * entries to remove for the transition. A non-empty result from either one adds one message, built
 * by the same message factory used for tasks.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.util.wflow.TempDETransitionEnrichment;
import com.drarara.platform.md.util.wflow.TempDETransitionValidation;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Verify that duplicates between native enrichment/validations and
 * custom enrichment/validations are correctly handled.
 */

public class DETransitionEnrichmentAndValidationValidator extends AbstractRefDefValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        DETransition task = (DETransition) pObject;

        ValidationReport report = new ValidationReport();

        // Short-circuit evaluation skips the validation computation once enrichment already has
        // entries to remove, so at most one message is reported per transition.
        if (!TempDETransitionEnrichment.getConfigurationToRemove(TempDETransitionEnrichment.computeTransitionEnrichment(task), task).isEmpty()
                || !TempDETransitionValidation.getConfigurationToRemove(TempDETransitionValidation.computeTransitionValidation(task), task).isEmpty()) {
            report.addMessage(ModelValidationMessage.invalidWorkflowEnricherAndValidatorConfig(task));
        }

        return report;
    }
}
