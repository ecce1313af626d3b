/*
 * Applies the inherited mandatory-property check only to transitions whose target task is
 * BUILTIN_END. Other transitions, and objects that are not WorkflowTransition, get an empty
 * report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransition;

/**
* A validator used to check if workflow transition with target workflow end task has a label
* 
*/
public class WorkflowTransitionLabelValidator extends MandatoryPropValidator{

  @Override
  public ValidationReport validate(Object object, IValidationContext validationContext) {
    ValidationReport report = new ValidationReport();
    if (object instanceof WorkflowTransition) {
      WorkflowTransition transition = (WorkflowTransition) object;
      // The target task is dereferenced directly, so every transition reaching this line must have
      // one.
      if (transition.getToTask().getTaskType().equals(WorkflowTaskType.BUILTIN_END)) {
        report = super.validate(object, validationContext);
      }
    }
    return report;
  }
  
}
