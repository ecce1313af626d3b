/*
 * Warns about data entry tasks that end up with no business object views when the workflow itself
 * defines none.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class DEMandatoryBOViewsOnWorkflowValidator extends AbstractRefDefValidator {
    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {
        // Rejects anything other than a DataEntryWorkflow before the cast below.
        Assert.assertArgumentCondition(object instanceof DataEntryWorkflow);

        DataEntryWorkflow workflow = (DataEntryWorkflow) object;
        ValidationReport report = new ValidationReport();

        // When the workflow has at least one view, no task is checked, regardless of the task's
        // own settings.
        if (workflow.getBOViews().isEmpty()) {
            for (DETask task : workflow.getDETasks()) {
                // A task is flagged when it does not override the workflow's views, which leaves
                // it with the workflow's empty list, or when it overrides them with an empty list.
                // Each such task gets one warning.
                if (!task.isOverrideBOViews() || task.getBOViews().isEmpty()) {
                    report.addMessage(ModelValidationMessage.warningDEWorkFlowMandatoryBOViews(task));
                }
            }
        }
        return report;
    }
}
