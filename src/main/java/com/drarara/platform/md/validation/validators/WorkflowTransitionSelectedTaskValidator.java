package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CandidateAssigneeLookupType;
import com.drarara.platform.md.domain.model.WorkflowTransition;

/**
 * The two lookup types that take their candidates from another task (PERFORMERS_OF_OTHER_TASK and
 * LATEST_PERFORMER_OF_OTHER_TASK) need that task selected. The opposite case, a task set with
 * another lookup type, is reported by WorkflowTransitionCandidateAssigneeLookupTaskValidator.
 */
public class WorkflowTransitionSelectedTaskValidator extends AbstractRefDefValidator
{

  @Override
  public ValidationReport validate(Object object, IValidationContext validationContext)
  {
    ValidationReport report = new ValidationReport();
    WorkflowTransition transition = (WorkflowTransition) object;
    CandidateAssigneeLookupType lookupType = transition.getCandidateAssigneeLookupType();
    if ((CandidateAssigneeLookupType.PERFORMERS_OF_OTHER_TASK.equals(lookupType)
        || CandidateAssigneeLookupType.LATEST_PERFORMER_OF_OTHER_TASK.equals(lookupType))
        && transition.getCandidateAssigneeLookupTask() == null) {
      report.addMessage(MDAValidationMessage.nullRefToDenied(transition, getRefDef()));
    }
    return report;
  }

}
