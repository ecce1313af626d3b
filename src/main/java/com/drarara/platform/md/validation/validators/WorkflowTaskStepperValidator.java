package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validator to check, when a workflow task authoring stepper is set, that the entity of the authoring stepper equals the entity of the workflow task 
 * 
 *
 */
public class WorkflowTaskStepperValidator extends MandatoryRefValidator {

  /**
   * For authoring tasks the reference is mandatory. A stepper, when set, must belong to the task's
   * entity.
   */
  @Override
  public ValidationReport validate(Object object, IValidationContext validationContext) {
    ValidationReport report = new ValidationReport();
    if (object instanceof WorkflowTask) {
      WorkflowTask task = (WorkflowTask) object;
      if (task.getTaskType().equals(WorkflowTaskType.AUTHORING_TASK)) {
        report = super.validate(object, validationContext);
        // This runs even when the mandatory check has failed, so one task can get both messages. A
        // null task entity counts as a mismatch.
        if((task.getAuthoringStepper() != null) && !task.getAuthoringStepper().getEntity().equals(task.getTaskEntity())){
          report.addMessage(ModelValidationMessage.workflowTaskAuthoringStepperNotFromTaskEntity(task));
        }
      }
    }
    return report;

  }
}
