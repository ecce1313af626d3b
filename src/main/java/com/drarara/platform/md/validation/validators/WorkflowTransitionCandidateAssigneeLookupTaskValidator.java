/*
 * Flags a transition that names a candidate assignee lookup task while its lookup type is neither
 * PERFORMERS_OF_OTHER_TASK nor LATEST_PERFORMER_OF_OTHER_TASK. A transition without a lookup task
 * never gets a message, whatever its type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CandidateAssigneeLookupType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class WorkflowTransitionCandidateAssigneeLookupTaskValidator extends AbstractRefDefValidator
{

  @Override
  public ValidationReport validate(Object object, IValidationContext validationContext)
  {
    ValidationReport report = new ValidationReport();
    WorkflowTransition transition = (WorkflowTransition) object;
    // The lookup type is read only when a task is set. Example: a task set with type FROM_VARIABLE
    // gives one message; a task set with LATEST_PERFORMER_OF_OTHER_TASK gives none.
    if(transition.getCandidateAssigneeLookupTask() != null && !transition.getCandidateAssigneeLookupType().equals(CandidateAssigneeLookupType.PERFORMERS_OF_OTHER_TASK) && !transition.getCandidateAssigneeLookupType().equals(CandidateAssigneeLookupType.LATEST_PERFORMER_OF_OTHER_TASK)){
      report.addMessage(ModelValidationMessage.workflowTransitionUseTaskWithInvalidCandidateAssignee( transition));
    }
    return report;
  }

}
