/*
 * Applies the inherited mandatory-property check to the label of authoring tasks only. Other task
 * types, and objects that are not WorkflowTask, get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskType;

/**
 * A validator used to check if workflow task has a non empty label
 * 
 */
public class WorkflowTaskLabelValidator extends MandatoryPropValidator {

  @Override
  public ValidationReport validate(Object object, IValidationContext validationContext) {
    ValidationReport report = new ValidationReport();
    if (object instanceof WorkflowTask) {
      WorkflowTask task = (WorkflowTask) object;
      if (task.getTaskType().equals(WorkflowTaskType.AUTHORING_TASK)) {
        // The superclass report replaces the empty one, so its messages are the only ones
        // returned.
        report = super.validate(object, validationContext);
      }
    }

    return report;

  }
}
